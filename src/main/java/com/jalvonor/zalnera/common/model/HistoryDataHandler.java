/*
 * Reads rows from the program content provider, newest first, and turns each row into a Program
 * object. getHistoryList stores the caller's context in a static field, then getHisCursor builds a
 * limit string and passes it to query. query appends the limit as a "limit" URI parameter before
 * asking the ContentResolver. cursorToList then copies each row into a Program. The context field
 * is static, so the most recent constructor call or getHistoryList call decides which context
 * every later query uses.
 */
package com.jalvonor.zalnera.common.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalvonor.zalnera.util.P;

import java.util.ArrayList;

public class HistoryDataHandler {
	/**
	 * Static and shared by all instances, because the static query method reads it; each
	 * constructor or getHistoryList call overwrites it.
	 */
	private static Context context;
	
	public HistoryDataHandler(Context context) {
		this.context=context;
	}
	
	 public ArrayList<Program> getHistoryList(int page,int perPage,Context ctx){
		 context = ctx ;
		 // Fetches the first 10 rows, starting at offset 0; the returned cursor is closed here
		 // once the list is built.
		 Cursor cursor = getHisCursor(false,0,10);
		 ArrayList<Program> list = cursorToList(cursor);
		 cursor.close();
		 return list;
	 }
	
	
	/**
	 * Builds the limit as "count" or "count offset start"; for example, count 10 and start 20 give
	 * "10 offset 20", and start 0 gives just "10".
	 */
	private Cursor getHisCursor(boolean isasync, int start, int count) {
		Uri uri = ProgramDataProvider.PROGRAM_URI;
		String[] projection = ProgramDataProvider.COLUMNS_PROGRAM;
		String limit = String.valueOf(count);
		if(start>0){
			limit +=  " offset " + start;
		}
		P.i("getHisCursor", "uri=" + uri.toString() + ";projection="
				+ projection.toString());
		// The selection "_id>0" with "_id desc" returns rows in reverse insertion order, so the
		// newest comes first.
		Cursor cursor = query(uri, projection, "_id>0", null, "_id desc",limit);
		P.i("getHisCursor", "cursor=" + cursor.getCount());
		return cursor;
	}

	
	/**
	 * Returns null if there is no resolver or if the provider throws
	 * UnsupportedOperationException; any other exception reaches the caller.
	 */
	private static Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder,String limit) {
		Cursor result=null;
		try {
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return null;
		}
		if(limit!=null || !limit.equals("")){
			// The provider reads this parameter back with getQueryParameter("limit") and uses it
			// as the SQL LIMIT clause.
			uri = uri.buildUpon().appendQueryParameter("limit", limit).build();
		}
		result = resolver.query(uri, projection, selection, selectionArgs,
				sortOrder);
		}catch (UnsupportedOperationException ex) {
			return null;
		}
		return result;
	}

	/**
	 * Looks up each column index once before the loop; duration is read as an int and mark as a
	 * double, while _id is fetched but never copied.
	 */
	private ArrayList<Program> cursorToList(Cursor cursor) {
		P.i("cursorToList", "cursor=" + cursor.getCount());
		int vid 		= cursor.getColumnIndex("vid");
		int playlink    = cursor.getColumnIndex("playlink");  
		int title       = cursor.getColumnIndex("title");     
		int type        = cursor.getColumnIndex("type");      
		int imgurl      = cursor.getColumnIndex("imgurl");    
		int duration    = cursor.getColumnIndex("duration");  
		int mark        = cursor.getColumnIndex("mark");      
		int area        = cursor.getColumnIndex("area");      
		int content     = cursor.getColumnIndex("content");   
		int catalog     = cursor.getColumnIndex("catalog"); 
		ArrayList<Program> list = new ArrayList<Program>();
		while (cursor.moveToNext()) {
			Program pro = new Program();
			pro.setVid(cursor.getString(vid));
			pro.setPlaylink(cursor.getString(playlink));
			pro.setTitle(cursor.getString(title));
			pro.setType(cursor.getString(type));
			pro.setImgurl(cursor.getString(imgurl));
			pro.setDuration(cursor.getInt(duration));
			pro.setMark(cursor.getDouble(mark));
			pro.setArea(cursor.getString(area));
			pro.setContent(cursor.getString(content));
			pro.setCatalog(cursor.getString(catalog));
			list.add(pro);
		}
		P.i("cursorToList", "list.size()=" + list.size());
		return list;
	}
	
}
