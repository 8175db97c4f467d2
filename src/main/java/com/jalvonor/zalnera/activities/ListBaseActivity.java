/*
 * Base activity shared by the list screens: it provides the four-button tab bar, routes the back
 * key by screen id, and builds the quit and loading dialogs. It also handles the options menu and
 * stores lists of Program records in SharedPreferences. A subclass calls setContentView, then
 * initBaseTab(tab) and setCurrentActid(id). initBaseTab looks up the tab buttons in that layout,
 * highlights the current tab's button and wires each button to activateTab. The actid chosen
 * decides where ActivityBack sends the user. initData and saveData share one key layout: a "size"
 * count plus one set of field keys per index.
 */
package com.jalvonor.zalnera.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.util.UIController;

import java.util.ArrayList;

public class ListBaseActivity extends Activity {

	/**
	 * Set to the most recently created instance in onCreate; the menu handler and subclass click
	 * handlers pass it to UIController as the current screen.
	 */
	public static ListBaseActivity activity;

	// 默认主标签项
	protected int tabid;

	// 当前Activity
	protected int actid;

	// 主菜单项
	static final int MENUITEM_CENTER_ID = 0;
	static final int MENUITEM_SETUP_ID = 1;
	static final int MENUITEM_HELP_ID = 2;
	static final int MENUITEM_ABOUT_ID = 3;
	static final int MENUITEM_QUIT_ID = 4;
	static final int MENUITEM_CLEAR_HISTORY_ID = 5;

	// 对话框项
	static final int DIALOG_QUIT_ID = 3;
	static final int PRODIALOG_LOADING_ID = 40;

	// 显示/隐藏进度窗口
	static final int SHOW_PRODIALOG_LOADING = 120;
	static final int HIDE_PRODIALOG_LOADING = 121;

	// 列表加载完成
	static final int LIST_LOAD_COMPLETE = 130;

	static final int START_PLAY_VIDEO = 140;

	// 主Tab标签ID
	static final int MENU_TAB_HOME = 10;
	static final int MENU_TAB_CHANNEL = 12;
	static final int MENU_TAB_HISTORY = 13;
	static final int MENU_TAB_MORE = 14;

	// Activity间跳转标签ID
	static final int ACTIVITY_HOME_LIST = 510;
	static final int ACTIVITY_CHANNEL_LIST = 520;
	static final int ACTIVITY_VIDEO_DETAIL = 540;
	static final int ACTIVITY_MORE_LIST = 560;
	static final int ACTIVITY_ABOUT = 500;
	static final int ACTIVITY_SWITCH_CHANNEL = 530;
	static final int ACTIVITY_HISTORY_LIST = 550;

	Button home_button;
	Button channel_button;
	Button search_button;
	Button top_button;

	/**
	 * Removing every key, including "size", makes a later initData on the same preferences return
	 * an empty list.
	 */
	public void clearData(SharedPreferences spf) {
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Opens the MORE tab's screen; a screen already on tab 14 passes the same old id, so
		// activateTab does nothing there.
		case MENUITEM_ABOUT_ID:

			activateTab(ListBaseActivity.this, MENU_TAB_MORE, tabid);

			break;

		case MENUITEM_CLEAR_HISTORY_ID:

			UIController.deleteAllHistory(ListBaseActivity.activity);

			break;

		case MENUITEM_QUIT_ID:

			// Quit ends the app at once, as the quit dialog's OK does, without asking first.
			android.os.Process.killProcess(android.os.Process.myPid());

			break;

		}
		// Each handled case still falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化并设置普通选项监听器
	 * 
	 * @param tabid
	 *            当前要激活的选项号
	 */
	protected void initBaseTab(int tabid) {
		// A negative tab skips setCurrentTab, so tabid keeps its previous value for the highlight
		// below.
		if (tabid > -1) {
			setCurrentTab(tabid);
		}

		initBaseTab();
	}

	/**
	 * The order matters: the buttons must be found before setButtonBackground or
	 * setButtonOnClickListener use them, and this must follow setContentView, or findViewById
	 * returns null.
	 */
	protected void initBaseTab() {

		initButton();

		setButtonBackground();

		setButtonOnClickListener();
	}

	public void ActivityBack() {
		// The home list asks before quitting, the video detail just closes, and the other screens
		// open their parent screen and then close themselves.
		switch (actid) {
		case ACTIVITY_VIDEO_DETAIL:
			finish();
			break;
		case ACTIVITY_HOME_LIST:
			showDialog(DIALOG_QUIT_ID);
			break;
		case ACTIVITY_CHANNEL_LIST:
			startActivity(new Intent(this, SwitchChannel.class));
			finish();
			break;
		case ACTIVITY_MORE_LIST:
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			break;

		case ACTIVITY_HISTORY_LIST:
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			break;
		case ACTIVITY_SWITCH_CHANNEL:
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			break;

		case ACTIVITY_ABOUT:
			startActivity(new Intent(this, MoreListActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An id with no case returns null; screens opened with showDialog reuse the dialog created
		// here for that id.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_QUIT_ID:
			dialog = quitDialog(this);
			break;

		case PRODIALOG_LOADING_ID:
			// Cancelable, so the back key can close the spinner while a load is still running.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("数据加载中,请稍候..");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;

		}
		return dialog;
	}

	private Dialog quitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("确认退出PPTV？");
		// The back key does not close this dialog, so only its two buttons can.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.setNegativeButton(R.string.cannel,
				new DialogInterface.OnClickListener() {
					// Does nothing, so the cancel button only closes the dialog and the app keeps
					// running.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		AlertDialog dialog = builder.create();
		return dialog;
	}

	/**
	 * The ids must be in the layout the subclass set, or the fields stay null.
	 */
	public void initButton() {

		home_button = (Button) findViewById(R.id.home_button);
		channel_button = (Button) findViewById(R.id.channel_button);
		search_button = (Button) findViewById(R.id.search_button);
		top_button = (Button) findViewById(R.id.top_button);

	}

	public void setButtonOnClickListener() {
		// Each button passes the current tabid as the old tab, so tapping the button of the tab
		// already shown does nothing.
		home_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activateTab(ListBaseActivity.this, MENU_TAB_HOME, tabid);

			}

		});
		channel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activateTab(ListBaseActivity.this, MENU_TAB_CHANNEL, tabid);

			}

		});
		search_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search_button is wired to the history tab id, and that tab opens the history
				// list action.
				activateTab(ListBaseActivity.this, MENU_TAB_HISTORY, tabid);

			}

		});

		top_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activateTab(ListBaseActivity.this, MENU_TAB_MORE, tabid);

			}

		});
	}

	/**
	 * 激活普通选项
	 * 
	 * @param activity
	 *            当前Activity
	 * @param tabid
	 *            要激活的选项号
	 * @param oldtabid
	 *            当前选项号
	 */
	public static void activateTab(Activity activity, int tabid, int oldtabid) {
		// Example: on tab 14, tapping home gives activateTab(a, 10, 14); the ids differ, so the
		// intent gets the VIDEOHOMELIST action and the current screen finishes.
		if (oldtabid != tabid) {
			Intent intent = new Intent();
			switch (tabid) {
			case MENU_TAB_HOME:
				intent.setAction("android.intent.pptv.action.VIDEOHOMELIST");
				break;
			case MENU_TAB_CHANNEL:
				intent.setAction("android.intent.pptv.action.SWITCHCHANNEL");
				break;
			case MENU_TAB_HISTORY:
				intent.setAction("android.intent.pptv.action.VIDEOHISTORYLIST");
				break;
			case MENU_TAB_MORE:
				intent.setAction("android.intent.pptv.action.SEARCHLIST");
				break;

			}

			// finish() keeps tab switches from stacking up screens; the launched screen stays under
			// the detail or player it opens, so back from those returns to it.
			activity.startActivity(intent);
			activity.finish();
		}
	}

	// 按照当前Tab设置相应Button背景
	public void setButtonBackground() {
		switch (this.tabid) {
		case MENU_TAB_HOME:
			home_button
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_home_press));
			break;
		case MENU_TAB_CHANNEL:
			channel_button
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_channel_press));
			break;
		case MENU_TAB_HISTORY:
			search_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_search_press));
			break;
		case MENU_TAB_MORE:
			top_button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_top_press));
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the list saved by saveData: with "size" set to 2, it reads vid0…page0 and then
	 * vid1…page1, in that order. Numbers are stored as strings and parsed back here. A string
	 * field that is missing reads as "".
	 */
	public ArrayList<Program> initData(SharedPreferences prefs) {
		ArrayList<Program> list = new ArrayList<Program>();
		int size = prefs.getInt("size", 0);
		String key = null;
		for (int i = 0; i < size; i++) {
			Program pro = new Program();

			key = "vid" + i;
			pro.setVid(prefs.getString(key, ""));
			key = "playlink" + i;
			pro.setPlaylink(prefs.getString(key, ""));
			key = "title" + i;
			pro.setTitle(prefs.getString(key, ""));
			key = "type" + i;
			pro.setType(prefs.getString(key, ""));
			key = "catalog" + i;
			pro.setCatalog(prefs.getString(key, ""));
			key = "director" + i;
			pro.setDirector(prefs.getString(key, ""));
			key = "act" + i;
			pro.setAct(prefs.getString(key, ""));
			key = "year" + i;
			pro.setYear(prefs.getString(key, ""));
			key = "area" + i;
			pro.setArea(prefs.getString(key, ""));

			// The "state" key holds the image URL, matching what saveData writes under it.
			key = "state" + i;
			pro.setImgurl(prefs.getString(key, ""));
			key = "note" + i;
			pro.setNote(prefs.getString(key, ""));
			key = "mark" + i;
			pro.setMark(Double.parseDouble(prefs.getString(key, "")));
			key = "bitrate" + i;
			pro.setBitrate(Integer.parseInt(prefs.getString(key, "")));
			key = "resolution" + i;
			pro.setResolution(prefs.getString(key, ""));
			key = "width" + i;
			pro.setWidth(Double.parseDouble(prefs.getString(key, "")));
			key = "height" + i;
			pro.setHeight(Double.parseDouble(prefs.getString(key, "")));
			key = "flags" + i;
			pro.setFlags(prefs.getString(key, ""));

			key = "duration" + i;
			pro.setDuration(Integer.parseInt(prefs.getString(key, "")));
			key = "durationCount" + i;
			pro.setDurationCount(Integer.parseInt(prefs.getString(key, "")));
			
			key = "content" + i;
			pro.setContent(prefs.getString(key, ""));
			key = "count" + i;
			pro.setCount(Integer.parseInt(prefs.getString(key, "")));
			key = "pages" + i;
			pro.setPages(Integer.parseInt(prefs.getString(key, "")));
			key = "countInPage" + i;
			pro.setCountInPage(Integer.parseInt(prefs.getString(key, "")));
			key = "page" + i;
			pro.setPage(Integer.parseInt(prefs.getString(key, "")));

			list.add(pro);

		}
		return list;
	}

	/**
	 * Appends at index size and then raises size by one. Example: with size 3, the keys vid3…page3
	 * are written and size becomes 4. A single commit writes all of these keys together. Nothing
	 * checks for duplicates, so saving the same program twice stores it twice.
	 */
	public void saveData(SharedPreferences prefs, Program pro) {
		int size = prefs.getInt("size", 0);
		SharedPreferences.Editor editor = prefs.edit();
		String key = "vid" + size;
		editor.putString(key, pro.getVid());
		key = "playlink" + size;
		editor.putString(key, pro.getPlaylink());
		key = "title" + size;
		editor.putString(key, pro.getTitle());
		key = "type" + size;
		editor.putString(key, pro.getType());
		key = "catalog" + size;
		editor.putString(key, pro.getCatalog());
		key = "director" + size;
		editor.putString(key, pro.getDirector());
		key = "act" + size;
		editor.putString(key, pro.getAct());
		key = "year" + size;
		editor.putString(key, pro.getYear());
		key = "area" + size;
		editor.putString(key, pro.getArea());

		key = "state" + size;
		editor.putString(key, pro.getImgurl());
		key = "note" + size;
		editor.putString(key, pro.getNote());
		key = "mark" + size;
		editor.putString(key, String.valueOf(pro.getMark()));
		key = "bitrate" + size;
		editor.putString(key, String.valueOf(pro.getBitrate()));
		key = "resolution" + size;
		editor.putString(key, pro.getResolution());
		key = "width" + size;
		editor.putString(key, String.valueOf(pro.getWidth()));
		key = "height" + size;
		editor.putString(key, String.valueOf(pro.getHeight()));
		key = "flags" + size;
		// Flags are written with String.valueOf, so a null value is stored as the text "null"
		// instead of no value.
		editor.putString(key, String.valueOf(pro.getFlags()));

		key = "duration" + size;
		editor.putString(key, String.valueOf(pro.getDuration()));
		key = "durationCount" + size;
		editor.putString(key, String.valueOf(pro.getDurationCount()));
		key = "content" + size;
		editor.putString(key, pro.getContent());
		key = "count" + size;
		editor.putString(key, String.valueOf(pro.getCount()));
		key = "pages" + size;
		editor.putString(key, String.valueOf(pro.getPages()));
		key = "countInPage" + size;
		editor.putString(key, String.valueOf(pro.getCountInPage()));
		key = "page" + size;
		editor.putString(key, String.valueOf(pro.getPage()));

		editor.putInt("size", size + 1);
		editor.commit();

	}

	/**
	 * 设置当前Tab
	 * 
	 * @param tabid
	 *            Tag ID
	 */
	public void setCurrentTab(int tabid) {
		this.tabid = tabid;
		PublicCenter.getInstance().setCurrentTabid(tabid);
	}

	/**
	 * 获得当前Tab
	 */
	public int getCurrentTab() {
		return this.tabid;
	}

	/**
	 * 设置当前ActivityID
	 * 
	 * @param actid
	 *            ActivityID
	 */
	public void setCurrentActid(int actid) {
		this.actid = actid;
	}

	/**
	 * 获得当前ActivityID
	 */
	public int getCurrentActid() {
		return this.actid;
	}

}
