/*
 * Builds GET request descriptors for the paid-POI server. Each builder starts from the shared
 * parameters, adds its own, and signs them through CldOlsNetUtils.getGetParms, which returns a
 * CldKReturn carrying the url. initKeyCode signs with a fixed key chosen by build type. The query
 * builders sign with keyCode, which stays null until setKeyCode runs.
 */
package com.belbetra.ols.module.paypoi;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;

import java.util.HashMap;
import java.util.Map;

public class CldSapKPayPoi {
	private static final int APIVER = 1;

	private static final int RSFORMAT = 1;

	private static final int RSCHARSET = 1;

	/**
	 * Holds the decoded key shared by all query builders. It is written from the initKey pool
	 * thread.
	 */
	private static String keyCode;

	/**
	 * A new map is made on each call, so parameters added by one request never appear in another.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> pubMap = new HashMap<String, Object>();
		pubMap.put("apiver", APIVER);
		pubMap.put("rscharset", RSCHARSET);
		pubMap.put("rsformat", RSFORMAT);
		pubMap.put("apptype", CldOlsEnv.getInstance().getApptype());
		pubMap.put("prover", CldOlsEnv.getInstance().getProver());
		return pubMap;
	}

	public static CldKReturn initKeyCode() {
		Map<String, Object> data = getPubMap();
		// Test builds and release builds request the code with different fixed keys.
		String keyStr = (CldOlsEnv.getInstance().isTestVersion() ? "TEST_KEY_PLACEHOLDER"
				: "RELEASE_KEY_PLACEHOLDER");
		CldKReturn response = CldOlsNetUtils.getGetParms(data, CldDalKConfig.getNaviSvrKPayPoi()
				+ "get_code.php", keyStr);
		return response;
	}

	public static CldKReturn getViewPayPoi(long minx, long miny,
			long maxx, long maxy, int num) {
		Map<String, Object> data = getPubMap();
		data.put("minx", minx);
		data.put("miny", miny);
		data.put("maxx", maxx);
		data.put("maxy", maxy);
		data.put("num", num);
		CldKReturn response = CldOlsNetUtils.getGetParms(data,
				CldDalKConfig.getNaviSvrKPayPoi() + "get_round_poi.php", keyCode);
		return response;
	}

	public static CldKReturn getPayPoiDetail(String uid) {
		Map<String, Object> data = getPubMap();
		data.put("uid", uid);
		CldKReturn response = CldOlsNetUtils.getGetParms(data,
				CldDalKConfig.getNaviSvrKPayPoi() + "get_poi_info_by_uid.php", keyCode);
		return response;
	}


	/**
	 * Stores the result of decodeKey, not the raw server code. CldDalKPayPoi persists the raw
	 * form, so this decoding runs again every time initKey loads a key.
	 */
	public static void setKeyCode(String keyCode) {
		CldSapKPayPoi.keyCode = CldPubFuction.decodeKey(keyCode);
	}
}
