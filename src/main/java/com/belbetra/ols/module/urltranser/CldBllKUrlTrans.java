/*
 * Converts URLs between long and short forms through an asynchronous network request. Each call
 * first checks connectivity, then builds the post request through CldSapKUrlTrans, posts it and
 * reports back through the listener with an error code and either the converted URL or null. The
 * private constructor calls CldSapKUrlTrans.initKey, so the key is set before this class builds
 * any request.
 */
package com.belbetra.ols.module.urltranser;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.module.urltranser.parse.ProtUrlTransfer;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;

public class CldBllKUrlTrans {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CldBllKUrlTrans instance;
	/**
	 * Sent as the request's type parameter. These values must match the cases in
	 * CldSapKUrlTrans.urlTransfer: 1 sends longurl and 2 sends shorturl.
	 */
	private final int LONG_TO_SHORT_TYPE = 1;	// 长链接转短链接
	private final int SHORT_TO_LONG_TYPE = 2;	// 短链接转长链接

	public static CldBllKUrlTrans getInstance() {
		if (instance == null) {
			synchronized (CldBllKUrlTrans.class) {
				if (instance == null) {
					instance = new CldBllKUrlTrans();
				}
			}
		}
		return instance;

	}

	private CldBllKUrlTrans() {
		super();
		CldSapKUrlTrans.initKey();
	}
	
	/**
	 * 
	 * Description 长链接转短链接
	 * @param longurl
	 * @param listener
	 */
	public void long2shortUrl(String longurl, final CldKUrlTransAPI.ICldUrlTransListener listener) {
		// With no connection the listener receives 10001 synchronously and no request is sent.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(10001, null);
			}
			return;
		}
		// Collects the error code and message, either from response parsing or from a network
		// failure. Both callbacks share it.
		final CldKReturn errRes = new CldKReturn();

		// For this type only longurl goes into the request, so the null shorturl argument is
		// ignored.
		final CldKReturn request = CldSapKUrlTrans.urlTransfer(LONG_TO_SHORT_TYPE, longurl, null);
		CldHttpClient.post(request.url, request.jsonPost, ProtUrlTransfer.class,
				new CldResponse.ICldResponse<ProtUrlTransfer>() {

					@Override
					public void onResponse(ProtUrlTransfer response) {
						CldSapParser.parseObject(response, ProtUrlTransfer.class, errRes);
						CldLog.d("ols", errRes.errCode + "_long2shortUrl");
						CldLog.d("ols", errRes.errMsg + "_long2shortUrl");
						CldOlsErrManager.handleErr(request, errRes);
						// The short URL is passed on only when a response exists and errCode is 0.
						// Every other outcome reports the error code with a null URL, so listeners
						// must check errCode before using the URL.
						if (response != null && errRes.errCode == 0) {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, response.shorturl);
							}
						} else {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// handlerException turns the network failure into a code in errRes, and
						// the listener gets that code with a null URL.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String key) {
					}
				});
	}

	/**
	 * 
	 * Description 短链接转长链接
	 * @param shorturl
	 * @param listener
	 */
	public void short2longUrl(String shorturl, final CldKUrlTransAPI.ICldUrlTransListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(10001, null);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		
		// Mirrors long2shortUrl: only shorturl is sent, and on success the response's longurl is
		// returned instead of shorturl.
		final CldKReturn request = CldSapKUrlTrans.urlTransfer(SHORT_TO_LONG_TYPE, null, shorturl);

		CldHttpClient.post(request.url, request.jsonPost, ProtUrlTransfer.class,
				new CldResponse.ICldResponse<ProtUrlTransfer>() {

					@Override
					public void onResponse(ProtUrlTransfer response) {
						CldSapParser.parseObject(response, ProtUrlTransfer.class, errRes);
						CldLog.d("ols", errRes.errCode + "_short2longUrl");
						CldLog.d("ols", errRes.errMsg + "_short2longUrl");
						CldOlsErrManager.handleErr(request, errRes);
						if (response != null && errRes.errCode == 0) {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, response.longurl);
							}
						} else {
							if (listener != null) {
								listener.onGetResult(errRes.errCode, null);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// As in long2shortUrl, a network failure yields the translated code and a
						// null URL.
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode, null);
						}
					}

					@Override
					public void onGetReqKey(String key) {
					}
				});

	}
}
