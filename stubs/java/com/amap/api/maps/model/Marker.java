// Stand-in for the AMap SDK class Marker: a marker kept by AMap; showInfoWindow() asks the map to
// show its info window (the map calls its InfoWindowAdapter).
package com.amap.api.maps.model;

public class Marker {
	private final MarkerOptions options;
	private final Runnable infoWindowShower;

	public Marker(MarkerOptions options, Runnable infoWindowShower) {
		this.options = options;
		this.infoWindowShower = infoWindowShower;
	}

	public void showInfoWindow() {
		infoWindowShower.run();
	}
}
