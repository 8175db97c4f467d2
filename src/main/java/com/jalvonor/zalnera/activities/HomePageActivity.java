package com.jalvonor.zalnera.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.CommonNotify;
import com.jalvonor.zalnera.common.ListDetailAdapter;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * The type Home page activity.
 * 
 * 
 */
public class HomePageActivity extends ListBaseActivity {

	private String TAG = "HomeListActivity";
	/** The thread. */
	public Thread thread;
	/** The page. */
	private int page;
	/** The pagesize. */
	private int pagesize = 10;
	/** The adapter. */
	private ListDetailAdapter adapter;
	/** The lv. */
	private ListView listView;
	/** The mList. */
	private ArrayList<Program> mList = new ArrayList<Program>();
	/**
	 * Created on the UI thread with the activity, so the worker's messages are handled there.
	 */
	private Handler messageHandler = new MessageHandler();

	/** The home spf. */
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage_view);
		initBaseTab(MENU_TAB_HOME);
		setCurrentActid(ACTIVITY_HOME_LIST);

		listView = (ListView) findViewById(R.id.video_list);

		// Always starts from the first page.
		page = 1;
		sharedPreferences = getSharedPreferences("homelist",
				Context.MODE_PRIVATE);
		// Global cache first, then the "homelist" preferences, then the remote reader.
		ArrayList<Program> list = (ArrayList<Program>) PublicCenter.getInstance().getmHomeList();
		if ( list == null ||list.size() == 0) {
			// 从缓存中读取数据，如果数据没有数据则在去服务器取。
			list = initData(sharedPreferences);
		}
		// The remote fetch runs only when both caches are empty.
		if (list == null || list.size() == 0){
			adapter = new ListDetailAdapter(this, mList, listView, null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
			listView.setAdapter(adapter);
			thread = loadThread(0);
			thread.start();
		}else {
			mList = list;
			adapter = new ListDetailAdapter(this, mList, listView, null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
			// The count is applied only when showing cached data; the adapters built later do not
			// set it.
			adapter.setCounts(PublicCenter.count);
			listView.setAdapter(adapter);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Program pro = (Program) parent.getItemAtPosition(position);
				PublicCenter.getInstance().setCurrentProgram(pro);
				UIController.showVideoDetail(HomePageActivity.this, pro);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		P.i(TAG, "onStart()");
		// Right after onCreate starts a fetch, mList can still be empty; a second fetch then would
		// refill the "homelist" preferences beside the first, so only a finished one is repeated.
		if ((mList == null || mList.size() <1) && (thread == null || !thread.isAlive())){
			adapter = new ListDetailAdapter(this, mList, listView, null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
			listView.setAdapter(adapter);
			thread = loadThread(0);
			thread.start();
		}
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
		// adapter is non-null because onCreate sets it on both branches.
		adapter.setPage(1);
		P.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		P.i(TAG, "onDestory()");
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getRepeatCount() == 0) {
					ActivityBack();
					return false;
			} else {
					return super.onKeyDown(keyCode, event);
			}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENUITEM_ABOUT_ID, 0, "搜  索").setIcon(R.drawable.menu_about);
		menu.add(0, MENUITEM_QUIT_ID, 0, "退  出").setIcon(R.drawable.menu_exit);
		return true;
	}

	/*
	 * 多线程异步加载
	 */
	public Thread loadThread(final int tag){
		return new Thread(new Runnable() {

			
			@Override
			public void run() {
				// SHOW_PRODIALOG_LOADING shows the loading dialog, HIDE_PRODIALOG_LOADING
				// dismisses it and LIST_LOAD_COMPLETE rebuilds the list; the worker sends them in
				// this order.
				messageHandler.sendEmptyMessage(SHOW_PRODIALOG_LOADING);
				// Channel id 0 requests the home list.
				ArrayList<Program> arraylist = HelperFactory.getInstance().getRemoteReader().exVideoList(0, page, pagesize, null, null, null, activity);
				// Only a non-empty result replaces mList and the caches; the hide and the rebuild
				// are still sent either way.
				if (arraylist != null && arraylist.size() != 0){
					mList = arraylist;
					
	                // Cleared first so the preferences hold only the latest page.
	                clearData(sharedPreferences);
	                int k = mList.size();
	                for (int j = 0; j < k; j++){

	                	saveData(sharedPreferences, mList.get(j));
	                }
	                // Filling the global cache lets a later onCreate skip the remote fetch.
	                PublicCenter.getInstance().setmHomeList(mList);
				}
				messageHandler.sendEmptyMessage(HIDE_PRODIALOG_LOADING);
				
				messageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);
			}
        });
	}

	/**
	 * 
	 * The type Message handler.
	 * 
	 */
	class MessageHandler extends Handler {

		/**
		 * Instantiates a new Message handler.
		 */
		public MessageHandler() {
		}
		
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
				CommonNotify.ShowNotifyShort("加载完成", HomePageActivity.this);
				adapter = new ListDetailAdapter(
						HomePageActivity.this, mList, listView, null);
				adapter.setListtype(ListDetailAdapter.ListTypeEnum.HOME_LIST);
				
				// Hidden while the adapter is swapped, then shown again, so the list appears in
				// one step.
				listView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				break;
			// START_PLAY_VIDEO has no break, so super.handleMessage also runs after starting
			// playback.
			case START_PLAY_VIDEO:
				Bundle data = msg.getData();
				String pptv_playlink = data
						.getString("pptv_playlink");
				if (pptv_playlink != null && !"".equals(pptv_playlink)) {
					UIController.startPlayVideo(HomePageActivity.this,
							pptv_playlink);
				}
			default:
				super.handleMessage(msg);
				break;

			}
		}

	}

}
