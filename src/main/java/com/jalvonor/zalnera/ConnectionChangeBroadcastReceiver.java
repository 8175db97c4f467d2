/*
 * Listens for connectivity-change broadcasts, reads the active network and shows a toast only when
 * the state flips; infoMsg remembers the last state between calls, with null meaning it was last
 * seen connected.
 */
package com.jalvonor.zalnera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * the params for net work.
 */
public class ConnectionChangeBroadcastReceiver extends BroadcastReceiver {
	public static ConnectivityManager connMgr = null;
	public static boolean connectInfo = false;// the state of network.

	public NetworkInfo netInfo = null;
	private String infoMsg = "";

	public ConnectionChangeBroadcastReceiver() {
		netInfo = null;
		infoMsg = "";
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction()
				.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = connMgr.getActiveNetworkInfo();
			if (netInfo == null) {
				if (infoMsg == null)
					Toast.makeText(context, "当前网络不可用", Toast.LENGTH_LONG).show();
				// String.valueOf(null) gives the string "null", so infoMsg is non-null and another
				// no-network broadcast shows no toast.
				infoMsg = String.valueOf(netInfo);
			} else {
				if (infoMsg != null)
					Toast.makeText(context, "当前网络状态已改变", Toast.LENGTH_LONG).show();
				// A null infoMsg marks the connected state, so only the next loss of network shows
				// the unavailable toast.
				infoMsg = null;
			}
		}
	}
}
