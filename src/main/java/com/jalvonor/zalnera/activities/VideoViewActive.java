package com.jalvonor.zalnera.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.common.RemotePath;
import com.jalvonor.zalnera.common.VideoPlayerManager;
import com.jalvonor.zalnera.common.VideoViewControl;
import com.jalvonor.zalnera.common.model.JumpInfo;
import com.jalvonor.zalnera.common.model.PlayLinkInfo;
import com.jalvonor.zalnera.util.P;

public class VideoViewActive extends Activity implements
		VideoPlayerManager.OnJumpFileLoadedListener,
		VideoViewControl.OnBufferingChangeListener {

	private static final String TAG = "VideoViewActive";

	private View mView;

	private VideoViewControl videoViewControl;

	private VideoPlayerManager videoPlayerManager;
	
	private String media_server_host = "";
	
	private TextView mVideoLoadInfo;

	private PlayLinkInfo mPlayLinkInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.OPAQUE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_view);
		mView = this.findViewById(R.id.root);
		videoPlayerManager = new VideoPlayerManager(this);
		videoPlayerManager.setOnJumpFileLoadedListener(this);

		mVideoLoadInfo = (TextView) findViewById(R.id.loading_info);

		// The launching intent must carry extras holding "playlink", or this line throws.
		String playlink = getIntent().getExtras().getString("playlink");
		Log.i(TAG, "playlink:" + playlink);

		Intent intent = getIntent();
		// Playback takes two steps. setSource requests jump info for the link's file name.
		// onJumpFileLoaded then builds the media URI from the returned server host and starts the
		// player.
		setSource(playlink);
		if (intent.hasExtra(MediaStore.EXTRA_SCREEN_ORIENTATION)) {
			int orientation = intent.getIntExtra(
					MediaStore.EXTRA_SCREEN_ORIENTATION, -1);
			int orientation2 = getRequestedOrientation();
			if (orientation != orientation2) {
				setRequestedOrientation(orientation);
			}
		}

	}

	@Override
	public void onPause() {
		if (videoViewControl != null) {
			videoViewControl.onPause();
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// videoViewControl stays null until the jump info has loaded, so pause or focus changes
		// before that do nothing.
		if (hasFocus && videoViewControl != null) {
			// onResume is always called before onWindowFocusChanged
			Log.v(TAG, "hasFocus");
			videoViewControl.onResume();
		}
	}

	public void setSource(String playlink) {
		mPlayLinkInfo = new PlayLinkInfo( playlink);
		String uriString = (RemotePath.jumpRoot + mPlayLinkInfo.get_filename());
		P.i("setSource", "get jump files uri:" + uriString);
		Log.i(TAG, "setSource--uriString:" + uriString);
		videoPlayerManager.getJumpInfo(uriString);
	}

	@Override
	public void onJumpFileLoadError(VideoPlayerManager vpm) {
		P.e("PPvodPlayer", "JumpFileLoadError:" + vpm);

	}

	@Override
	public void onJumpFileLoaded(VideoPlayerManager vpm, Object jumpinfo) {
		// A null result is only logged: no player is created and the loading text stays as it was.
		if (jumpinfo != null) {
			JumpInfo mJumpInfo = (JumpInfo) jumpinfo;
			Log.i(TAG, "onJumpFileLoaded:" + mJumpInfo.getServer_host());
			P.d("mJumpInfo", mJumpInfo.getString());
			media_server_host = mJumpInfo.getServer_host();
			Log.i(TAG, "media_server_host:" + media_server_host);
			// The media URI uses the jump server's host on port 81 with the same file name.
			String lastUriStr = "http://" + media_server_host + ":81/" + mPlayLinkInfo.get_filename();
			Log.i(TAG, "lastUriStr:" + lastUriStr);
			playVideoByUri(Uri.parse(lastUriStr));
		} else {
			P.d("mJumpInfo", "JumpFileLoadError");
		}
	}

	public void playVideoByUri(Uri uri) {
		Log.i("VideoViewActive", uri.toString());
		videoViewControl = new VideoControl(mView, this, uri);
		videoViewControl.setOnBufferingChangeListener(this);
		// The requested orientation is applied again once the player view exists, and only when it
		// differs from the current request.
		Intent i = getIntent();
		if (i.hasExtra(MediaStore.EXTRA_SCREEN_ORIENTATION)) {
			int orientation = i.getIntExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, -1);
			int oldorientation = getRequestedOrientation();

			if (orientation != oldorientation) {

				setRequestedOrientation(orientation);

			}
		}
	}

	private class VideoControl extends VideoViewControl {
		VideoControl(View rootView, Context context, Uri videoUri) {
			super(rootView, context, videoUri);
		}

	}

	@Override
	public void onBufferingChanged(VideoViewControl vpm, int percentage) {
		// The shown percentage is read from videoViewControl, not taken from the percentage
		// argument.
		Log.i(TAG, "视频已缓冲" + videoViewControl.getBufferPercentage() + "%");
		mVideoLoadInfo.setText("视频已缓冲" + videoViewControl.getBufferPercentage() + "%");
	}
}
