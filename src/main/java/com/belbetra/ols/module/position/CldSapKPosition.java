/*
 * Builds signed GET requests for the fellow-position service. getPubMap adds the protocol
 * constants plus app type, product version and duid, so both queries carry the device identity.
 * Every request is signed with the device key CldSapKDevice.key instead of a module key.
 */
package com.belbetra.ols.module.position;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 酷友位置请求组装
 */
public class CldSapKPosition {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		// duid is read each time a request is built; it is not cached here.
		map.put("duid", CldKDeviceAPI.getDuid());
		return map;
	}

	/**
	 * 图幅内酷友
	 */
	public static CldKReturn getViewKFellows(long minx, long miny, long maxx, long maxy,
			int zoom, int scaleIndex, int type) {
		Map<String, Object> map = getPubMap();
		map.put("minx", minx);
		map.put("miny", miny);
		map.put("maxx", maxx);
		map.put("maxy", maxy);
		map.put("zoom", zoom);
		// The scaleIndex argument is sent under the key scale.
		map.put("scale", scaleIndex);
		map.put("type", type);
		return CldOlsNetUtils.getGetParms(map,
				CldDalKConfig.getNaviSvrPos() + "get_view_kfellows.php", CldSapKDevice.key);
	}

	/**
	 * 路线上的酷友
	 * 
	 * @param roads 道路id，以"-"连接
	 */
	public static CldKReturn getRoadKFellows(int roadCount, String roads) {
		Map<String, Object> map = getPubMap();
		// roads is sent as given, e.g. road ids 101 and 205 as "101-205", with road_count supplied
		// separately by the caller.
		map.put("road_count", roadCount);
		map.put("roads", roads);
		return CldOlsNetUtils.getGetParms(map,
				CldDalKConfig.getNaviSvrPos() + "get_road_kfellows.php", CldSapKDevice.key);
	}
}
