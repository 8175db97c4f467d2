/*
 * Tests UIController's history rules and the remote reader's detail fetch under Robolectric. Plays
 * write rows through ProgramDataProvider. The test reads those rows both straight from the content
 * resolver and through HelperFactory's remote reader. The program helper gives each Program a vid,
 * a title and the play link "link" plus the vid.
 */
package com.jalvonor.zalnera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;

import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.ProgramDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rules the play history and the detail fetch rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

	private static Program program(String vid, String title) {
		Program pro = new Program();
		pro.setVid(vid);
		pro.setTitle(title);
		pro.setPlaylink("link" + vid);
		return pro;
	}

	/**
	 * A replay updates its row; past 20 programs the oldest goes; vid below 1 is not kept; the
	 * history list gives the 10 newest.
	 */
	@Test
	public void historyKeepsOneRowAProgramAndTwentyAtMost() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Vids 1 to 21 are one more than the 20 kept, so vid 1 should drop out.
		for (int vid = 1; vid <= 21; vid++)
			UIController.playVideo(activity, program(String.valueOf(vid), "节目" + vid), false, null, "link" + vid);
		UIController.addVideoToHistory(activity, program("21", "改名"));
		UIController.addVideoToHistory(activity, program("0", "无效"));
		// from history nothing is played or recorded again
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// the 21 players started above
		}
		UIController.playVideo(activity, program("30", "历史"), true, null, "link30");
		assertNull(shadowOf(activity).getNextStartedActivity());

		try (Cursor rows = activity.getContentResolver().query(ProgramDataProvider.PROGRAM_URI,
				ProgramDataProvider.COLUMNS_PROGRAM, null, null, "_id")) {
			// The 20 rows are vids 2 to 21: vid 0 was refused and the history play of 30 was not
			// recorded.
			assertEquals(20, rows.getCount());
			rows.moveToFirst();
			assertEquals("2", rows.getString(rows.getColumnIndex("vid")));
		}
		// Page 1 of 10, newest first: vids 21 down to 12, with 21 under its updated title.
		ArrayList<Program> history = HelperFactory.getInstance().getRemoteReader().playHistoryList(1, 10, activity);
		assertEquals(10, history.size());
		assertEquals("21", history.get(0).getVid());
		assertEquals("改名", history.get(0).getTitle());
		assertEquals("12", history.get(9).getVid());
	}

	/** A vid the server doesn't know, or one below 1, leaves the program as it was. */
	@Test
	public void failedDetailKeepsTheProgram() throws Exception {
		com.jalvonor.zalnera.AppRun.stub();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String vid : new String[] { "999", "0" }) {
			Program pro = program(vid, "未知");
			// On failure the same object comes back, with no content or episodes filled in.
			assertSame(pro, HelperFactory.getInstance().getRemoteReader().getVideoDetail(pro, 9, 1, activity));
			assertNull(pro.getContent());
			assertEquals(0, pro.getVideos().size());
		}
	}
}
