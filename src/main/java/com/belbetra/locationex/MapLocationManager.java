/*
 * Keeps one process-wide instance owning a GPS manager and a network manager, both given the same
 * MapLocationHandler so their fixes arrive as LOCATION_MESSAGE_SUCCESS messages.
 * requestLocationUpdates records each listener in a shared vector and starts GPS, and for "lbs"
 * also runs the network manager on a background thread. The handler may shift coordinates, passes
 * each fix to every recorded request, and saves it as the current location and in preferences,
 * which getLastKnownLocation falls back to. removeUpdates drops a listener's entries and stops GPS
 * when none remain; destory tears everything down and clears the singleton.
 */
package com.belbetra.locationex;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.locationex.core.CoreUtil;

import java.util.Iterator;
import java.util.Vector;

public class MapLocationManager {
	public static final int LOCATION_MESSAGE_SUCCESS = 100;
	private Thread locThread;
	private Context context;
	public static boolean locEnable = true;
	private static MapLocationManager _instance;
	private static NetworkLocationManager networkLocManager;
	private static GpsLocationManager gpsManager;
	private MapLocationHandler mapLocationHandler = null;
	private static Vector<RequestLocationEntity> requestlocations; 
	public static boolean mGpsFixed = false;
	public static boolean mGpsEnable = true;
	public static long mLastGpsFixedTime = 0l;
	private MapLocation currLocation;
	private static String mCoordType = "cld017";
	
	private MapLocationManager(Context cxt,LocationManager gpsLocationManager){
		context = cxt;
		requestlocations = new Vector<RequestLocationEntity>();
        mapLocationHandler = new MapLocationHandler();
		gpsManager = GpsLocationManager.getInstance(context,gpsLocationManager,mapLocationHandler);
		networkLocManager = NetworkLocationManager.getInstance(context, mapLocationHandler);
	}
	/**
	 * Only the first call's context and LocationManager are used; later calls return the existing
	 * instance and ignore their arguments.
	 */
	public static MapLocationManager getInstance(Context context, LocationManager gpsLocationManager){
		synchronized (MapLocationManager.class) {
			if (_instance == null) {
				_instance = new MapLocationManager(context,gpsLocationManager);
			}
		}
		return _instance;
	}
	public MapLocation getLastKnownLocation(){
		if(currLocation != null){
			return currLocation;
		}
		return CoreUtil.getPrefsLocation(context);
	}
	public void requestLocationUpdates(long minTime, long gpsMinTime,
			float minDistance, MapLocationListener listener, String provider) {
		// Recorded before the provider check, so a request with another provider name still gets
		// every fix the handler delivers without starting a source.
		RequestLocationEntity requestlocation = new RequestLocationEntity(minTime, minDistance, listener, provider);
		requestlocations.add(requestlocation);
		if(provider.equalsIgnoreCase("gps")){
			gpsManager.requestLocationUpdates(gpsMinTime, minDistance, listener, provider);
		}else if(provider.equalsIgnoreCase("lbs")){	
			// With GPS turned off through setGpsEnable, lbs requests rely on the network manager
			// alone.
			if (mGpsEnable) {
				gpsManager.requestLocationUpdates(gpsMinTime, minDistance, listener, provider);
			}
			
			networkLocManager.setRequestTime(minTime);
			locEnable = true;
			// The thread is made once per instance; later lbs requests only update the request
			// time and set locEnable again.
			if(locThread == null){
				locThread = new Thread(networkLocManager,"cld-nlp-thread");
				locThread.start();
			}
			
		}
	}
	public void removeUpdates(MapLocationListener listener) {
		int mSize = requestlocations.size();
		// After a removal, the size and the index both step back so the element that shifted into
		// slot i is checked; e.g. entries A,B,A for listener A remove index 0, recheck index 0
		// (B), then remove the last A.
		for(int i = 0; i < mSize; i++){
			RequestLocationEntity mRequestlocation = requestlocations.get(i);
			if(listener.equals(mRequestlocation.listener)){
				requestlocations.remove(mRequestlocation);
				mSize --;
				i --;
			}	
		}
		// GPS stops only once the last request of any listener is gone.
		if(gpsManager != null && requestlocations.size() == 0){
			gpsManager.removeGPSUpdates();	
			mGpsFixed = false;
			locEnable = false;
		}
	}
	
	public void setGpsEnable(boolean gpsEnable) {
		mGpsEnable = gpsEnable;
		if (networkLocManager != null) {
			networkLocManager.setUseGps(gpsEnable);
		}
	}
	
	public void destory(){
		if (networkLocManager != null) {
			networkLocManager.destory();
			networkLocManager = null;
		}
		if(gpsManager != null){
			gpsManager.removeGPSUpdates();
			gpsManager = null;
		}
		requestlocations.clear();
		mGpsFixed = false;
		locThread = null;
		// With _instance cleared, the next getInstance builds new managers with a new handler.
		_instance = null;
	}
	/**
	 * Null or empty values keep the previous type; the field is static, so it applies to whichever
	 * instance's handler runs.
	 */
	public static void setCoordType(String type) {
		if (!TextUtils.isEmpty(type)) {
			mCoordType = type;
		}
	}
	class MapLocationHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOCATION_MESSAGE_SUCCESS) { 
				MapLocation mapLocation = (MapLocation) msg.obj;
				if (mapLocation == null) {
					return;
				}
				// shift coordinates by a fixed offset for the gcj02 coordinate type
				if (mCoordType.equalsIgnoreCase("gcj02")) {
					double bdLon = mapLocation.getLongitude();
					double bdLat = mapLocation.getLatitude();
					double offsetlon = -0.092695;
					double offsetlat = -0.065917;
					bdLon += offsetlon;
					bdLat += offsetlat;
					mapLocation.setLongitude(bdLon);
					mapLocation.setLatitude(bdLat);
				}
				// Iterates a copy, so a listener may add or remove requests (e.g. stop its client)
				// from inside onLocationChanged.
				Iterator<RequestLocationEntity> it = new java.util.ArrayList<RequestLocationEntity>(requestlocations).iterator();
				while(it.hasNext()){
					RequestLocationEntity requestEntity = it.next();
					requestEntity.listener.onLocationChanged(mapLocation);
				}
				// Set after the listeners run, so a listener calling getLastKnownLocation inside
				// onLocationChanged still sees the previous fix.
				currLocation = mapLocation;
				CoreUtil.setPrefsLocation(context, currLocation);
			}
		}
	}
}
