// Stand-in for the AMap SDK class RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Place;

public class RegeocodeAddress {
	private final Place place;

	RegeocodeAddress(Place place) {
		this.place = place;
	}

	public String getFormatAddress() {
		return place.address();
	}

	public String getProvince() {
		return place.province;
	}

	public String getCityCode() {
		return place.cityCode;
	}

	public String getDistrict() {
		return place.district;
	}
}
