/*
 * Adapter that shows a list of MoreListActivity.MoreItem rows, each with an icon and a label, in a
 * ListView. getView inflates a row layout once and caches its two child views in a ListHolder
 * stored as the view tag. Recycled rows then skip the findViewById lookups. Item ids are simply
 * list positions.
 */
package com.jalvonor.zalnera.common.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.activities.MoreListActivity;

import java.util.ArrayList;

public class MoreListAdapter extends BaseAdapter{
	
	String TAG="MoreListAdapter";
	/**
	 * The list is kept by reference, so items added to it appear after the ListView is told that
	 * the data changed.
	 */
	private ArrayList<?> coll;
	private Context ctx;
	ListView listView;
	
	public MoreListAdapter(Context context, ArrayList<?> aList,ListView listView) {
		ctx = context;
		coll = aList;
		this.listView = listView;
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Every element must be a MoreItem; any other type throws ClassCastException here.
		MoreListActivity.MoreItem rowItem = (MoreListActivity.MoreItem) coll.get(position);
		ListHolder mListHolder;
		
		// Only a fresh row is inflated and has its holder built; a recycled convertView already
		// carries its holder as the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);         
			convertView = mInflater.inflate(R.layout.more_list_item, null);  
			
			mListHolder = new ListHolder();
	       
	        mListHolder.listItemImg = (ImageView) convertView.findViewById(R.id.listitem_img);
	        mListHolder.listItemText = (TextView) convertView.findViewById(R.id.listitem_text);
	        
	        convertView.setTag(mListHolder);
		}else{
			mListHolder = (ListHolder)convertView.getTag();
		}

		// The null checks keep a layout that lacks either id from crashing the bind.
		if (mListHolder.listItemImg != null){
			mListHolder.listItemImg.setImageResource(rowItem.itemImg);
		}

		if (mListHolder.listItemText != null){
			mListHolder.listItemText.setText(rowItem.itemText);
		}
        	
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that rebinding a recycled row needs no lookups.
	 */
	class ListHolder {	
		ImageView listItemImg;
		TextView listItemText;
	}
}
