// Stand-in for the AMap SDK class AMapNaviInfo: navigation progress info; only used as a callback type here.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
