/*
 * Static helpers that show a message as an Android toast on the given context, either long or
 * short.
 */
package com.jalvonor.zalnera.common;

import android.content.Context;
import android.widget.Toast;

public class CommonNotify {
	
	public static void ShowNotifyLong(String msg,Context _mContext)
	{
		Toast toast=Toast.makeText(_mContext, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void ShowNotifyShort(String msg,Context _mContext)
	{
		Toast toast=Toast.makeText(_mContext, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * Shows msg as a short toast, exactly like ShowNotifyShort; no dialog is created.
	 */
	public static void ShowProgressDialog(String msg,Context _mContext)
	{
		Toast toast=Toast.makeText(_mContext, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
