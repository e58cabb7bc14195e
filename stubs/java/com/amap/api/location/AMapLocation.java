// Stand-in for the AMap SDK class AMapLocation: a location fix with its address parts, made by LocationManagerProxy.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String province;
	private final String city;
	private final String district;
	private final String address;
	private final AMapException exception = new AMapException(0);

	AMapLocation(String provider, double lat, double lng, String province,
			String city, String district, String address) {
		super(provider);
		setLatitude(lat);
		setLongitude(lng);
		setTime(System.currentTimeMillis());
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public AMapException getAMapException() {
		return exception;
	}

	@Override
	public String toString() {
		return "AMapLocation[" + getLatitude() + "," + getLongitude() + " "
				+ province + " " + city + " " + district + " " + address + "]";
	}
}
