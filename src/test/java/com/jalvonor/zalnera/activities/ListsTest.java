/*
 * Each test opens a screen, waits on the main looper while it fetches from the EPG server named by
 * the zalnera.epg property, then reads what the rows and views show. The helpers are shared with
 * JoinsTest and LeavingTest: freshCaches clears cached lists, loaded and detail wait for fetched
 * content, and playing waits for the player to start. Expected titles and values are the server's
 * data for each list.
 */
package com.jalvonor.zalnera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvonor.zalnera.AppRun;
import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.ProgramDataProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The jobs that read from the EPG stand-in: lists, channels, details, search, play and history.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void freshCaches() throws Exception {
		AppRun.stub();
		// PublicCenter keeps the home list and per-channel lists through getInstance; clearing
		// them makes screens fetch instead of showing lists from an earlier test.
		PublicCenter.getInstance().setmHomeList(null);
		PublicCenter.getInstance().setmChannelList(new HashMap<>());
	}

	static ListView loaded(ListBaseActivity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		// The adapter may be null until the first fetch sets it, so both are checked; idleUntil
		// fails after 20 s.
		AppRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	static String title(ListView list, int position) {
		return AppRun.text(AppRun.row(list, position), R.id.list_move_title);
	}

	/** Taps row position of a list screen and opens the detail screen it starts. */
	static VideoDetailActivity detail(ListBaseActivity screen, ListView list, int position) throws Exception {
		// Passes the built row, the position and the position again as id to the item click
		// listener.
		list.performItemClick(AppRun.row(list, position), position, position);
		VideoDetailActivity detail = AppRun.next(screen, VideoDetailActivity.class);
		// its loading dialog closes after the fetched detail is shown
		AppRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getOwnerActivity() == detail)
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == detail && d.isShowing()));
		// Returned once the loading dialog has both appeared and closed; a dialog that never shows
		// keeps the wait going until the 20 s limit fails it.
		return detail;
	}

	static boolean hasCover(ImageView view, int placeholder) {
		// A drawable still made from the placeholder resource doesn't count, so this is true only
		// once another image has replaced it.
		return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() != placeholder;
	}

	static String playing(VideoViewActive player) throws Exception {
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surface_view));
		AppRun.idleUntil(() -> video.getVideoURIString() != null);
		// START means start() was called, not only that a URI was set.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		return video.getVideoURIString();
	}

	@Test
	public void homeListIsFetchedThenCached() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = loaded(home, R.id.video_list);
		assertEquals(10, list.getAdapter().getCount());
		View row = AppRun.row(list, 0);
		assertEquals("山河远行", AppRun.text(row, R.id.list_move_title));
		assertEquals("类型:剧情", AppRun.text(row, R.id.list_move_detail));
		assertEquals("8.6", AppRun.text(row, R.id.list_move_mark));
		assertEquals("时长:118分钟", AppRun.text(row, R.id.list_move_time));
		// Covers load apart from the text, and getChildAt needs laid-out rows, so the first
		// visible row is waited on until its image replaces the placeholder.
		AppRun.idleUntil(() -> list.getChildCount() > 0
				&& hasCover(list.getChildAt(0).findViewById(R.id.list_left_moviepic), R.drawable.moviepic));

		Context app = RuntimeEnvironment.getApplication();
		// The fetch also saves the list to the homelist preferences and keeps it in PublicCenter.
		assertEquals(10, app.getSharedPreferences("homelist", 0).getInt("size", 0));
		assertEquals("1", app.getSharedPreferences("homelist", 0).getString("page0", null));
		assertEquals(10, PublicCenter.getInstance().getmHomeList().size());
		// shown at once, from PublicCenter and then from the preferences alone
		for (int i = 0; i < 2; i++) {
			HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			ListView cached = again.findViewById(R.id.video_list);
			assertEquals(10, cached.getAdapter().getCount());
			assertEquals("山河远行", title(cached, 0));
			assertEquals("8.6", AppRun.text(AppRun.row(cached, 0), R.id.list_move_mark));
			PublicCenter.getInstance().setmHomeList(null);
		}
	}

	@Test
	public void topListShowsTheHomeList() throws Exception {
		// The top list shows the same 10 programs as home, ending with the same tenth title.
		TopListActivity top = Robolectric.buildActivity(TopListActivity.class).setup().get();
		ListView list = loaded(top, R.id.video_list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("功夫少年", title(list, 9));
	}

	@Test
	public void channelGridOpensThatChannel() throws Exception {
		SwitchChannel channels = Robolectric.buildActivity(SwitchChannel.class).setup().get();
		GridView grid = channels.findViewById(R.id.GrideIcon);
		// Seven channels in the grid; clicking position 1 opens a channel list holding 2 programs.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ChannelListActivity tv = AppRun.next(channels, ChannelListActivity.class);
		ListView list = loaded(tv, R.id.video_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("长街烟火", title(list, 0));
		assertEquals("清风断案", title(list, 1));
	}

	@Test
	public void detailShowsTheProgram() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		VideoDetailActivity detail = detail(home, loaded(home, R.id.video_list), 0);
		assertEquals("山河远行", AppRun.text(detail, R.id.movie_title));
		assertEquals("8.6", AppRun.text(detail, R.id.movie_marks));
		assertEquals("剧情介绍:\n一位老船工带着孙子沿江而下，寻找失散多年的兄弟。", AppRun.text(detail, R.id.movie_detail_info));
		LinearLayout info = detail.findViewById(R.id.detail_info_list);
		assertEquals("类型:剧情", ((TextView) info.getChildAt(0)).getText().toString());
		assertEquals("导演:林远", ((TextView) info.getChildAt(1)).getText().toString());
		assertEquals("主演:王晨", ((TextView) info.getChildAt(2)).getText().toString());
		// area, year and episode count each take a line; the eight-line cap leaves out the duration
		assertEquals("地区:大陆", ((TextView) info.getChildAt(5)).getText().toString());
		assertEquals("年份:2010", ((TextView) info.getChildAt(6)).getText().toString());
		assertEquals("集数:1", ((TextView) info.getChildAt(7)).getText().toString());
		assertEquals(8, info.getChildCount());
		// The big cover has its own placeholder, moviepic_big, which the loaded image must
		// replace.
		AppRun.idleUntil(() -> hasCover(detail.findViewById(R.id.movie_cover), R.drawable.moviepic_big));
	}

	@Test
	public void seriesListsItsEpisodes() throws Exception {
		// The channel set here decides which list ChannelListActivity fetches; row 1 of channel 2
		// has episodes.
		PublicCenter.getInstance().setChannelId(2);
		ChannelListActivity tv = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		ListView list = loaded(tv, R.id.video_list);
		VideoDetailActivity detail = null;
		TableRow row = null;
		// the second visit lists them once too
		for (int visit = 0; visit < 2; visit++) {
			detail = detail(tv, list, 1);
			TableLayout episodes = detail.findViewById(R.id.detail_episode_list);
			// Program.addVideos appends with no duplicate check, so a cached program fetched again
			// could gain its episodes twice; the count on each visit checks they appear once.
			assertEquals(1, episodes.getChildCount());
			row = (TableRow) episodes.getChildAt(0);
			assertEquals(4, row.getChildCount());
			assertEquals("第2集", ((TextView) row.getChildAt(1)).getText().toString());
		}

		View box = detail.findViewById(R.id.detail_episode_box);
		View play = detail.findViewById(R.id.movie_detail_play);
		// For a program with episodes, play opens and closes the episode box instead of starting
		// the player.
		assertEquals(View.GONE, box.getVisibility());
		play.performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		play.performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// an episode plays its own file
		row.getChildAt(1).performClick();
		VideoViewActive player = AppRun.next(detail, VideoViewActive.class);
		assertEquals("http://127.0.0.1:81/202_2.mp4", playing(player));
	}

	@Test
	public void playStartsTheVideoAndKeepsHistory() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = loaded(home, R.id.video_list);
		for (int i = 0; i < 2; i++) {
			// Rows 0 and 1 are opened and played in turn, each playing its own file.
			VideoDetailActivity detail = detail(home, list, i);
			detail.findViewById(R.id.movie_detail_play).performClick();
			VideoViewActive player = AppRun.next(detail, VideoViewActive.class);
			assertEquals("http://127.0.0.1:81/10" + (i + 1) + ".mp4", playing(player));
		}

		// On the home screen this button opens history, not search.
		home.findViewById(R.id.search_button).performClick();
		HistoryListActivity history = AppRun.next(home, HistoryListActivity.class);
		ListView played = loaded(history, R.id.video_list);
		assertEquals(2, played.getAdapter().getCount());
		// History lists the latest play first: the program played second is row 0.
		assertEquals("雾城追踪", title(played, 0));
		assertEquals("山河远行", title(played, 1));
		assertEquals("7.9", AppRun.text(AppRun.row(played, 0), R.id.list_move_mark));

		// After menu item 5 is chosen, the empty-history text shows, the list has no rows and the
		// provider holds none.
		shadowOf(history).clickMenuItem(5);
		View none = history.findViewById(R.id.text_nohistory);
		AppRun.idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, played.getAdapter().getCount());
		try (Cursor rows = history.getContentResolver().query(ProgramDataProvider.PROGRAM_URI, null, null, null, null)) {
			assertEquals(0, rows.getCount());
		}
	}

	@Test
	public void searchListsMatches() throws Exception {
		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class).setup().get();
		EditText keyword = search.findViewById(R.id.search_edittext);
		View button = search.findViewById(R.id.search_more_button);
		button.performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword only toasts and starts no worker.
		assertNull(search.thread);

		keyword.setText("城");
		button.performClick();
		ListView list = loaded(search, R.id.search_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("雾城追踪", title(list, 0));
		assertEquals("小城故事", title(list, 1));

		keyword.setText("没有这个节目");
		// A search with no match empties the same list and shows the empty text instead of keeping
		// the last results.
		button.performClick();
		View none = search.findViewById(R.id.text_nohistory);
		AppRun.idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void versionCheckReadsTheUrl() throws Exception {
		// Port 0 lets the system pick a free port, read back when the url is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.xml", ex -> {
			byte[] body = "<version><code>2</code><url>http://127.0.0.1/zalnera-2.apk</url></version>"
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			// Closing the exchange ends the response so the reader gets the whole body.
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.xml";
			// checkVersion reads the url element of the served XML into a Version.
			assertEquals("http://127.0.0.1/zalnera-2.apk", HelperFactory.getInstance().getRemoteReader()
					.checkVersion(url, RuntimeEnvironment.getApplication()).getUrl());
		} finally {
			// In finally so a failed assert doesn't leave the server holding its port.
			server.stop(0);
		}
	}
}
