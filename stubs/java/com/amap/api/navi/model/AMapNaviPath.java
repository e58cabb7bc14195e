// Stand-in for the AMap SDK class AMapNaviPath: a planned route's total length (metres) and toll cost.
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final int allLength;
	private final int tollCost;

	public AMapNaviPath(int allLength, int tollCost) {
		this.allLength = allLength;
		this.tollCost = tollCost;
	}

	public int getAllLength() {
		return allLength;
	}

	public int getTollCost() {
		return tollCost;
	}
}
