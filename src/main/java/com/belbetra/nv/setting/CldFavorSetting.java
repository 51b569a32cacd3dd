/*
 * Keeps three favourites-sync settings in static fields backed by CldSetting. Each is loaded
 * lazily on first read and written straight through to the store on every change. The two flags
 * hold 1 for yes and 2 for no, so 0 can mean not loaded yet.
 */
package com.belbetra.nv.setting;

import com.belbetra.setting.CldSetting;

public class CldFavorSetting {
	private static int mIsAutoSyncKCloud = 0;// 设置自动同步到K云 1:是 2:否

	public static boolean isAutoSyncKCloud() {
		// A value of 0 means unread; the stored default of 1 makes a fresh install report true.
		if (0 == mIsAutoSyncKCloud)
			mIsAutoSyncKCloud = CldSetting.getInt("mIsAutoSyncKCloud", 1);
		return (1 == mIsAutoSyncKCloud);
	}

	public static void setAutoSyncKCloud(boolean bAutoSync) {
	    if (bAutoSync) {
	        mIsAutoSyncKCloud = 1;
	    } else {
	        mIsAutoSyncKCloud = 2;
	    }
		CldSetting.put("mIsAutoSyncKCloud", mIsAutoSyncKCloud);
	}

	private static int mIsAutoSyncForWifi = 0;// 是否仅Wifi下自动同步 1:是 2:否

	public static boolean isAutoSyncForWifi() {
		if (0 == mIsAutoSyncForWifi)
			mIsAutoSyncForWifi = CldSetting.getInt("mIsAutoSyncForWifi", 1);
		return (1 == mIsAutoSyncForWifi);
	}

	public static void setAutoSyncForWifi(boolean bAutoSync) {
	    if (bAutoSync) {
	        mIsAutoSyncForWifi = 1;
	    } else {
	        mIsAutoSyncForWifi = 2;
	    }
		CldSetting.put("mIsAutoSyncForWifi", mIsAutoSyncForWifi);
	}

	private static long mCloudDestDuration = 0L;// 访问云端目的地的时间间隔

	public static long getCloudDestDuration() {
		// A duration of 0 passed to the setter looks the same as unread, so the next get reloads
		// it or falls back to 86400 (24*60*60).
		if (0L == mCloudDestDuration)
			mCloudDestDuration = CldSetting.getLong("mCloudDestDuration", 24 * 60 * 60);
		return mCloudDestDuration;
	}

	public static void setCloudDestDuration(long duration) {
		CldFavorSetting.mCloudDestDuration = duration;
		CldSetting.put("mCloudDestDuration", duration);
	}

}
