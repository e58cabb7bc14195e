/*
 * Wraps AMap location and navigation for the driver app. The MapView-free constructors start
 * network location updates, and aMapLocationListener forwards each fix to the MyLocation callback
 * before storing it in mapLocation. The MapView constructor sets mAMap, mAMapNavi and
 * mRouteOverLay, so setMapView, navigation and PathMap need an instance built that way. A route
 * goes through navigation, then calculateDriveRoute, then the asynchronous
 * onCalculateRouteSuccess, which hands the path to MyLocation and redraws the overlay. remove
 * unregisters whatever listeners the chosen constructor set up.
 */
package com.lanrono.driver.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.example.lanrono_driver.R;

import java.util.ArrayList;

public class Location
{
	public Context context;
	public MyLocation myLocation;
/**
 * This is set only by the two constructors that do not take a MapView, and remove() unregisters
 * aMapLocationListener from it.
 */
LocationManagerProxy mLocationManagerProxy;
public AMap mAMap;
	public Location(Context mConext,MyLocation mMyLocation)
	{
		context = mConext;
		myLocation = mMyLocation;
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// This requests updates every 15*1000 = 15000 ms with an 18 m minimum distance. myLocation
		// is assigned first because onLocationChanged calls it without a null check.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,
				15*1000, 18, aMapLocationListener);
	}
	private LocationSource locationSource = new LocationSource()
	{

		@Override
		public void deactivate()
		{}
		
		@Override
		public void activate(OnLocationChangedListener listener)
		{
			mListener = listener;
			// Updates are registered only on the first activate, while mAMapLocationManager is
			// still null; a later activate only replaces mListener. deactivate leaves the updates
			// running, and only remove() stops them.
			if (mAMapLocationManager == null)
			{
				mAMapLocationManager = LocationManagerProxy.getInstance(context);
				// 网络定位，间隔15秒，距离10米
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, 15*1000, 10, aMapLocationListener);
			}

		}
	};
	public LocationManagerProxy mAMapLocationManager;
	public LocationSource.OnLocationChangedListener mListener;
	public AMapLocation mapLocation;
	/**
	 * These fixed endpoints are read only by calculateFootRoute; driving routes use mStartPoints
	 * and mEndPoints instead.
	 */
	public NaviLatLng mNaviStart = new NaviLatLng(39.989614, 116.481763);
	public NaviLatLng mNaviEnd = new NaviLatLng(39.983456, 116.315495);
	public ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	public ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	public RouteOverLay mRouteOverLay;
	public AMapNavi mAMapNavi;
	/**
	 * 定位监听
	 */
	public AMapLocationListener aMapLocationListener = new AMapLocationListener()
	{
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			
		}
		
		@Override
		public void onProviderEnabled(String provider)
		{
			
		}
		
		@Override
		public void onProviderDisabled(String provider)
		{
			
		}
		
		// Inside this class the simple name Location means the enclosing class, not
		// android.location.Location. This is therefore an extra overload outside the listener
		// interface, which is why it has no @Override.
		public void onLocationChanged(Location location)
		{
			
		}
		
		@Override
		public void onLocationChanged(android.location.Location location)
		{
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation amapLocation)
		{
			
			// The fix is forwarded before it is stored, and without a null check, so a null fix
			// reaches MyLocation.location and also sets mapLocation to null.
			myLocation.location(amapLocation);
			mapLocation = amapLocation;
			if (mListener != null && amapLocation != null)
			{
				if (amapLocation != null)
				{
					amapLocation.getAMapException().getErrorCode();
				}
			}
		}
	};
	
	public Location(Context context,MapView mMapView,MyLocation myLocation)
	{
		this.context = context;
		mAMap = mMapView.getMap();
		this.myLocation = myLocation;
		// The overlay starts with a null path and is filled in later by onCalculateRouteSuccess or
		// PathMap.
		mRouteOverLay = new RouteOverLay(mAMap, null, context);
		// 初始化
		mAMapNavi = AMapNavi.getInstance(context);
		mAMapNavi.setAMapNaviListener(mAmpNaviList);
		// The camera starts at a fixed coordinate at zoom 18 until setMapView moves it.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.52224, 106.563444), 18));
		mAMap.setMyLocationType(1);// 设置定位类型
	}

	public void remove()
	{
		// Each step is null-checked, so remove() works for an instance from any constructor. An
		// exception is ignored but skips the steps after it.
		try
		{
			if (mAMapNavi != null)
			{
				mAMapNavi.removeAMapNaviListener(mAmpNaviList);
			}
			if (mAMapLocationManager != null)
			{
				mAMapLocationManager.removeUpdates(aMapLocationListener);
			}
			// 构造时注册的定位也需要取消
			if (mLocationManagerProxy != null)
			{
				mLocationManagerProxy.removeUpdates(aMapLocationListener);
			}
		}
		catch (Exception e)
		{}
	}
	
	public void setMapView(double lat,double lng)
	{
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
	}
	public AMapLocation getMapLocation()
	{
		return mapLocation;
	}
	
	public void navigation(NaviLatLng start,NaviLatLng end)
	{
		// Fresh lists are built on each call, so each plan has exactly one start and one end. The
		// result is not returned here; it arrives later in onCalculateRouteSuccess.
		mStartPoints = new ArrayList<NaviLatLng>();
		mEndPoints = new ArrayList<NaviLatLng>();
		mStartPoints.add(start); // 初始化起点
		mEndPoints.add(end); // 初始化终点
		calculateDriveRoute(); // 开始规划路线
		
	}
	public AMapNaviPath mAmpNaviPath;
	/**
	 * 导航监听
	 */
	public AMapNaviListener mAmpNaviList = new AMapNaviListener()
	{
		
		@Override
		public void onTrafficStatusUpdate()
		{
			
		}
		
		@Override
		public void onStartNavi(int arg0)
		{
			
		}
		
		@Override
		public void onReCalculateRouteForYaw()
		{
			
		}
		
		@Override
		public void onReCalculateRouteForTrafficJam()
		{
			
		}
		
		@Override
		public void onNaviInfoUpdated(AMapNaviInfo arg0)
		{
			
		}
		
		@Override
		public void onLocationChange(AMapNaviLocation arg0)
		{
			
		}
		
		@Override
		public void onInitNaviSuccess()
		{
			
		}
		
		@Override
		public void onInitNaviFailure()
		{
			
		}
		
		@Override
		public void onGpsOpenStatus(boolean arg0)
		{
			
		}
		
		@Override
		public void onGetNavigationText(int arg0, String arg1)
		{
			
		}
		
		@Override
		public void onEndEmulatorNavi()
		{
			
		}
		
		@Override
		public void onCalculateRouteSuccess()
		{
			AMapNaviPath naviPath = mAMapNavi.getNaviPath();
			// On a null path the method returns before the overlay is touched, so the previous
			// route stays drawn and MyLocation is not called.
			if (naviPath == null)
			{
				return;
			}
			mAmpNaviPath = naviPath;
			myLocation.navipath(mAmpNaviPath);
			// The old route is removed before the new path is set, so the map never shows two
			// routes at once.
			mRouteOverLay.removeFromMap();
			mRouteOverLay.setRouteInfo(naviPath);
			// The start and end icons are decoded from resources again on every successful route.
			Bitmap Startbitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.mapcar_icon);
			Bitmap endbitmap =  BitmapFactory.decodeResource(context.getResources(),R.drawable.mappeople_icon); 
			
			mRouteOverLay.setStartPointBitmap(Startbitmap);
			mRouteOverLay.setEndPointBitmap(endbitmap);
			mRouteOverLay.addToMap();
		
		}
		
		@Override
		public void onCalculateRouteFailure(int arg0)
		{
			
		}
		
		@Override
		public void onArrivedWayPoint(int arg0)
		{
			
		}
		
		@Override
		public void onArriveDestination()
		{
			
		}
	};
	public void PathMap(AMapNaviPath mAmpNaviPath)
	{
		// This redraws the supplied path without storing it in mAmpNaviPath and without notifying
		// MyLocation.
		mRouteOverLay.removeFromMap();
		mRouteOverLay.setRouteInfo(mAmpNaviPath);
		mRouteOverLay.addToMap();
	}
	private void calculateDriveRoute()
	{
		// The route is planned with no waypoints and the DrivingDefault strategy.
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null,
				AMapNavi.DrivingDefault);
	}
	
	private void calculateFootRoute()
	{
		mAMapNavi.calculateWalkRoute(mNaviStart, mNaviEnd);
	}
	
	public int mLocatTime = 15;
	public Location(Context mConext,MyLocation mMyLocation,int time)
	{
		context = mConext;
		myLocation = mMyLocation;
		// time is given in seconds, so 10 becomes 10000 ms, while -1 is kept as -1 rather than
		// scaled to -1000. These updates use a 15 m minimum distance with GPS enabled.
		if(time==-1){
			mLocatTime=-1;
		}else{
			mLocatTime=time*1000;
		}
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,
				mLocatTime, 15, aMapLocationListener);
	}
	public interface MyLocation
	{
		/**
		 * location receives every fix passed to onLocationChanged, including null, and navipath
		 * receives each route that onCalculateRouteSuccess accepts.
		 */
		void error(String error);
		void location(AMapLocation location);
		void navipath(AMapNaviPath mAmpsNaviPath);
	}
	
}
