/*
 * Reversible text scrambling. Encode adds key byte i mod key length to each UTF-8 byte and
 * Base64-encodes the result without padding (flag 1). Decode Base64-decodes with default flags (0)
 * and subtracts the same key bytes. Byte arithmetic wraps: data byte 100 plus key byte 50 stores
 * -106, and -106 minus 50 wraps back to 100.
 */
package com.jalvonor.zalnera.common.model;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class PPCommon {

	public static String Decode(String url, String key) {
		 Log.i("PPCommon","Decode_begin_url:"  +url);
		String decodeString = null;
		// Base64.decode throws IllegalArgumentException on malformed input; only the encoding
		// exception is caught below.
		byte[] decodedata = Base64.decode(url, 0);
		try {
			Log.d("Base64.decode", new String(decodedata, "UTF-8"));
			byte[] keybytes = key.getBytes("UTF-8");
			byte[] originaldata = new byte[decodedata.length];
			for (int i = 0; i < decodedata.length; i++) {
				originaldata[i] = (byte) (decodedata[i] - keybytes[i
						% keybytes.length]);
			}
			decodeString = new String(originaldata, "UTF-8");
			Log.d("Decode", decodeString);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset yields an empty string instead of null.
			decodeString = "";
			return decodeString;
		}
		 
		
		Log.i("PPCommon","Decode:url_end_url:"  +url);
		return decodeString;
	}

	public static String Encode(String url, String key) {
		String encodestr = null;
		// A null or blank url gives an empty string without reading the key.
		if (url != null && url.trim().length() >= 1) {
			encodestr = "";
			try {
				byte[] data = url.getBytes("UTF-8");
				byte[] keybytes = key.getBytes("UTF-8");

				byte[] encodedata = new byte[data.length];
				for (int i = 0; i < data.length; i++) {
					encodedata[i] = (byte) (data[i] + keybytes[i
							% keybytes.length]);
				}
				byte[] e64 = Base64.encode(encodedata, 1);
				encodestr = new String(e64, "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

			}
		} else {
			encodestr = new String();
		}

		return encodestr;
	}

}
