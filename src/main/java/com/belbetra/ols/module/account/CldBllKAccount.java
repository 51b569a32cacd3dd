/*
 * Runs the account module's network calls. Each public method checks connectivity, builds a signed
 * request through CldSapKAccount with the kuid and session current in CldKDecoupAPI, posts it
 * through CldHttpClient and reports an error code to the caller's listener. Replies pass through
 * the shared error handling and then errCodeFix, which logs a relogin on 500 or invalidates the
 * session on 501. Invalidation is guarded, so a late failure from an older session does not log
 * out a newer one.
 */
package com.belbetra.ols.module.account;

import com.android.volley.VolleyError;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI.ICldKGetUIsListener;
import com.belbetra.ols.module.account.bean.CldUpdateUserInfoParm;
import com.belbetra.ols.module.account.parse.ProtGetUserInfoByKuids;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;

/**
 * 帐号业务层，登录与会话由解耦接口(CldKDecoupAPI)提供
 */
public class CldBllKAccount {
	private static final String TAG = "ols_account";
	private static CldBllKAccount instance;

	/**
	 * Double-checked creation takes the class lock only while instance is still null.
	 */
	public static CldBllKAccount getInstance() {
		if (instance == null) {
			synchronized (CldBllKAccount.class) {
				if (instance == null) {
					instance = new CldBllKAccount();
				}
			}
		}
		return instance;
	}

	private CldBllKAccount() {
	}

	/**
	 * 服务端错误码的公共处理：500重新登录，501会话失效(仅当应答中的会话就是当前会话)
	 */
	public void errCodeFix(CldKReturn errRes) {
		switch (errRes.errCode) {
		case 500:
			sessionRelogin();
			break;
		// Example: a request sent with session "s1" fails with 501 while the current session is
		// still "s1", so the session is cleared; if the current session differs, the error is
		// ignored. The length check stops a request that carried no session from resetting the
		// login status when the current session is also empty.
		case 501: {
			String curSession = parseSession(errRes);
			String mySession = CldKDecoupAPI.getInstance().getSession();
			if (curSession.equals(mySession) && curSession.length() > 0) {
				CldKDecoupAPI.getInstance().sessionInvalid(501, 0);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 取请求中带的会话，没有时为空串，不为null
	 */
	public String parseSession(CldKReturn errRes) {
		String session = CldKDecoupAPI.getInstance().parseSession(errRes);
		// A null from the decoupling API becomes an empty string, so errCodeFix can call equals
		// and length without a null check.
		return session == null ? "" : session;
	}

	/**
	 * 会话过期，重新登录
	 */
	public void sessionRelogin() {
		CldKDecoupAPI.getInstance().sessionRelogin();
	}

	/**
	 * 按kuid批量获取用户信息
	 */
	public void getUserInfoByKuidLst(long[] kuids, final ICldKGetUIsListener listener) {
		// Offline calls fail at once with ERR_NET_NOCONNECT and a null list, and no request is
		// built.
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldOlsErrManager.ERR_NET_NOCONNECT, null);
			}
			return;
		}
		// A new errRes per call keeps concurrent requests from writing into each other's result,
		// since the callbacks fill it later.
		final CldKReturn errRes = new CldKReturn();
		// kuid and session are read here, at call time, so a session cleared afterwards does not
		// alter this request.
		final CldKReturn request = CldSapKAccount.getUserInfoByKuids(
				CldKDecoupAPI.getInstance().getKuid(),
				CldKDecoupAPI.getInstance().getSession(), kuids);
		CldHttpClient.post(request.url, request.jsonPost, ProtGetUserInfoByKuids.class,
				new CldResponse.ICldResponse<ProtGetUserInfoByKuids>() {
					@Override
					public void onResponse(ProtGetUserInfoByKuids response) {
						CldSapParser.parseObject(response, ProtGetUserInfoByKuids.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_getUserInfoByKuidLst");
						CldOlsErrManager.handleErr(request, errRes);
						// errCodeFix runs before the listener, so when the listener sees a 501 the
						// session state has already been updated.
						errCodeFix(errRes);
						if (listener != null) {
							// The list reaches the listener only on errCode 0; any other code, or
							// a null response, passes null.
							listener.onGetResult(errRes.errCode,
									(response != null && errRes.errCode == 0) ? response.data : null);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures go through handlerException only; errCodeFix is not
						// called on this path.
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

	/**
	 * 修改用户信息
	 */
	public void updateUserInfo(CldUpdateUserInfoParm parm, final ICldResultListener listener) {
		if (!CldPhoneNet.isNetConnected()) {
			if (listener != null) {
				listener.onGetResult(CldOlsErrManager.ERR_NET_NOCONNECT);
			}
			return;
		}
		final CldKReturn errRes = new CldKReturn();
		// Same flow as getUserInfoByKuidLst, but the listener receives only the error code. parm
		// must be non-null because CldSapKAccount.updateUserInfo reads its fields.
		final CldKReturn request = CldSapKAccount.updateUserInfo(
				CldKDecoupAPI.getInstance().getKuid(),
				CldKDecoupAPI.getInstance().getSession(), parm);
		CldHttpClient.post(request.url, request.jsonPost, ProtBase.class,
				new CldResponse.ICldResponse<ProtBase>() {
					@Override
					public void onResponse(ProtBase response) {
						CldSapParser.parseObject(response, ProtBase.class, errRes);
						CldLog.d(TAG, errRes.errCode + "_updateUserInfo");
						CldOlsErrManager.handleErr(request, errRes);
						errCodeFix(errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						CldOlsErrManager.handlerException(error, errRes);
						if (listener != null) {
							listener.onGetResult(errRes.errCode);
						}
					}

					@Override
					public void onGetReqKey(String reqKey) {
					}
				});
	}
}
