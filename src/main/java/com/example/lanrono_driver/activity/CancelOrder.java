/*
 * Screen for entering a reason to cancel an order. The intent's int extra "value" is read into
 * type and defaults to 0. Pressing the confirm button checks the entered reason.
 */
package com.example.lanrono_driver.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrono.driver.model.CheckDriver;
import com.example.lanrono_driver.R;

/**
 * This extends Activity rather than BaseActivity, so it is not added to AppManager or to
 * MySocket's listeners.
 */
public class CancelOrder extends Activity {

	private EditText mEdMessage;
	private Button mBtnSend;
	private CheckDriver mCheckDrier;
	private Context mContext;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order);
		mContext = this;
		type = getIntent().getIntExtra("value", 0);

		initView();
	}

	private void initView() {
		mEdMessage = (EditText) this.findViewById(R.id.reason);
		mBtnSend = (Button) this.findViewById(R.id.sure);
		mBtnSend.setOnClickListener(mOclick);
	}

	private View.OnClickListener mOclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.sure:
				String message = mEdMessage.getText().toString().trim();
				// Because of trim(), text made only of spaces counts as empty and shows the prompt
				// asking for a reason.
				if (message.equals("") || message == null) {
					Toast.makeText(mContext, "请填写原因", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;

			}
		}
	};

}
