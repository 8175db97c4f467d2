/*
 * Tests how the app reads data under Robolectric. It covers the HTTP client's response check
 * against the server named by the zalnera.epg system property, VideoHandler's SAX parsing of a
 * detail document into a Program, and the history database behind ProgramDataProvider.
 * WatchedProvider lets a test reach the cursor that the app's history query got, after the app is
 * done with it.
 */
package com.jalvonor.zalnera.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvonor.zalnera.AppRun;
import com.jalvonor.zalnera.common.client.HttpClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * How the app reads its server's answers and its history database.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The history's provider, keeping the last cursor it handed out. */
	public static class WatchedProvider extends ProgramDataProvider {
		/**
		 * Being static, it outlives the provider instance and carries over between tests; it stays
		 * null until a query runs.
		 */
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			return last = super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	/** A response without the header isValid looks for isn't valid. */
	@Test
	public void responseCheckNeedsItsHeader() throws Exception {
		AppRun.stub();
		// The property is taken as the server's base URL and must end with a slash. When it is
		// unset, the URL begins with "null".
		HttpClients client = new HttpClients(System.getProperty("zalnera.epg") + "list-ex.ashx", app);
		client.openConnection();
		assertEquals(200, client.getResponseCode());
		// A 200 status alone does not make the response valid.
		assertFalse(client.isValid());
		client.disConnect();
	}

	/**
	 * A detail document's other elements are passed over, and text the parser hands on in pieces
	 * is read whole.
	 */
	@Test
	public void detailIsReadWhole() throws Exception {
		Program pro = new Program();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader("<detail><playlink>a</playlink>"
				+ "<page_count>1</page_count><content>父&amp;子</content><video_list_count>1</video_list_count>"
				+ "<video title=\"正片\">a%2Bb</video></detail>")), new VideoHandler(pro));
		// SAX parsers may split text around an entity such as &amp; into several characters calls.
		// Getting 父&子 whole means VideoHandler joins the pieces.
		assertEquals("父&子", pro.getContent());
		assertEquals(1, pro.getVideosCount());
		// %2B decodes to '+', so the video element's text is URL-decoded into the play link.
		assertEquals("a+b", pro.getVideos().get(0).getPlaylink());
	}

	/** Reading the history closes its cursor. */
	@Test
	public void historyClosesItsCursor() {
		// Registering under AUTHORITY routes the content resolver's history queries to
		// WatchedProvider.
		Robolectric.buildContentProvider(WatchedProvider.class).create(ProgramDataProvider.AUTHORITY);
		new HistoryDataHandler(app).getHistoryList(1, 10, app);
		assertTrue(WatchedProvider.last.isClosed());
	}

	/** An upgrade drops the history table and makes it anew. */
	@Test
	public void upgradeRemakesTheHistoryTable() {
		// OpenDatabaseHelper is an inner class, so a provider instance is needed to build it.
		ProgramDataProvider.OpenDatabaseHelper helper = new ProgramDataProvider().new OpenDatabaseHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("vid", "1");
		db.insert("program", null, row);
		helper.onUpgrade(db, 1, 2);
		// queryNumEntries would throw if the table were missing, so a count of 0 shows the table
		// was made again and is empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "program"));
		helper.close();
	}
}
