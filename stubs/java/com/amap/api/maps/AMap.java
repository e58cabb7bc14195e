// Stand-in for the AMap SDK class AMap: a map that keeps its markers and camera moves instead of
// drawing tiles, and shows a marker's info window by asking the InfoWindowAdapter for its view.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<CameraUpdate> cameraMoves = new ArrayList<CameraUpdate>();
	private boolean myLocationEnabled;
	private int myLocationType;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private View infoWindow;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void moveCamera(CameraUpdate update) {
		cameraMoves.add(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		InfoWindowRequest request = new InfoWindowRequest();
		request.marker = new Marker(options, request);
		markers.add(request.marker);
		return request.marker;
	}

	public void clear() {
		markers.clear();
		hideInfoWindow();
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
	}

	private class InfoWindowRequest implements Runnable {
		Marker marker;

		@Override
		public void run() {
			if (infoWindowAdapter == null || !markers.contains(marker)) {
				return;
			}
			View view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
			hideInfoWindow();
			if (view != null) {
				infoWindow = view;
				mapView.addView(view);
			}
		}
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
