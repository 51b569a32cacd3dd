/*
 * Client entry for the freight corporate service, reached through a lazily built singleton.
 * requestCorpRoutePlan blocks on the caller's thread: CldSapKDelivery builds the request, the
 * reply is posted for, parsed into ProtCorpRoutePlan and copied into a CldDeliCorpRoutePlanResult.
 * getRouteCorpLimitData sends its request asynchronously and answers through
 * ICldDeliGetCorpLimitListener, forwarding the request key and delivering either the limit and
 * warning lists or an error code.
 */
package com.belbetra.ols.module.delivery;

import android.util.Base64;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldCorpRouteInfo;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimit;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimitRouteParm;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpRoutePlanResult;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpWarning;
import com.belbetra.ols.module.delivery.parse.ProtCorpLimit;
import com.belbetra.ols.module.delivery.parse.ProtCorpRoutePlan;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;

import java.util.List;

/**
 * 货运(企业)服务接口
 */
public class CldKDeliveryAPI {
	private static final String TAG = "ols_delivery";
	private static CldKDeliveryAPI instance;

	public interface ICldDeliGetCorpLimitListener {
		/** 本次请求key */
		void onGetReqKey(String reqKey);

		void onGetCorpLimitResult(int errCode, List<CldDeliCorpLimit> limitList, int limitCount,
				List<CldDeliCorpWarning> warningList, int warningCount);
	}

	private CldKDeliveryAPI() {
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, the inner
	 * one keeps two threads that both saw null from each creating an object.
	 */
	public static CldKDeliveryAPI getInstance() {
		if (instance == null) {
			synchronized (CldKDeliveryAPI.class) {
				if (instance == null) {
					instance = new CldKDeliveryAPI();
				}
			}
		}
		return instance;
	}

	/**
	 * 企业路线规划(同步请求，在算路线程调用)
	 */
	public CldDeliCorpRoutePlanResult requestCorpRoutePlan(int type, String corpid, String taskid,
			long routeid, long naviid, int naviType, String routeUrl) {
		CldDeliCorpRoutePlanResult result = new CldDeliCorpRoutePlanResult();
		// With no network the result comes back at once with ERR_NET_NOCONNECT and every other
		// field at its default; no request is built.
		if (!CldPhoneNet.isNetConnected()) {
			result.errCode = CldOlsErrManager.ERR_NET_NOCONNECT;
			return result;
		}
		CldKReturn request = CldSapKDelivery.requestCorpRoutePlan(type, corpid, taskid, routeid,
				naviid, naviType, routeUrl);
		// Blocks until the reply text arrives, which is why this method returns its result
		// directly instead of through a callback.
		String json = CldHttpClient.post(request.url, request.jsonPost);
		// request is passed to the parser so a parse failure can be recorded in its errCode, which
		// is what decides success below rather than prot alone.
		ProtCorpRoutePlan prot = CldSapParser.parseJson(json, ProtCorpRoutePlan.class, request);
		CldLog.d(TAG, request.errCode + "_requestCorpRoutePlan");
		CldOlsErrManager.handleErr(request, null);
		result.errCode = request.errCode;
		// Fields other than errCode are filled only for a parsed reply with code 0; otherwise
		// isRoute stays 0 and rpData and routeInfo stay null.
		if (prot != null && request.errCode == 0) {
			result.isRoute = prot.isroute;
			if (prot.rpdata != null) {
				// rpdata arrives as Base64 text and is decoded to raw bytes; on malformed text
				// Android's Base64.decode throws IllegalArgumentException, which propagates to the
				// caller.
				result.rpData = Base64.decode(prot.rpdata, Base64.DEFAULT);
			}
			// A routeid of 0 is taken as no corporate route, leaving routeInfo null; otherwise
			// routeid and naviid are copied together.
			if (prot.routeid != 0) {
				CldCorpRouteInfo info = new CldCorpRouteInfo();
				info.routeid = prot.routeid;
				info.naviid = prot.naviid;
				result.routeInfo = info;
			}
		}
		return result;
	}

	/**
	 * 获取路线上的企业限行与预警
	 */
	public void getRouteCorpLimitData(CldDeliCorpLimitRouteParm parm,
			final ICldDeliGetCorpLimitListener listener) {
		// Offline, the listener gets ERR_NET_NOCONNECT with null lists and zero counts right away
		// on the calling thread, and onGetReqKey is never called.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetCorpLimitResult(CldOlsErrManager.ERR_NET_NOCONNECT, null, 0, null, 0);
			}
			return;
		}
		// errRes gathers the outcome of parsing or of a transport error, while request keeps the
		// built url and body; both are final because the callback reads them.
		final CldKReturn errRes = new CldKReturn();
		final CldKReturn request = CldSapKDelivery.getRouteCorpLimit(parm);
		CldHttpClient.post(request.url, request.jsonPost, ProtCorpLimit.class,
				new CldResponse.ICldResponse<ProtCorpLimit>() {
					@Override
					public void onResponse(ProtCorpLimit response) {
						// The already deserialized reply is run through parseObject with errRes,
						// whose errCode then decides which listener branch follows.
						CldSapParser.parseObject(response, ProtCorpLimit.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getRouteCorpLimitData");
						CldOlsErrManager.handleErr(request, errRes);
						// Logging and common error handling still run when no listener was given.
						if (listener == null) {
							return;
						}
						if (response != null && errRes.errCode == 0) {
							// Counts mirror list sizes with 0 for a missing list, e.g. three
							// limits and no warning list give (0, limit, 3, null, 0).
							listener.onGetCorpLimitResult(0, response.limit,
									response.limit == null ? 0 : response.limit.size(),
									response.warning,
									response.warning == null ? 0 : response.warning.size());
						} else {
							listener.onGetCorpLimitResult(errRes.errCode, null, 0, null, 0);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport failure is mapped into errRes.errCode and reported with null
						// lists and zero counts, the same shape as a failed parse.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetCorpLimitResult(errRes.errCode, null, 0, null, 0);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
						if (listener != null) {
							listener.onGetReqKey(reqKey);
						}
					}
				});
	}
}
