// Not an AMap SDK class: helper for the search stand-ins (PoiSearch, GeocodeSearch). It holds the
// short place list that they search in place of AMap's remote search service.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Place {
	public final String name;
	public final String province;
	public final String city;
	public final String cityCode;
	public final String district;
	public final double lat;
	public final double lng;

	private static final Place[] ALL = {
		cq("解放碑", "渝中区", 29.55787, 106.57706),
		cq("上清寺", "渝中区", 29.56200, 106.55190),
		cq("洪崖洞", "渝中区", 29.56210, 106.57860),
		cq("朝天门广场", "渝中区", 29.56573, 106.58759),
		cq("重庆火车站", "渝中区", 29.54870, 106.54550),
		cq("大坪时代天街", "渝中区", 29.54100, 106.52000),
		cq("观音桥步行街", "江北区", 29.57500, 106.53380),
		cq("重庆北站", "渝北区", 29.60920, 106.55200),
		cq("重庆江北国际机场", "渝北区", 29.71920, 106.64180),
		cq("沙坪坝三峡广场", "沙坪坝区", 29.55790, 106.45700),
		cq("重庆大学", "沙坪坝区", 29.56850, 106.46930),
		cq("磁器口古镇", "沙坪坝区", 29.58160, 106.45150),
		cq("重庆西站", "沙坪坝区", 29.51000, 106.43000),
		cq("南坪万达广场", "南岸区", 29.52900, 106.56950),
		cq("杨家坪步行街", "九龙坡区", 29.50450, 106.51400),
		bj("天安门广场", "东城区", 39.90350, 116.39770),
		bj("北京站", "东城区", 39.90280, 116.42700),
		bj("北京西站", "丰台区", 39.89490, 116.32110),
		bj("北京首都国际机场", "顺义区", 40.07990, 116.60310),
		bj("望京SOHO", "朝阳区", 39.99650, 116.48060)
	};

	private Place(String name, String province, String city, String cityCode,
			String district, double lat, double lng) {
		this.name = name;
		this.province = province;
		this.city = city;
		this.cityCode = cityCode;
		this.district = district;
		this.lat = lat;
		this.lng = lng;
	}

	private static Place cq(String name, String district, double lat, double lng) {
		return new Place(name, "重庆市", "重庆市", "023", district, lat, lng);
	}

	private static Place bj(String name, String district, double lat, double lng) {
		return new Place(name, "北京市", "北京市", "010", district, lat, lng);
	}

	public String address() {
		return city + district + name;
	}

	/** Places whose name contains the keyword and, when city is not empty, whose province or city contains it. */
	public static List<Place> named(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place place : ALL) {
			if (keyword == null || !place.name.contains(keyword)) {
				continue;
			}
			if (city == null || city.length() == 0
					|| place.province.contains(city) || place.city.contains(city)) {
				found.add(place);
			}
		}
		return found;
	}

	/** The listed place nearest to the point (haversine distance). */
	public static Place nearest(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		Place best = null;
		float bestDistance = Float.MAX_VALUE;
		for (Place place : ALL) {
			float distance = AMapUtils.calculateLineDistance(point, new LatLng(place.lat, place.lng));
			if (distance < bestDistance) {
				best = place;
				bestDistance = distance;
			}
		}
		return best;
	}
}
