// Stand-in for the AMap SDK class CameraUpdate: a camera move (centre and zoom) that AMap records.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng latLng;
	final float zoom;

	CameraUpdate(LatLng latLng, float zoom) {
		this.latLng = latLng;
		this.zoom = zoom;
	}
}
