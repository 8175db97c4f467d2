/*
 * Tests that text encoded by PPCommon.Encode is decoded back, turned into an http jump URL by
 * PlayCodeUtil, or split into domain and file name by PlayLinkInfo.
 */
package com.jalvonor.zalnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.jalvonor.zalnera.common.model.PPCommon;
import com.jalvonor.zalnera.common.model.PlayLinkInfo;
import com.zalnera.android.player.PlayCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes, so the Log.i call below runs on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GxzJunitTest {
	private final String TAG = "GxzJunitTest";
	/**
	 * Every Encode and jump-URL call here uses this key, so each decode uses the same key as its
	 * encode.
	 */
	private final String key = "kioe257ds";

	/**
	 * The decoded code splits at its first "||" into domain and file name; without a domain there
	 * is no jump URL.
	 */
	@Test
	public void testDecodedStrToJumpUrl() throws Exception {
		assertEquals("http://media.example/a||b.mp4",
				PlayCodeUtil.formPlayCodeToJumpUrl(PPCommon.Encode("media.example||a||b.mp4", key), key));
		assertEquals("", PlayCodeUtil.formPlayCodeToJumpUrl(PPCommon.Encode("||b.mp4", key), key));
		assertEquals("", PlayCodeUtil.formPlayCodeToJumpUrl(PPCommon.Encode("no-separator", key), key));
	}

	@Test
	public void testFormPlayCodeToJumpUrl() throws Exception {
		String playDestCode = PPCommon.Encode("127.0.0.1:8080||20261216.mp4", key);
		String jumpUrl=PlayCodeUtil.formPlayCodeToJumpUrl(playDestCode, key);
		Log.i(TAG,jumpUrl);
		assertEquals("http://127.0.0.1:8080/20261216.mp4", jumpUrl);
	}

	/**
	 * Decode undoes Encode for any text, and PlayLinkInfo drops what follows "@@@" before it
	 * splits the link.
	 */
	@Test
	public void testDecode() throws Exception {
		String text = "节目 host||file.mp4?k=1";
		assertEquals(text, PPCommon.Decode(PPCommon.Encode(text, key), key));
		// Whitespace-only input encodes to an empty string rather than an encoded value.
		assertEquals("", PPCommon.Encode("  ", key));

		PlayLinkInfo info = new PlayLinkInfo(PPCommon.Encode("host:81||dir/file.mp4@@@check", key));
		assertTrue(info.is_is_ok());
		assertEquals("host:81", info.get_domain());
		assertEquals("dir/file.mp4", info.get_filename());
		// Text with no "||" leaves the link marked not ok.
		assertFalse(new PlayLinkInfo(PPCommon.Encode("nothing to split", key)).is_is_ok());
	}
}
