package com.jalvonor.zalnera.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
 * Lists the programs of the channel id held in PublicCenter. Data comes from the global cache
 * first, then from this channel's preferences, and only when both are empty from the remote
 * reader.
 */
public class ChannelListActivity extends ListBaseActivity {
	private String TAG = "ChannelListActivity";
	private boolean isResume;
	public Thread thread = null;
	private int page = 1;
	private int pagesize = 10;
	private ListDetailAdapter adapter;
	private ListView lv;
	private int channelid=0;
	public ArrayList<Program> mList ;
    SharedPreferences homeSpf;
	/**
	 * Created with the activity on the UI thread, so messages from the worker are handled there
	 * and may touch views.
	 */
	Handler myMessageHandler = new MessageHandler();
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_view);
		initBaseTab(MENU_TAB_CHANNEL);
		setCurrentActid(ACTIVITY_CHANNEL_LIST);
		lv = (ListView) findViewById(R.id.video_list);
		//如果有数据，直接显示，否则
		initDataList();

		
	}
	
	private void initDataList(){
		channelid=PublicCenter.getInstance().getChannelId();
		P.i("channelid",String.valueOf(channelid));
    	// One preferences file per channel, e.g. channel 7 gives "ChannelListActivity<7>", so
    	// channels never overwrite each other's cache.
    	String channelSp = "ChannelListActivity<"+channelid+">";
		homeSpf = getSharedPreferences(channelSp, Context.MODE_PRIVATE);
		//先从全局缓存中读取数据，如果有数据就不再去更新。
		mList = PublicCenter.getInstance().getChannelList(channelid);
		if (mList == null || mList.size() == 0) {
			//从本地缓存中读取数据
			mList = initData(homeSpf);
		}
		if (mList != null && mList.size() != 0) {
			adapter = new ListDetailAdapter(this, mList,lv,null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.CHANNEL_LIST);
			adapter.setChannelId(channelid);
			lv.setAdapter(adapter);
		}else{
			mList = initData(homeSpf);
			adapter = new ListDetailAdapter(this, mList,lv,null);
			adapter.setListtype(ListDetailAdapter.ListTypeEnum.CHANNEL_LIST);
			adapter.setChannelId(channelid);
			lv.setAdapter(adapter);
			thread = loadThread(0);
			thread.start();
			showDialog(PRODIALOG_LOADING_ID);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list the adapter shows; the worker may replace mList
				// before LIST_LOAD_COMPLETE rebuilds the adapter from it.
				Program pro = (Program) parent.getItemAtPosition(position);
				PublicCenter.getInstance().setCurrentProgram(pro);
				UIController.showVideoDetail(ChannelListActivity.this, pro);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		P.i(TAG, "onStart():isResume="+isResume);
		// Runs on every start, so the list is re-read from the caches each time the activity
		// becomes visible; not while a fetch runs, as a second one would refill the same cache.
		if (thread == null || !thread.isAlive())
			initDataList();
		isResume = true;	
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
		// adapter is always set here because onStart runs before onResume.
		adapter.setPage(1);
		P.i(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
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
	 * 多线程异步加载
	 */
	public Thread loadThread(final int tag){
		return new Thread(new Runnable() {

			
			@Override
			public void run() {
				// SHOW_PRODIALOG_LOADING shows the loading dialog, HIDE_PRODIALOG_LOADING
				// dismisses it and LIST_LOAD_COMPLETE rebuilds the list; the hide is always sent
				// before the rebuild.
				myMessageHandler.sendEmptyMessage(SHOW_PRODIALOG_LOADING);
				ArrayList<Program> arraylist = HelperFactory.getInstance().getRemoteReader().exVideoList(channelid, page, pagesize, null, null, null, activity);
				// A null or empty result keeps the current list and caches, but the hide and the
				// rebuild are still sent.
				if (arraylist != null && arraylist.size() >0){
					mList = arraylist;
					
	                // Cleared first so the preferences hold only this page's programs.
	                clearData(homeSpf);
	                int k = mList.size();
	                for (int j = 0; j < k; j++){

	                	saveData(homeSpf, mList.get(j));
	                }
	                // Filling the global cache lets the next initDataList skip the remote fetch.
	                PublicCenter.getInstance().setChannelList(channelid, mList);
				}
				myMessageHandler.sendEmptyMessage(HIDE_PRODIALOG_LOADING);
				
				myMessageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);
			}
        });
	}
	
	class MessageHandler extends Handler{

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
				CommonNotify.ShowNotifyShort("加载完成", ChannelListActivity.this);
				adapter = new ListDetailAdapter(ChannelListActivity.this, mList,lv, null);
				adapter.setListtype(ListDetailAdapter.ListTypeEnum.CHANNEL_LIST);
				adapter.setChannelId(channelid);
				//刷新数据，重新显示
				lv.setAdapter(adapter);
			break;
			}
			super.handleMessage(msg);
		}
		
	}
	
}
