/*
 * Shows the play history in a list that is filled by one background worker, which lives until the
 * screen is destroyed. The worker polls the volatile threadtag flag every 500 ms. When the flag is
 * set, the worker clears it, fetches one page into mList, then posts show, hide and complete
 * messages. The handler rebuilds the adapter on the main thread and switches between the list and
 * the no-history text. Clearing history from the menu sets the flag again, so the next poll
 * reloads.
 */
package com.jalvonor.zalnera.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.CommonNotify;
import com.jalvonor.zalnera.common.ListDetailAdapter;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

public class HistoryListActivity extends ListBaseActivity  {
	public Thread thread = null;
	private int page = 1;
	private int pagesize = 10;
	private ListDetailAdapter adapter;
	private ListView lv;
	/**
	 * Starts empty so the menu check and showMsgWhenNoRecord have a list before the first fetch;
	 * the worker later assigns a new list to this field.
	 */
	private ArrayList<Program> mList = new ArrayList<Program>();
	SharedPreferences homeSpf;
	/**
	 * true asks the worker for one fetch; the worker sets it back to false as the fetch starts.
	 */
	volatile boolean threadtag = true;
    private TextView mNoHistory;
    Handler myMessageHandler = new MessageHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list_view);
		initBaseTab(MENU_TAB_HISTORY);
		setCurrentActid(ACTIVITY_HISTORY_LIST);
	    lv = (ListView)findViewById(R.id.video_list);
	    mNoHistory = (TextView)findViewById(R.id.text_nohistory);
	    // The page comes from the "page" extra, default 1, and is never changed afterwards, so
	    // every fetch asks for that same page of 10 items.
	    this.page = getIntent().getIntExtra("page", 1);
	    // The adapter is bound to the empty list first so the ListView has an adapter while the
	    // first fetch runs.
	    adapter = new ListDetailAdapter(this, mList,lv,null);
	    //设置显示类型为播放历史记录类型
	    adapter.setListtype(ListDetailAdapter.ListTypeEnum.HISTORY_LIST);
	    lv.setAdapter(adapter);
        // threadtag starts true, so the worker's first pass fetches at once instead of sleeping.
        thread = loadThread(0);
        thread.start();
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Program pro = (Program) parent.getItemAtPosition(position);
				PublicCenter.getInstance().setCurrentProgram(pro);
				UIController.showVideoDetail(HistoryListActivity.this, pro);
			}
		});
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
	   
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

    	menu.add(0, MENUITEM_CLEAR_HISTORY_ID, 0, "清空记录").setIcon(android.R.drawable.ic_menu_delete);
    	return true;
    }
	  
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()){
    	case MENUITEM_CLEAR_HISTORY_ID://清空记录
    		// With no rows shown there is nothing to clear, so neither the delete nor a reload is
    		// requested.
    		if(mList.size() >0){
    			UIController.deleteAllHistory(activity);
    			// The worker notices this on its next poll, at most about 500 ms later, and
    			// refetches so the list reflects the emptied history.
    			threadtag = true;
    		}
    		break;
    		default:
    			break;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
	/*
	 * 多线程异步加载
	 */
	public Thread loadThread(final int tag){
		return new Thread(new Runnable() {

			
			@Override
			public void run() {
				// The loop ends once the screen is destroyed. It sleeps in 500 ms steps while
				// threadtag is false and the thread is not interrupted; otherwise it fetches.
				while(!isDestroyed()){
				if(!threadtag&&!Thread.currentThread().isInterrupted()){//false表示不加载线程。
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();//捕获到异常后，重新设置中断状态
					}
				}else{
				// Reset before the fetch, so a clear during it asks for another one.
				threadtag = false;
				myMessageHandler.sendEmptyMessage(SHOW_PRODIALOG_LOADING);
				ArrayList<Program> arraylist = HelperFactory.getInstance().getRemoteReader().playHistoryList(page, pagesize, HistoryListActivity.this);
				{
					mList = arraylist;
					
					P.i("HistoryListActivity.loadThread","arraylist.size()="+arraylist.size());
				}
				// Hide is posted before complete, and the handler runs them in that order on the
				// main thread.
				myMessageHandler.sendEmptyMessage(HIDE_PRODIALOG_LOADING);
				myMessageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);
			}
				}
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
				// The toast appears only when rows came back, but the adapter is still rebuilt, so
				// an emptied history clears the old rows.
				if(mList.size()>0)
				CommonNotify.ShowNotifyShort("加载完成", HistoryListActivity.this);
				adapter = new ListDetailAdapter(HistoryListActivity.this, mList,lv, null);
				adapter.setListtype(ListDetailAdapter.ListTypeEnum.HISTORY_LIST);
				
				// The list stays hidden here; showMsgWhenNoRecord decides whether it comes back.
				lv.setVisibility(View.GONE);
				
				
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				//显示是否需要显示当记录为空时的信息。
				showMsgWhenNoRecord();

				break;
			// Expects a "pptv_playlink" string in the message data; a missing or empty link skips
			// playback.
			case START_PLAY_VIDEO:
				Bundle data = msg.getData();
		    	String pptv_playlink = data.getString("pptv_playlink");
		    	if (pptv_playlink != null && !"".equals(pptv_playlink)){
		    		UIController.startPlayVideo(HistoryListActivity.this, pptv_playlink);
		    	}
			// START_PLAY_VIDEO has no break, so super.handleMessage also runs for it.
			default:
				super.handleMessage(msg);
				break;
			}	
		}
		
	}

	private void showMsgWhenNoRecord() {
		// Both tests are true only for an empty list: 0 items shows the no-history text and hides
		// the list, while 3 items do the reverse.
		if(mList.isEmpty()||(!(mList.size()>0))){
			mNoHistory.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}else{
			mNoHistory.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
		
	}

}
