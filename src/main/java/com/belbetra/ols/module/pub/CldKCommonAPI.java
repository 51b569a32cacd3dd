/*
 * Public facade for the common module, with each request forwarded to CldBllKCommon. Results that
 * are stored rather than called back are read from CldDalKCommon after a check has run, namely the
 * map version and the route-condition version.
 */
package com.belbetra.ols.module.pub;

import com.belbetra.ols.module.pub.bean.CldCZBGasBean;
import com.belbetra.ols.module.pub.bean.CldKpndUpdateInfo;
import com.belbetra.ols.module.pub.bean.CldLimitInfo;
import com.belbetra.ols.module.pub.bean.CldVersionInfo;

/**
 * 公共模块接口
 */
public class CldKCommonAPI {
	private static CldKCommonAPI instance;

	/** 分享kc点走开放域名 */
	public boolean useOpenDomain_share = false;

	public interface ICldKCheckMapVerListener {
		void onGetVersionResult(int errCode);
	}

	public interface ICldKGetDistLimitListener {
		void onGetLimitInfo(int errCode, CldLimitInfo info);
	}

	public interface ICldCheckCZBGasNumListener {
		void onRetrun(int errCode, CldCZBGasBean bean);
	}

	public interface ICldKCheckKpndUpdateListener {
		void onGetResult(int errCode, String errMsg, CldKpndUpdateInfo info);
	}

	public interface ICldKCheckKpndGenuineListener {
		void onGetResult(int errCode, boolean isValid);
	}

	public interface ICldGetFFActiveCodeListener {
		void onGetActiveCode(int errCode, String errMsg, String code);
	}

	private CldKCommonAPI() {
	}

	public static CldKCommonAPI getInstance() {
		if (instance == null) {
			instance = new CldKCommonAPI();
		}
		return instance;
	}

	/**
	 * 检测在线地图版本
	 * 
	 * @param pakageId 0默认
	 */
	public void checkOnlineMapVersion(ICldKCheckMapVerListener listener, int pakageId) {
		CldBllKCommon.getInstance().checkOnlineMapVersion(listener, pakageId);
	}

	/**
	 * 在线地图版本信息，检测前各项为空
	 */
	public CldVersionInfo getMapVerInfo() {
		// Returns the same object that CldDalKCommon holds, not a copy.
		return CldDalKCommon.getInstance().getCldVersionInfo();
	}

	/**
	 * 检测路况版本
	 */
	public void checkKrtiVersion() {
		CldBllKCommon.getInstance().checkKrtiVersion();
	}

	/**
	 * 路况版本，未取到时为空串
	 */
	public String getKrtiVersion() {
		// toString takes a snapshot of the buffer, so the returned value does not follow later
		// changes. Before any version is stored, the result is the empty string.
		return CldDalKCommon.getInstance().getCldKrtiVersion().toString();
	}

	/**
	 * 获取区域限行信息
	 */
	public void getDistLimitInfo(int districtid, ICldKGetDistLimitListener listener) {
		CldBllKCommon.getInstance().getDistLimitInfo(districtid, listener);
	}
}
