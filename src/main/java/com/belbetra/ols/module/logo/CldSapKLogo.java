/*
 * Builds GET requests for the logo tip address and the activity list. Each request is a parameter
 * map sent with a key to a script under the navigation message server base address.
 */
package com.belbetra.ols.module.logo;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

public class CldSapKLogo {

	private static String keyCode;

	public static void initKey(){
		// Run again before every request, so the key always follows whether the environment is
		// currently a test version.
		if (CldOlsEnv.getInstance().isTestVersion()) {
			keyCode = "YOUR_TEST_KEY_CODE";
		} else {
			keyCode = "YOUR_KEY_CODE";
		}
	}
	
	
	/**
	 * 获取Logo地址
	 * 
	 * @param type
	 * @param prov
	 * @param length
	 * @param width
	 * @return
	 */
	public static CldKReturn getLogoUrl(
			int type, String prov, int length, int width){
		initKey();
		Map<String, Object> parms = new HashMap<String, Object>();

		parms.put("apptype", type);
		parms.put("prover", prov);
		parms.put("length", length);
		parms.put("width", width);

		// The URL is the configured server base with the script name appended, and the CldKReturn
		// from CldOlsNetUtils is handed back unchanged.
		return CldOlsNetUtils
				.getGetParms(parms, CldDalKConfig.getNaviSvrMiMessage()
						+ "get_logo_tips_url.php", keyCode);
	}

	/**
	 * 获取活动数据列表
	 * 
	 * @param time
	 * @param type
	 * @param prov
	 * @return
	 */
	public static CldKReturn getActivityList(long time, int type, String prov){
		initKey();
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("datetime", time);
		parms.put("apptype", type);
		parms.put("prover", prov);
		
		return CldOlsNetUtils.getGetParms(parms,
				CldDalKConfig.getNaviSvrMiMessage() + "get_activity_list.php",
				keyCode);
	}
}
