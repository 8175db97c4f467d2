/*
 * Holds a jump record's id, server host and server time as strings.
 */
package com.zalnera.android.player;

/**
 * 
 * 跳转信息
 */
@SuppressWarnings("unused")
public class JumpImfo {
	private String id;
	private String serverHost;
	private String serverTime;
}
