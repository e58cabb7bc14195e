// Stand-in for the AMap SDK class PoiItemDetail: details of a place; only used as a callback type here.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
