/*
 * Common base for the app's screens. On create it registers the activity with AppManager and with
 * MySocket's listener list, and on destroy it removes the activity from both and stops the login
 * timeout watcher. Socket callbacks are wrapped into Messages and sent to mConnectHandler; while a
 * subclass has not set that handler, they are dropped. onResume and onPause report mPageName to
 * MobclickAgent, so subclasses set it in onCreate. showDialog and cancelDialog manage a single
 * loading dialog together with the watcher.
 */
package com.example.lanrono_driver.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.model.ReturnMode;
import com.example.lanrono_driver.R;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity implements MySocket.MyMessage {

	public LoginOutTimeProcess mLoginOutTimeProcess;

	public String mPageName;

	/**
	 * Set by subclasses. A what of 0 carries a Boolean network state, 404 comes from the timeout
	 * watcher, and any other value is a socket message code.
	 */
	public Handler mConnectHandler;

	public LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		MySocket.ehList.add(this);
		mLoginOutTimeProcess = new LoginOutTimeProcess();
	}

	public void setPageName(String pagename) {
		mPageName = pagename;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A watcher still running would post its timeout to this dead screen.
		mLoginOutTimeProcess.stop();
		MySocket.ehList.remove(this);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onMessage(int msgcode, ReturnMode message) {
		Message connect = Message.obtain();
		connect.what = msgcode;
		connect.obj = message;
		if (mConnectHandler != null) {
			mConnectHandler.sendMessage(connect);
		}

	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		Message connect = Message.obtain();
		connect.what = 0;
		// The network state is sent with what 0, so a socket message whose code is 0 arrives with
		// the same what and is told apart only by the type of obj.
		connect.obj = isNetConnected;
		if (mConnectHandler != null) {
			mConnectHandler.sendMessage(connect);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here: the screen finishes with the same slide animation as
		// back(View).
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back(View view) {
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Login timeout watcher: after 8000 ms without stop(), it posts 404 to mConnectHandler once
	 * and ends.
	 */
	class LoginOutTimeProcess implements Runnable {
		public boolean running = false;

		private long startTime = 0;
		private Thread thread = null;

		@Override
		public void run() {
			while (running) {
				// The loop polls every 10 ms. For example, if started at t, a check at t+8010 ms
				// passes, 404 is posted once, and the loop ends.
				if ((System.currentTimeMillis() - startTime) > 8000) {
					if (mConnectHandler != null) {
						mConnectHandler.sendEmptyMessage(404);
					}
					running = false;
				}
				try {
					Thread.sleep(10);
				} catch (Exception e) {
				}
			}
		}

		public void start() {
			thread = new Thread(this);
			running = true;
			startTime = System.currentTimeMillis();
			thread.start();
		}

		public void stop() {
			// This only clears the flag. The thread notices it within about 10 ms and exits
			// without posting 404.
			running = false;
			thread = null;
			startTime = 0;
		}
	}

	public void cancelDialog() {
		// Stopping the watcher here means that closing the dialog also cancels a pending 404
		// timeout.
		if (mLoginOutTimeProcess != null && mLoginOutTimeProcess.running)
			mLoginOutTimeProcess.stop();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			try {
				mLoadingDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showDialog(Context context, String title) {
		// Any previous dialog is closed first, so mLoadingDialog holds at most one. The watcher is
		// not started here; callers start mLoginOutTimeProcess themselves.
		cancelDialog();
		mLoadingDialog = new LoadingDialog(context, title);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

}
