/*
 * Saves the latest MapLocation to a private SharedPreferences file, one key per field, and
 * rebuilds it later. Doubles are stored as their raw long bits because SharedPreferences has no
 * double type, so latitude, longitude and altitude come back bit-for-bit. The save and load
 * methods must keep using the same key names.
 */
package com.belbetra.locationex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbetra.locationex.MapLocation;

/**
 * 最近一次定位结果的保存与读取
 */
public class CoreUtil {
	private static final String PREFS_NAME = "cld_location_prefs";

	private CoreUtil() {
	}

	/**
	 * 读取保存的位置，没有保存过时返回null
	 */
	public static MapLocation getPrefsLocation(Context context) {
		// A null context gives the same answer as an empty store: no saved location.
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Only lat and lon decide whether a location exists. The other keys fall back to defaults,
		// and the provider falls back to "lbs".
		if (!sp.contains("lat") || !sp.contains("lon")) {
			return null;
		}
		MapLocation loc = new MapLocation(sp.getString("provider", "lbs"));
		// A missing key returns 0 bits, which decode to 0.0; for example, an absent altitude reads
		// as zero.
		loc.setLatitude(Double.longBitsToDouble(sp.getLong("lat", 0)));
		loc.setLongitude(Double.longBitsToDouble(sp.getLong("lon", 0)));
		loc.setAltitude(Double.longBitsToDouble(sp.getLong("alt", 0)));
		loc.setAccuracy(sp.getFloat("acc", 0));
		loc.setBearing(sp.getFloat("bearing", 0));
		loc.setSpeed(sp.getFloat("speed", 0));
		loc.setTime(sp.getLong("time", 0));
		loc.setProvince(sp.getString("province", null));
		loc.setCity(sp.getString("city", null));
		loc.setCityCode(sp.getString("citycode", null));
		loc.setDistrict(sp.getString("district", null));
		loc.setAddress(sp.getString("address", null));
		loc.setAdCode(sp.getString("adcode", null));
		return loc;
	}

	public static void setPrefsLocation(Context context, MapLocation loc) {
		// Null input is ignored, and the previously saved location stays in place.
		if (context == null || loc == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("provider", loc.getProvider());
		editor.putLong("lat", Double.doubleToLongBits(loc.getLatitude()));
		editor.putLong("lon", Double.doubleToLongBits(loc.getLongitude()));
		editor.putLong("alt", Double.doubleToLongBits(loc.getAltitude()));
		editor.putFloat("acc", loc.getAccuracy());
		editor.putFloat("bearing", loc.getBearing());
		editor.putFloat("speed", loc.getSpeed());
		editor.putLong("time", loc.getTime());
		editor.putString("province", loc.getProvince());
		editor.putString("city", loc.getCity());
		editor.putString("citycode", loc.getCityCode());
		editor.putString("district", loc.getDistrict());
		editor.putString("address", loc.getAddress());
		editor.putString("adcode", loc.getAdCode());
		// apply() writes to disk asynchronously and reports no failure. A read in the same process
		// right afterwards already sees the new values in memory.
		editor.apply();
	}
}
