/*
 * Runs keyword searches from the MORE tab and lists the results. The search button starts, at most
 * once at a time, a worker thread that polls the threadtag flag. The worker calls the remote
 * reader's searchProgram, stores the result in mList and posts show-loading, hide-loading and
 * list-complete messages. MessageHandler runs those messages on the main thread: it shows or hides
 * the progress dialog and rebuilds the adapter from mList. Tapping a result records it in
 * PublicCenter and opens its detail screen. The actid is ACTIVITY_MORE_LIST, so back returns to
 * the home page.
 */
package com.jalvonor.zalnera.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.CommonNotify;
import com.jalvonor.zalnera.common.ListDetailAdapter;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

/**
 * 视频搜索界面
 */

public class SearchListActivity extends ListBaseActivity {
	SharedPreferences homeSpf;
	private ListDetailAdapter adapter;
	private EditText editText;
	private ArrayList<Program> mList;
	private ListView listView;
	private Button okButton;
	private TextView mNoHistory;
	public Thread thread = null;
	/**
	 * Each search sends page and pagesize as they stand, 1 and 10.
	 */
	private int page = 1;
	private int pagesize = 10;
	/**
	 * Written by the UI thread and read by the worker, so volatile is needed for the worker to see
	 * each tap.
	 */
	volatile boolean threadtag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		initBaseTab(MENU_TAB_MORE);
		setCurrentActid(ACTIVITY_MORE_LIST);
		okButton = (Button) findViewById(R.id.search_more_button);
		editText = (EditText) findViewById(R.id.search_edittext);
		listView = (ListView) findViewById(R.id.search_list);
		mNoHistory = (TextView) findViewById(R.id.text_nohistory);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = editText.getText().toString();
				// Empty input, or the field's hint text, shows a toast instead of starting a
				// search.
				if (s.equals("") || s.length() == 0
						|| s.equals("请输入关键字...")) {
					Toast.makeText(SearchListActivity.this, "请输入搜索关键字",
							Toast.LENGTH_SHORT).show();
				} else {
					// One worker serves every search of this screen; a tap while it searches asks it
					// for one more.
					if (thread == null || !thread.isAlive()) {
						thread = loadThread(1);
						thread.start();
					}
					// Set after the start, so a new worker and a running one both pick up this
					// request on their next check.
					threadtag = true;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Program pro = (Program) parent.getItemAtPosition(position);

				PublicCenter.getInstance().setCurrentProgram(pro);

				UIController.showVideoDetail(SearchListActivity.this, pro);

			}

		});

	}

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

	/**
	 * 创建搜索线程，threadtag为true时按关键字搜索并通知界面
	 */
	public Thread loadThread(final int pageIndex) {
		return new Thread(new Runnable() {

			// The loop runs a search whenever threadtag is true and otherwise sleeps 500 ms. The
			// thread ends once the screen is destroyed.
			public void run() {
				while (!isDestroyed()) {
					if (threadtag || Thread.currentThread().isInterrupted()) {
						// Cleared before the keyword is read, so a tap during this search asks
						// for another one.
						threadtag = false;
						myMessageHandler
								.sendEmptyMessage(SHOW_PRODIALOG_LOADING);
						String keyword = editText.getText().toString();
						// This blocks the worker thread, not the UI; the loading dialog is shown
						// for its duration.
						ArrayList<Program> list = (ArrayList<Program>) HelperFactory.getInstance()
								.getRemoteReader().searchProgram(
								keyword.trim(), page, pagesize,
								SearchListActivity.this);
						// mList is handed over by reference; the handler reads it only after
						// LIST_LOAD_COMPLETE, which is queued after this assignment.
						mList = list;
						myMessageHandler
								.sendEmptyMessage(HIDE_PRODIALOG_LOADING);
						myMessageHandler.sendEmptyMessage(LIST_LOAD_COMPLETE);
					} else {
						try {
							Thread.sleep(500);

						} catch (InterruptedException e) {
							// Restores the interrupt flag, so the next loop check treats it like a
							// request and runs a search.
							Thread.currentThread().interrupt();

						}
					}
				}
			}
		});
	}

	/**
	 * Hides the list and shows the no-record text when the search returned nothing.
	 */
	private void showMsgWhenNoRecord() {
		if ((mList.isEmpty()) || (mList.size() <= 0)) {
			mNoHistory.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			mNoHistory.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created on the main thread when the field is set, so handleMessage runs on the UI thread;
	 * the worker only posts messages to it.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			Bundle data = null;
			if (isDestroyed())
				return;// a search that ends after the screen closed has nothing left to show

			switch (msg.what) {
			case LIST_LOAD_COMPLETE:
				if (mList.size() > 0) {
					CommonNotify.ShowNotifyShort("加载完成",
							SearchListActivity.this);
				}

				// A fresh adapter is built for each result list instead of refreshing the old one.
				adapter = new ListDetailAdapter(
						SearchListActivity.this, mList, listView, null);
				adapter
						.setListtype(ListDetailAdapter.ListTypeEnum.SEARCH_LIST);

				listView.setVisibility(View.GONE);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The list shows again only with results; otherwise the no-record text does.
				showMsgWhenNoRecord();

				break;

			case SHOW_PRODIALOG_LOADING: // 显示数据载入时的进度条

				showDialog(PRODIALOG_LOADING_ID);
				break;
			case HIDE_PRODIALOG_LOADING:

				// It pairs with the SHOW message the worker sent just before the search, and the
				// queue keeps them in order.
				dismissDialog(PRODIALOG_LOADING_ID);
				break;
			case START_PLAY_VIDEO:

				data = msg.getData();
				String playlink = data.getString("pptv_playlink");
				// 播放为流媒体视频
				if (playlink != null && !"".equals(playlink)) {
					UIController.startPlayVideo(SearchListActivity.this,
							playlink);
				}

			default:
				super.handleMessage(msg);
			}

		}
	}

	/**
	 * Initialized while the activity is constructed on the main thread, which binds the handler to
	 * the main looper.
	 */
	Handler myMessageHandler = new MessageHandler();

}
