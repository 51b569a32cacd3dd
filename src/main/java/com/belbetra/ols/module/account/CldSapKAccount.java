/*
 * Builds account requests as CldKReturn descriptors posted to CldDalKConfig.getNaviSvrKA(). Each
 * is signed with CldSapKDevice.key, so the device key must already be fetched. All requests share
 * a parameter map carrying fixed format constants, the app and business ids, and the caller's kuid
 * and session.
 */
package com.belbetra.ols.module.account;

import android.util.Base64;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.ols.module.account.bean.CldUpdateUserInfoParm;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号模块请求组装
 */
public class CldSapKAccount {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;
	private static final int UMSAVER = 2;

	/**
	 * Returns a new map each call; kuid and session come from the caller, not from CldKDecoupAPI.
	 */
	private static Map<String, Object> getPubMap(long kuid, String session) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiver", APIVER);
		params.put("rscharset", RSCHARSET);
		params.put("rsformat", RSFORMAT);
		params.put("umsaver", UMSAVER);
		params.put("appid", CldOlsEnv.getInstance().getAppid());
		params.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		params.put("kuid", kuid);
		params.put("session", session);
		return params;
	}

	/**
	 * 按kuid批量获取用户信息，kuid以逗号连接
	 */
	public static CldKReturn getUserInfoByKuids(long kuid, String session, long[] kuids) {
		Map<String, Object> params = getPubMap(kuid, session);
		// Example: kuids {3, 5, 8} becomes "3,5,8"; a null or empty array sends an empty string.
		StringBuilder sb = new StringBuilder();
		if (kuids != null) {
			for (int i = 0; i < kuids.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(kuids[i]);
			}
		}
		params.put("kuids", sb.toString());
		String url = CldDalKConfig.getNaviSvrKA() + "kaccount_get_userinfo_by_kuids.php";
		return CldOlsNetUtils.getPostParms(params, url, CldSapKDevice.key);
	}

	/**
	 * 修改用户信息，头像以Base64传
	 */
	public static CldKReturn updateUserInfo(long kuid, String session, CldUpdateUserInfoParm parm) {
		Map<String, Object> params = getPubMap(kuid, session);
		if (parm.photoData != null) {
			// NO_WRAP keeps the encoded photo on one line, with no newline characters inside the
			// parameter value.
			params.put("photo", Base64.encodeToString(parm.photoData, Base64.NO_WRAP));
		}
		if (parm.customVehicleNum != null) {
			params.put("custom_vehicle_num", parm.customVehicleNum);
		}
		// Always sent, unlike the photo and plate number, because an int cannot be null; an unset
		// field sends 0.
		params.put("custom_vehicle_type", parm.customVehicleType);
		String url = CldDalKConfig.getNaviSvrKA() + "kaccount_update_user_info.php";
		return CldOlsNetUtils.getPostParms(params, url, CldSapKDevice.key);
	}
}
