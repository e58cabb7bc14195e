/*
 * On create, the screen reads carinfo.txt line by line into models, trimming each line and
 * skipping blank ones, and shows a copy of the list through an ArrayAdapter. The text watcher
 * rebuilds the adapter from the full models list on every change. The click handler returns the
 * adapter's current item, so the result matches what the filtered list shows.
 */
package com.xmly.mycar.carinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lanrono_driver.R;
import com.example.lanrono_driver.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Car model picker over the models shipped in assets/carinfo.txt; typing filters the list and
 * the tapped model is returned as "name".
 */
public class CarInfoSelect extends BaseActivity {
	/**
	 * The unfiltered list, which is not changed after loading, so each filter starts from all
	 * models.
	 */
	private List<String> models = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carinfo_main);
		setPageName("CarInfoSelect");
		// If the asset is missing or unreadable, the error is only printed and the list holds
		// whatever lines were read, possibly none.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("carinfo.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					models.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new ArrayAdapter<String>(this, R.layout.item_carname, R.id.title,
				new ArrayList<String>(models));
		ListView list = (ListView) findViewById(R.id.country_lvcountry);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("name", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.clear();
				for (String model : models) {
					// The match is a case-sensitive substring test, and blank input matches every
					// model: typing 朗 keeps 大众朗逸.
					if (model.contains(s.toString().trim())) {
						adapter.add(model);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
