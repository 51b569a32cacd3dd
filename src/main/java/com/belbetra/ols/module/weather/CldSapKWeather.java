/*
 * Fetches and caches the weather module key. initKey returns at once if a key is already held.
 * Otherwise it queues a pool task that runs only when the network is up: it builds a signed GET to
 * get_code.php from the common parameters, fetches and parses the reply, logs the outcome and
 * stores the code in the static keyCode. A failure leaves keyCode empty with no retry, so a caller
 * that needs the key must call initKey again.
 */
package com.belbetra.ols.module.weather;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtKeyCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气模块请求组装
 */
public class CldSapKWeather {
	private static final int APIVER = 1;
	private static final int RSFORMAT = 1;
	private static final int RSCHARSET = 1;

	/** 解出的模块key，取到之前为null */
	private static String keyCode;

	/**
	 * A fresh map on every call, so the sign covers exactly these five common parameters.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		map.put("prover", CldOlsEnv.getInstance().getProver());
		return map;
	}

	/**
	 * 在线程池中取一次模块key；无网络或失败时不重试，key保持为空
	 */
	public static void initKey() {
		if (!TextUtils.isEmpty(keyCode)) {
			return;
		}
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				if (!CldPhoneNet.isNetConnected()) {
					return;
				}
				// The signing key is chosen by the environment's test-version flag, and
				// getGetParms appends a sign computed from the parameters plus this key.
				String keyStr = (CldOlsEnv.getInstance().isTestVersion() ? "TEST_KEY_PLACEHOLDER"
						: "RELEASE_KEY_PLACEHOLDER");
				CldKReturn ckr = CldOlsNetUtils.getGetParms(getPubMap(),
						CldDalKConfig.getNaviSvrWeather() + "get_code.php", keyStr);
				ProtKeyCode code = CldSapParser.parseJson(CldHttpClient.get(ckr.url),
						ProtKeyCode.class, ckr);
				CldLog.d("ols", ckr.errCode + "_initKWeatherKey");
				CldOlsErrManager.handleErr(ckr, null);
				// The key is stored only when errCode is 0 and the code is non-empty; decodeKey
				// returns the string unchanged.
				if (code != null && ckr.errCode == 0 && !TextUtils.isEmpty(code.code)) {
					keyCode = CldPubFuction.decodeKey(code.code);
				}
			}
		});
	}
}
