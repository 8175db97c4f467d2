/*
 * Checks that closing a screen stops its background threads and that a load finishing after the
 * close shows nothing. Threads come from the activities' thread fields or, for list adapters, from
 * the mThread field by reflection, and each must end within 3 s of destroy.
 */
package com.jalvonor.zalnera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.ListView;

import com.jalvonor.zalnera.AppRun;
import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.HomeDetailAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * What a screen leaves running when it closes: its workers end, and a load that ends later shows
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

	@Before
	public void freshCaches() throws Exception {
		new ListsTest().freshCaches();
	}

	/** The page worker a list adapter starts. */
	private static Thread worker(Object adapter) throws Exception {
		// getDeclaredField sees only fields declared by the adapter's own class, so an inherited
		// or renamed mThread throws NoSuchFieldException.
		Field field = adapter.getClass().getDeclaredField("mThread");
		field.setAccessible(true);
		return (Thread) field.get(adapter);
	}

	private static void ends(Thread thread) throws InterruptedException {
		// join returns after 3 s either way, so isAlive decides.
		thread.join(3000);
		assertFalse(thread.isAlive());
	}

	/**
	 * The home list closed while a load runs: the load's end shows nothing, and the list's page
	 * worker ends.
	 */
	@Test
	public void homeClosedWhileLoading() throws Exception {
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		// Waiting for the first load and idling lets its result build the list's adapter, whose
		// worker is read next.
		ends(home.get().thread);
		AppRun.idle();
		Thread adapterWorker = worker(((ListView) home.get().findViewById(R.id.video_list)).getAdapter());
		int toasts = ShadowToast.shownToastCount();
		Thread load = home.get().loadThread(0);
		load.start();
		// The load runs to its end while the screen is open, so its result can only be handled by
		// the idle after destroy.
		load.join();
		home.pause().stop().destroy();
		AppRun.idle();
		// An unchanged toast count shows the late result was dropped.
		assertEquals(toasts, ShadowToast.shownToastCount());
		ends(adapterWorker);
	}

	/** The history's and the search's workers, and a home adapter's, end with their screens. */
	@Test
	public void workersEndWithTheirScreen() throws Exception {
		ActivityController<HistoryListActivity> history = Robolectric.buildActivity(HistoryListActivity.class)
				.setup();
		history.pause().stop().destroy();
		ends(history.get().thread);

		ActivityController<SearchListActivity> search = Robolectric.buildActivity(SearchListActivity.class).setup();
		((EditText) search.get().findViewById(R.id.search_edittext)).setText("城");
		search.get().findViewById(R.id.search_more_button).performClick();
		Thread searcher = search.get().thread;
		// another search goes to the same worker
		search.get().findViewById(R.id.search_more_button).performClick();
		assertSame(searcher, search.get().thread);
		search.pause().stop().destroy();
		ends(searcher);

		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		// A home adapter built directly starts its own worker, which must still end when the home
		// screen is destroyed, though the screen never used this adapter.
		Thread homeWorker = worker(new HomeDetailAdapter(home.get(), new ArrayList<>(),
				home.get().findViewById(R.id.video_list), null, 0));
		home.pause().stop().destroy();
		ends(homeWorker);
	}
}
