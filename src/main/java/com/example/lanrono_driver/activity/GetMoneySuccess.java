/*
 * Confirmation screen shown after a withdrawal succeeds; it only inflates its layout, and back
 * closes it.
 */
package com.example.lanrono_driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.lanrono_driver.R;

public class GetMoneySuccess extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_money_success);

	}

	public void back(View view) {
		finish();
	}

}
