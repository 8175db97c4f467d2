/*
 * Shows one of two bundled HTML pages in a WebView under the more tab. onCreate reads the
 * "aboutid" intent extra: 1 loads help.htm, 2 loads about.htm, and any other value leaves the
 * WebView blank. A first back press goes through ActivityBack, and the other lifecycle overrides
 * only log.
 */
package com.jalvonor.zalnera.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.jalvonor.zalnera.R;
import com.jalvonor.zalnera.util.P;

/**
 * 
 * The type About activity.
 * 
 *  
 */
public class AboutActivity extends ListBaseActivity  {

	private int aboutid=1;
	String TAG = "AboutActivity";
	/** The m webview. */
	private WebView mWebview;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_view);	
		initBaseTab(MENU_TAB_MORE);
		setCurrentActid(ACTIVITY_ABOUT);
		
		Intent intent=getIntent();
		// A missing extra gives 1, so the help page is the default.
		aboutid=intent.getIntExtra("aboutid", 1);
		mWebview = (WebView) findViewById(R.id.more_view_web);
		switch (aboutid) {
		case 1:
			mWebview.loadUrl("file:///android_asset/about/help.htm");
			P.i(TAG, "loadUrl = help.htm");
			break;
		case 2:
			mWebview.loadUrl("file:///android_asset/about/about.htm");
			P.i(TAG, "loadUrl = about.htm");
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Returns false after ActivityBack, so the key counts as unhandled; a repeated back
			// press (repeat count above zero) goes to the superclass instead.
			ActivityBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		P.i(TAG, "onStop()");
	}
	
	@Override
	public void onResume() {
		P.i(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		P.i(TAG, "onDestory()");

	}
	
	

}
