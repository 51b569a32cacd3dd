/*
 * Wraps system GPS updates. One LocationListener is registered with the LocationManager at most
 * once. Fixes are wrapped in MapLocation and posted to the handler as success messages, while
 * status and provider events go directly to the registered MapLocationListeners. Fix state is
 * written into static fields of MapLocationManager. removeGPSUpdates tears everything down and
 * clears the singleton, so the next getInstance builds a new one with new arguments.
 */
package com.belbetra.locationex;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * 系统GPS定位，定位结果以LOCATION_MESSAGE_SUCCESS消息发给MapLocationManager的Handler
 */
public class GpsLocationManager {
	private static GpsLocationManager _instance;
	private Context context;
	private LocationManager locationManager;
	private Handler handler;
	/**
	 * Filled by requestLocationUpdates, which rejects duplicates; removeGPSUpdates empties it.
	 */
	private Vector<MapLocationListener> listeners = new Vector<MapLocationListener>();
	private boolean bRequested = false;

	private LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null) {
				return;
			}
			// The fix flag and its wall-clock time are set before posting, so they update even
			// when there is no handler.
			MapLocationManager.mGpsFixed = true;
			MapLocationManager.mLastGpsFixedTime = System.currentTimeMillis();
			if (handler != null) {
				Message msg = handler.obtainMessage(MapLocationManager.LOCATION_MESSAGE_SUCCESS, new MapLocation(location));
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (MapLocationListener l : listeners) {
				l.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (MapLocationListener l : listeners) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Disabling the provider clears the fix flag; enabling it does not set the flag again,
			// only a new fix does.
			MapLocationManager.mGpsFixed = false;
			for (MapLocationListener l : listeners) {
				l.onProviderDisabled(provider);
			}
		}
	};

	private GpsLocationManager(Context context, LocationManager lm, Handler handler) {
		this.context = context;
		this.locationManager = lm;
		this.handler = handler;
	}

	/**
	 * 只有第一次调用的参数有效
	 */
	public static synchronized GpsLocationManager getInstance(Context context, LocationManager lm, Handler handler) {
		// Later calls get the existing instance, and their arguments are ignored.
		if (_instance == null) {
			_instance = new GpsLocationManager(context, lm, handler);
		}
		return _instance;
	}

	/**
	 * 注册系统GPS定位，重复调用只登记监听器
	 */
	public void requestLocationUpdates(long minTime, float minDistance, MapLocationListener listener, String provider) {
		// The listener is recorded even when the system registration has already been done.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (bRequested || locationManager == null) {
			return;
		}
		try {
			// Always registers GPS_PROVIDER whatever provider is passed. Callbacks run on the main
			// looper, so the calling thread needs no Looper of its own.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener,
					context.getMainLooper());
			// Set only after a successful call, so a failed registration is tried again on the
			// next request.
			bRequested = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeGPSUpdates() {
		listeners.clear();
		if (locationManager != null && bRequested) {
			try {
				locationManager.removeUpdates(gpsListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reset even if removeUpdates threw, so a later request registers again.
		bRequested = false;
		// 下次getInstance重新创建
		synchronized (GpsLocationManager.class) {
			// The identity check keeps a newer instance that was created in the meantime from
			// being dropped.
			if (_instance == this) {
				_instance = null;
			}
		}
	}
}
