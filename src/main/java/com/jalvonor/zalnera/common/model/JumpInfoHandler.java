/*
 * SAX handler that fills a single JumpInfo from an XML stream. characters accumulates the text of
 * the current element. endElement trims that text, stores it when the tag is one of the four known
 * names, and then clears it for the next element. getJumpInfo returns the same instance that
 * parsing filled.
 */
package com.jalvonor.zalnera.common.model;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JumpInfoHandler extends DefaultHandler {
	protected String content;
	private JumpInfo currentJump=new JumpInfo();
	
	@Override
	public void endElement(String namespaceURI, String tag, String qName)
			throws SAXException {
		if (null != content)
			content = content.trim();
		JumpInfo jmp = currentJump;
		// Checking membership first matters because valueOf throws IllegalArgumentException for
		// any other tag, such as the enclosing root element.
		String[] tags = new String[] {"server_host","server_time","id","BWType" };
		boolean intags=false;
		for (String string : tags) {
			if(string.equals(tag)){
				intags=true;
				break;
			}
		}
		if(intags){
			switch (JumpInfo.JumpInfoEnum.valueOf(tag)) {
				case server_host:
					jmp.setServer_host(content);
					break;
				case server_time:
					jmp.setServer_time(content);
					break;
				case id:
					jmp.setId(content);
					break;
				case BWType:
					jmp.setBWType(content);
					break;
				default:
					break;
			}
		}
		// Cleared after every end tag so that text from one element never leaks into the next.
		content = null;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String c = new String(ch, start, length);
		// SAX may deliver one text node over several calls, so the chunks are concatenated; a
		// chunk that is exactly "\n" is skipped.
		if (!c.equals("\n")) {
			if (null != content) {
				c = content + c;
			}
			content = c;
		}
	}

	public JumpInfo getJumpInfo() {
		return currentJump;
	}
	
	
}
