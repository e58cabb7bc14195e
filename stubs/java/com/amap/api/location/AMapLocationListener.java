// Stand-in for the AMap SDK interface AMapLocationListener: receives the fixes sent by LocationManagerProxy.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
