/*
 * Runs the fellow-position requests. CldSapKPosition builds the signed URL, and request checks
 * connectivity before sending it through CldHttpClient as a GET whose reply is parsed into
 * ProtKFellows. The listener then receives an error code plus the converted CldKFellow list. No
 * state is kept beyond the lazily created singleton, and there is no module key to fetch, so
 * initKey completes at once.
 */
package com.belbetra.ols.module.position;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.position.bean.CldKFellow;
import com.belbetra.ols.module.position.parse.ProtKFellows;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;

import java.util.List;

/**
 * 酷友位置业务层
 */
public class CldBllKPosition {
	private static final String TAG = "ols_position";
	private static CldBllKPosition instance;

	public interface ICldKFellowsListener {
		void onResult(int errCode, List<CldKFellow> kFellows);
	}

	public static CldBllKPosition getInstance() {
		if (instance == null) {
			synchronized (CldBllKPosition.class) {
				if (instance == null) {
					instance = new CldBllKPosition();
				}
			}
		}
		return instance;
	}

	private CldBllKPosition() {
	}

	/**
	 * 位置请求以设备key签名，无模块key，直接回调
	 */
	public void initKey(CldOlsEnv.ICldOlsModuleInitListener listener) {
		// Calls back immediately on the caller's thread, since there is nothing to load.
		if (listener != null) {
			listener.onInitReslut();
		}
	}

	public void getViewKFellows(long minx, long miny, long maxx, long maxy, int zoom,
			int scaleIndex, int type, ICldKFellowsListener listener) {
		request(CldSapKPosition.getViewKFellows(minx, miny, maxx, maxy, zoom, scaleIndex, type),
				"_getViewKFellows", listener);
	}

	public void getRoadKFellows(int roadCount, String roads, ICldKFellowsListener listener) {
		request(CldSapKPosition.getRoadKFellows(roadCount, roads), "_getRoadKFellows", listener);
	}

	private void request(final CldKReturn request, final String tag,
			final ICldKFellowsListener listener) {
		// Without a network connection the request is never sent, and the listener gets
		// ERR_NET_NOCONNECT with a null list.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onResult(CldOlsErrManager.ERR_NET_NOCONNECT, null);
			}
			return;
		}
		// Shared by both callbacks, so the error code from parsing or from the exception reaches
		// the listener.
		final CldKReturn errRes = new CldKReturn();
		CldHttpClient.get(request.url, ProtKFellows.class,
				new CldResponse.ICldResponse<ProtKFellows>() {
					@Override
					public void onResponse(ProtKFellows response) {
						// parseObject fills errRes from the reply before handleErr sees it.
						CldSapParser.parseObject(response, ProtKFellows.class, errRes);
						CldLog.d(TAG, errRes.errCode + tag);
						CldOlsErrManager.handleErr(request, errRes);
						if (listener != null) {
							// A list is built only for error code 0 with a non-null reply; any
							// other case passes null. A successful reply without entries yields an
							// empty list, because protParse never returns null.
							listener.onResult(errRes.errCode,
									(response != null && errRes.errCode == 0) ? response.protParse() : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures are turned into an error code by handlerException and
						// reported with a null list.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
