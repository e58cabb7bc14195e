/*
 * Shows the plate province grid and colours red every TextView whose text equals the city extra.
 * It returns the tapped view's text as the city result with RESULT_OK.
 */
package com.example.lanrono_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * Plate province picker: highlights the province passed in as "city" and returns the tapped one
 * under the same key.
 */
public class SelectCarcity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		setPageName("SelectCarcity");
		String city = getIntent().getStringExtra("city");
		highlight((ViewGroup) findViewById(R.id.selectcity), city);
	}

	/**
	 * Walks the view tree depth first so labels nested inside rows are reached. A null city
	 * matches nothing, since equals(null) is false.
	 */
	private void highlight(ViewGroup group, String city) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				highlight((ViewGroup) child, city);
			} else if (child instanceof TextView
					&& ((TextView) child).getText().toString().equals(city)) {
				((TextView) child).setTextColor(getResources().getColor(R.color.text_red));
			}
		}
	}

	/**
	 * Bound from the layout.
	 */
	public void returnCity(View v) {
		// The tapped view is cast to TextView, so only text views in the layout may bind to
		// returnCity.
		Intent intent = new Intent();
		intent.putExtra("city", ((TextView) v).getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
