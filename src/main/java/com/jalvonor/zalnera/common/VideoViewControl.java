/*
 * Plays one URI in a VideoView with a MediaController and a progress indicator, and sends the
 * music service a pause command before starting. For http and rtsp URIs a PlayingChecker loop
 * polls the view every 250 ms, reporting the buffer percentage to an optional listener until
 * playback starts. For any other scheme the indicator is hidden at once. onPause saves the
 * position and playing state and stops playback. onResume reloads the URI and seeks back, so it
 * only has an effect after onPause.
 */
package com.jalvonor.zalnera.common;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalvonor.zalnera.R;

/**
 * Controls the playback of a video from a specified URI in a VideoView.
 */
public class VideoViewControl implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {
	String TAG="VideoViewControl";
    private VideoView mVideoView;
    private View mProgressView;
    private Uri mUri;
    /**
     * -1 means no saved position. onPause stores the current position in ms, and onResume consumes
     * it and resets it to -1.
     */
    private int pausedPosition=-1;
    /**
     * Bound to the looper of the thread that builds this object, so PlayingChecker runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mPlayingChecker = new PlayingChecker();
    private MediaController mMediaController;
    /**
     * onResume uses this only to show the controller. It does not restart playback.
     */
    private boolean mWasPlayingWhenPaused=false;

    public VideoViewControl(View _view, Context context, Uri _uri) {
        mVideoView = (VideoView) _view.findViewById(R.id.surface_view);
        mProgressView = _view.findViewById(R.id.progress_indicator);
        mUri=_uri;
        String scheme = mUri.getScheme();
        // The match ignores case, and a URI with no scheme falls to the else branch, because
        // equalsIgnoreCase(null) is false.
        if ("http".equalsIgnoreCase(scheme)
                || "rtsp".equalsIgnoreCase(scheme)) {
            mHandler.postDelayed(mPlayingChecker, 250);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        // The listeners are registered before the URI is set, so callbacks for this URI reach this
        // object.
        mVideoView.setVideoURI(mUri);
        mMediaController=new MediaController(context);
        mVideoView.setMediaController(mMediaController);
        mVideoView.requestFocus();

        Intent i = new Intent("com.android.music.musicservicecommand");
	     i.putExtra("command", "pause");
	     context.sendBroadcast(i);
	     
	     mVideoView.start();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning false leaves the error unhandled here, so the platform's default error
        // handling applies.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    public void onResume(){
        // A resume with no earlier onPause, where pausedPosition is -1, does nothing.
        if (pausedPosition>=0){
            // stopPlayback in onPause released the player, so the URI has to be set again before
            // seeking.
            mVideoView.setVideoURI(mUri);
            mVideoView.seekTo(pausedPosition);
            pausedPosition=-1;
            if (mWasPlayingWhenPaused){
                // show(0) keeps the controller visible until it is hidden, so the user can restart
                // playback by hand.
                mMediaController.show(0);
            }
        }
    }
    public void onPause(){
        // Cancels any pending PlayingChecker pass. onResume does not post it again.
        mHandler.removeCallbacksAndMessages(null);
        // The position and playing state have to be read before stopPlayback, which tears the
        // player down.
        pausedPosition=mVideoView.getCurrentPosition();
        mWasPlayingWhenPaused=mVideoView.isPlaying();
        mVideoView.stopPlayback();
    }

    /**
     * Reposts itself every 250 ms until the video reports playing, then hides the indicator; until
     * then each pass reports the buffered percentage to the listener. Only onPause breaks the loop
     * early.
     */
    private class PlayingChecker implements Runnable {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) {
                mProgressView.setVisibility(View.GONE);
            } else {
                // The listener is optional. Without one, the loop only keeps polling.
                if (mBufferingChangeListener != null)
                    mBufferingChangeListener.onBufferingChanged(VideoViewControl.this, getBufferPercentage());
                mHandler.postDelayed(mPlayingChecker, 250);
            }
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Gives 0 when there is no view. Otherwise it returns the VideoView's own percentage, from 0
     * to 100.
     */
    public int getBufferPercentage(){
        return mVideoView!=null?mVideoView.getBufferPercentage():0;
    }
    
	private OnBufferingChangeListener mBufferingChangeListener;
	public void setOnBufferingChangeListener(
			OnBufferingChangeListener mOnBufferingChangeListener) {
		this.mBufferingChangeListener = mOnBufferingChangeListener;
	}

	public interface OnBufferingChangeListener {
		public void onBufferingChanged(VideoViewControl control, int bufferedPercentage);
	}
}
