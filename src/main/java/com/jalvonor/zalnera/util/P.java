/*
 * Each method passes tag and message unchanged to the Log call of the same letter.
 */
package com.jalvonor.zalnera.util;

import android.util.Log;

/**
 * Static log calls, (tag, message), through android.util.Log.
 */
public class P {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
