// Stand-in for the AMap SDK interface LocationSource: a source of "my location" that the map would activate.
package com.amap.api.maps;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
	}
}
