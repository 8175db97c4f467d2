package com.zalnera.android.player;

/**
 * 点播中心工具类
 */
public class JumpCenterUtil {
	/**
	 * Returns an empty string for any jumpUrl, including null.
	 */
	public static String getVideoUrlByJumpUrl(String jumpUrl) {
		return "";
	}
}
