/*
 * Shows 26 text views, colours red the one whose text equals the "char" extra, and hands the
 * tapped view's text back to the caller as the "char" result. initView fills the list that
 * onCreate then scans for the match, so initView has to run before that scan.
 */
package com.example.lanrono_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class SelectChar extends BaseActivity {
	private TextView city1,city2,city3,city4,city5,city6,city7,city8,city9,
	city10,city11,city12,city13,city14,city15,city16,city17,city18,city19,
	city20,city21,city22,city23,city24,city25,city26;
	/**
	 * Holds the 26 views in id order; onCreate's highlight loop walks it.
	 */
	private List<TextView> list=new ArrayList<TextView>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_char);
		setPageName("SelectChar");
		initView();
		String selectedChar=getIntent().getStringExtra("char");
		// Matching compares the full text exactly; when no view matches nothing is coloured, and
		// every view with equal text turns red.
		for(TextView tv : list){
			// A missing "char" extra leaves selectedChar null, and this equals call then throws.
			if(selectedChar.equals(tv.getText().toString())){
				tv.setTextColor(getResources().getColor(R.color.text_red));
			}
		}
		
	}
	
	/**
	 * Each of city_1 to city_26 is looked up and appended to list in that order.
	 */
	private void initView(){
		city1=(TextView) findViewById(R.id.city_1);
		city2=(TextView) findViewById(R.id.city_2);
		city3=(TextView) findViewById(R.id.city_3);
		city4=(TextView) findViewById(R.id.city_4);
		city5=(TextView) findViewById(R.id.city_5);
		city6=(TextView) findViewById(R.id.city_6);
		city7=(TextView) findViewById(R.id.city_7);
		city8=(TextView) findViewById(R.id.city_8);
		city9=(TextView) findViewById(R.id.city_9);
		city10=(TextView) findViewById(R.id.city_10);
		city11=(TextView) findViewById(R.id.city_11);
		city12=(TextView) findViewById(R.id.city_12);
		city13=(TextView) findViewById(R.id.city_13);
		city14=(TextView) findViewById(R.id.city_14);
		city15=(TextView) findViewById(R.id.city_15);
		city16=(TextView) findViewById(R.id.city_16);
		city17=(TextView) findViewById(R.id.city_17);
		city18=(TextView) findViewById(R.id.city_18);
		city19=(TextView) findViewById(R.id.city_19);
		city20=(TextView) findViewById(R.id.city_20);
		city21=(TextView) findViewById(R.id.city_21);
		city22=(TextView) findViewById(R.id.city_22);
		city23=(TextView) findViewById(R.id.city_23);
		city24=(TextView) findViewById(R.id.city_24);
		city25=(TextView) findViewById(R.id.city_25);
		city26=(TextView) findViewById(R.id.city_26);
		list.add(city1);
		list.add(city2);
		list.add(city3);
		list.add(city4);
		list.add(city5);
		list.add(city6);
		list.add(city7);
		list.add(city8);
		list.add(city9);
		list.add(city10);
		list.add(city11);
		list.add(city12);
		list.add(city13);
		list.add(city14);
		list.add(city15);
		list.add(city16);
		list.add(city17);
		list.add(city18);
		list.add(city19);
		list.add(city20);
		list.add(city21);
		list.add(city22);
		list.add(city23);
		list.add(city24);
		list.add(city25);
		list.add(city26);
	}
	/**
	 * Casts the clicked view to TextView, so it must only be attached to TextViews; their text
	 * goes back under "char" with RESULT_OK.
	 */
	public void returnCity(View v){
		TextView tv=(TextView) v;
		Intent intent=new Intent();
		intent.putExtra("char", tv.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
