/*
 * Wraps an Android LocationProvider looked up by name, except for the "lbs" name, where every
 * query returns fixed answers: medium accuracy and power, no cost, needs cell and network, and no
 * satellite, altitude, bearing or speed. For any other name, each call fetches the provider from
 * the LocationManager again and forwards the query to it.
 */
package com.belbetra.locationex;

import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;

public class LocationProviderProxy {

	public static final int OUT_OF_SERVICE = 0;
	
	public static final int TEMPORARILY_UNAVAILABLE = 1;
	
	public static final int AVAILABLE = 2;
	
	/**
	 * Name that switches every query to the fixed answers below instead of a platform provider.
	 */
	public static final String LocNetwork = "lbs";
	
    private LocationManager	androidLocManager;
	
	private String			mName;
	
	protected LocationProviderProxy(LocationManager manager, String name) {
		androidLocManager = manager;
		mName = name;
	}
	
	static LocationProviderProxy makeLocationProviderProxy(LocationManager manager, String prodiver) {
		return new LocationProviderProxy(manager, prodiver);
	}
	
	/**
	 * Looked up on every call, so this object keeps no platform provider between queries.
	 */
	private LocationProvider getRealProvider() {
		return androidLocManager.getProvider(mName);
	}
	
	public int getAccuracy() {
		if (LocNetwork.equals(mName)) {
			return Criteria.ACCURACY_MEDIUM;
		}
		return getRealProvider().getAccuracy();
	}
	
	public String getName() {
		if (LocNetwork.equals(mName)) {
			return LocNetwork;
		}
		return getRealProvider().getName();
	}
	
	public int getPowerRequirement() {
		if(LocNetwork.equals(mName)) {
			return Criteria.POWER_MEDIUM;
		}
		return getRealProvider().getPowerRequirement();
	}
	
	public boolean hasMonetaryCost() {
		if(LocNetwork.equals(mName)) {
			return false;
		}
		return getRealProvider().hasMonetaryCost();
	}
	
	public boolean meetsCriteria(Criteria criteria) {
		if(LocNetwork.equals(mName)) {
			// A null criteria asks for nothing, so the fixed provider matches it.
			if (criteria == null) {
				return true;
			}
			// Precedence applies the ternary to the whole OR chain, so the result is true only
			// when altitude, bearing and speed are not required and accuracy is not ACCURACY_FINE;
			// e.g. ACCURACY_COARSE alone gives true, requiring speed gives false.
			boolean result = criteria.isAltitudeRequired() || 
							criteria.isBearingRequired() ||
							criteria.isSpeedRequired() ||
							criteria.getAccuracy() == Criteria.ACCURACY_FINE ? false : true;
			return result;
		}
		return getRealProvider().meetsCriteria(criteria);
	}
	
	public boolean requiresCell() {
		if (LocNetwork.equals(mName)) {
			return true;
		}else {
			return getRealProvider().requiresCell();
		}
	}
	
	public boolean requiresNetwork() {
		if (LocNetwork.equals(mName)) {
			return true;
		}else {
			return getRealProvider().requiresNetwork();
		}
	}
	
	public boolean requiresSatellite() {
		if (LocNetwork.equals(mName)) {
			return false;
		}else {
			return getRealProvider().requiresSatellite();
		}
	}
	
	public boolean supportsAltitude() {
		if (LocNetwork.equals(mName)) {
			return false;
		}else {
			return getRealProvider().supportsAltitude();
		}
	}
	
	public boolean supportsBearing() {
		if (LocNetwork.equals(mName)) {
			return false;
		}else {
			return getRealProvider().supportsBearing();
		}
	}
	
	public boolean supportsSpeed() {
		if (LocNetwork.equals(mName)) {
			return false;
		}else {
			return getRealProvider().supportsSpeed();
		}
	}

}
