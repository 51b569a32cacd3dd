/*
 * Singleton entry point built on the application context. It holds the system LocationManager and
 * a MapLocationManager, and passes enable, request and remove calls through to the
 * MapLocationManager. getLastKnownLocation answers the network provider name from
 * MapLocationManager and every other name from the system. destory releases the MapLocationManager
 * and clears the singleton, so a later getInstance starts over.
 */
package com.belbetra.locationex;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 定位管理入口：GPS定位走系统LocationManager，"lbs"走网络定位
 */
public class LocationManagerProxy {
	private static LocationManagerProxy instance = null;
	private Context context;
	private LocationManager androidLocManager;
	private MapLocationManager mapLocManager;

	private LocationManagerProxy(Context context) {
		// The application context is stored so that the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();
		androidLocManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		mapLocManager = MapLocationManager.getInstance(this.context, androidLocManager);
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void setGpsEnable(boolean bEnable) {
		if (mapLocManager != null) {
			mapLocManager.setGpsEnable(bEnable);
		}
	}

	/**
	 * @param provider "gps" 或 "lbs"
	 * @param minTime 网络定位间隔
	 * @param gpsMinTime GPS定位间隔
	 */
	public void requestLocationUpdates(String provider, long minTime, long gpsMinTime, float minDistance,
			MapLocationListener listener) {
		if (mapLocManager != null) {
			// The argument order differs from this method's signature: provider moves to the end.
			mapLocManager.requestLocationUpdates(minTime, gpsMinTime, minDistance, listener, provider);
		}
	}

	public void removeUpdates(MapLocationListener listener) {
		if (mapLocManager != null) {
			mapLocManager.removeUpdates(listener);
		}
	}

	/**
	 * "lbs"返回最近一次网络/GPS定位结果，其它名字查系统LocationManager
	 */
	public MapLocation getLastKnownLocation(String provider, String coordType) {
		// The coordinate type is set globally before the branch, so it changes even when the
		// system path is taken.
		MapLocationManager.setCoordType(coordType);
		if (LocationProviderProxy.LocNetwork.equals(provider)) {
			return mapLocManager == null ? null : mapLocManager.getLastKnownLocation();
		}
		try {
			// Any exception, such as a missing permission or an unknown provider name, is printed
			// and turns into a null result.
			Location loc = androidLocManager.getLastKnownLocation(provider);
			if (loc != null) {
				return new MapLocation(loc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void destory() {
		if (mapLocManager != null) {
			mapLocManager.destory();
			// Setting the field to null turns later calls on a reference that is still held into
			// no-ops.
			mapLocManager = null;
		}
		synchronized (LocationManagerProxy.class) {
			instance = null;
		}
	}
}
