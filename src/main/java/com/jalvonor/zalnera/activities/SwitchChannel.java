/*
 * Shows the channel tab as a grid of seven channel icons. Tapping icon n opens the channel list
 * for channel n+1 through UIController. Keypad selection changes in the grid are shown as short
 * toasts. The options menu offers two items, which the base activity handles. Back goes through
 * ActivityBack, which reopens the home page for ACTIVITY_SWITCH_CHANNEL.
 */
package com.jalvonor.zalnera.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.CommonNotify;
import com.jalvonor.zalnera.util.UIController;

/**
 * 切换频道界面
 */

public class SwitchChannel extends ListBaseActivity {

	private GridView mIconGridView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_view);
		// Highlights the channel button and makes tapping it again do nothing.
		initBaseTab(MENU_TAB_CHANNEL);
		setCurrentActid(ACTIVITY_SWITCH_CHANNEL);
		initGridView();

	}

	private void initGridView() {
		if (null == mIconGridView) {
			mIconGridView = (GridView) findViewById(R.id.GrideIcon);

		}
		GridView gvicon = (GridView) findViewById(R.id.GrideIcon);

		ImageAdapter iconAdapter = new ImageAdapter(this);

		gvicon.setAdapter(iconAdapter);

		gvicon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Fires on keypad or trackball focus moves in the grid, not on taps.
				Notify("onItemSelected:" + view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Notify("onNothingSelected");
			}

		});

		gvicon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Channel numbers are 1-based: position 0, the first icon, opens channel 1.
				int pos = position + 1;
				UIController.showChannelList(SwitchChannel.this, pos);
			}

		});
	}

	class ImageAdapter extends BaseAdapter {

		Activity activity;

		public ImageAdapter(Activity act) {

			activity = act;
		}

		/**
		 * The order of this array sets the channel numbers; for example, the fourth drawable is
		 * channel 4.
		 */
		private Integer[] mImageIds = {

		R.drawable.channel_movie, R.drawable.channel_tv, R.drawable.channel_comic, R.drawable.channel_atrical,
				R.drawable.channel_sport, R.drawable.channel_news,R.drawable.channel_game

		};

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return mImageIds[position];

		}

		public long getItemId(int position) {
			return position;

		}

		/**
		 * Builds a new ImageView on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(mImageIds[position]);

			return imageView;

		}

	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids map to the base handler: the first item opens the MORE tab's screen, and the
		// second kills the process.
		menu.add(0, MENUITEM_ABOUT_ID, 0, "搜  索").setIcon(
				R.drawable.menu_about);
		menu.add(0, MENUITEM_QUIT_ID, 0, "退  出").setIcon(R.drawable.menu_exit);

		return true;
	}

	private void Notify(String str) {
		CommonNotify.ShowNotifyShort(str, SwitchChannel.this);

	}

	// 捕获后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the other screens, only the first press of back is handled here; repeats fall
		// through to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.ActivityBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
