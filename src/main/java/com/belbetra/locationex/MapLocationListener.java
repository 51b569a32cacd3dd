/*
 * Adds a MapLocation overload to the platform LocationListener callback, so listeners receive the
 * address fields.
 */
package com.belbetra.locationex;

import android.location.LocationListener;

/**
 * 定位结果监听器
 */
public interface MapLocationListener extends LocationListener {

	public void onLocationChanged(MapLocation location);
}
