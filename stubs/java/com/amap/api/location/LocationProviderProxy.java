// Stand-in for the AMap SDK class LocationProviderProxy: holds the network provider name.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
