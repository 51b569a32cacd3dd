/*
 * Fetches and caches the paid-POI access key on a pool thread, and passes it to CldSapKPayPoi,
 * which signs later requests with it. getViewPayPoi and getPayPoiDetail check the network, build a
 * signed URL, issue an asynchronous GET and report a result code plus parsed data to the listener.
 * When either call gets error 402, errCodeFix clears the stored key and starts initKey again.
 */
package com.belbetra.ols.module.paypoi;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.module.paypoi.bean.CldPayPoi;
import com.belbetra.ols.module.paypoi.parse.ProtGetPayPoiDetail;
import com.belbetra.ols.module.paypoi.parse.ProtGetViewPayPoi;
import com.belbetra.ols.module.paypoi.parse.ProtPayPoiKey;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;

import java.util.List;

public class CldBllKPayPoi {
	private static final String TAG = "ols_paypoi";
	/**
	 * Keeps a second retry loop from starting while one runs. It is reset only once a key is
	 * obtained.
	 */
	private boolean isRequestKey;
	private static CldBllKPayPoi instance;

	private CldBllKPayPoi() {
		isRequestKey = false;
	}

	public static CldBllKPayPoi getInstance() {
		if (instance == null) {
			synchronized (CldBllKPayPoi.class) {
				if (instance == null) {
					instance = new CldBllKPayPoi();
				}
			}
		}

		return instance;
	}

	public interface ICldGetViewPayPoiListener {

		void onGetViewPayPoiResult(int nResult, List<CldPayPoi> list);

	}

	/**
	 * Returns at once if a loop is already active. The listener is called only after a key is set,
	 * and on the pool thread.
	 */
	public void initKey(final CldOlsEnv.ICldOlsModuleInitListener listener) {
		if (isRequestKey) {
			return;
		}
		isRequestKey = true;
		CldOlsThreadPool.submit(new Runnable() {

			@Override
			public void run() {
				// 失败后的等待秒数，每次增加5秒，最多30秒
				int timeTick = 5;
				// The stored key is checked first, from memory and then from settings. If it
				// exists, the loop exits on its first pass with no network request.
				String keyCode = CldDalKPayPoi.getInstance().getCldKPayPoiKey();
				while (true) {
					if (!TextUtils.isEmpty(keyCode)) {
						CldSapKPayPoi.setKeyCode(keyCode);
						isRequestKey = false;
						if (null != listener) {
							listener.onInitReslut();
						}
						break;
					}
					// While offline the loop polls every 3 seconds, and the backoff does not grow.
					if (!CldPhoneNet.isNetConnected()) {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						continue;
					}
					CldKReturn ckrInit = CldSapKPayPoi.initKeyCode();
					String jsonString = CldHttpClient.get(ckrInit.url);
					ProtPayPoiKey protInit = CldSapParser.parseJson(
							jsonString, ProtPayPoiKey.class, ckrInit);
					CldLog.d(TAG, ckrInit.errCode + "_initKPayPoiKey");
					CldLog.d(TAG, ckrInit.errMsg + "_initKPayPoiKey");
					CldOlsErrManager.handleErr(ckrInit, null);

					// Any failure makes the loop wait timeTick seconds in 1-second steps: no parse
					// result, a nonzero errCode, or missing data or code. An interrupt ends the
					// wait early, but the loop keeps retrying.
					if (protInit == null || ckrInit.errCode != 0
							|| protInit.data == null
							|| TextUtils.isEmpty(protInit.data.code)) {
						for (int i = 0; i < timeTick; i++) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					} else {
						// The key is saved to memory and settings here. The next pass sees a
						// non-empty keyCode and exits through the branch above.
						keyCode = protInit.data.code;
						CldDalKPayPoi.getInstance().setCldKPayPoiKey(keyCode);
					}
					// Backoff grows after each attempt. For example, the first failure waits 5
					// seconds, the second 10, and so on up to 30; after that, timeTick stays at
					// 30.
					if (timeTick >= 30) {
						timeTick = 30;
					} else {
						timeTick += 5;
					}
				}

			}
		});
	}

	/**
	 * 获取地图内POI信息
	 * 
	 * @param minx
	 *            最小X(底图坐标)
	 * @param miny
	 *            最小Y(底图坐标)
	 * @param maxx
	 *            最大X(底图坐标)
	 * @param maxy
	 *            最大Y(底图坐标)
	 * @param num
	 *            地点的数量
	 */
	public void getViewPayPoi(long minx, long miny, long maxx, long maxy,
			int num, final ICldGetViewPayPoiListener listener) {
		// Collects the parse or transport error, which is used for logging, the error manager and
		// the 402 check.
		final CldKReturn errRes = new CldKReturn();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				// 10001 is reported when there is no network, and no request is sent.
				listener.onGetViewPayPoiResult(10001, null);
			}
			return;
		}
		final CldKReturn request = CldSapKPayPoi.getViewPayPoi(minx, miny,
				maxx, maxy, num);
		CldHttpClient.get(request.url, ProtGetViewPayPoi.class,
				new CldResponse.ICldResponse<ProtGetViewPayPoi>() {

					@Override
					public void onResponse(ProtGetViewPayPoi response) {
						// parseObject fills errRes from the response. errCodeFix then checks it
						// for 402.
						CldSapParser.parseObject(response,
								ProtGetViewPayPoi.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getViewPayPoi");
						CldLog.d(TAG, errRes.errMsg + "_getViewPayPoi");
						CldOlsErrManager.handleErr(request, errRes);
						errCodeFix(errRes);
						// The listener gets 0 with the list on success, the server errcode on a
						// server error, or 10004 if the response is null.
						if (response != null) {
							if (response.errcode == 0) {
								List<CldPayPoi> list = response.protParse();
								if (listener != null) {
									listener.onGetViewPayPoiResult(0, list);
								}
							} else {
								if (listener != null) {
									listener.onGetViewPayPoiResult(
											response.errcode, null);
								}
							}
						} else {
							if (listener != null) {
								listener.onGetViewPayPoiResult(10004, null);
							}
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport error, handlerException sets errRes.errCode, which is
						// passed on with a null list.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetViewPayPoiResult(errRes.errCode,
									null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {

					}
				});
	}

	/**
	 * On 402 the key is cleared in memory and settings, and initKey runs with no listener. The
	 * current result is still delivered to its listener. CldSapKPayPoi keeps its previous keyCode
	 * until a new one is set.
	 */
	public void errCodeFix(CldKReturn ckr) {
		if (ckr.errCode == 402) {
			// 返回402时清空key并重新请求
			CldDalKPayPoi.getInstance().setCldKPayPoiKey("");
			initKey(null);
		}
	}

	public interface ICldGetPayPoiDetailListener {
		void onGetPayPoiDetailResult(int nResult, CldPayPoi minePoiInfo);
	}

	/**
	 * 获取收费POI详情信息
	 * 
	 * @param uid
	 *            收费点id
	 */
	public void getPayPoiDetail(String uid,
			final ICldGetPayPoiDetailListener listener) {
		final CldKReturn errRes = new CldKReturn();
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetPayPoiDetailResult(10001, null);
			}
			return;
		}
		// Follows the same flow as getViewPayPoi, using the same result codes 0, 10001, 10004 and
		// the server errcode.
		final CldKReturn request = CldSapKPayPoi.getPayPoiDetail(uid);
		CldHttpClient.get(request.url, ProtGetPayPoiDetail.class,
				new CldResponse.ICldResponse<ProtGetPayPoiDetail>() {

					@Override
					public void onResponse(ProtGetPayPoiDetail response) {
						CldSapParser.parseObject(response,
								ProtGetPayPoiDetail.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getPayPoiDetail");
						CldLog.d(TAG, errRes.errMsg + "_getPayPoiDetail");
						CldOlsErrManager.handleErr(request, errRes);
						errCodeFix(errRes);

						if (response != null) {
							if (response.errcode == 0) {
								CldPayPoi minePoiInfo = response.protParse();
								if (listener != null) {
									listener.onGetPayPoiDetailResult(0,
											minePoiInfo);
								}
							} else {
								if (listener != null) {
									listener.onGetPayPoiDetailResult(
											response.errcode, null);
								}

							}
						} else {
							if (listener != null) {
								listener.onGetPayPoiDetailResult(10004, null);
							}
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetPayPoiDetailResult(errRes.errCode,
									null);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}

}
