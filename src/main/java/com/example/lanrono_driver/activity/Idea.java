/*
 * Feedback screen that posts the typed suggestion as a signed suggestion request. submit() rejects
 * empty text, then builds an observer that shows a ProgressDialog in onstart and closes it on
 * success or failure. When the reply reports success the screen finishes; otherwise the server
 * message or error text is shown as a toast.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.util.TimeUtils;
import com.example.lanrono_driver.R;

import org.json.JSONObject;

public class Idea extends BaseActivity {
	private EditText ideaContent;
	private Button submit;
	/**
	 * Created in onstart and shared with the success and failure callbacks, which check that it
	 * exists and is showing before cancelling it.
	 */
	private ProgressDialog dialog;
	private Context context;
	private NetManager.JSONObserver ideaJs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea);
		context = this;
		submit = (Button) findViewById(R.id.submit);
		ideaContent = (EditText) findViewById(R.id.idea_content);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String idea = ideaContent.getText().toString();
		// The text is not trimmed, so input made only of spaces passes this check and is sent.
		if (idea == null || idea.equals("")) {
			toast.toastShort(context, "建议内容为空");
		} else {
			// A new observer is built and stored in ideaJs on every submit.
			ideaJs = new NetManager.JSONObserver() {

				@Override
				public void success(String s) {

				}

				@Override
				public void success(JSONObject object) {
					if (dialog != null && dialog.isShowing())
						dialog.cancel();
					ReturnMode model = MyData.getPerson(
							object.toString(), ReturnMode.class);
					if (model.getSuccess()) {
						finish();
					} else {
						toast.toastLong(getApplicationContext(),
								model.getMsg());
					}
				}

				@Override
				public void onstart() {
					dialog = new ProgressDialog(context);
					dialog.show();

				}

				@Override
				public void failure(String error) {
					if (dialog != null && dialog.isShowing())
						dialog.cancel();
					toast.toastLong(getApplicationContext(), error);
				}
			};

			NetManager suggestionRequest = new NetManager();
			ParamRequest param = new ParamRequest();
			// A fixed 1 is passed with the stored user key (null if absent), the user id (0 if
			// absent), and the text.
			String data = DriverConnect.getsuggestion(
					PreferencesUtils.getStringPreference(
							getApplicationContext(), "mUserKey", null),
					PreferencesUtils.getIntPreference(getApplicationContext(),
							"mUserId", 0), 1, idea);
			String time = TimeUtils.getFormateDateSimple();
			param.add("data", data);
			param.add("timestamp", time);
			param.add("action", "suggestion");
			// Same signing scheme as the withdrawal request: data, "suggestion", "102", "1.0", and
			// the time, joined and passed to ParamRequest.encryption.
			param.add(
					"sign",
					ParamRequest.encryption(data + "suggestion" + "102"
							+ "1.0" + time));
			suggestionRequest.post(getApplicationContext(), null, param, ideaJs);

		}
	}
}
