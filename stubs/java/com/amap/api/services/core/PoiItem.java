// Stand-in for the AMap SDK class PoiItem: one place found by PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final String cityName;
	private final LatLonPoint latLonPoint;

	public PoiItem(String title, String cityName, LatLonPoint latLonPoint) {
		this.title = title;
		this.cityName = cityName;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getCityName() {
		return cityName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
