// Stand-in for the AMap SDK class RouteOverLay: the route drawing on a map; here it only keeps the
// route, the end-point bitmaps and whether it is on the map.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
	private final AMap map;
	private final Context context;
	private AMapNaviPath path;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	private boolean onMap;

	public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
		this.map = map;
		this.path = path;
		this.context = context;
	}

	public void setRouteInfo(AMapNaviPath path) {
		this.path = path;
	}

	public void setStartPointBitmap(Bitmap bitmap) {
		startBitmap = bitmap;
	}

	public void setEndPointBitmap(Bitmap bitmap) {
		endBitmap = bitmap;
	}

	public void addToMap() {
		onMap = true;
	}

	public void removeFromMap() {
		onMap = false;
	}
}
