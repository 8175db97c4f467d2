package com.jalvonor.zalnera.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.CommonNotify;
import com.jalvonor.zalnera.common.ListDetailAdapter;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * 此类主要用于处理首页推荐节目的UI
 */
public class TopListActivity extends ListBaseActivity {

	private ListView lv;

	private ListDetailAdapter adapter;

	SharedPreferences homeSpf;// 用于缓存首页数据的localshare

	private ArrayList<Program> mList = new ArrayList<Program>();

	public Thread thread = null;// 用于加载首页数据

	private int page = 1;

	private int pagesize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_view);
		this.initBaseTab(MENU_TAB_MORE);
		this.setCurrentActid(ACTIVITY_MORE_LIST);
		lv = (ListView) findViewById(R.id.video_list);
		page = getIntent().getIntExtra("page", 1);
		// -------- 初始化 首页的方式 =========//
		homeSpf = getSharedPreferences("homelist",
				Context.MODE_PRIVATE);

		ArrayList<Program> mHomeList = (ArrayList<Program>) PublicCenter
				.getInstance().getmHomeList();
		// Falls back to the "homelist" preferences cache when the in-memory list is null or empty.
		if (null == mHomeList || (mHomeList != null && mHomeList.size() == 0))
			mHomeList = initData(homeSpf);

		// The network thread starts only when neither memory nor preferences held any items. The
		// adapter is bound to the empty mList first, so the list view has an adapter before data
		// arrives.
		if (null == mHomeList || (mHomeList != null && mHomeList.size() == 0)) {
			/** 没有缓存数据，从网络加载 */
			adapter = new ListDetailAdapter(this, mList, lv, null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
			lv.setAdapter(adapter);
			thread = this.loadThread(0);
			thread.start();

		} else {
			mList = mHomeList;
			adapter = new ListDetailAdapter(this, mList, lv, null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
			adapter.setPage(PublicCenter.page);
			adapter.setCounts(PublicCenter.count);
			lv.setAdapter(adapter);
		}
		lv.setOnItemClickListener(new ListItemClickListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENUITEM_ABOUT_ID, 0, "搜  索").setIcon(
				R.drawable.menu_about);

		menu.add(0, MENUITEM_QUIT_ID, 0, "退  出").setIcon(
				R.drawable.menu_exit);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 点击“返回键”时
			ActivityBack();
		} else {
			// 继续原事件处理
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes the list the adapter shows; the worker thread may already have
			// replaced mList with a new list object before LIST_LOAD_COMPLETE rebuilds the adapter.
			Program pro = (Program) parent.getItemAtPosition(position);
			PublicCenter.getInstance().setCurrentProgram(pro);
			UIController.showVideoDetail(TopListActivity.this,
					pro);
		}
	}

	/**
	 * Runs the fetch off the UI thread, so every UI change goes through myMessageHandler. The
	 * HIDE_PRODIALOG_LOADING and LIST_LOAD_COMPLETE messages are sent even when the fetch
	 * returned nothing.
	 */
	public Thread loadThread(final int type) { 
		return new Thread(new Runnable() {
			public void run() {
				myMessageHandler.sendEmptyMessage(SHOW_PRODIALOG_LOADING);// 在程序加载过程中显示等待状态
				ArrayList<Program> data = HelperFactory.getInstance()
						.getRemoteReader().exVideoList(0, page, pagesize,
								null, null, null,
								TopListActivity.activity);
				// An empty result leaves mList, the preferences cache and PublicCenter's list
				// untouched. Only a non-empty page replaces all three.
				if (data != null && data.size() != 0) {
					mList = data;
					// The cache is cleared before the items are saved, so it holds only the latest
					// page and never a mix of old and new entries.
					clearData(homeSpf);
					for (int i = 0, k = mList.size(); i < k; i++) {
						saveData(homeSpf, mList.get(i));
					}
					// 更新缓存
					PublicCenter.getInstance().setmHomeList(mList);

				}
				myMessageHandler.sendEmptyMessage(HIDE_PRODIALOG_LOADING);// 程序加载过程完成，取消显示等待
				myMessageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);// 向主界面发消息，用来更新主界面数据
			}
		});
	}

	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (isDestroyed())
				return;// a load that ends after the screen closed has nothing left to show
			switch (msg.what) {
			case SHOW_PRODIALOG_LOADING:
				showDialog(PRODIALOG_LOADING_ID);
				break;
			case HIDE_PRODIALOG_LOADING:
				dismissDialog(PRODIALOG_LOADING_ID);
				break;
			case LIST_LOAD_COMPLETE:
				CommonNotify.ShowNotifyShort("加载完成", TopListActivity.this);
				// A fresh adapter is built because mList may now be a different list object from
				// the one the old adapter was given.
				adapter = new ListDetailAdapter(
						TopListActivity.this, mList, lv, null);
				adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
				lv.setVisibility(View.GONE);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv.setVisibility(View.VISIBLE);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	Handler myMessageHandler = new MessageHandler();

}
