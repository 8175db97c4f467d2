/*
 * Drives the app from its launcher entry through WelcomeActivity, whose network check shows either
 * a tip or an error dialog and then, after a delay, starts HomePageActivity. The tests cover that
 * delay when the screen is left or revisited, the error dialog's exit, and the connectivity
 * receiver's toasts. Robolectric's default network is connected but not wifi, which is why the
 * first launch shows the tip.
 */
package com.jalvonor.zalnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.jalvonor.zalnera.activities.HomePageActivity;
import com.jalvonor.zalnera.util.UIController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher activity as the manifest names it, its network checks, and the
 * connectivity receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The README's start: launch, wait out the welcome delay, print the screen reached and what it
	 * lists.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		AppRun.stub();
		// The launcher class comes from the manifest's launch intent, so the assert checks that
		// the manifest still points at WelcomeActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		assertEquals(WelcomeActivity.class, launcher);
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();

		// a mobile connection: the tip shows, and "don't remind" keeps it away next time
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		assertEquals(app.getString(R.string.msg_net_nowifi), shadowOf(tip).getMessage());
		tip.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The looper runs after the click so anything the button's handler posted is done before
		// the preference is read.
		AppRun.idle();
		assertTrue(app.getSharedPreferences("qy_settings", 0).getBoolean("notip_again", false));
		// Clearing the latest dialog means the null check can only see a dialog from the second
		// launch.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// peek leaves the intent in place for AppRun.next to take.
		AppRun.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertTrue(welcome.isFinishing());
		HomePageActivity home = AppRun.next(welcome, HomePageActivity.class);
		ListView list = home.findViewById(R.id.video_list);
		// The home list fills from the EPG server on a worker thread, so rows appear only after
		// later idles.
		AppRun.idleUntil(() -> list.getAdapter().getCount() > 0);
		System.out.println("screen: " + home.getClass().getSimpleName());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = AppRun.row(list, i);
			System.out.println((i + 1) + ". " + AppRun.text(row, R.id.list_move_title) + "  "
					+ AppRun.text(row, R.id.list_move_detail) + "  " + AppRun.text(row, R.id.list_move_mark) + "  "
					+ AppRun.text(row, R.id.list_move_time));
		}
	}

	/** Leaving during the delay ends it at once, and the home list doesn't open after all. */
	@Test
	public void leavingTheWelcomeScreenStopsItsDelay() {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Timing the teardown shows destroy doesn't wait out the delay.
		long start = System.nanoTime();
		welcome.pause().stop().destroy();
		assertTrue(System.nanoTime() - start < 1_000_000_000L);
		// Any start the delay had already posted would run in this idle, so the null check covers
		// it too.
		AppRun.idle();
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	/** Coming back within the delay starts it again, and the home list opens once. */
	@Test
	public void comingBackWithinTheDelayOpensHomeOnce() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// restart and resume begin a new delay on the same activity; the 500 ms sleep and idle
		// give a duplicate start time to appear.
		welcome.pause().stop().restart().resume();
		AppRun.idleUntil(() -> shadowOf(welcome.get()).peekNextStartedActivity() != null);
		Thread.sleep(500);
		AppRun.idle();
		// The first call takes the one intent; finding none on the second shows home opened only
		// once.
		assertNotNull(shadowOf(welcome.get()).getNextStartedActivity());
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	/** The error dialog's OK ends the app; a message dialog not asked to do that only closes. */
	@Test
	public void noNetworkShowsTheErrorDialog() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the welcome screen shows the error dialog and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.msg_neterror), shadowOf(dialog).getMessage());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertTrue(welcome.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Cleared so the later check sees only what the second dialog's click does.
		ShadowProcess.clearKilledProcesses();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// With false, OK only closes the dialog: the plain Activity keeps running and no kill is
		// recorded.
		UIController.showMessageDialog(other, R.string.msg_neterror, false).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		AppRun.idle();
		assertFalse(other.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The receiver toasts only when the state changes: connected, then lost. */
	@Test
	public void receiverToastsStateChanges() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first broadcast, made while connected, toasts the change text.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idle();
		assertEquals("当前网络状态已改变", ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idle();
		// A second broadcast in the same state adds no toast, so the receiver compares against the
		// state it last saw.
		assertEquals(1, ShadowToast.shownToastCount());

		// Removing the active network gives a different toast on the next broadcast.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idle();
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
