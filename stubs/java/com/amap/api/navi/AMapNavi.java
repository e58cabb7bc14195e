// Stand-in for the AMap SDK class AMapNavi: plans a route as straight legs from the start through
// the way points to the end (haversine length, no toll data) and reports it on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath naviPath;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/**
	 * strategy is ignored here, while AMap uses it to choose the planning preference.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		if (from != null && !from.isEmpty() && to != null && !to.isEmpty()) {
			points.add(from.get(0));
			if (wayPoints != null) {
				points.addAll(wayPoints);
			}
			points.add(to.get(to.size() - 1));
		}
		plan(points);
		return true;
	}

	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		if (from != null && to != null) {
			points.add(from);
			points.add(to);
		}
		plan(points);
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	public void stopNavi() {
		// No navigation is ever started by this stand-in, so there is nothing to stop.
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
		naviPath = null;
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void plan(final List<NaviLatLng> points) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<AMapNaviListener> targets = new ArrayList<AMapNaviListener>(listeners);
				if (points.size() < 2) {
					for (AMapNaviListener listener : targets) {
						listener.onCalculateRouteFailure(1); // 1: no start or end point
					}
					return;
				}
				double length = 0;
				for (int i = 1; i < points.size(); i++) {
					length += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)),
							toLatLng(points.get(i)));
				}
				naviPath = new AMapNaviPath((int) Math.round(length), 0);
				for (AMapNaviListener listener : targets) {
					listener.onCalculateRouteSuccess();
				}
			}
		});
	}

	private static LatLng toLatLng(NaviLatLng point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
