/*
 * Shows the screen for the MORE tab, a list of two fixed entries built before the adapter is
 * attached. Tapping an entry passes its MoreItem to UIController.showAboutView. The back key goes
 * through ActivityBack, which reopens the home page for ACTIVITY_MORE_LIST. The lifecycle
 * overrides only log through P.i.
 */
package com.jalvonor.zalnera.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.model.MoreListAdapter;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

public class MoreListActivity extends ListBaseActivity {
	private String TAG = "MoreListActivity";

	private MoreListAdapter adapter;
	ListView lv;
	private ArrayList<MoreItem> mList = new ArrayList<MoreItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_list_view);
		// Must follow setContentView, because the tab buttons are looked up in this layout.
		initBaseTab(MENU_TAB_MORE);
		setCurrentActid(ACTIVITY_MORE_LIST);
		// Fills mList before the adapter is built from it.
		initLvData();

		lv = (ListView) findViewById(R.id.more_list);

		adapter = new MoreListAdapter(this, mList, lv);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList directly, since the adapter was given that same list.
				UIController.showAboutView(ListBaseActivity.activity, mList.get(position));
			}

		});

		
	}

	@Override
	public void onPause() {
		super.onPause();
		P.i(TAG, "onPause()");
	}

	@Override
	public void onStop() {
		super.onStop();
		P.i(TAG, "onStop()");
	}

	@Override
	public void onResume() {
		P.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		P.i(TAG, "onDestory()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled here; key repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.ActivityBack();
			// 后退事件已由ActivityBack处理，所以返回false
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initLvData() {
		// The ids 1 and 2 travel with the item to showAboutView, so the order of these calls sets
		// the row order.
		mList.add(new MoreItem(1, android.R.drawable.ic_menu_help, "使用帮助"));
		mList.add(new MoreItem(2, android.R.drawable.ic_menu_info_details,"关于"));
	
	}

	/**
	 * An inner, non-static class, so each item holds a reference to the activity that created it.
	 */
	public class MoreItem {
		public int id;
		public int itemImg;
		public String itemText;

		public MoreItem(int id, int itemImg, String itemText) {
			this.id = id;
			this.itemImg = itemImg;
			this.itemText = itemText;
		}
	}

}
