/*
 * Collects the payout account details for the account type chosen on the previous screen and
 * passes them on. onCreate reads the RegisterDriverInfo from the "info" extra and picks one of
 * three layouts by its account type. It then wires text watchers that gray out or enable the next
 * button as the fields fill. The bank field can also be filled from BankSelect through
 * onActivityResult. The next button writes the three values both to the static RegisterInfo fields
 * and to info, then hands info to RegisterCarInfo.
 */
package com.example.lanrono_driver.activity;

import Util.RegisterInfo;
import Util.toast;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.lanrono.driver.Entity.RegisterDriverInfo;
import com.example.lanrono_driver.R;

/**
 * Third registration step: collects an account name, number and holder name, then passes the
 * shared info object on to RegisterCarInfo.
 */
public class RegisterAccountInfo extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Arrives from RegisterAccountType with its account type already set; this screen adds the
	 * account number, account name and holder name.
	 */
	private RegisterDriverInfo info;

	private Button nextBtn2;
	private RelativeLayout bank_area;
	private EditText bank, card_num, Name;
	/**
	 * False means the bank field still needs text; the card number and name watchers keep the
	 * button disabled until this is true.
	 */
	private boolean hasbank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				info=(RegisterDriverInfo) getIntent().getSerializableExtra("info");
				// Types 1, 2 and 4 are the codes RegisterAccountType sets; each layout must hold
				// every id looked up below, since each of those views gets a listener.
				if (info.getAccountType()==1) {
					setContentView(R.layout.register_account_info);
				} 
				else if (info.getAccountType()==2) {
					setContentView(R.layout.bank_zfb);
				}else if (info.getAccountType()==4) {
					setContentView(R.layout.bank_cft);
				}

		setPageName("RegisterAccount");

		nextBtn2 = (Button) findViewById(R.id.next_btn_2);
		bank_area = (RelativeLayout) findViewById(R.id.bank_area);
		 bank = (EditText) findViewById(R.id.bank);
		card_num = (EditText) findViewById(R.id.carStyle);
		Name = (EditText) findViewById(R.id.Name);
		// Clearing the bank field always disables the button; filling it enables the button only
		// once the card number and name are also non-blank, and otherwise leaves the button state
		// as it was.
		bank.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.toString().trim().equals("")) {
					hasbank = false;
					nextBtn2.setEnabled(false);
					nextBtn2.setBackgroundResource(R.color.gray);
				} else {
					hasbank = true;
					if (card_num.getText().toString().trim() == null
							|| card_num.getText().toString().trim()
									.equals("")
									|| Name.getText().toString()
									.trim().equals("")) {

					} else {
						nextBtn2.setEnabled(true);
						nextBtn2.setBackgroundResource(R.drawable.red_button);
					}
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
		card_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enables the button only when this field, the name and the bank flag all pass;
				// e.g. with card number and name filled but account type 1 and no bank yet,
				// hasbank is false and the button stays gray.
				if (s == null
						|| s.toString().trim().equals("")
						|| Name.getText().toString().trim()
								.equals("") || !hasbank) {
					nextBtn2.setEnabled(false);
					nextBtn2.setBackgroundResource(R.color.gray);
				} else {
					nextBtn2.setEnabled(true);
					nextBtn2.setBackgroundResource(R.drawable.red_button);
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
		Name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null
						|| s.toString().trim().equals("")
						|| card_num.getText().toString().trim()
								.equals("") || !hasbank) {
					nextBtn2.setEnabled(false);
					nextBtn2.setBackgroundResource(R.color.gray);
				} else {
					nextBtn2.setEnabled(true);
					nextBtn2.setBackgroundResource(R.drawable.red_button);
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
		
		// Set after the watchers are attached, so this is the starting value: for type 1 the bank
		// must be typed or picked before the button can enable, while for types 2 and 4 the card
		// number and name are enough.
		hasbank=true;
		if (info.getAccountType()==1) {
			hasbank=false;
		}
		
		nextBtn2.setOnClickListener(this);
		bank_area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_area:
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(new Intent(this, BankSelect.class), 1);
			break;
		case R.id.next_btn_2:
			// Re-checks all three fields even when the button is enabled, because hasbank can be
			// true while the bank field is still blank; a blank field only shows a short toast and
			// stays on this screen.
			if (card_num.getText().toString().trim().equals("")
					|| bank.getText().toString().trim().equals("")
					|| Name.getText().toString().trim().equals("")) {
				toast.toastShort(getApplicationContext(), "请将信息填写完整！");
			} else {
				// Untrimmed text is stored, so spaces typed around the values are kept.
				RegisterInfo.accountNumber=card_num.getText().toString();
				RegisterInfo.accountName=bank.getText().toString();
				RegisterInfo.name=Name.getText().toString();
				
				info.setAccountNumber(card_num.getText().toString());
				info.setAccountName(bank.getText().toString());
				info.setName(Name.getText().toString());
				Intent intent = new Intent();
				Bundle mbBundle = new Bundle();
				mbBundle.putSerializable("info", info);
				intent.putExtras(mbBundle);
				intent.setClass(getApplicationContext(),
						RegisterCarInfo.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Setting the text runs the bank watcher, which updates hasbank and the button.
			bank.setText(data.getStringExtra("bank"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back(View v) {
		finish();
	}
}
