/*
 * Builds signed request descriptions for the public service. Each method takes a fresh map from
 * getPubMap holding the three protocol constants and adds its own parameters. It then appends a
 * script name to the public server base URL and signs with the device key CldSapKDevice.key.
 * shareKCItem goes through getPostParms and the rest through getGetParms. The navigator requests
 * share a base set of device identifiers through getKpndMap.
 */
package com.belbetra.ols.module.pub;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.ols.module.pub.bean.CldShareItem;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共模块请求组装
 */
public class CldSapKCommon {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	/**
	 * A new map per call keeps the parameters of separate requests apart.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		return map;
	}

	private static String getUrlHead() {
		return CldDalKConfig.getNaviSvrPub();
	}

	/**
	 * 在线地图版本
	 * 
	 * @param pakageId 0默认
	 */
	public static CldKReturn checkOnlineMapVersion(int mapType, int osType, int dataType,
			int pakageId) {
		// The pakageId argument is sent under the key packageid.
		Map<String, Object> map = getPubMap();
		map.put("maptype", mapType);
		map.put("ostype", osType);
		map.put("datatype", dataType);
		map.put("packageid", pakageId);
		// Application type, product version and current map version are taken from CldOlsEnv when
		// the request is built, not passed in.
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		map.put("mapver", CldOlsEnv.getInstance().getMapver());
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_map_version.php",
				CldSapKDevice.key);
	}

	/**
	 * 路况版本
	 */
	public static CldKReturn checkKrtiVersion() {
		// Needs no caller input; only apptype, read from CldOlsEnv, is added.
		Map<String, Object> map = getPubMap();
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_rti_version.php",
				CldSapKDevice.key);
	}

	/**
	 * 路况城市
	 */
	public static CldKReturn updateCityId(int bussinessid, int osType, int apptype, long duid) {
		// Unlike checkKrtiVersion, apptype, duid and bussinessid all come from the caller.
		Map<String, Object> map = getPubMap();
		map.put("bussinessid", bussinessid);
		map.put("ostype", osType);
		map.put("apptype", apptype);
		map.put("duid", duid);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_rti_city.php",
				CldSapKDevice.key);
	}

	/**
	 * 分享kc点
	 */
	public static CldKReturn shareKCItem(long kuid, String session, int bussinessid, int osType,
			long duid, String loginname, int contentTypeId, long contentTypeValue,
			String contentValue, int contentCount, List<CldShareItem> itemList) {
		Map<String, Object> map = getPubMap();
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("bussinessid", bussinessid);
		map.put("ostype", osType);
		map.put("duid", duid);
		map.put("loginname", loginname);
		map.put("content_type_id", contentTypeId);
		map.put("content_type_value", contentTypeValue);
		map.put("content_value", contentValue);
		map.put("content_count", contentCount);
		// The item list is serialized to one JSON string under items, while the content_* fields
		// describe the shared content separately.
		map.put("items", CldSapParser.objectToJson(itemList));
		return CldOlsNetUtils.getPostParms(map, getUrlHead() + "share_kc_item.php",
				CldSapKDevice.key);
	}

	/**
	 * 区域限行信息
	 */
	public static CldKReturn getDistLimitInfo(int type, int districtid, long duid, long kuid,
			String session, int bussinessid, int osType, int apptype, String appver, int cid) {
		// Sends both user identity (kuid, session) and device identity (duid), plus app version
		// and cid, all supplied by the caller.
		Map<String, Object> map = getPubMap();
		map.put("type", type);
		map.put("districtid", districtid);
		map.put("duid", duid);
		map.put("kuid", kuid);
		map.put("session", session);
		map.put("bussinessid", bussinessid);
		map.put("ostype", osType);
		map.put("apptype", apptype);
		map.put("appver", appver);
		map.put("cid", cid);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_limit_info.php",
				CldSapKDevice.key);
	}

	/**
	 * 车主邦加油站
	 */
	public static CldKReturn checkCZBGas(double lon, double lat) {
		Map<String, Object> map = getPubMap();
		// Coordinates are doubles here, unlike the long coordinates used by the other requests in
		// these modules.
		map.put("lon", lon);
		map.put("lat", lat);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_czb_gas.php",
				CldSapKDevice.key);
	}

	/**
	 * Collects the six navigator identifiers shared by the update check and the update-result
	 * notice; callers add their request-specific fields after it.
	 */
	private static Map<String, Object> getKpndMap(String sn, String ver, String ano,
			String bluetooth, String wifi, String iccid) {
		Map<String, Object> map = getPubMap();
		map.put("sn", sn);
		map.put("ver", ver);
		map.put("ano", ano);
		map.put("bluetooth", bluetooth);
		map.put("wifi", wifi);
		map.put("iccid", iccid);
		return map;
	}

	/**
	 * 导航仪升级检测
	 */
	public static CldKReturn checkKpndUpdate(String sn, String ver, String ano, String safecode,
			String bluetooth, String wifi, String iccid, String spno, String camerano) {
		// Same parameters as checkKpndUpdateByProvince; only the script name differs.
		Map<String, Object> map = getKpndMap(sn, ver, ano, bluetooth, wifi, iccid);
		map.put("safecode", safecode);
		map.put("spno", spno);
		map.put("camerano", camerano);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "kpnd_check_update.php",
				CldSapKDevice.key);
	}

	/**
	 * 导航仪升级检测(按省)
	 */
	public static CldKReturn checkKpndUpdateByProvince(String sn, String ver, String ano,
			String safecode, String bluetooth, String wifi, String iccid, String spno,
			String camerano) {
		Map<String, Object> map = getKpndMap(sn, ver, ano, bluetooth, wifi, iccid);
		map.put("safecode", safecode);
		map.put("spno", spno);
		map.put("camerano", camerano);
		return CldOlsNetUtils.getGetParms(map,
				getUrlHead() + "kpnd_check_update_province.php", CldSapKDevice.key);
	}

	/**
	 * 导航仪升级结果通知
	 */
	public static CldKReturn noticeKpndUpdateResult(String sn, String ver, String ano, int state,
			String message, String bluetooth, String wifi, String iccid) {
		// state and message report the update outcome; no safecode is sent with this notice.
		Map<String, Object> map = getKpndMap(sn, ver, ano, bluetooth, wifi, iccid);
		map.put("state", state);
		map.put("message", message);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "kpnd_notice_update.php",
				CldSapKDevice.key);
	}

	/**
	 * 导航仪正版检测
	 */
	public static CldKReturn checkKpndGenuine(String sn, String ver, String ano, String safecode) {
		// Built directly from getPubMap, so only sn, ver, ano and safecode are sent, without the
		// bluetooth, wifi and iccid fields that getKpndMap adds.
		Map<String, Object> map = getPubMap();
		map.put("sn", sn);
		map.put("ver", ver);
		map.put("ano", ano);
		map.put("safecode", safecode);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "kpnd_check_genuine.php",
				CldSapKDevice.key);
	}

	/**
	 * 激活码
	 * 
	 * @param srand 6位随机数
	 */
	public static CldKReturn getFFActiveCode(String customer, String cars, String srand) {
		Map<String, Object> map = getPubMap();
		map.put("customer", customer);
		map.put("cars", cars);
		// The srand argument is sent under the key rand.
		map.put("rand", srand);
		return CldOlsNetUtils.getGetParms(map, getUrlHead() + "get_active_code.php",
				CldSapKDevice.key);
	}
}
