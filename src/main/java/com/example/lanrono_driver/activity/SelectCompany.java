/*
 * Fetches the company list for the current city from the server, shows the company names in a
 * list, and returns the tapped company's name and ID to the caller. getCompany builds a signed
 * POST request whose JSON reply is handled in an anonymous observer. That observer stores the
 * parsed companies in comlist and attaches the inner adapter and a click listener, which both
 * index that same list by position.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono.driver.Entity.Company;
import com.example.lanrono_driver.R;

import java.util.List;

import org.json.JSONObject;

public class SelectCompany extends BaseActivity {
	private ListView list;
	/**
	 * Set by the success callback and read by both the adapter and the item click listener, so
	 * list positions line up with positions here.
	 */
	private List<Company> comlist;
	private Context context;
	private String cityName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_company);
		context=this;
		setPageName("SelectCompany");
		list=(ListView) findViewById(R.id.company_list);
		getCompany();
	}
	
	private void getCompany(){
		NetManager.JSONObserver getdataJs = new NetManager.JSONObserver() {

			@Override
			public void onstart() {
			}

			@Override
			public void success(String content) {
			}

			@Override
			public void success(JSONObject object) {
				// The reply is mapped to ReturnMode; only when it reports success is its data
				// parsed as an array of Company objects.
				ReturnMode Model = MyData.getPerson(object.toString(), ReturnMode.class);
				if (Model.getSuccess()) {
						comlist=JSON.parseArray(Model.getData().toString(), Company.class);
						if(comlist!=null && comlist.size()>0){
							// Only the first element is checked for null before the adapter is
							// attached; an empty or null list leaves the list view without an
							// adapter.
							if(comlist.get(0)!=null){
								companyAdapter adapter=new companyAdapter();
								list.setAdapter(adapter);
								list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										Intent intent = new Intent();
										// The company name and ID go back to the caller under name
										// and id.
										intent.putExtra("name", comlist.get(position).getCompany());
										intent.putExtra("id", comlist.get(position).getID());
										setResult(RESULT_OK, intent);
										finish();
									}
								});
							}
					    }
					}else {
						// On a failed reply the server's own message is shown.
						toast.toastLong(getApplicationContext(), Model.getMsg());
					}
			}

			@Override
			public void failure(String error) {
				toast.toastLong(context, error);
			}
		};
		NetManager getdata = new NetManager();
		// A fixed default city name is used unless the current AMap location has a city.
		String city="重庆";
		if(AppContext.mAmapLocation !=null && AppContext.mAmapLocation.getCity() !=null){
			city = AppContext.mAmapLocation.getCity();
		}
		String data = DriverConnect.getcompanys(city);
		ParamRequest param = new ParamRequest();
		String time = TimeUtils.getFormateDateSimple();
		param.add("data", data);
		param.add("timestamp", time);
		param.add("action", "companys");
    	// The signature input joins data, the action name, two fixed literals and the timestamp,
    	// in that order; the timestamp here is the same value sent as the timestamp parameter.
    	param.add("sign", ParamRequest.encryption(data +"companys"+"102" + "1.0" + time));
		getdata.post(getApplicationContext(), null, param,
				getdataJs);
	}
	

	public void back(View v) {
		finish();
	}

	/**
	 * Reads comlist on every call, so it must not be attached before the success callback has set
	 * that list.
	 */
	class companyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comlist.size();
		}

		@Override
		public Object getItem(int position) {
			return comlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item IDs are plain positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and the name text
			// is set on every call.
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.company_item, null);
			}
			
			TextView companyNam = (TextView) convertView
			.findViewById(R.id.company_name);
			 companyNam.setText(comlist.get(position).getCompany());

			return convertView;
		}

	}
}
