// Stand-in for the AMap SDK class LocationManagerProxy: a fake location device that sends the fix
// set by the lanrono.location.* system properties on the main looper, once and then every interval.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request> requests = new ArrayList<Request>();
	private boolean gpsEnable;

	private LocationManagerProxy() {
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long intervalMs,
			float distance, AMapLocationListener listener) {
		Request request = new Request(provider, intervalMs, listener);
		requests.add(request);
		handler.post(request);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Iterator<Request> it = requests.iterator();
		while (it.hasNext()) {
			Request request = it.next();
			if (request.listener == listener) {
				request.active = false;
				handler.removeCallbacks(request);
				it.remove();
			}
		}
	}

	private static AMapLocation fix(String provider) {
		double lat = Double.parseDouble(System.getProperty("lanrono.location.lat", "29.56301"));
		double lng = Double.parseDouble(System.getProperty("lanrono.location.lng", "106.55156"));
		return new AMapLocation(provider, lat, lng,
				System.getProperty("lanrono.location.province", "重庆市"),
				System.getProperty("lanrono.location.city", "重庆市"),
				System.getProperty("lanrono.location.district", "渝中区"),
				System.getProperty("lanrono.location.address", "重庆市渝中区解放碑"));
	}

	private class Request implements Runnable {
		final String provider;
		final long intervalMs;
		final AMapLocationListener listener;
		boolean active = true;

		Request(String provider, long intervalMs, AMapLocationListener listener) {
			this.provider = provider;
			this.intervalMs = intervalMs;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (!active) {
				return;
			}
			listener.onLocationChanged(fix(provider));
			if (active && intervalMs > 0) {
				handler.postDelayed(this, intervalMs);
			} else {
				requests.remove(this);
			}
		}
	}
}
