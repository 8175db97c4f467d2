/*
 * Builds a list of Program objects from a SAX stream of XML. The characters callback gathers each
 * element's text, and endElement trims it, maps the element name to a Program.ProgramEnum
 * constant, and stores the value on the Program being filled or in list-wide counters. When a v
 * element closes, the counters are copied onto that Program, it joins videos, and a fresh Program
 * takes its place. The text is cleared after every closing tag.
 */
package com.jalvonor.zalnera.common.model;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProgramHandler extends DefaultHandler
{
	/**
	 * List-wide counters: the values they hold when a v element closes are copied onto that
	 * Program, so a counter read later never reaches it.
	 */
	private int count = 0;
	private int countInPage;
	private int page;
	private int page_count;

	/**
	 * Replaced each time a v closes, so after parsing it holds only what followed the last v.
	 */
	private Program current = new Program();
	private ArrayList<Program> videos = new ArrayList<Program>();
	protected String content;

	public void startDocument() throws SAXException 
	{
		super.startDocument();
	}
	
	public void endDocument() throws SAXException 
	{
		super.endDocument();
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		if (content != null)
			content = content.trim();
			
		Program pro = this.current;
		
		String tags[] = {"v", "vid", "playlink", "title", "type", "catalog", "director", "act", "year", "area",
				"imgurl", "state", "note", "mark", "bitrate", "resolution", "width", "height", "flags", "duration",
				"durationCount", "content", "count", "pages", "countInPage", "page", "count","page_count", "countInPage"
		};
		boolean intags = false;
		// A name passes when some listed tag ends with it; the exact name then goes to valueOf,
		// which throws IllegalArgumentException for a name that is not a constant.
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
			switch (Program.ProgramEnum.valueOf(localName))
			{
			case count:
				// An empty element leaves content null, so parseInt throws NumberFormatException
				// here and in the other numeric cases.
				this.count = Integer.parseInt(content);
				break;
			case countInPage:
				this.countInPage = Integer.parseInt(content);
				break;
				
			case page:
				this.page = Integer.parseInt(content);
				break;
			case v:
				current.setPage(page);
				current.setCount(count);
				current.setCountInPage(countInPage);
				current.setPages(page_count);
				
				videos.add(current);
				current = new Program();
				break;
			case vid:
				pro.setVid(content);
				break;
			case playlink:
				// Turns percent escapes back into characters and '+' into a space, e.g. a%2Fb+c
				// becomes a/b c.
				pro.setPlaylink(URLDecoder.decode(content));
				break;
			case page_count:
				this.page_count = Integer.parseInt(content);
				break;
			case title:
				pro.setTitle(content);
				break;
			case type:
				pro.setType(content);
				break;
			case catalog:
				pro.setCatalog(content);
				break;
			case director:
				pro.setDirector(content);
				break;
			case act:
				pro.setAct(content);
				break;
			case year:
				pro.setYear(content);
				break;
			case area:
				pro.setArea(content);
				break;
			case imgurl:
				pro.setImgurl(content);
				break;
			case state:
				pro.setState(Integer.parseInt(content));
				break;
			case note:
				pro.setNote(content);
				break;
			case mark:
				pro.setMark(Double.parseDouble(content));
				break;
			case bitrate:
				pro.setBitrate(Integer.parseInt(content));
				break;
			case resolution:
				pro.setResolution(content);
				break;
			case width:
				pro.setWidth(Integer.parseInt(content));
				break;
			case height:
				pro.setHeight(Integer.parseInt(content));
				break;
			case flags:
				pro.setFlags(content);
				break;
			case duration:
				pro.setDuration(Integer.parseInt(content));
				break;
			case durationCount:
				pro.setDurationCount(Integer.parseInt(content));
				break;
			case content:
				pro.setContent(content);
				break;
			default:
				break;
			}
		}
		this.content = null;
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException 
	{
		String data = new String(ch, start, length);
		if (!data.equals("\n"))
		{
			if (this.content != null)
			{
				this.content = this.content + data;
			}
			else
			{
				this.content = data;
			}
		}
	}
	
	public Program getProgram()
	{
		return this.current;
	}
	
	public ArrayList<Program> getVideos()
	{
		return this.videos;
	}

	public void setVideos(ArrayList<Program> videos) {
		this.videos = videos;
	}

	public int getCount() {
		return count;
	}
	
}
