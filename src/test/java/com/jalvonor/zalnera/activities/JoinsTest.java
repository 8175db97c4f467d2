/*
 * Exercises what links screens to further data: the list adapters fetching the next page once the
 * last row is shown, a row's own play button, the player's buffering text, and JumpCenterUtil
 * turning an encoded play code into a file url. Play links are built with PPCommon.Encode from the
 * server's host and port, so the player asks the same server the lists come from.
 */
package com.jalvonor.zalnera.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import com.jalvonor.zalnera.AppRun;
import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.ListDetailAdapter;
import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.model.PPCommon;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.ProgramDataProvider;
import com.zalnera.android.player.JumpCenterUtil;
import com.zalnera.android.player.PlayCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The next page of a list, the row's play button, the buffering text and JumpCenterUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {
	/**
	 * Host and port only, which the encoded play links put before the file name.
	 */
	private final String stubHost = URI.create(System.getProperty("zalnera.epg")).getAuthority();

	@Before
	public void freshCaches() throws Exception {
		// Waits for the server and clears the cached home and channel lists, so each test fetches
		// afresh.
		new ListsTest().freshCaches();
	}

	/** Showing the last row fetches the next page of the same list and appends it. */
	@Test
	public void lastRowAddsTheNextPage() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = ListsTest.loaded(home, R.id.video_list);
		// Row 9 is the last of the first page of 10; building it starts the page 2 fetch.
		AppRun.row(list, 9);
		assertEquals("加载第2页", ShadowToast.getTextOfLatestToast());
		// 19 rows means page 2 brought 9 more, appended after the first 10.
		AppRun.idleUntil(() -> list.getAdapter().getCount() == 19);
		assertEquals("远方的家", ListsTest.title(list, 10));
		assertEquals("电竞风云", ListsTest.title(list, 18));
		// the last page asks for nothing more
		int toasts = ShadowToast.shownToastCount();
		AppRun.row(list, 18);
		assertEquals(toasts, ShadowToast.shownToastCount());
		// of 25, the last of 10 rows shown again before page 2 arrives asks for no further page
		ArrayList<Program> ten = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			ten.add(new Program());
			ten.get(i).setCount(25);
		}
		ListDetailAdapter longer = new ListDetailAdapter(home, ten, list, null);
		longer.setListtype(ListDetailAdapter.ListTypeEnum.SEARCH_LIST);
		// The first call asks for page 2; the second comes before any reply, and a latest toast
		// still naming page 2 shows it asked for nothing more.
		longer.getView(9, null, list);
		longer.getView(9, null, list);
		assertEquals("加载第2页", ShadowToast.getTextOfLatestToast());

		// Channel 1 holds 12 programs, so its first page of 10 is followed by a page of 2.
		PublicCenter.getInstance().setChannelId(1);
		ChannelListActivity movies = Robolectric.buildActivity(ChannelListActivity.class).setup().get();
		ListView channel = ListsTest.loaded(movies, R.id.video_list);
		assertEquals(10, channel.getAdapter().getCount());
		AppRun.row(channel, 9);
		AppRun.idleUntil(() -> channel.getAdapter().getCount() == 12);
		assertEquals("草原之歌", ListsTest.title(channel, 11));
	}

	@Test
	public void rowPlayButtonPlaysTheProgram() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = ListsTest.loaded(home, R.id.video_list);
		// The row's play button opens the player straight from the list, without the detail
		// screen.
		AppRun.row(list, 1).findViewById(R.id.list_play_button).performClick();
		VideoViewActive player = AppRun.next(home, VideoViewActive.class);
		assertEquals("http://127.0.0.1:81/102.mp4", ListsTest.playing(player));
		// One history row with the played title shows the row button records history just as the
		// detail screen's play does.
		try (Cursor rows = home.getContentResolver().query(ProgramDataProvider.PROGRAM_URI, null, null, null, null)) {
			rows.moveToFirst();
			assertEquals(1, rows.getCount());
			assertEquals("雾城追踪", rows.getString(rows.getColumnIndex("title")));
		}
	}

	@Test
	public void bufferingShowsWhileNotPlaying() throws Exception {
		Intent intent = new Intent().putExtra("playlink", PPCommon.Encode(stubHost + "||101.mp4", "kioe257ds"));
		VideoViewActive player = Robolectric.buildActivity(VideoViewActive.class, intent).setup().get();
		ListsTest.playing(player);
		((VideoView) player.findViewById(R.id.surface_view)).pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals("视频已缓冲0%", AppRun.text(player, R.id.loading_info));
	}

	@Test
	public void jumpCenterUtilGivesTheVideoUrl() throws Exception {
		// The play code is encoded and turned into a jump url with the same key; the server
		// answers that jump url with the file's own url.
		String jumpUrl = PlayCodeUtil.formPlayCodeToJumpUrl(PPCommon.Encode(stubHost + "||202_3.mp4", "kioe257ds"),
				"kioe257ds");
		assertEquals("http://127.0.0.1:81/202_3.mp4", JumpCenterUtil.getVideoUrlByJumpUrl(jumpUrl));
		// a file the server doesn't know has no jump info
		assertEquals("", JumpCenterUtil.getVideoUrlByJumpUrl("http://" + stubHost + "/nothing.mp4"));
	}
}
