// Stand-in for the AMap SDK class AMapNaviLocation: a navigation position; only used as a callback type here.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
