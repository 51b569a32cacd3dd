/*
 * Polls an ILocationService in a loop and posts each result, converted to a MapLocation, to the
 * handler given at creation. One shared instance is created on the calling thread, which also
 * initializes the service; run() then loops on another thread until destory() is called or
 * MapLocationManager.locEnable becomes false. A request is skipped while MapLocationManager's
 * static fields report a GPS fix younger than GPS_VALID_TIME. The interval and the GPS flag live
 * in volatile fields, so they can change while the loop runs.
 */
package com.belbetra.locationex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 网络定位线程：按请求间隔向定位服务取位置，结果以LOCATION_MESSAGE_SUCCESS消息发给Handler
 */
public class NetworkLocationManager implements Runnable {
	/** GPS定位成功后在该时间内不做网络定位 */
	private static final long GPS_VALID_TIME = 10 * 1000;
	/**
	 * Lower bound for the polling interval: setRequestTime raises anything smaller to this value,
	 * so 200 becomes 1000 ms.
	 */
	private static final long MIN_REQUEST_TIME = 1000;
	/**
	 * Shared instance: later getInstance calls ignore their context and handler until destory()
	 * clears this field.
	 */
	private static NetworkLocationManager _instance;
	private Context context;
	private Handler handler;
	private ILocationService locService;
	/**
	 * Sleep between polls, in milliseconds. The loop reads it once per iteration, so a new value
	 * takes effect after the current sleep ends.
	 */
	private volatile long requestTime = 30 * 1000;
	private volatile boolean bUseGps = true;
	private volatile boolean bDestroyed = false;

	private NetworkLocationManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// 定位服务及其监听需要Looper：在创建本对象的线程(主线程)上创建并初始化，不在网络定位线程上
		locService = LocationServiceFactory.getInstance();
		locService.init(context);
		locService.setUseGps(bUseGps);
	}

	public static synchronized NetworkLocationManager getInstance(Context context, Handler handler) {
		if (_instance == null) {
			_instance = new NetworkLocationManager(context, handler);
		}
		return _instance;
	}

	public void setRequestTime(long time) {
		requestTime = (time < MIN_REQUEST_TIME) ? MIN_REQUEST_TIME : time;
	}

	/**
	 * Stores the flag and forwards it to the service, unless destory() has already released the
	 * service.
	 */
	public void setUseGps(boolean bUse) {
		bUseGps = bUse;
		if (locService != null) {
			locService.setUseGps(bUse);
		}
	}

	@Override
	public void run() {
		// Both conditions are checked once per iteration, so without an interrupt a stop takes
		// effect only after the current request and sleep finish.
		while (!bDestroyed && MapLocationManager.locEnable) {
			// GPS有效时不做网络定位
			boolean gpsValid = MapLocationManager.mGpsFixed
					&& System.currentTimeMillis() - MapLocationManager.mLastGpsFixedTime < GPS_VALID_TIME;
			// Example with a fix at time t and a 10 s window: a poll at t+3 s is skipped, and a
			// poll at t+12 s queries the service.
			if (!gpsValid) {
				try {
					LocationInfo info = locService.getLocation();
					// Checked again because destory() may run while getLocation() blocks; a result
					// that arrives after destory() is dropped instead of posted.
					if (info != null && !bDestroyed) {
						Message msg = handler.obtainMessage(MapLocationManager.LOCATION_MESSAGE_SUCCESS, toMapLocation(info));
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A failed request is only printed, and the loop carries on after the usual
					// interval.
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(requestTime);
			} catch (InterruptedException e) {
				// An interrupt ends the loop at once; it is the only way to stop without waiting
				// out the sleep.
				break;
			}
		}
	}

	/**
	 * Copies coordinates, accuracy, speed, bearing, time and address fields. cityCode is never set
	 * here, so it stays null.
	 */
	private MapLocation toMapLocation(LocationInfo info) {
		MapLocation loc = new MapLocation(info.getProvider());
		loc.setLongitude(info.getLon());
		loc.setLatitude(info.getLat());
		loc.setAccuracy(info.getAccuracy());
		loc.setSpeed(info.getSpeed());
		loc.setBearing(info.getBearing());
		loc.setTime(info.getTime());
		loc.setProvince(info.getProvince());
		loc.setCity(info.getCity());
		loc.setDistrict(info.getDistrict());
		loc.setAddress(info.getAddress());
		loc.setAdCode(info.getAdcode());
		return loc;
	}

	/**
	 * Sets the stop flag first so the loop drops late results. It then releases the service under
	 * this object's lock, and clears the shared instance only if it still points here, so a later
	 * getInstance builds a new one.
	 */
	public void destory() {
		bDestroyed = true;
		synchronized (this) {
			if (locService != null) {
				locService.destroy();
				locService = null;
			}
		}
		synchronized (NetworkLocationManager.class) {
			if (_instance == this) {
				_instance = null;
			}
		}
	}
}
