/*
 * Holds a GET and a POST aimed at one URI, runs the GET with 30-second connect and read timeouts,
 * and exposes the last response's status, headers and body. getResponseCode,
 * getResponseContentType, getDownloadUrl and isValid fall back to -1, null, "" or false when there
 * is no response. getInputStream and getDownloadLength need one. disConnect shuts the client down
 * after use. cancelDownload aborts the GET, records a file's length in shared preferences when a
 * file is set, and closes the buffered stream.
 */
package com.jalvonor.zalnera.common.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalvonor.zalnera.util.P;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClients {

	private boolean DEBUG = true;

	private HttpClient mHc;
	private HttpResponse mResponse;
	private HttpPost mPost;
	private HttpGet mGet;
	private URI mUri;
	/**
	 * Shared by every instance. The 30000 ms value is used for both the connect timeout and the
	 * socket read timeout.
	 */
	private static int timeOut = 30000;

	private Context mCtx;// for download record

	/**
	 * Static, so every instance shares one value. setDownloadSize writes it and cancelDownload
	 * resets it to 0.
	 */
	public static long downloadSize;
	FileOutputStream fos;
	BufferedInputStream bis;
	int downIndex;
	File file = null;

	public HttpClients(String url, Context _Context) {
		mCtx = _Context;
		mPost = new HttpPost();
		mGet = new HttpGet();
		Log.i("HttpClients", "HttpClients  url:" + url);
		P.d("httpUrl", url);
		try {
			// A malformed url is only logged. In that case mUri stays null and both requests keep
			// no URI.
			mUri = new URI(url);
			mPost.setURI(mUri);
			mGet.setURI(mUri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	public void cancelDownload() {
		LOGD("cancelDownload");
		downloadSize = 0;

		if (file != null) {
			// Save the file length into SharedPreferences.
			 SharedPreferences stats = mCtx.getSharedPreferences("download",
					Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
			 SharedPreferences.Editor editor = stats.edit();
			 long fileLength = file.length();
			 editor.putLong("downbytes", fileLength);
			 editor.commit();
		}
		if (mGet != null) {
			// abort interrupts a GET that another thread is executing or reading, which ends its
			// blocked read.
			mGet.abort();
		}
		if (bis != null) {
			try {
				bis.close();
			} catch (IOException e) {
				try {
					fos.close();
					e.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public int getDownloadLength(){
		// Parses the Content-Length header of the last response as an int. It needs openConnection
		// to have produced a response that carries the header.
		return Integer.parseInt(mResponse.getFirstHeader("Content-Length").getValue());
	}

	public String getDownloadUrl() {
		String redirectedUrl = "";
		if (mResponse != null) {
			// Reads the Location header, which a redirect response carries, and returns its value
			// unchanged.
			redirectedUrl = mResponse.getFirstHeader("Location").getValue();
		}
		return redirectedUrl;
	}

	public InputStream getInputStream() throws IllegalStateException,
			IOException {
		return mResponse.getEntity().getContent();
	}

	public int getResponseCode() {
		// -1 is never a real HTTP status, so callers can tell a request that got no response from
		// any server reply.
		int responseCode = -1;
		if (mResponse != null) {
			responseCode = mResponse.getStatusLine().getStatusCode();
		}
		return responseCode;
	}

	public String getResponseContentType() {
		String contenttype = null;
		if (mResponse != null) {
			contenttype = mResponse.getEntity().getContentType().getValue();
		}
		return contenttype;
	}

	public String getURIPath() {
		return mUri.toString();
	}

	public URI getURL() {
		return mUri;
	}

	public boolean isValid() {
		boolean valid = false;
		if (mResponse != null) {
			// The response counts as valid when it has at least one header with this custom name.
			// The header's value is ignored.
			Header[] heads = mResponse.getHeaders("SOHU_TYPE");
			valid = heads.length > 0;// getHeaders gives an empty array, never null
		}
		return valid;
	}

	/**
	 * Each call builds a new client. When execute fails, mResponse is null, so getResponseCode
	 * gives -1 rather than an earlier response's status.
	 */
	public void openConnection() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		// Socket buffer of 8192 bytes.
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		mHc = new DefaultHttpClient(httpParameters);
		mResponse = null;

		try {
			mResponse = mHc.execute(mGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param range value of the Range header to send
	 */
	public void openConnection(String range) {
		BasicHttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);

		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		mHc = new DefaultHttpClient(httpParameters);

		// The header stays on the shared mGet, so a later openConnection() without a range still
		// sends it. setHeader replaces rather than adds, so repeated calls keep only one Range
		// header.
		mGet.setHeader("Range", range);
		mResponse = null;// a failed request leaves no earlier response to read

		try {
			mResponse = mHc.execute(mGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setDownloadSize(int size) {
		downloadSize = size;
	}

	/**
	 * Points both requests at a new URI, which takes effect at the next openConnection. A
	 * malformed url keeps the previous URI, because mUri is only assigned after parsing succeeds.
	 */
	public void setURL(String url) {
		try {
			mUri = new URI(url);
			mPost.setURI(mUri);
			mGet.setURI(mUri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shuts down the client's connection manager, which closes its connection and stream.
	 */
	public void disConnect() {
		// mHc is null until the first openConnection, so disConnect before then does nothing.
		if (mHc != null)
			mHc.getConnectionManager().shutdown();
	}

	public void closeInputStream(InputStream is) throws IOException {
		is.close();
	}

	private void LOGD(String message) {
		// Debug logging is gated by the DEBUG field, which starts as true.
		if (DEBUG) {
			P.d("HTTPCLIENTS", message);
		}
	}
}
