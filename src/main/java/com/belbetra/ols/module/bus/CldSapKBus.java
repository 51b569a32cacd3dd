/*
 * Builds GET requests for the two bus endpoints. Each call takes a fresh map of common parameters
 * and adds its own fields. It then joins the domain from the search init parameters with the
 * endpoint's php path. CldOlsNetUtils.getGetParms turns the map, that address and
 * CldSapKDevice.key into the CldKReturn whose url CldKBusPlanAPI fetches.
 */
package com.belbetra.ols.module.bus;

import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldShapeCoords;

import java.util.HashMap;
import java.util.Map;

/**
 * 公交规划请求组装
 */
public class CldSapKBus {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	/**
	 * 公交规划域名，取检索初始化参数中的域名
	 */
	private static String getUrlHead() {
		// Read again on each request, and joined directly to the endpoint file name, so the
		// configured domain must already end with the path separator.
		return CldPluginsManager.getSearchInitParam().getBusPlanDomain();
	}

	/**
	 * A new map each call keeps one request's fields out of the next; apptype, prover and duid are
	 * read from the environment at that moment.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("duid", CldKDeviceAPI.getDuid());
		return map;
	}

	/**
	 * 公交换乘规划
	 * 
	 * @param startTime 出发时间，当天分钟数
	 * @param planTool 出行工具
	 * @param planFavorite 偏好
	 */
	public static CldKReturn getBusRoutePlan(CldShapeCoords start, CldShapeCoords end,
			int startTime, int planTool, int planFavorite) {
		Map<String, Object> map = getPubMap();
		// start and end must not be null; their X and Y are sent unconverted as sx/sy and ex/ey.
		map.put("sx", start.getX());
		map.put("sy", start.getY());
		map.put("ex", end.getX());
		map.put("ey", end.getY());
		// stime is the departure time in minutes of the day, so 8:30 is sent as 510.
		map.put("stime", startTime);
		map.put("tool", planTool);
		map.put("favorite", planFavorite);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "bus_route_plan.php",
				CldSapKDevice.key);
	}

	/**
	 * 公交线路信息
	 */
	public static CldKReturn getPathInfo(int cityId, long lineId, int startIndex, int endIndex) {
		Map<String, Object> map = getPubMap();
		map.put("cityid", cityId);
		map.put("lineid", lineId);
		// sindex and eindex are passed through with no range check.
		map.put("sindex", startIndex);
		map.put("eindex", endIndex);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "bus_path_info.php",
				CldSapKDevice.key);
	}
}
