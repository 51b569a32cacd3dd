/*
 * Runs two bus queries, transfer route planning and line path info, through one shared instance.
 * Each method first checks connectivity. If offline, it reports ERR_NET_NOCONNECT with null data
 * at once and sends nothing. Otherwise it gets the request from CldSapKBus and issues an HTTP GET
 * on its url. A response is parsed into an error holder, logged and passed to CldOlsErrManager
 * before the listener is called. A transport failure goes through handlerException and always
 * delivers null data.
 */
package com.belbetra.ols.module.bus;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.module.bus.bean.CldPathInfo;
import com.belbetra.ols.module.bus.bean.CldPtsChangeScheme;
import com.belbetra.ols.module.bus.parse.ProtBusPlan;
import com.belbetra.ols.module.bus.parse.ProtPathInfo;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.CldShapeCoords;

import java.util.List;

/**
 * 公交规划接口
 */
public class CldKBusPlanAPI {
	private static final String TAG = "ols_bus";
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static CldKBusPlanAPI instance;

	/**
	 * 规划方式
	 */
	public static class CldBusPlanType {
		/** 出发时间，当天分钟数 */
		public int startTime;
		/** 出行工具 */
		public int planTool;
		/** 偏好 */
		public int planFavorite;
	}

	public interface ICldBusRoutePlanListener {
		void onGetResult(int errCode, List<CldPtsChangeScheme> schemes);
	}

	public interface ICldPathInfoListener {
		void onGetResult(int errCode, List<CldPathInfo> pathInfos);
	}

	/**
	 * Private so callers must go through getInstance.
	 */
	private CldKBusPlanAPI() {
	}

	public static CldKBusPlanAPI getInstance() {
		if (instance == null) {
			instance = new CldKBusPlanAPI();
		}
		return instance;
	}

	/**
	 * 公交换乘规划
	 */
	public void getBusRoutePlan(CldShapeCoords start, CldShapeCoords end, CldBusPlanType type,
			final ICldBusRoutePlanListener listener) {
		// The offline check runs before any request is built, so the listener gets its result on
		// the calling thread.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldOlsErrManager.ERR_NET_NOCONNECT, null);
			}
			return;
		}
		// Captured by both callbacks: the parser or the exception handler fills its errCode, which
		// is the code the listener receives.
		final CldKReturn errRes = new CldKReturn();
		// type must not be null, since its three fields are read directly; the returned request
		// supplies the url and is handed back to handleErr.
		final CldKReturn request = CldSapKBus.getBusRoutePlan(start, end, type.startTime,
				type.planTool, type.planFavorite);
		CldHttpClient.get(request.url, ProtBusPlan.class,
				new CldResponse.ICldResponse<ProtBusPlan>() {
					@Override
					public void onResponse(ProtBusPlan response) {
						CldSapParser.parseObject(response, ProtBusPlan.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getBusRoutePlan");
						CldOlsErrManager.handleErr(request, errRes);
						if (listener != null) {
							// Data is passed only when the response exists and the parsed code is
							// 0; any nonzero code, for example a server error, gives the listener
							// a null list.
							listener.onGetResult(errRes.errCode,
									(response != null && errRes.errCode == 0) ? response.data : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					// The request key is not kept, so these calls offer no handle for cancelling.
					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}

	/**
	 * 公交线路信息
	 */
	public void getPathInfo(int cityId, long lineId, int startIndex, int endIndex,
			final ICldPathInfoListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldOlsErrManager.ERR_NET_NOCONNECT, null);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		// Follows the same offline check, parse, log and deliver steps as getBusRoutePlan, with
		// ProtPathInfo as the response type.
		final CldKReturn request = CldSapKBus.getPathInfo(cityId, lineId, startIndex, endIndex);
		CldHttpClient.get(request.url, ProtPathInfo.class,
				new CldResponse.ICldResponse<ProtPathInfo>() {
					@Override
					public void onResponse(ProtPathInfo response) {
						CldSapParser.parseObject(response, ProtPathInfo.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getPathInfo");
						CldOlsErrManager.handleErr(request, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode,
									(response != null && errRes.errCode == 0) ? response.data : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
