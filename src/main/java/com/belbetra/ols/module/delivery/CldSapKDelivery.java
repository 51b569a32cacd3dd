/*
 * Builds the request objects for the freight corporate endpoints. Each public method starts from
 * getPubMap's shared fields (apiver, rscharset, rsformat, appid, bussinessid, duid, kuid,
 * session), adds its own parameters, and hands the map with the endpoint URL and CldSapKDevice.key
 * to CldOlsNetUtils.getPostParms. The returned CldKReturn carries the url and jsonPost that
 * CldKDeliveryAPI posts.
 */
package com.belbetra.ols.module.delivery;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimitRouteParm;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 货运(企业)服务请求组装
 */
public class CldSapKDelivery {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	/**
	 * A fresh HashMap per call, so one request's extra keys never leak into another; identity
	 * values are read at call time, so a changed kuid or session applies to the next request.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("appid", CldOlsEnv.getInstance().getAppid());
		map.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		map.put("duid", CldKDeviceAPI.getDuid());
		map.put("kuid", CldKDecoupAPI.getInstance().getKuid());
		map.put("session", CldKDecoupAPI.getInstance().getSession());
		return map;
	}

	/**
	 * 企业路线规划
	 * 
	 * @param routeUrl 在线算路参数串
	 */
	public static CldKReturn requestCorpRoutePlan(int type, String corpid, String taskid,
			long routeid, long naviid, int naviType, String routeUrl) {
		Map<String, Object> map = getPubMap();
		map.put("type", type);
		map.put("corpid", corpid);
		map.put("taskid", taskid);
		map.put("routeid", routeid);
		map.put("naviid", naviid);
		map.put("navitype", naviType);
		// routeUrl is sent under the key rpurl exactly as given; HashMap also accepts null here.
		map.put("rpurl", routeUrl);
		return CldOlsNetUtils.getPostParms(map,
				CldDalKConfig.getNaviSvrDelivery() + "corp_route_plan.php", CldSapKDevice.key);
	}

	/**
	 * 路线上企业限行
	 */
	public static CldKReturn getRouteCorpLimit(CldDeliCorpLimitRouteParm parm) {
		Map<String, Object> map = getPubMap();
		// parm's fields are read directly, so parm must not be null; curTaskCorpId goes out under
		// the key corpid.
		map.put("corpid", parm.curTaskCorpId);
		map.put("req", parm.req);
		map.put("uid", parm.uid);
		map.put("tht", parm.tht);
		map.put("tad", parm.tad);
		map.put("twh", parm.twh);
		map.put("twt", parm.twt);
		map.put("tvt", parm.tvt);
		return CldOlsNetUtils.getPostParms(map,
				CldDalKConfig.getNaviSvrDelivery() + "corp_route_limit.php", CldSapKDevice.key);
	}
}
