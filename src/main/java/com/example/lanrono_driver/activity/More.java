/*
 * Settings screen whose rows open about, feedback, agreement and share screens, and which also
 * handles update checks and logout. The version check shows a dialog, registers an update listener
 * that turns status codes into toasts or an update dialog, then forces a check. Logout asks for
 * confirmation and then clears the stored key, closes and clears the shared socket, and starts
 * Login. It then stops the HomePageOne speech object and that activity, stops PinCheService and
 * finishes all activities through AppManager.
 */
package com.example.lanrono_driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.server.PinCheService;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 * 
 * @ClassName: More
 */
public class More extends BaseActivity implements View.OnClickListener {

	private Button exit;
	private Context mContext;
	private RelativeLayout about_us, idea, user_agreement, version_check,
			mShare; // 关于我们,意见反馈，用户协议，版本检查，分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setPageName("More");
		mContext = this;
		init();
	}

	private void init() {
		about_us = (RelativeLayout) findViewById(R.id.about_us);
		idea = (RelativeLayout) findViewById(R.id.idea);
		user_agreement = (RelativeLayout) findViewById(R.id.user_agreement);
		version_check = (RelativeLayout) findViewById(R.id.version_check);
		mShare = (RelativeLayout) findViewById(R.id.user_share);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		mShare.setOnClickListener(this);
		about_us.setOnClickListener(this);
		idea.setOnClickListener(this);
		user_agreement.setOnClickListener(this);
		version_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.about_us:// 关于我们
			Intent aboutUs = new Intent();
			aboutUs.setClass(mContext, AboutUs.class);
			startActivity(aboutUs);
			break;
		case R.id.idea: // 意见反馈
			Intent subIdea = new Intent();
			subIdea.setClass(getApplicationContext(), Idea.class);
			startActivity(subIdea);
			break;
		case R.id.user_agreement: // 用户协议
			Intent useragree = new Intent();
			useragree.setClass(getApplicationContext(), UserAgreement.class);
			startActivity(useragree);
			break;
		case R.id.user_share: // 分享
			Intent share = new Intent();
			share.setClass(mContext, SharePinche.class);
			startActivity(share);
			break;
		case R.id.version_check: // 检查更新
			// The dialog is shown before the check starts and is closed in the listener, whatever
			// status comes back.
			showDialog(mContext, "正在检查更新"); // 调用UMeng检查更新接口
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					cancelDialog();
					// Status codes 0 to 3 lead to an update dialog or a toast; any other code only
					// closes the dialog.
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						break;
					case 1: // has no update
						AppContext.Toast(mContext, "你当前安装的是最新版本");
						break;
					case 2:
						AppContext.Toast(mContext, "没有更新");
						break;
					case 3: // time out
						AppContext.Toast(mContext, "请求超时");
						break;
					}
				}
			});
			UmengUpdateAgent.forceUpdate(mContext);
			UmengUpdateAgent.setDeltaUpdate(false);
			break;
		case R.id.exit:
			exit();
			break;
		default:
			break;
		}
		// Runs after every click, including version check and exit, which start no activity here.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// 退出按钮点击事件
	private void exit() {
		// A dialog confirms the logout before anything is cleared.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("确定要退出？");
		builder.setTitle("提醒！");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						PreferencesUtils.setStringPreferences(mContext,
								"mUserKey", "");
						// 关闭后台连接
						if (AppContext.mSocket != null) {
							// 关闭连接
							AppContext.mSocket.close();
							// Setting the field to null stops Login's success path from closing
							// this same socket again.
							AppContext.mSocket = null;
						}
						Intent exitIntent = new Intent(mContext, Login.class);
						startActivity(exitIntent);
						// 停止语音服务
						if (HomePageOne.homepageone != null) {
							HomePageOne.homepageone.spaek.mstop();
							HomePageOne.homepageone.finish();
						}
						// 停止拼车车服务
						Intent intent = new Intent(mContext, PinCheService.class);
						stopService(intent);
						finish();
						// 退出所有Activity
						AppManager.getAppManager().finishAllActivity();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
