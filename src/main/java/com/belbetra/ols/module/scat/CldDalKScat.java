/*
 * Holds the key and the upgrade info shared by the scat calls, keeping the key both in memory and
 * in CldSetting under "CldKScatKey".
 */
package com.belbetra.ols.module.scat;

import android.text.TextUtils;

import com.belbetra.ols.module.scat.bean.CldUpgradeInfo;
import com.belbetra.setting.CldSetting;

public class CldDalKScat {

	private static CldDalKScat instance;
	private CldUpgradeInfo cldUpgradeInfo;

	private String cldScatKey;

	public static CldDalKScat getInstance() {
		if (null == instance) {
			synchronized (CldDalKScat.class) {
				if (null == instance) {
					instance = new CldDalKScat();
				}
			}
		}
		return instance;
	}

	private CldDalKScat() {
		// Created here, so getCldUpgradeInfo returns an object even before any upgrade check.
		cldUpgradeInfo = new CldUpgradeInfo();
	}

	/**
	 * A non-empty in-memory key wins; otherwise the saved setting is read, which is how a key
	 * saved earlier is found after a restart.
	 */
	public String getCldKScatKey() {
		if(!TextUtils.isEmpty(cldScatKey)){
			return cldScatKey;
		}
		return CldSetting.getString("CldKScatKey");
	}

	/**
	 * Writes both copies, so an empty string, as errCodeFix passes, clears the key in memory and
	 * in settings.
	 */
	public void setCldKScatKey(String cldKScatKey) {
		this.cldScatKey = cldKScatKey;
		CldSetting.put("CldKScatKey", cldKScatKey);
	}

	/**
	 * @return 版本升级信息
	 */
	public CldUpgradeInfo getCldUpgradeInfo() {
		return cldUpgradeInfo;
	}

	/**
	 * @param cldUpgradeInfo
	 *            版本升级信息
	 */
	public void setCldUpgradeInfo(CldUpgradeInfo cldUpgradeInfo) {
		this.cldUpgradeInfo = cldUpgradeInfo;
	}
}
