package com.jalvonor.zalnera.common.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.jalvonor.zalnera.util.P;

public class ProgramDataProvider extends ContentProvider{

	private static String TAG = ProgramDataProvider.class.getSimpleName();
	public static final String AUTHORITY = "pptvvideo";
	public static final Uri PROGRAM_URI = Uri.parse("content://" + AUTHORITY
			+ "/program");

	private OpenDatabaseHelper mOpenHelper;

	/**
	 * Default projection that HistoryDataHandler uses; the table has more columns than are listed
	 * here.
	 */
	public static final String[] COLUMNS_PROGRAM = { "_id", "vid", "playlink",
			"title", "type","imgurl", "duration", "mark", "area", "content", "catalog" };

	public class GetTableAndWhereOutParameter {
		public String table;
		public String where;
	}

	/**
	 * A single instance is reused across update calls. getTableAndWhere writes into it and update
	 * reads it back, so update is synchronized: binder threads may call it at once.
	 */
	GetTableAndWhereOutParameter mGetTableAndWhereParam = new GetTableAndWhereOutParameter();
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * The code URI_MATCHER returns for the program path; every switch in this class tests only
	 * this value.
	 */
	static final int TABLE_PROGRAM_ID = 100;

	static {
		URI_MATCHER.addURI(AUTHORITY, "program", TABLE_PROGRAM_ID);
	}

	
	@Override
	public boolean onCreate() {
		mOpenHelper = new OpenDatabaseHelper(getContext());
		return false;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int table = URI_MATCHER.match(uri);
		int count = 0;
		switch (table) {
		case TABLE_PROGRAM_ID:
			// Only the matched URI deletes rows; any other URI leaves the count at 0.
			count = db.delete("program", where, null);
			break;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Uri result = null;
		int table = URI_MATCHER.match(uri);

		long rowId = -1;
		switch (table) {
		case TABLE_PROGRAM_ID:
			if (initialValues == null) {
				break;
			}
			// "vid" is the null-column hack, so empty values still insert a row with vid NULL; a
			// failed insert returns -1, giving a URI that ends in -1.
			rowId = db.insert("program", "vid", initialValues);
			result = ContentUris.withAppendedId(PROGRAM_URI, rowId);

			break;

		}

		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		int table = URI_MATCHER.match(uri);
		// Generate the body of the query.
		Cursor ret = null;
		switch (table) {
		case TABLE_PROGRAM_ID:
			qBuilder.setTables("program");
			break;

		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// Perform the query.
		ret = qBuilder.query(db, projection, selection, selectionArgs, null,
				null, sortOrder, uri.getQueryParameter("limit"));
		if (ret != null) {
			// Registers the cursor on this URI so that change notifications sent for it reach open
			// cursors.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return ret;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int table = URI_MATCHER.match(uri);
		getTableAndWhere(uri, table, selection, mGetTableAndWhereParam);
		return db.update(mGetTableAndWhereParam.table, values,
				mGetTableAndWhereParam.where, selectionArgs);
	}

	/**
	 * Writes its result into the shared out parameter rather than returning it; a null or empty
	 * selection becomes "", which SQLiteDatabase.update treats as no WHERE clause, so every row
	 * changes.
	 */
	private void getTableAndWhere(Uri uri, int table, String where,
			GetTableAndWhereOutParameter out) {
		switch (table) {
		case TABLE_PROGRAM_ID:
			out.table = "program";

			if (where != null && !where.equals("")) {
				out.where = where;
			} else {
				out.where = "";
			}
			break;

		default:
			// The exception is not caught in update and reaches the caller, for example through
			// the ContentResolver.
			throw new UnsupportedOperationException(
					"Unknown or unsupported URL: " + uri.toString());
		}
	}

	/**
	 * mark is stored as TEXT but read with getDouble. SQLite converts numeric text on read.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE program (_id INTEGER PRIMARY KEY, " + "vid TEXT, "
				+ "playlink TEXT, " + "title TEXT, " + "type TEXT, "
				+ "catalog TEXT, " + "director TEXT, " + "act TEXT, "
				+ "year TEXT, " + "area TEXT, " + "imgurl TEXT, "
				+ "state TEXT, " + "note TEXT, " + "mark TEXT, "
				+ "bitrate INTEGER, " + "resolution TEXT, " + "width INTEGER, "
				+ "height INTEGER, " + "duration INTEGER, "
				+ "durationCount INTEGER, " + "content TEXT, "
				+ "count INTEGER, " + "pages INTEGER, "
				+ "countInPage INTEGER, " + "page INTEGER" + ")");

	}

	/**
	 * DROP TABLE IF EXISTS makes the four extra names harmless even though createTables never
	 * makes them.
	 */
	private void dropTables(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " +"program");
		db.execSQL("DROP TABLE IF EXISTS " +"ablum_meta");
		db.execSQL("DROP TABLE IF EXISTS " +"category_meta");
		db.execSQL("DROP TABLE IF EXISTS " +"history");
		db.execSQL("DROP TABLE IF EXISTS " +"tv_meta");
	}

	final class OpenDatabaseHelper extends SQLiteOpenHelper {
		OpenDatabaseHelper(Context context) {
			// The version is 1; raising it makes onUpgrade run on the next open.
			super(context, AUTHORITY + ".db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String info = "Upgrading downloads database from version " + oldVersion + " to "
			+ newVersion + ", which will destroy all old data";
			P.i(TAG, info);
			dropTables(db);
			createTables(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

	}
}
