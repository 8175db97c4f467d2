/*
 * Returns a cached bitmap for a URL at once, or starts a thread that downloads it, caches it and
 * posts it back through a Handler to the callback. The Handler binds to the calling thread's
 * looper, so imageLoaded runs on that thread. A miss returns null and the bitmap arrives only
 * through the callback. A hit never calls the callback.
 */
package com.jalvonor.zalnera.common.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches bitmaps by URL behind soft references, so the GC may clear them when memory runs low. The
 * loader threads write the cache while the caller reads it, so the map is synchronized.
 */
public class ImageAsyncLoader {
	private Map<String, SoftReference<Bitmap>> imageCache;

	public ImageAsyncLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	public Bitmap loadImageFromLocal(final String _url,
			final ImageCallback _callback, final Context _context) {
		Bitmap bitmap = null;

		if (imageCache.containsKey(_url)) {
			SoftReference<Bitmap> softReference = imageCache.get(_url);
			// If the GC has cleared the reference, the key stays in the map, so this returns null
			// without starting a new load.
			bitmap = softReference.get();
		} else {

			// Must be called on a thread that has a Looper, since the Handler binds to it.
			Handler handler = new CallbackHandler(_callback, _url);
			Thread thread = new Thread(new LoadTask(_url, _context, handler));
			// Two misses for the same URL before the first load finishes each start a thread, and
			// the last put wins.
			thread.start();
		}

		return bitmap;
	}

	class LoadTask implements Runnable {
		private final String imageUrl;
		private final Context context;
		private final Handler handler;

		LoadTask(String _imageUrl, Context _context, Handler _handler) {
			imageUrl = _imageUrl;
			context = _context;
			handler = _handler;
		}

		public void run() {
			// A failed load caches a reference to null, so later calls for this URL return null
			// without retrying.
			Bitmap tempBitmap = loadImageFromUrl(imageUrl, context);
			imageCache
					.put(imageUrl, new SoftReference<Bitmap>(tempBitmap));
			Message message = handler.obtainMessage(0, tempBitmap);
			handler.sendMessage(message);
		}
	}

	private class CallbackHandler extends Handler {
		private final ImageCallback callback;
		private final String imageUrl;

		CallbackHandler(ImageCallback _callback, String _imageUrl) {
			callback = _callback;
			imageUrl = _imageUrl;
		}

		public void handleMessage(Message message) {
			Bitmap bitmap = (Bitmap) message.obj;
			// On a failed download the callback receives a null bitmap.
			callback.imageLoaded(bitmap, imageUrl);
		}
	}

	protected static Bitmap loadImageFromUrl(String _url, Context _context) {
		Bitmap bitmap = null;

		try {
			// Any exception, including a runtime one, is swallowed and turned into a null bitmap.
			bitmap = Utils.getURLBitmap(_url, _context);
		} catch (Exception e) {
		}

		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
}
