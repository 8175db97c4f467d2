package com.jalvonor.zalnera;

import android.test.AndroidTestCase;
import android.util.Log;

import com.zalnera.android.player.PlayCodeUtil;

public class GxzJunitTest extends AndroidTestCase {
	private final String TAG = "GxzJunitTest";
	public void testDecodedStrToJumpUrl() throws Exception {
	}
	/**
	 * Nothing is asserted; the jump URL is only logged, so this passes whenever
	 * formPlayCodeToJumpUrl returns without throwing.
	 */
	public void testFormPlayCodeToJumpUrl() throws Exception {
		String playDestCode="1d7c1WCcaMih2c7j4a5amciYzJyUyWVanMWbkM2jipVmXMimkM7VjpGipsbc186d0qJp";
		String key="kioe257ds";
		String jumpUrl=PlayCodeUtil.formPlayCodeToJumpUrl(playDestCode, key);
		Log.i(TAG,jumpUrl);
	}
	public void testDecode() throws Exception {
	}
}
