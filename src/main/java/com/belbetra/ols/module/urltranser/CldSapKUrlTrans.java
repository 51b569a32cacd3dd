/*
 * Builds the post request for URL conversion. The parameter map holds fixed protocol settings, the
 * conversion type and the URL that type needs, and it is handed to CldOlsNetUtils with the
 * transfer endpoint and a key chosen by environment. initKey must run before urlTransfer; until
 * then keyCode is null.
 */
package com.belbetra.ols.module.urltranser;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

public class CldSapKUrlTrans {
	private static String keyCode;
	private static final int APIVER = 1;
	public static void initKey() {
		// 配置环境使用测试/生产
		if (CldOlsEnv.getInstance().isTestVersion()) {
			keyCode = "TEST_KEY_CODE_PLACEHOLDER";
		} else {
			keyCode = "KEY_CODE_PLACEHOLDER";
		}
	}
	private static final int RSCHARSET = 1; // 字符集
	private static final int RSFORMAT = 1; // 解析方式 json
	private static final int UMSAVER = 2; // 是否使用计数器 1否 2是
	
	/**
	 * 长链接与短链接互转
	 * type    1：长转短；2：短转长
	 * @return
	 */
	public static CldKReturn urlTransfer(int type, String longurl, String shorturl) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("apiver", APIVER);
		params.put("rscharset", RSCHARSET);
		params.put("rsformat", RSFORMAT);
		params.put("umsaver", UMSAVER);
		params.put("type", type);
		// For type 1 the shorturl argument is ignored, and for type 2 longurl is ignored. Any
		// other type sends no URL parameter at all.
		switch (type) {
		case 1:
			params.put("longurl", longurl);
			break;
		case 2:
			params.put("shorturl", shorturl);
			break;
		}
		// The endpoint is api/transfer.php under the base address returned by getNaviSvrSu.
		return CldOlsNetUtils.getPostParms(params, CldDalKConfig.getNaviSvrSu() + "api/transfer.php", keyCode);
	}

	
}
