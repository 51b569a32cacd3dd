/*
 * Keeps per-district map version pairs in two stages. putInCache fills a staging map, and synCache
 * moves it into the in-use map. resetOnlineMapVer pushes the in-use versions to the navigation
 * engine whenever the online state changes. mLastOnlineFlag is -1 before any decision, then 1 for
 * online and 0 for offline. Code that needs both locks takes the cache lock first and the in-use
 * lock second, and new code must keep that order to avoid deadlock.
 */
package com.belbetra.nv.hy.utils;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.utils.CldNumber;

import hmi.packages.HPCommonAPI;

import java.util.HashMap;

public class DistCache extends HyObject {
	private static Object osynLockOfCache = new Object();
	private static HashMap<String, DistVer> sMapVerCache = new HashMap<String, DistVer>();
	
	private static Object osynLockOfInUse = new Object();
	private static HashMap<String, DistVer> sMapVerInUse = new HashMap<String, DistVer>();
	
	private static int mLastOnlineFlag = -1;
	
	
	/**
	 * Entries are keyed by the district id as a decimal string, so a later call for the same id
	 * replaces its pair. resetOnlineMapVer treats ver0 as the local version and ver1 as the newer
	 * one.
	 */
	public static void putInCache(int distId, String szVer0, String szVer1) {
		synchronized (osynLockOfCache) {
			String szKey = String.valueOf(distId);
			DistVer verCur = new DistVer();
			verCur.ver0 = szVer0;
			verCur.ver1 = szVer1;
			// synCache sets the staging map to null after handing it over, so the first put after
			// a sync starts a fresh map.
			if (null == sMapVerCache) {// in case
				sMapVerCache = new HashMap<String, DistVer>();
			}
			sMapVerCache.put(szKey, verCur);
		}
	}
	
	/**
	 * Does nothing when staging is null or empty, and the in-use map keeps its old content.
	 * Otherwise the in-use map is replaced wholesale and the state is marked online.
	 */
	public static void synCache() {
		synchronized (osynLockOfCache) {
			synchronized (osynLockOfInUse) {
				if (sMapVerCache != null && sMapVerCache.size() > 0) {// only if have any district/city
					// with new online map data
					if (sMapVerInUse.size() > 0) {
						sMapVerInUse.clear();
					}
					sMapVerInUse.putAll(sMapVerCache);
					sMapVerCache = null;
					mLastOnlineFlag = 1;
				}
			}
		}
	}

	/**
	 * 判断有没有网络地图
	 * 
	 * @param distId
	 */
	public static boolean hasNewVer(int distId) {
		synchronized (osynLockOfInUse) {
			String szKey = String.valueOf(distId);
			// True only for a district present in the in-use map with a non-empty ver1; staged
			// entries that have not been synced don't count.
			return sMapVerInUse.containsKey(szKey) && !TextUtils.isEmpty(sMapVerInUse.get(szKey).ver1);
		}
	}
	
	private static class DistVer {
		public String ver0 = "";
		public String ver1 = "";
	}

	/**
	 * 根据当前联网状态设置在线地图版本
	 * 
	 * @param isOnlineFlag
	 */
	public static boolean resetOnlineMapVer(boolean isOnlineFlag) {
		// On the first call the result is isOnlineFlag; on later calls it reports whether the
		// state was online before this call.
		boolean bRet = mLastOnlineFlag == 1;
		DebugUtil.log("hy268_olprior", "resetOnlineMapVer:bOnlineFlag=" + isOnlineFlag
				+ ",curOnlineFlag=" + (isOnlineFlag ? 1 : 0) + ",mLastOnlineFlag="
				+ mLastOnlineFlag + ",sMapVerInUse.size()=" + sMapVerInUse.size());

		boolean chged = false;
		synchronized (osynLockOfInUse) {
			if (mLastOnlineFlag == -1) {// first time
				bRet = isOnlineFlag;
				chged = true;
			} else if (mLastOnlineFlag != (isOnlineFlag ? 1 : 0)) {
				chged = true;
			}

			// The flag is updated only inside this branch, so with an empty in-use map the stored
			// state stays unchanged, even on a first call.
			if (chged && sMapVerInUse.size() > 0) {
				HPCommonAPI commApi = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
				String szLocalVer = null;
				String szNewVer = null;
				for (String szKey : sMapVerInUse.keySet()) {
					DistVer dv = sMapVerInUse.get(szKey);
					if (null == dv) {
						continue;
					}
					int distId = CldNumber.parseInt(szKey);
					boolean bShouldNet = false;
					if (!TextUtils.isEmpty(dv.ver1)) {// have new version
						// The online version is chosen only when ver1 is newer as text, ignoring
						// case. For example, ver0 "1.2" and ver1 "1.3" compare '3' against '2' and
						// go online. Equal versions, or ver1 "1.1", send "" instead.
						if (!dv.ver1.equals(dv.ver0)
								&& (TextUtils.isEmpty(dv.ver0) || dv.ver1.compareToIgnoreCase(dv.ver0) > 0)) {
							bShouldNet = true;
						}
					}
					if (isOnlineFlag && bShouldNet) {
						commApi.setOnlineMapVersion(distId, dv.ver1);
					} else {
						commApi.setOnlineMapVersion(distId, "");
					}

					// Only the first non-empty local and new versions seen are kept, and they are
					// used just for the log line below.
					if (TextUtils.isEmpty(szLocalVer)) {
						szLocalVer = dv.ver0;
					}
					if (TextUtils.isEmpty(szNewVer)) {
						szNewVer = dv.ver1;
					}
				}
				DebugUtil.log("hy268_olprior", "resetOnlineMapVer:szLocalVer="
						+ szLocalVer + ",szNewVer=" + szNewVer);

				CldDisLimit.getIns().resetHcParamOfVeh();

				mLastOnlineFlag = isOnlineFlag ? 1 : 0;

				HyObject.rstApi.setParams(6, null);
				if (ExtPrUtil.isDistrictFileExist()) {
					commApi.setOnlineParams(1, null);
				}
			}
		}
		return bRet;
	}
	
	public static boolean isOnlineMapFlag() {
		return mLastOnlineFlag == 1;
	}
}
