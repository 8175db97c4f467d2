/*
 * Holds four strings parsed from an XML reply by JumpInfoHandler. The enum constants mirror the
 * element tag names so that the handler can switch on the tag. getString joins the fields into one
 * text line.
 */
package com.jalvonor.zalnera.common.model;

public class JumpInfo {
	private String server_host;
	private String server_time;
	private String id;
	private String BWType;
	public String getServer_host() {
		return server_host;
	}
	public void setServer_host(String server_host) {
		this.server_host = server_host;
	}
	public String getServer_time() {
		return server_time;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBWType() {
		return BWType;
	}
	public void setBWType(String bWType) {
		BWType = bWType;
	}
	/**
	 * Constant names must match the XML tag names exactly, because the handler looks them up with
	 * valueOf(tag).
	 */
	public enum JumpInfoEnum {
		server_host,server_time,id,BWType
	}
	public String getString(){
		return "server_host:"+server_host+";server_time"+server_time+";id"+id+";BWType"+BWType;
	}
}
