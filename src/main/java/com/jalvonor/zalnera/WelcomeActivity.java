package com.jalvonor.zalnera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.jalvonor.zalnera.activities.HomePageActivity;
import com.jalvonor.zalnera.util.P;
import com.jalvonor.zalnera.util.UIController;

/**
 * logo activity
 */
public class WelcomeActivity extends Activity {
	public int mProgress;// progress
	protected static final int UI_NET_ERROR = 400;// ui : net error
	protected static final int UI_UPDATE_DIALOG = 405;// ui : update dialog
	protected static final int UI_INIT_COMPLETE = 410;// ui : init complete

	private AlertDialog alertDlg;// dialog.
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// eliminate title bar.
		getWindow().setFlags(2000, 2000);// go to full screen.
		setContentView(R.layout.welcomview);
	}

	// Task runner, notifies the UI thread when the welcome delay is over.
	private Thread mTaskerThread;
	volatile boolean mAbort;// stop flag.
	Handler mMsgHandler = new MsgHandler();// deal with the msg.

	/**
	 * Runs on every onStart; a delay still running from an earlier start is aborted first, so
	 * coming back to this screen starts the delay again. With no usable network, only the error
	 * message is posted.
	 */
	private void startTasker() {
		abortTasker();
		mAbort = false;
		NetworkInfo info = getNetWorkInfo();
		if (info == null) {
			Message msg = new Message();
			// send to main thread to deal with the network error..
			sendNetErrorMessage(msg);
		} else {
			// A non-Wi-Fi connection still continues, but shows a tip first. The dialog is kept so
			// it can be cancelled before leaving.
			if (info.getType() != ConnectivityManager.TYPE_WIFI)
				alertDlg = UIController.showNetWorkChangeTip(this,
						R.string.msg_net_nowifi);
			mTaskerThread = new Thread(new Runnable() {
				public void run() {
					try {
						// abortTasker interrupts the wait and sets mAbort; then nothing is posted.
						Thread.sleep(5000);//5 SECONDS
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mAbort)
						return;
					Message m = new Message();
					m.what = UI_INIT_COMPLETE;
					// mMsgHandler was created with the activity on the main thread, so
					// handleMessage runs there and may touch the UI.
					mMsgHandler.sendMessage(m);
				}
			});
			mTaskerThread.start();
		}
	}
	private void abortTasker() {
		if (mTaskerThread != null) {
			mAbort = true;
			P.i("WelcomActivity", "abortTasker(): mAbort: " + mAbort);
			mTaskerThread.interrupt();// cuts the delay short, so the join doesn't hold up the UI
			try {
				// Waits until the delay thread has finished before dropping the reference.
				mTaskerThread.join();
			} catch (InterruptedException e) {
				P.e("WelcomActivity", "join interrupted");
			}
			mTaskerThread = null;
			mMsgHandler.removeMessages(UI_INIT_COMPLETE);
		}
	}
	/**
	 * to SEND NET ERROR MSG.
	 * @param msg
	 */
	private void sendNetErrorMessage(Message msg) {
		msg.what = UI_NET_ERROR;
		mMsgHandler.sendMessage(msg);
	}
	public void onStart() {
		super.onStart();
		startTasker();
	}

	protected void onDestroy() {
		super.onDestroy();
		UIController.clearActiveActivity(this);
		abortTasker();// abort the task.
	}
	/**
	 * handle the back key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIController.showExitDialog(this);// show exit dialog
			return true;// the dialog handles back
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * get the network information.
	 * @return
	 */
	private NetworkInfo getNetWorkInfo() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null) {
			// An active network that reports itself unavailable is treated the same as no network.
			boolean isAvailable = info.isAvailable();// judge is available
			if (isAvailable) {
				return info;
			}
		}
		return null;
	}

	// --------------------------------message handler
	// -----------------------------------------------
	private class MsgHandler extends Handler {

		public MsgHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UI_NET_ERROR://IF NET ERROR
				UIController.showMessageDialog(WelcomeActivity.this,
						R.string.msg_neterror, true);
				break;
			case UI_UPDATE_DIALOG:
				break;
			case UI_INIT_COMPLETE://IF NET IS SUCCESS
				// Close the non-Wi-Fi tip before finishing, so the dialog is not left attached to
				// a finished activity.
				if (alertDlg != null && alertDlg.isShowing())
					alertDlg.cancel();
		
				Intent i = new Intent(WelcomeActivity.this,HomePageActivity.class);//IF NET IS OK,SO GO TO THE MAIN PAGE
				startActivity(i);
				// Finishing removes the welcome screen, so going back from the home page does not
				// return here.
				WelcomeActivity.this.finish();//FINISH
				break;
			}
		}
	}
	public void startUpdate(String filed){
		
	}

}
