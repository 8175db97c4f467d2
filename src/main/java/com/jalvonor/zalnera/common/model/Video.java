/*
 * Holds one episode entry (a title and a play link), and VideoEnum lists the element names that
 * VideoHandler dispatches on.
 */
package com.jalvonor.zalnera.common.model;

public class Video
{
	/**
	 * VideoHandler passes each element name to valueOf, so a name it switches on must stay a
	 * constant here.
	 */
	public enum VideoEnum {
		v, vid, title, type, catalog, director, act, year, area,
		imgurl, state, note, mark, bitrate, resolution, width, height,
		flag, duration, durationCount, content,
		count, pages, countInPage, page, video_list_count, video_list_page_count,
		video_list, video, playlink, flags, page_count
	}
	
	//video list -> video:
	private String title;
	private String playlink;
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getTitle()
	{
		return this.title;
	}

	public void setPlaylink(String playlink)
	{
		this.playlink = playlink;
	}
	public String getPlaylink()
	{
		return this.playlink;
	}
}
