/*
 * Public entry point that forwards each call to CldBllKScat, adding only what the caller does not
 * supply: the screen size for checkUpgrade and the separate fields of a CldMapErrParm for
 * reportMapErr. uploadData is the only call it moves onto the thread pool.
 */
package com.belbetra.ols.module.scat;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.ols.module.scat.bean.CldEventReportInfor;
import com.belbetra.ols.module.scat.bean.CldMapErrParm;
import com.belbetra.ols.module.scat.bean.CldUpgradeInfo;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;

public class CldKScatAPI {

	private static CldKScatAPI instance = null;

	private CldKScatAPI() {
	}

	public static CldKScatAPI getInstance() {
		if (null == instance) {
			instance = new CldKScatAPI();
		}
		return instance;
	}

	/**
	 * 上传数据
	 */
	public void uploadData() {
		// Moved to the pool because CldBllKScat.uploadData reads the environment and builds its
		// request on the calling thread.
		CldOlsThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				CldBllKScat.getInstance().uploadData();
			}
		});
	}

	/**
	 * 上报地图问题
	 * 
	 * @param MapErrParm   
	 *            地图问题上报参数
	 */
	public void reportMapErr(CldMapErrParm MapErrParm, final ICldResultListener listener) {
		// MapErrParm must be non-null, since its fields are read here before any network check.
		CldBllKScat.getInstance().reportMapErr(MapErrParm.regioncode, MapErrParm.x, MapErrParm.y, MapErrParm.type,
				MapErrParm.error, listener);
	}

	/**
	 * 上报事件
	 * 
	 * @param infor   
	 *            事件信息
	 */
	public void reportKtmcEvent(CldEventReportInfor infor, final ICldResultListener listener) {
		CldBllKScat.getInstance().reportKtmcEvent(infor, listener);
	}

	public interface ICldScatCheckUpgradeListener {
		void onUpgradeCheckResult(int errCode);
	}

	public interface ICldScatCheckOnlineJvListener {
		void onGetJvVer(int errCode, String version);
	}


	/**
	 * 检查软件更新
	 * 
	 */
	public void checkUpgrade(int checkupgradetype, ICldScatCheckUpgradeListener listener) {
		CldBllKScat.getInstance().checkUpgrade(checkupgradetype, CldPhoneManager.getScreenWidth(),
				CldPhoneManager.getScreenHeight(), listener);
	}

	/**
	 * Returns the shared object that a successful checkUpgrade fills in.
	 */
	public CldUpgradeInfo getUpgradeInfo() {
		return CldDalKScat.getInstance().getCldUpgradeInfo();
	}

	public void checkOnlineJvVer(final ICldScatCheckOnlineJvListener listener) {
		CldBllKScat.getInstance().checkOnlineJvVer(listener);
	}


}
