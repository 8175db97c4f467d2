/*
 * Fetches a jump file's JumpInfo off the UI thread and reports the outcome to one listener on the
 * handler's thread. getJumpInfo starts a thread that calls the remote reader, then posts one of
 * three codes to EventHandler. EventHandler calls onJumpFileLoaded with the JumpInfo on success,
 * or with null when the reader returns null. When the read throws, it calls onJumpFileLoadError.
 * The listener is read when a message is handled, so a result handled before one is set is
 * dropped.
 */
package com.jalvonor.zalnera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvonor.zalnera.common.client.HelperFactory;
import com.jalvonor.zalnera.common.model.JumpInfo;
import com.jalvonor.zalnera.util.P;

public class VideoPlayerManager {
	private static final int JUMP_FILE_LOADED = 2;
	private static final int FILE_DOWNLOAD_ERROR = -1;
	private static final int JUMP_FILE_LOAD_ERROR = -2;
    private Context context;
	/**
	 * Binds to the looper of the thread that constructs the manager, which is where the listener
	 * is called.
	 */
	EventHandler mHandler = new EventHandler(this);
	
	private OnJumpFileLoadedListener mJumpFileLoadedListener;
	
	public VideoPlayerManager(Context _context){
		context=_context;
	}

	private void sendMessage(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}

	private class EventHandler extends Handler {
		/**
		 * Handed to the listener as the source of each result.
		 */
		private VideoPlayerManager mManager;
		
		public EventHandler(VideoPlayerManager manager) {
			mManager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){

			case JUMP_FILE_LOADED:
				if(mJumpFileLoadedListener != null){
					Log.i("VideoPlayerManager", "mJumpFileLoadedListener != null");
					mJumpFileLoadedListener.onJumpFileLoaded(mManager, msg.obj); 
				}
				break;
			// msg.obj is null here, so the listener tells this failure apart from success only by
			// the null.
			case JUMP_FILE_LOAD_ERROR:
				if(mJumpFileLoadedListener != null){
					mJumpFileLoadedListener.onJumpFileLoaded(mManager, msg.obj); 
				}
				break;
			// The read threw: the listener hears of it as a load error.
			case FILE_DOWNLOAD_ERROR:
				if(mJumpFileLoadedListener != null){
					mJumpFileLoadedListener.onJumpFileLoadError(mManager);
				}
				break;
			default:
				break;
			}
		}
	}

	public void setOnJumpFileLoadedListener(
			OnJumpFileLoadedListener onJumpFileLoadedListener) {
		mJumpFileLoadedListener = onJumpFileLoadedListener;
		
	}
	
	/**
	 * Each call starts its own thread, so overlapping calls may report in any order.
	 */
	public void getJumpInfo(String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					JumpInfo mJumpInfo= HelperFactory.getInstance().getRemoteReader().getJumpInfo(url, context);
					if (mJumpInfo != null) {
						sendMessage(JUMP_FILE_LOADED, mJumpInfo); 
						Log.i("VideoPlayerManager","mJumpInfo--host:"+mJumpInfo.getServer_host());
					} else {
						sendMessage(JUMP_FILE_LOAD_ERROR, mJumpInfo); 
					}
				} catch (Exception e) {
					// The exception travels in msg.obj, but onJumpFileLoadError receives only the
					// manager.
					sendMessage(FILE_DOWNLOAD_ERROR, e);
					P.e("MyError",e.toString());
				}
			}
			
		}).start();
		
	}
	
	public interface OnJumpFileLoadedListener {
		void onJumpFileLoaded(VideoPlayerManager mp, Object obj);
		void onJumpFileLoadError(VideoPlayerManager mp);
	}
}
