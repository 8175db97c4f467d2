/*
 * Reads a version-update XML reply with SAX, keeping only the trimmed text of the url element,
 * whose name is matched without regard to case.
 */
package com.jalvonor.zalnera.common.model;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionUpdateHandler extends DefaultHandler
{
	/**
	 * Static, so every handler instance writes to and reads the same Version.
	 */
	public static Version current = new Version();
	protected String content;

	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		if (content != null)
			content = content.trim();
			
		if ("url".equalsIgnoreCase(localName))
		{
			current.setUrl(content);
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
}
