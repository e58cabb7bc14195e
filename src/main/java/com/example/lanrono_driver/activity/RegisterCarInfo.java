/*
 * Collects the car model and plate for registration and forwards them to RegisterLicenseInfo. The
 * model, city prefix and plate letter each come from a picker activity through onActivityResult,
 * told apart by request codes 12, select and selectC. Only the plate number is typed. Text
 * watchers on the model and number enable the next button when model, city and number are
 * non-blank. On next, the plate is built by joining city, letter and number and stored in the
 * static RegisterInfo fields and in the RegisterDriverInfo, which is passed on in the "info"
 * extra.
 */
package com.example.lanrono_driver.activity;

import Util.RegisterInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;
import com.xmly.mycar.carinfo.CarInfoSelect;

/**
 * Fourth step: collects the car model, city prefix, letter and plate number. The full plate is
 * built by joining the three plate parts.
 */
public class RegisterCarInfo extends BaseActivity implements View.OnClickListener {
	private Button nextBtn3;
	private RelativeLayout carCity_area, char_area;

	private TextView car_style, car_city, char_tv;
	private EditText car_num;
	private RegisterDriverInfo info;

	/**
	 * Request codes for the city and letter pickers; 12 is used directly for the model picker, so
	 * these must stay distinct from it and from each other.
	 */
	private int select = 3, selectC = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_car_info);
		setPageName("RegisterCarInfo");

		info = (RegisterDriverInfo) getIntent().getSerializableExtra("info");

		nextBtn3 = (Button) findViewById(R.id.next_btn_3);
		nextBtn3.setOnClickListener(this);
		car_style = (TextView) findViewById(R.id.carStyle);
		car_style.setOnClickListener(this);
		// This watcher reads car_city and car_num, which are assigned further down; it only runs
		// on later text changes, such as the picker result in onActivityResult, by which time both
		// are set.
		car_style.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only model, city and number gate the button; the plate letter is not part of
				// this check or the number watcher's.
				if (s.toString().trim().equals("")
						|| car_city.getText().toString().equals("")
						|| car_num.getText().toString().equals("")) {
					nextBtn3.setEnabled(false);
					nextBtn3.setBackgroundResource(R.color.gray);
				} else {
					nextBtn3.setEnabled(true);
					nextBtn3.setBackgroundResource(R.drawable.red_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		car_city = (TextView) findViewById(R.id.carCity);
		char_tv = (TextView) findViewById(R.id.char_tv);
		carCity_area = (RelativeLayout) findViewById(R.id.carCity_area);
		carCity_area.setOnClickListener(this);

		char_area = (RelativeLayout) findViewById(R.id.char_area);
		char_area.setOnClickListener(this);

		car_num = (EditText) findViewById(R.id.carNum);
		car_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the typed number is trimmed; the model and city are compared as picked.
				String num = s.toString().trim();

				if (car_style.getText().toString().equals("")
						|| car_city.getText().toString().equals("")
						|| num.equals("")) {
					nextBtn3.setEnabled(false);
					nextBtn3.setBackgroundResource(R.color.gray);
				} else {
					nextBtn3.setEnabled(true);
					nextBtn3.setBackgroundResource(R.drawable.red_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carStyle:
			Intent carinfo = new Intent();
			// The current city goes to the model picker as well as to the city picker.
			carinfo.putExtra("city", car_city.getText().toString());
			carinfo.setClass(getApplicationContext(), CarInfoSelect.class);
			startActivityForResult(carinfo, 12);
			break;
		case R.id.carCity_area:
			Intent selectCarcity = new Intent();
			selectCarcity.putExtra("city", car_city.getText().toString());
			selectCarcity.setClass(getApplicationContext(), SelectCarcity.class);
			startActivityForResult(selectCarcity, select);
			break;
		case R.id.char_area:
			Intent selectChar = new Intent();
			selectChar.putExtra("char", char_tv.getText().toString());
			selectChar.setClass(getApplicationContext(), SelectChar.class);
			startActivityForResult(selectChar, selectC);
			break;
		case R.id.next_btn_3:
			RegisterInfo.carModel = car_style.getText().toString();
			// Joins the three parts with no separator; e.g. city "X", letter "Y" and number "123"
			// give "XY123". No re-check runs here, so the values are whatever the enabled button
			// allowed.
			RegisterInfo.carNumber = car_city.getText().toString()
					+ char_tv.getText().toString()
					+ car_num.getText().toString();

			info.setCarModel(car_style.getText().toString());

			info.setCarNumber(car_city.getText().toString()
					+ char_tv.getText().toString()
					+ car_num.getText().toString());
			Intent intent = new Intent();
			// 使用Bundle 传递序列化对象
			Bundle mbBundle = new Bundle();
			mbBundle.putSerializable("info", info);
			intent.putExtras(mbBundle);
			intent.setClass(getApplicationContext(),
					RegisterLicenseInfo.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// City and letter results are used only on RESULT_OK; the model result is taken on any
		// result code as long as data is present.
		if (requestCode == select && resultCode == RESULT_OK) {
			car_city.setText(data.getStringExtra("city"));
			// the number's watcher checks the button again, now with the city
			car_num.setText(car_num.getText());
		} else if (requestCode == 12) {
			if (data != null) {
				car_style.setText(data.getStringExtra("name"));
			}

		} else if (requestCode == selectC && resultCode == RESULT_OK) {
			// No watcher is attached to the letter, so this change leaves the button state as it
			// was.
			char_tv.setText(data.getStringExtra("char"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back(View v) {
		finish();
	}
}
