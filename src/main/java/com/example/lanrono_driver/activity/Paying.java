/*
 * Shows a payment page in a WebView and then asks the server whether the recharge for the current
 * order went through. Other apps' URLs are handed off with an intent. A two-child ViewSwitcher
 * flips between the web page (child 0) and a result panel (child 1). In the result panel, either
 * the success layout or the failure layout is visible. Both the check request and the retry
 * request read the order number from the static paymode. The retry callbacks replace paymode with
 * the server's new payment details, so a later check always uses the latest order.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.PaystringMode;
import com.example.lanrono_driver.R;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class Paying extends Activity {

	/**
	 * The URL comes from the "url" extra. mContext is set before init() because the click
	 * listeners and the WebView client use it for toasts, dialogs and requests.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paying);
		url = getIntent().getStringExtra("url");
		mContext = this;
		init();
	}

	private void init() {
		mViewSwitch = (ViewSwitcher) findViewById(R.id.viewswitcher_pay);
		mWebProg = (ProgressBar) findViewById(R.id.pay_webprog);
		mSuress = (LinearLayout) findViewById(R.id.pay_success);
		merror = (LinearLayout) findViewById(R.id.fail);
		web = (WebView) findViewById(R.id.webpay);
		mOver = (TextView) findViewById(R.id.over);
		mYijian = (Button) findViewById(R.id.pay_yijian);
		mMain = (Button) findViewById(R.id.pay_main);
		mAgin = (Button) findViewById(R.id.aply_again);
		mAginMain = (Button) findViewById(R.id.pay_errmain);
		// All four buttons share one listener, which chooses an action by view id.
		mYijian.setOnClickListener(pay);
		mMain.setOnClickListener(pay);
		mAgin.setOnClickListener(pay);
		mAginMain.setOnClickListener(pay);

		mOver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks the server to check the recharge. The sign is a hash of the data, the
				// action name, fixed strings, the timestamp and a key joined in this exact order,
				// so changing the order or any piece changes the sign. The reply goes to payJs.
				NetManager getPay = new NetManager();
				ParamRequest param = new ParamRequest();
				// paymode must already hold an order before this tap, or getOrderNumber() is
				// called on null.
				String data = DriverConnect.getcheckrecharge(
						AppContext.getUserKey(), paymode.getOrderNumber(),
						AppContext.getUserid(), 1);
				String time = TimeUtils.getFormateDateSimple();
				param.add("data", data);
				param.add("timestamp", time);
				param.add("action", "checkrecharge");
				param.add("sign", ParamRequest.encryption(data
						+ "checkrecharge" + "102" + "1.0" + time
						+ "SIGN_SECRET_PLACEHOLDER"));
				getPay.post(mContext, null, param, payJs);
			}
		});

		// 加载Url链接
		web.loadUrl(url);
		// 启用JavaScript
		webViewSettings(web);

		// 防止弹出外部浏览器
		web.setWebViewClient(new WebViewClientDemo());

	}

	/**
	 * 设置Webview属性
	 * 
	 * @param webView
	 */
	public void webViewSettings(WebView webView) {
		// Turns on JavaScript and lets scripts open windows, which the payment page needs to run
		// and redirect.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
	}

	private class WebViewClientDemo extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// indexOf == 0 means the URL starts with "http", so https pages also stay inside this
			// WebView. Any other scheme falls to the branches below.
			if (url.indexOf("http") == 0) {// 打开的视图是网页
				view.loadUrl(url);
			} else if (isInstallByread("com.eg.android.AlipayGphone")) {
				try {
					// Turns the URL into an Intent. Clearing any component or selector named in
					// the URI leaves the target app to normal intent resolution. A malformed URI
					// is only printed, and the page stays where it is.
					Intent intent = Intent.parseUri(url, 0);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				// Without the payment app, a non-http link cannot be followed, so the screen
				// closes after the toast.
				AppContext.Toast(mContext, "你未安装支付宝客户端");
				finish();
			}
			// Returning true for every URL means the WebView never navigates by itself; http pages
			// load only through the explicit loadUrl above.
			return true;
		}

		// 判断手机是否安装某个应用
		private boolean isInstallByread(String packageName) {
			try {
				// getPackageInfo throws NameNotFoundException when the package is not installed,
				// which is the false case.
				getPackageManager().getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mWebProg.setVisibility(View.VISIBLE);

		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebProg.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mWebProg.setVisibility(View.GONE);
			AppContext.Toast(mContext, "网页加载失败");
			// Moves to the result child and shows its failure layout, so the retry and back
			// buttons are reachable.
			mViewSwitch.setDisplayedChild(1);
			mSuress.setVisibility(View.GONE);
			merror.setVisibility(View.VISIBLE);

		}
	}

	private ProgressBar mWebProg;
	private LinearLayout mSuress;
	private LinearLayout merror;
	private Button mYijian;
	private Button mMain;
	private Button mAgin;
	private Button mAginMain;
	private Button payagin;
	private Button paysuccess;
	private WebView web;
	private String url;
	private Context mContext;
	View.OnClickListener pay = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Asks for a fresh payment string for the same order; payaginmoeny handles the reply.
			case R.id.aply_again:
				NetManager getPay = new NetManager();
				ParamRequest param = new ParamRequest();
				String data = DriverConnect.getpaystringagain(
						AppContext.getUserKey(), AppContext.getUserid(),
						paymode.getOrderNumber());
				String time = TimeUtils.getFormateDateSimple();
				param.add("data", data);
				param.add("timestamp", time);
				param.add("action", "paystringagain");
				param.add("sign", ParamRequest.encryption(data
						+ "paystringagain" + "102" + "1.0" + time
						+ "SIGN_SECRET_PLACEHOLDER"));
				getPay.post(mContext, null, param, payaginmoeny);
				break;
			case R.id.pay_yijian:
				// Opens the Idea screen and closes this one, so back does not return to the
				// payment page.
				Intent intent = new Intent(mContext, Idea.class);
				startActivity(intent);
				finish();
				break;
			case R.id.pay_main:
				finish();
				break;
			case R.id.pay_errmain:
				finish();
				break;
			}
		}
	};
	private TextView mOver;
	private String orderNum;
	private LoadingDialog mLoading;
	/**
	 * Static, so the value outlives this instance and is shared with any code that sets it before
	 * launching the screen.
	 */
	public static PaystringMode paymode;
	/**
	 * On success, stores the new payment details and their URL, reloads the page, and returns to
	 * child 0 with the check button showing.
	 */
	NetManager.JSONObserver agin = new NetManager.JSONObserver() {

		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (model.getSuccess()) {
				PaystringMode paymode = JSON.parseObject(model.getData()
						.toString(), PaystringMode.class);
				Paying.paymode = paymode;
				url = paymode.getPathstring();
				web.loadUrl(url);
				mOver.setVisibility(View.VISIBLE);
				mViewSwitch.setDisplayedChild(0);

			} else {
				AppContext.Toast(mContext, model.getMsg());
			}
		}

		@Override
		public void onstart() {

		}

		@Override
		public void failure(String error) {

		}

		@Override
		public void success(String content) {

		}
	};
	private ViewSwitcher mViewSwitch;
	NetManager.JSONObserver payJs = new NetManager.JSONObserver() {

		@Override
		public void onstart() {
			// The dialog opens when the request starts; both success and failure cancel it if it
			// is still showing.
			mLoading = new LoadingDialog(mContext, "正在确认支付结果...");
			mLoading.show();
		}

		@Override
		public void success(JSONObject object) {
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.cancel();
			}
			mOver.setVisibility(View.GONE);
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			// Called while the web page (child 0) is displayed, so showNext moves to the result
			// child. The server's success flag then decides which of the two layouts is visible.
			mViewSwitch.showNext();
			if (model.getSuccess()) {
				AppContext.Toast(mContext, "支付成功");
				mSuress.setVisibility(View.VISIBLE);
				merror.setVisibility(View.GONE);
			} else {
				AppContext.Toast(mContext, "支付不成功！");
				mSuress.setVisibility(View.GONE);
				merror.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void failure(String error) {
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.cancel();
			}
			AppContext.Toast(mContext, error);
		}

		@Override
		public void success(String content) {

		}
	};
	NetManager.JSONObserver payaginmoeny = new NetManager.JSONObserver() {

		@Override
		public void success(JSONObject object) {
			ReturnMode model = MyData.getPerson(object.toString(),
					ReturnMode.class);
			if (model.getSuccess()) {
				PaystringMode paymode = JSON.parseObject(model.getData()
						.toString(), PaystringMode.class);
				// Replacing the static order here means the next recharge check uses the reissued
				// order number.
				Paying.paymode=paymode;
				web.loadUrl(paymode.getPathstring());
				mOver.setVisibility(View.VISIBLE);
				mViewSwitch.setDisplayedChild(0);
			} else {
				// Uses the application context, so the toast does not depend on this activity
				// still being alive.
				toast.toastLong(getApplicationContext(), model.getMsg());
			}
		}

		@Override
		public void success(String content) {

		}

		@Override
		public void failure(String error) {
			toast.toastLong(getApplicationContext(), error);
		}

		@Override
		public void onstart() {

		}

	};

}
