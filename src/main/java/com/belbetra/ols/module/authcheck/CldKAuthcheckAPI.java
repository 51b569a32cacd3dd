/*
 * Checks an authorization key with the AC server and keeps the outcome. authCheck sends the key
 * and the package safe code as an unsigned GET request. The reply callback stores the key type and
 * notifies the single registered listener. The listener and akeyType live on the singleton, so the
 * latest setCldKAuthcheckListener call decides who is told, and getAkeyType reflects the last
 * successful check.
 */
package com.belbetra.ols.module.authcheck;

import com.android.volley.VolleyError;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.authcheck.parse.ProtAuthcheck;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.utils.CldPackage;

import java.util.HashMap;
import java.util.Map;

/**
 * 联网鉴权：向鉴权服务查询key，结果以服务端应答为准
 */
public class CldKAuthcheckAPI {
	private static final String TAG = "ols_authcheck";
	private static CldKAuthcheckAPI instance;

	/**
	 * Read when the reply arrives, not when authCheck is called, so a listener set in between
	 * still receives the result; only one listener is kept.
	 */
	private ICldKAuthcheckListener listener;

	/** 服务端给出的key类型，未鉴权为-1 */
	private int akeyType = -1;

	public interface ICldKAuthcheckListener {
		/**
		 * @param code 0鉴权成功，其它为服务端或网络错误码
		 */
		void onAuthCheckResult(int code);
	}

	private CldKAuthcheckAPI() {
	}

	public static CldKAuthcheckAPI getInstance() {
		if (instance == null) {
			synchronized (CldKAuthcheckAPI.class) {
				if (instance == null) {
					instance = new CldKAuthcheckAPI();
				}
			}
		}
		return instance;
	}

	public void setCldKAuthcheckListener(ICldKAuthcheckListener listener) {
		this.listener = listener;
	}

	/**
	 * 服务端给出的key类型
	 */
	public int getAkeyType() {
		return akeyType;
	}

	/**
	 * 联网鉴权
	 * 
	 * @param key 授权key
	 */
	public void authCheck(String key) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("safe_code", CldPackage.getSafeCode());
		final CldKReturn request = CldOlsNetUtils.getGetParms(params,
				CldDalKConfig.getNaviSvrAC() + "console/api/authcheck_mobile.php", null);
		final CldKReturn errRes = new CldKReturn();
		CldHttpClient.get(request.url, ProtAuthcheck.class,
				new CldResponse.ICldResponse<ProtAuthcheck>() {
					@Override
					public void onResponse(ProtAuthcheck response) {
						CldSapParser.parseObject(response, ProtAuthcheck.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_authCheck");
						CldOlsErrManager.handleErr(request, errRes);
						// akeyType changes only on success; a failed check or a network error
						// keeps the previous value, which is -1 if no check has succeeded.
						if (response != null && errRes.errCode == 0) {
							akeyType = response.akeytype;
						}
						if (listener != null) {
							listener.onAuthCheckResult(errRes.errCode);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors reach the listener as whatever code handlerException puts
						// into errRes.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onAuthCheckResult(errRes.errCode);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
