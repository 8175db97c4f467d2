/*
 * Builds query URLs from parameter maps, fetches and parses them through XMLParse, and reads the
 * result from a handler specific to each call. Lists and counts come from ProgramHandler, details
 * from VideoHandler, and there are separate handlers for JumpInfo and Version. XMLParse returns
 * null on a non-200 status. On a parse failure it returns the handler holding whatever it
 * collected. exVideoList and searchProgram also write the total count into the static
 * PublicCenter.count. Play history is read locally through HistoryDataHandler, not over the
 * network.
 */
package com.jalvonor.zalnera.common.client;

import android.content.Context;
import android.util.Log;

import com.jalvonor.zalnera.common.PublicCenter;
import com.jalvonor.zalnera.common.RemotePath;
import com.jalvonor.zalnera.common.model.HistoryDataHandler;
import com.jalvonor.zalnera.common.model.JumpInfo;
import com.jalvonor.zalnera.common.model.JumpInfoHandler;
import com.jalvonor.zalnera.common.model.Program;
import com.jalvonor.zalnera.common.model.ProgramHandler;
import com.jalvonor.zalnera.common.model.Version;
import com.jalvonor.zalnera.common.model.VersionUpdateHandler;
import com.jalvonor.zalnera.common.model.VideoHandler;
import com.jalvonor.zalnera.util.P;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches remote XML and feeds it to SAX handlers. Each call has its own HttpClients, so calls
 * made at the same time on one instance don't read each other's response.
 */
public class RemoteReaderBase {

	private final String TAG = "RemoteReaderBase";
	private static final SAXParserFactory spf = SAXParserFactory.newInstance();
	static {
		// The handlers read element names from localName, which a parser fills only with
		// namespace processing on: Android's default, not every JAXP parser's.
		spf.setNamespaceAware(true);
	}
	/**
	 * Replaced with a new handler on each playHistoryList call.
	 */
	private HistoryDataHandler mHistoryData;

	public DefaultHandler XMLParse(String url,
			DefaultHandler handler, Context _Context) {
		HttpClients client = new HttpClients(url, _Context);
		client.openConnection();
		int responseCode = client.getResponseCode();
		// Any status other than 200, including -1 when no response came back, returns null without
		// parsing. Callers test for that null.
		if (responseCode != 200) {
			String errorCode = "responseCode value:" + responseCode;
			P.d("errorCode", errorCode);
			client.disConnect();
			return null;
		}
		P.d("responseCode", "responseCode value:" + responseCode);
		try {
			// Each call gets its own parser from the shared factory, since SAXParser instances are
			// not thread-safe.
			SAXParser parser = spf.newSAXParser();
			client.isValid();
			InputStream inputStream = client.getInputStream();
			InputSource source = new InputSource(
					new InputStreamReader(inputStream, "UTF-8"));
			XMLReader reader = parser.getXMLReader();
			// Keep external entities out of the remote XML where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			reader.setContentHandler(handler);
			reader.parse(source);
			client.closeInputStream(inputStream);
			client.disConnect();
		} catch (Exception e) {
			P.e("XMLParse error", e.toString());
			client.disConnect();// also closes the stream
		}

		return handler;
	}

	/**
	 * Appends key=value pairs joined by & after urlHead, which must already end in ? or &. A null
	 * or empty map returns urlHead alone. Keys and values are inserted as given, so callers must
	 * pass text that is already encoded. HashMap order leaves the parameter order unspecified. For
	 * example, head "x?" with {s=1} gives "x?s=1".
	 */
	private String buildURL(HashMap<String, Object> map, String urlHead) {
		StringBuilder sb = new StringBuilder();
		sb.append(urlHead);
		if (map == null || map.isEmpty()) {
			return sb.toString();
		}
		Set<Map.Entry<String, Object>> set = map.entrySet();
		for (Iterator<Map.Entry<String, Object>> iter = set.iterator(); iter
				.hasNext();) {
			Map.Entry<String, Object> entry = iter.next();
			String key = String.valueOf(entry.getKey());
			sb.append(key);
			sb.append("=");

			String value = String.valueOf(entry.getValue());
			sb.append(value);

			// The & goes only between pairs, so the URL never ends with a separator.
			if (iter.hasNext()) {
				sb.append("&");
			}
		}
		return sb.toString();
	}

	public Program topVideoList(Context context, String vid) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map
				.put("auth",
						RemotePath.auth);
		String url = buildURL(map, RemotePath.root + "list-ex.ashx?");
		Program program = null;
		P.i("topVideoList URL", url);

		try {
			ProgramHandler proHandler = new ProgramHandler();
			// The cast holds because XMLParse returns either the handler it was given or null.
			proHandler = (ProgramHandler) XMLParse(url, proHandler, context);
			if (proHandler != null)
				program = proHandler.getProgram();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return program;
	}

	public ArrayList<Program> exVideoList(int type, int s, int c,
			String tag, String flag, String order, Context _context) {
		ArrayList<Program> videoList = null;

		HashMap<String, Object> map = new HashMap<String, Object>();
		// A page start and size of zero or less become 1 and 20. Example: exVideoList(0, 0, -5,
		// "a", null, null, ctx) sends s=1 and c=20 with no type or tag, because the tag is added
		// only when type is positive.
		if (s <= 0) {
			s = 1;
		}
		if (c <= 0) {
			c = 20;
		}
		if (type > 0) {
			map.put("type", type);
			if (tag != null) {
				map.put("tag", tag);
			}
		}

		if (flag != null) {
			map.put("flag", flag);
		}
		if (order != null) {
			map.put("order", order);
		}

		map
				.put("auth",
						RemotePath.auth);
		map.put("s", s);
		map.put("c", c);
		map.put("platform", "android");
		String url = buildURL(map, RemotePath.root + "list-ex.ashx?");
		Log.i(TAG, url);
		P.i("exVideoList URL", url);

		try {
			ProgramHandler proHandler = new ProgramHandler();
			proHandler = (ProgramHandler) XMLParse(url, proHandler, _context);
			if (proHandler != null) {
				// Static and overwritten by every successful list or search call, whichever
				// finished last.
				PublicCenter.count = proHandler.getCount();
				P.d("PublicCenter.count", String.valueOf(PublicCenter.count));
				videoList = proHandler.getVideos();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoList;
	}

	public List<Program> searchProgram(String k, int s, int c,
			Context _context) {
		// Starts as an empty list, so a request that XMLParse rejects returns an empty list rather
		// than null.
		List<Program> programList = new ArrayList<Program>();

		Log.i(TAG, "k=" + k);

		HashMap<String, Object> map = new HashMap<String, Object>();
		if (c <= 0) {
			c = 20;
		}
		if (s <= 0) {
			s = 1;
		}
		map.put("s", s);
		map.put("c", c);
		map.put("platform", "android");
		map.put("k", k);
		String url = buildURL(map, RemotePath.searchRoot + "search_ch-ex.ashx?");

		// RemotePath.auth is appended verbatim after the last pair, whereas the other requests
		// pass it as the value of the auth parameter.
		url += RemotePath.auth;

		Log.i(TAG, "url:" + url);
		P.i("search URL", url);

		try {
			ProgramHandler proHandler = new ProgramHandler();
			proHandler = (ProgramHandler) XMLParse(url, proHandler, _context);
			if (proHandler != null) {
				PublicCenter.count = proHandler.getCount();
				P.d("PublicCenter.count", String.valueOf(PublicCenter.count));
				programList = proHandler.getVideos();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return programList;
	}

	public ArrayList<Program> playHistoryList(int itemPerPage, int page,
			Context _context) {
		ArrayList<Program> programs = null;

		mHistoryData = new HistoryDataHandler(_context);
		programs = mHistoryData.getHistoryList(itemPerPage, page, _context);

		return programs;
	}

	public Program getVideoDetail(Program temp, int count, int startIndex,
			Context _context) {
		Program video = temp;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map
				.put("auth",
						RemotePath.auth);
		// A non-numeric vid throws NumberFormatException out of this method, since it is parsed
		// outside the try. A vid of zero or less skips the request and returns temp unchanged.
		int vid = Integer.parseInt(temp.getVid());
		if (vid > 0) {
			map.put("vid", vid);
			// c and s are sent only when positive. Unlike exVideoList, no defaults are
			// substituted.
			if (count > 0) {
				map.put("c", count);
			}
			if (startIndex > 0) {
				map.put("s", startIndex);
			}
			String url = buildURL(map, RemotePath.root + "detail.ashx?");
			Log.v(TAG, url);
			try {
				VideoHandler proHandler = new VideoHandler(temp);
				proHandler = (VideoHandler) XMLParse(url, proHandler, _context);
				if (proHandler != null) {
					video = proHandler.getProgram();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return video;
	}

	public JumpInfo getJumpInfo(String url, Context _context) {
		JumpInfo info = null;

		try {
			JumpInfoHandler infoHandler = new JumpInfoHandler();
			// The url is used exactly as given, with no auth or other parameters added.
			infoHandler = (JumpInfoHandler) XMLParse(url, infoHandler, _context);
			if (infoHandler != null) {
				info = infoHandler.getJumpInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public Version checkVersion(String url, Context context) {
		Version version = null;
		// The concatenation turns a null url into the text "null" rather than failing here.
		String reqUrl = "" + url;

		try {
			VersionUpdateHandler versionUpdateHandler = new VersionUpdateHandler();
			versionUpdateHandler = (VersionUpdateHandler) XMLParse(reqUrl,
					versionUpdateHandler, context);
			// The result comes from the static VersionUpdateHandler.current, not from the returned
			// handler. After a failed request it still holds whatever was last stored there, or
			// null if nothing was.
			version = VersionUpdateHandler.current;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
