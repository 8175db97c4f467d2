/*
 * Turns an encoded play link into a domain and a filename. The constructor decodes the link with
 * PPCommon.Decode and a fixed key, cuts off any "@@@" tail, and splits the result at the first
 * "||". For example, a decoded "host||name@@@x" gives domain "host" and filename "name". is_is_ok
 * reports whether the split succeeded.
 */
package com.jalvonor.zalnera.common.model;

import android.util.Log;

public class PlayLinkInfo {

	private boolean _is_ok;
	private String _domain = "";
	private String _filename = "";
	private String _playlink = "";
	private String _playlink_decode = "";

	public PlayLinkInfo(String playlink) {
		_playlink = playlink;
		_playlink_decode = PPCommon.Decode(playlink, "kioe257ds");

		// anything after "@@@" is dropped before splitting
		int ckIdx = _playlink_decode.indexOf("@@@");
		Log.i("PlayLinkInfo", String.valueOf(ckIdx));
		if (ckIdx >= 0) {
			_playlink_decode = _playlink_decode.substring(0, ckIdx);
			Log.i("PlayLinkInfo", _playlink_decode);
		}

		// decoded link has the form domain||filename
		int idx = _playlink_decode.indexOf("||");
		// Without the separator, domain and filename stay empty strings and the ok flag is false.
		if (idx < 0) {
			set_is_ok(false);
			return;
		}

		_domain = _playlink_decode.substring(0, idx);
		// Only the first "||" splits, so any later "||" remains part of the filename.
		_filename = _playlink_decode.substring(idx + "||".length());
		set_is_ok(true);

	}

	public void set_playlink(String _playlink) {
		this._playlink = _playlink;
	}

	public String get_playlink() {
		return _playlink;
	}

	public void set_is_ok(boolean _is_ok) {
		this._is_ok = _is_ok;
	}

	public boolean is_is_ok() {
		return _is_ok;
	}

	public void set_filename(String _filename) {
		this._filename = _filename;
	}

	public String get_filename() {
		return _filename;
	}

	public void set_domain(String _domain) {
		this._domain = _domain;
	}

	public String get_domain() {
		return _domain;
	}

}
