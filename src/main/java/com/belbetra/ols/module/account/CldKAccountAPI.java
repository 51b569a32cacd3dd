/*
 * Thin account facade. Identity queries go to CldKDecoupAPI and CldKDeviceAPI, and the two network
 * calls are forwarded to CldBllKAccount, whose listeners carry the results.
 */
package com.belbetra.ols.module.account;

import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI.ICldKGetUIsListener;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.account.bean.CldUpdateUserInfoParm;
import com.belbetra.ols.tools.model.ICldResultListener;

/**
 * 帐号接口
 */
public class CldKAccountAPI {
	private static CldKAccountAPI instance;

	private CldKAccountAPI() {
	}

	public static CldKAccountAPI getInstance() {
		if (instance == null) {
			instance = new CldKAccountAPI();
		}
		return instance;
	}

	/** 用户id，未登录为0 */
	public long getKuid() {
		return CldKDecoupAPI.getInstance().getKuid();
	}

	/** 设备id */
	public long getDuid() {
		// Reads the stored device id, which stays 0 until CldDalDevice.setDuid is called.
		return CldKDeviceAPI.getDuid();
	}

	/** 当前会话 */
	public String getSession() {
		// Read live on each call, so after sessionInvalid it returns an empty string.
		return CldKDecoupAPI.getInstance().getSession();
	}

	/** 是否已登录 */
	public boolean isLogined() {
		return CldKDecoupAPI.getInstance().isLogined();
	}

	/** 会话失效 */
	public void sessionInvalid(int errCode, int type) {
		// Clears the session and sets LOGIN_NONE directly; unlike errCodeFix, no session
		// comparison is made.
		CldKDecoupAPI.getInstance().sessionInvalid(errCode, type);
	}

	/** 按kuid批量获取用户信息 */
	public void getUserInfoByKuidLst(long[] kuids, ICldKGetUIsListener listener) {
		CldBllKAccount.getInstance().getUserInfoByKuidLst(kuids, listener);
	}

	/** 修改用户信息 */
	public void updateUserInfo(CldUpdateUserInfoParm parm, ICldResultListener listener) {
		CldBllKAccount.getInstance().updateUserInfo(parm, listener);
	}
}
