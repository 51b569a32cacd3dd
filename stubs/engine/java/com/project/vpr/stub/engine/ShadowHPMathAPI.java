// Stand-in for the native navigation engine (libhmi_package_android): the HPMathAPI natives of
// distances and map units, as a Robolectric shadow. Not the engine.
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * World coordinates are in 1/3600000 degree (x longitude, y latitude); the length of the line
 * between two of them is the great-circle distance in metres (haversine). Natives not written
 * here answer 0/null.
 */
@Implements(value = HPMathAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPMathAPI {

	/** Units of the engine's world coordinates per degree. */
	static final double UNITS_PER_DEGREE = 3600000.0;
	/** Mean earth radius, metres. */
	static final double EARTH_RADIUS = 6371000.0;

	@Implementation
	protected float hpGetLengthByMeter(int x1, int y1, int x2, int y2) {
		return (float) hpGetLengthByMeterEx(x1, y1, x2, y2);
	}

	@Implementation
	protected double hpGetLengthByMeterEx(int x1, int y1, int x2, int y2) {
		double lat1 = Math.toRadians(y1 / UNITS_PER_DEGREE);
		double lat2 = Math.toRadians(y2 / UNITS_PER_DEGREE);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((x2 - (double) x1) / UNITS_PER_DEGREE);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/** World units per metre east-west and north-south at a world point. */
	@Implementation
	protected int hpGetUnitsPerMeter(int x, int y, Object unitsX, Object unitsY) {
		double[] units = ShadowHPMapAPI.unitsPerMeter(y);
		((HPDefine.HPLongResult) unitsX).setData((int) Math.round(units[0]));
		((HPDefine.HPLongResult) unitsY).setData((int) Math.round(units[1]));
		return 0;
	}
}
