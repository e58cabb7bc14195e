/*
 * Lets the user pick a place by text search with the AMap service and returns its name and
 * coordinates to the calling activity. On start, the position stored in MySocket is
 * reverse-geocoded, and the reply sets cityName, which is then passed as the city of every POI and
 * forward-geocode query. Each text change, and the search button, builds a new POI query.
 * onPoiSearched shows only replies to the latest query, and a tapped row ends the activity with
 * placeName, lat and lon. getLatlon feeds onGeocodeSearched, which returns the first matching
 * address in the same way.
 */
package com.example.lanrono_driver.activity;

import Util.toast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.adapter.AddressAdapter;
import com.lanrono.driver.connect.MySocket;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.lanrono_driver.R;

import java.util.List;

public class SearchPlace extends BaseActivity implements TextWatcher ,
AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener,GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener{
	
	/**
	 * Trimmed search text that doSearchQuery reads; onTextChanged and onClick set it before each
	 * query is built.
	 */
	private String keyWord = "";
	private PoiResult poiResult;
	private int currentPage = 0;
	private Context context;
	/**
	 * The most recent POI query; onPoiSearched compares each reply's query with it and drops
	 * replies from queries that have since been replaced.
	 */
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private AutoCompleteTextView searchText;
	private  GeocodeSearch geocoderSearch;
	/**
	 * Static, so a value found by one instance's reverse geocoding is kept for later instances; it
	 * stays empty until onRegeocodeSearched stores a province name in it.
	 */
	public static  String cityName="";
	private  String citycode;
	private  String address;
	private double lat, lon;
	private ListView listview;
	private int posit;
	private String town = "", county = "";
	private LatLonPoint currentPoint;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_end);
		setPageName("SearchPlace");
		context = this;
		searchText = (AutoCompleteTextView)findViewById(R.id.place_content);
		listview = (ListView)findViewById(R.id.address_list);
		searchText.addTextChangedListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		TextView tv=(TextView) findViewById(R.id.search_tv);
		tv.setOnClickListener(this);
		// Reverse geocoding runs only when both position strings are non-empty; otherwise cityName
		// keeps whatever value it already had.
		if(!MySocket.mLat.equals("") && !MySocket.mLng.equals("")){
			currentPoint = new LatLonPoint(Double.parseDouble(MySocket.mLat),Double.parseDouble(MySocket.mLng));
			getAddress(currentPoint);
		}
	}
@Override
protected void onDestroy() {
	super.onDestroy();
}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
		// Every change in the text starts a new search, so typing "ab" sends one query for "a" and
		// another for "ab", and only the reply to the second is shown. Text that trims to empty
		// starts nothing and leaves the list as it was.
		keyWord = s.toString().trim();
		 if (keyWord.length() > 0) {
			doSearchQuery();
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	protected void doSearchQuery() {
		// Each search restarts at page 0 with a fresh PoiSearch; replacing the query field here is
		// what marks earlier in-flight queries as stale.
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", cityName);
		query.setPageSize(15);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步poi查询
	}

	 @Override
	  public void onPoiSearched(PoiResult result, int rCode) {
		
		
		 // Code 0 is success; 27 and 32 are shown with the network and key error strings, and any
		 // other code is appended to the generic error text.
		 if (rCode == 0) {
			 if (result != null && result.getQuery() != null) {
				 // A reply for an older query is ignored without touching the dialog or the list.
				 if (result.getQuery().equals(query)) {
					 cancelDialog();
					 poiResult = result;
					 final List<PoiItem> poiItems = poiResult.getPois(); 
					 final List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys(); 
					if (poiItems != null && poiItems.size() > 0) {
						
						// The click listener closes over this result's poiItems, so a tapped
						// position indexes the same list the adapter shows.
						final AddressAdapter aAdapter = new AddressAdapter(context,poiItems);
						listview.setAdapter(aAdapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								lat = poiItems.get(position)
										.getLatLonPoint().getLatitude();
								lon = poiItems.get(position)
										.getLatLonPoint().getLongitude();
								// Returns the chosen POI's title and coordinates to the caller
								// under placeName, lat and lon, then closes the screen.
								Intent intent = new Intent();
								intent.putExtra("placeName", poiItems.get(position).getTitle());
								intent.putExtra("lat", lat);
								intent.putExtra("lon", lon);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
						aAdapter.notifyDataSetChanged();
					}
					else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						// Only reached when no POI came back but the result carries city
						// suggestions.
						showSuggestCity(suggestionCities);
					} else {
						toast.toastShort(context,getString(R.string.no_result));
					}
				  }
				
			} else {
				// A null result, or one without a query, shows the no-result message; this branch
				// does not call cancelDialog.
				toast.toastShort(context,getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			cancelDialog();
			toast.toastShort(context,getString(R.string.error_network));
		} else if (rCode == 32) {
			cancelDialog();
			toast.toastShort(context,getString(R.string.error_key));
		} else {
			cancelDialog();
			toast.toastShort(context,getString(R.string.error_other) + rCode);
		}
	 }
	 
	 private void showSuggestCity(List<SuggestionCity> cities) {

	 }
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
	
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returns false, so the click is not reported as consumed.
		marker.showInfoWindow();
		return false;
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			// A formatted address is required here although only the province and city code are
			// read from the reply.
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
			
				// The province name is what later POI and geocode queries receive as their city.
				cityName =result.getRegeocodeAddress().getProvince();
				citycode = result.getRegeocodeAddress().getCityCode();
			} else {
				toast.toastShort(context,getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			toast.toastShort(context,getString(R.string.error_network));
		} else if (rCode == 32) {
			toast.toastShort(context,getString(R.string.error_key));
		} else {
			toast.toastShort(context,getString(R.string.error_other) + rCode);
		}
	}
	/** 
	* 响应地理编码 
	*/ 
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Example: with three addresses and none matching, the loop reaches i == 2 and
				// shows the not-found toast; a match at any index finishes the activity and breaks
				// before that check runs.
				for(int i=0;i<result.getGeocodeAddressList().size();i++){
					// Takes the first address whose formatted text contains both town and county.
					// Both start empty, and an empty one matches any address.
					if(result.getGeocodeAddressList().get(i).getFormatAddress().contains(town) && 
							result.getGeocodeAddressList().get(i).getFormatAddress().contains(county)){
						lat=result.getGeocodeAddressList().get(i).getLatLonPoint().getLatitude();
						lon=result.getGeocodeAddressList().get(i).getLatLonPoint().getLongitude();
						Intent intent = new Intent();
						intent.putExtra("placeName", result.getGeocodeAddressList().get(i).getFormatAddress());
						intent.putExtra("lat", lat);
						intent.putExtra("lon", lon);
						setResult(RESULT_OK, intent);
						finish();
						break;
					}
					if(i==result.getGeocodeAddressList().size()-1){
						toast.toastShort(context, "没有找到相应地址的坐标！");
					}
				}
			 }else{
				 toast.toastShort(context,getString(R.string.no_result));
			 }
		} else if (rCode == 27) {
		toast.toastShort(context,getString(R.string.error_network));
		} else if (rCode == 32) {
		toast.toastShort(context,getString(R.string.error_key));
		} else {
		toast.toastShort(context,getString(R.string.error_other) + rCode);
		}
	} 
	/**
	 * 地理编码查询接口
	 */
	public void getLatlon(String name,int position) {
		// The local query shadows the POI query field, so a geocode request leaves the stale-reply
		// check in onPoiSearched unaffected; its reply arrives in onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(name,cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}
	/**
	 * 逆地理编码查询
	 * @param latLonPoint
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// The reply to this request arrives in onRegeocodeSearched, which fills cityName.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200,
		GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);
		}
	
	/**
	 * Matches a view click-handler signature and closes without calling setResult, so the caller
	 * receives no place.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_tv:
			// The same trim as in onTextChanged is applied; an empty result shows a prompt and
			// sends no query.
			String input=searchText.getEditableText().toString().trim();
			if(input.equals("")){
				toast.toastLong(context, "请输入搜索的内容");
			}else{
				// Any open dialog is closed before a new "loading" one is shown, so only one is
				// ever visible. onPoiSearched closes it when the reply matches the current query or
				// reports an error.
				cancelDialog();
				showDialog(this, "加载中");
				// keyWord must be set first because doSearchQuery builds the query from it.
				keyWord=input;
				doSearchQuery();
			}
			break;
		default:
			break;
		}
	}

	
}
