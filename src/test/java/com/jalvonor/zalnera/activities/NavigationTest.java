/*
 * Checks how the app's screens lead into one another under Robolectric. Each test builds an
 * activity with setup and drives it with a tab click, a back key or a menu item. It then passes
 * the activity and the expected class to AppRun.next, which hands back the next screen so the
 * chain can go on. Apart from the two helpers, the tests share nothing, and each builds its own
 * activities.
 */
package com.jalvonor.zalnera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalvonor.zalnera.AppRun;
import com.jalvonor.zalnera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The tab bar, the back key and the help and about pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Robolectric's shadow drawable keeps the resource id it was inflated from. Comparing that id
	 * with a pressed drawable tells whether the tab at that button is lit.
	 */
	private static int background(Activity activity, int button) {
		return shadowOf(activity.findViewById(button).getBackground()).getCreatedFromResId();
	}

	private static void back(Activity activity) {
		// Only a key-down is sent, so the tests see what each activity does in its own onKeyDown
		// for the back key. The stock Activity handling, which acts on the key-up, never runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Each tab opens its screen, which highlights its own tab, and the old screen finishes. */
	@Test
	public void tabsOpenTheirScreens() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertEquals(R.drawable.btn_home_press, background(home, R.id.home_button));
		assertNotEquals(R.drawable.btn_channel_press, background(home, R.id.channel_button));

		home.findViewById(R.id.channel_button).performClick();
		// The old screen is already finishing right after the click, so the tab handler finishes
		// it itself, along with starting the new screen.
		assertTrue(home.isFinishing());
		SwitchChannel channels = AppRun.next(home, SwitchChannel.class);
		assertEquals(R.drawable.btn_channel_press, background(channels, R.id.channel_button));

		channels.findViewById(R.id.search_button).performClick();
		// The search button opens HistoryListActivity and, below, the top button opens
		// SearchListActivity; the test pins this pairing as the code has it.
		HistoryListActivity history = AppRun.next(channels, HistoryListActivity.class);
		assertEquals(R.drawable.btn_search_press, background(history, R.id.search_button));

		history.findViewById(R.id.top_button).performClick();
		SearchListActivity search = AppRun.next(history, SearchListActivity.class);
		assertEquals(R.drawable.btn_top_press, background(search, R.id.top_button));

		// the current tab does nothing
		search.findViewById(R.id.top_button).performClick();
		// getNextStartedActivity gives null when no intent was queued.
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		search.findViewById(R.id.home_button).performClick();
		AppRun.next(search, HomePageActivity.class);
	}

	@Test
	public void backGoesWhereActivityBackSays() {
		SwitchChannel channels = Robolectric.buildActivity(SwitchChannel.class).setup().get();
		back(channels);
		AppRun.next(channels, HomePageActivity.class);
		assertTrue(channels.isFinishing());

		HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
		back(history);
		AppRun.next(history, HomePageActivity.class);

		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
		back(search);
		AppRun.next(search, HomePageActivity.class);
		assertTrue(search.isFinishing());

		ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		back(list);
		AppRun.next(list, SwitchChannel.class);

		// the home list asks before quitting
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		back(home);
		// The dialog is shown, nothing is started and the home screen is not finishing: that is
		// what tells asking apart from quitting.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertTrue(!home.isFinishing());
		// Quit in the menu ends the app without asking
		shadowOf(home).clickMenuItem(4);
		// Robolectric's ShadowProcess records killProcess calls instead of ending the test
		// process, so this reads whether the app killed its own pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void helpAndAboutPages() throws Exception {
		MoreListActivity more = Robolectric.buildActivity(MoreListActivity.class).setup().get();
		ListView list = more.findViewById(R.id.more_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("使用帮助", AppRun.text(AppRun.row(list, 0), R.id.listitem_text));
		assertEquals("关于", AppRun.text(AppRun.row(list, 1), R.id.listitem_text));

		String[] pages = { "help.htm", "about.htm" };
		for (int i = 0; i < 2; i++) {
			View row = AppRun.row(list, i);
			// The row's position doubles as its id; row 0 must load help.htm and row 1 about.htm.
			list.performItemClick(row, i, i);
			AboutActivity about = AppRun.next(more, AboutActivity.class);
			WebView web = about.findViewById(R.id.more_view_web);
			assertEquals("file:///android_asset/about/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// AssetManager.open throws IOException when the file is absent, which fails the test,
			// so the loaded page must be present in the app's assets.
			about.getAssets().open("about/" + pages[i]).close();
			back(about);
			AppRun.next(about, MoreListActivity.class);
		}
	}
}
