/*
 * Fills one Program with the episode list read from a SAX stream of XML. Each video element gives
 * its title in an attribute and its play link as text. When the element closes, the Video is added
 * both to the Program and to this handler's own list, then a fresh Video is started. List totals,
 * paging and content text are written straight onto the Program.
 */
package com.jalvonor.zalnera.common.model;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoHandler extends DefaultHandler
{
	private Program pro;
	private Video current;
	private ArrayList<Video> videos;
	protected String content;
	
	public VideoHandler(Program pro)
	{
		this.pro = pro;
		this.current = new Video();
		this.videos = new ArrayList<Video>();
	}
	
	public void startDocument() throws SAXException 
	{
		super.startDocument();
		// The program may be one a list keeps: a new detail replaces the episodes it read before.
		this.pro.getVideos().clear();
	}
	
	public void endDocument() throws SAXException 
	{
		super.endDocument();
	}
	
	// time to record content
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String data = new String(ch, start, length);
		if (!data.equals("\n"))
		{
			if (this.content != null)
			{
				// SAX may split one text node over several calls, so chunks are joined as they
				// come: "ab" and "cd" become "abcd".
				this.content = this.content + data;
			}
			else
			{
				this.content = data;
			}
		}
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		if ("video".equals(localName))
		{
			// String.valueOf turns a missing attribute into the text "null" rather than a null
			// title.
			String title = String.valueOf(attributes.getValue("title"));
			this.current.setTitle(title);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		if (this.content != null)
			this.content = this.content.trim();
		
		String tags[] = {"v", "vid", "playlink", "title", "type", "catalog", "director", "act", "year", "area",
				"imgurl", "state", "note", "mark", "bitrate", "resolution", "width", "height", "flags", "duration",
				"durationCount", "content",
				"count", "pages", "countInPage", "page", "count",
				"page_count", "countInPage", "video", "video_list_count", "video_list_page_count"
		};

		boolean intags = false;
		// This is the same suffix check as in ProgramHandler; a name that passes but has no case
		// below, such as vid, changes nothing.
		for (String tag : tags)
		{
			if (tag.endsWith(localName))
			{
				intags = true;
				break;
			}
		}
		
		if (intags)
		{
			switch (Video.VideoEnum.valueOf(localName))
			{
			case content:
				this.pro.setContent(this.content);
				break;
			case countInPage:
				// An empty element leaves content null, and parseInt throws NumberFormatException.
				this.pro.setVideosInPage(Integer.parseInt(this.content));
				break;
			case page:
				this.pro.setPage(Integer.parseInt(this.content));
				break;
			case video_list_count:
				this.pro.setVideosCount(Integer.parseInt(this.content));
				break;
			case video_list_page_count:
				this.pro.setVideosPages(Integer.parseInt(this.content));
				break;
			case video:
				// The title was set when the element opened, so the Video is complete only here.
				this.current.setPlaylink(URLDecoder.decode(this.content));
				this.pro.addVideos(this.current);
				videos.add(this.current);
				this.current = new Video(); // create for next item
				break;
			}
		}
		this.content = null;
	}
	
	public Program getProgram()
	{
		return this.pro;
	}
	
	/**
	 * Returns this handler's own list, which holds the same Video objects as the Program;
	 * setVideos replaces only this list.
	 */
	public ArrayList getVideos()
	{
		return this.videos;
	}

	public void setVideos(ArrayList videos) {
		this.videos = videos;
	}

}
