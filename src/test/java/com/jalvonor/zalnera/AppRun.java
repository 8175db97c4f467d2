/*
 * Robolectric runs the main looper only when told, yet the app's worker threads post their results
 * there, so tests call idle or idleUntil to let those results land. next turns a started intent
 * into the activity it opens.
 */
package com.jalvonor.zalnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: run the main looper while the app's worker threads finish, and follow the intents
 * the app starts to the activities the manifest gives them.
 */
public final class AppRun {
	private AppRun() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for 20 s at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// fail throws an AssertionError that ends the loop; the 50 ms sleep gives worker threads
		// time to post before the next idle.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
		}
	}

	/** The activity the next intent that from started resolves to in the manifest, set up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// This removes the intent, so a test that only waits for a start should peek instead.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Resolving through the manifest makes an intent aimed at another activity fail here.
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		assertEquals(expected.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the EPG stand-in that the build starts accepts connections. */
	public static void stub() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			// 300 tries 100 ms apart allow about 30 s; the socket is closed at once and only
			// proves the port accepts.
			try (Socket s = new Socket("127.0.0.1", URI.create(System.getProperty("zalnera.epg")).getPort())) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		fail("EPG stand-in not running");
	}

	/** Row position of a list as the list shows it. */
	public static View row(ListView list, int position) {
		// A null convertView builds a new row on each call, and getView's side effects, such as
		// asking for the next page, run every time.
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
