package com.zalnera.android.player;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * playcode解码类
 */
public class PlayCodeUtil {

	private static final String TAG = "PlayCodeUtil";

	/**
	 * 基于playCode和解码的key解码Playcod字符串
	 */
	public static String formPlayCodeToJumpUrl(String playCode, String key)
			throws Exception {
		return decodedStrToJumpUrl(decode(playCode, key));
	}

	/**
	 * 根据解码后的Playcod字符串拼接成JUrl连接
	 */
	private static String decodedStrToJumpUrl(String decoded) {
		String jumpUrl = "";
		if (decoded != null && !"".equals(decoded)) {
			String separator = "||";
			int separatorIndex = decoded.indexOf(separator);
			Log.i(TAG, String.valueOf(separatorIndex));
			// A missing separator (-1) or one at index 0 (empty domain) leaves jumpUrl as the
			// empty string.
			if (separatorIndex > 0) {
				String domain = decoded.substring(0, separatorIndex);
				Log.i(TAG, domain);
				String rid = decoded.substring(separatorIndex + separator.length());
				Log.i(TAG, rid);
				jumpUrl = "http://" + domain + "/" + rid;
				Log.i(TAG, jumpUrl);
			}
		}
		return jumpUrl;
	}

	/**
	 * 解码过程：Base64解码后逐字节减去key的对应字节
	 */
	private static String decode(String playCode, String key) {
		Log.i(TAG, "PlayCodeUtil->decode()begin url:" + playCode);
		byte buffer[] = Base64.decode(playCode, 0);
		try {
			byte[] keyBytes = key.getBytes("UTF-8");
			byte result[] = new byte[buffer.length];
			for (int i = 0; i < buffer.length; i++) {
				// Key bytes repeat by index modulo key length: with a 3-byte key, buffer bytes 3,
				// 4, 5 reuse key bytes 0, 1, 2; the byte cast keeps only the low eight bits.
				result[i] = (byte) (buffer[i] - keyBytes[i % keyBytes.length]);
			}
			String str = new String(result, "UTF-8");
			Log.i(TAG, "PlayCodeUtil->decode()end  url:" + playCode);
			return str;
		} catch (UnsupportedEncodingException e1) {
			Log.i(TAG, "layCodeUtil->decode() throw exception-->"
					+ e1.getMessage());
		}
		return "";
	}
}
