package com.zalnera.android.player;

import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.JumpInfo;

/**
 * 点播中心工具类
 */
public class JumpCenterUtil {
	/**
	 * Fetches the jump info at jumpUrl (http://domain/file name, as PlayCodeUtil makes it) and
	 * returns the video URL on its server host: http://server_host:81/file name. Returns an empty
	 * string when the jump info can't be had.
	 */
	public static String getVideoUrlByJumpUrl(String jumpUrl) {
		JumpInfo info = HelperFactory.getInstance().getRemoteReader().getJumpInfo(jumpUrl, null);
		if (info == null)
			return "";
		return "http://" + info.getServer_host() + ":81/" + jumpUrl.substring(jumpUrl.indexOf('/', "http://".length()) + 1);
	}
}
