/*
 * Progress dialog with a custom layout that shows one text line. Its content width is sized to 85%
 * of UIHelper.kuandu's value, capped at 800. The text comes from the constructor or from setText
 * before the dialog is first shown, because onCreate copies it into the view once. getMloading
 * keeps one shared instance in a static field.
 */
package com.example.lanrono_driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.UIHelper;
import com.example.lanrono_driver.R;

public class LoadingDialog extends ProgressDialog {

	public static LoadingDialog mloading;

	public static LoadingDialog getMloading(Context mContent) {
		// The instance is created with the first context passed, and later calls return it even
		// when given a different context.
		if (mloading == null) {
			mloading = new LoadingDialog(mContent);
		}
		return mloading;
	}

	private Context context;
	private String text;
	public TextView content;
	LinearLayout lWidthly;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadingDialog(Context context, String text) {
		super(context);
		this.context = context;
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		lWidthly = (LinearLayout) findViewById(R.id.loading_width_ly);
		content = (TextView) findViewById(R.id.toas_text);
		// Appending "" turns a null text into the visible string "null".
		content.setText(text + "");
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lWidthly
				.getLayoutParams(); // 取控件当前的布局参数
		// For example, 1080 gives 918, which is capped to 800, while 720 gives 612.
		int width = (int) (UIHelper.kuandu(this.context) * 0.85);
		if (width > 800) {
			width = 800;
		}
		linearParams.width = width;// 宽度取屏幕的85%，最多800
		lWidthly.setLayoutParams(linearParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the dialog and is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
