/*
 * Holds the url a version check returns; getUrl gives what setUrl last stored.
 */
package com.jalvonor.zalnera.common.model;

/**
 * The version document's download url, as VersionUpdateHandler reads it.
 */
public class Version {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
