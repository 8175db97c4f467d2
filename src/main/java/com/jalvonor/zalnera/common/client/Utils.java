/*
 * Static helpers: a check for mounted external storage, a stream copy through a 4 KB buffer, a
 * blocking bitmap download over HttpClients, and bitmap recycling.
 */
package com.jalvonor.zalnera.common.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jalvonor.zalnera.util.P;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	private static final int IO_BUFFER_SIZE = 4*1024;
	
	/**
	 * 检查SDCard状态
	 * @return true if SDCard is available, false otherwise
	 */
	public static boolean checkSDCard() 
	{
		// Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void copy(InputStream _is, OutputStream _os) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Copies until end of stream and neither flushes nor closes either stream. Both stay with
		// the caller.
		while ((read = _is.read(b)) != -1) {
			_os.write(b, 0, read);
		}
	}
	
	/**
	 * Blocks on the network, so it has to run off the Android main thread, as it does inside
	 * ImageAsyncLoader's LoadTask.
	 */
	public static Bitmap getURLBitmap(String _url, Context _context) {
		Bitmap bitmap = null;
		
        // Set up HTTP connection
		HttpClients httpclient = new HttpClients(_url,_context);
		httpclient.openConnection();
		// Check to see if we had successful connection
		int status = httpclient.getResponseCode();
		// A non-200 status is only logged and the body is still decoded. With no response at all,
		// getInputStream throws and the catch below returns null.
		if(status!=200){
			String errorCode="ErrorCode:" + status;
			P.d("Http Error",errorCode);
		}
		httpclient.isValid();
		try {
			InputStream istream = httpclient.getInputStream();
			bitmap = BitmapFactory.decodeStream(istream);
			httpclient.closeInputStream(istream);
			httpclient.disConnect();
		} catch(Exception e) {
			e.printStackTrace();
			bitmap = null;
			httpclient.disConnect();// also closes the stream
		}
		
		return bitmap;
	}
	
	public static void freeBitmap(Bitmap _bitmap) {
		// After recycle the bitmap's pixels are freed and it can no longer be drawn.
		_bitmap.recycle();
	}
}
