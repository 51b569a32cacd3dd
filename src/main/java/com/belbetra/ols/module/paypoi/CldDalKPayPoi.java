/*
 * Keeps the paid-POI access key both in memory and in CldSetting under "CldKPayPoiKey", so a
 * fetched key is reused later. Reads prefer the in-memory copy.
 */
package com.belbetra.ols.module.paypoi;

import android.text.TextUtils;

import com.belbetra.setting.CldSetting;

public class CldDalKPayPoi {
	private static CldDalKPayPoi instance;
	private String cldKPayPoiKey;

	/**
	 * 获取CldDalKPayPoi的单例
	 * 
	 * @return
	 */
	public static CldDalKPayPoi getInstance() {
		if (instance == null) {
			synchronized (CldDalKPayPoi.class) {
				if (instance == null) {
					instance = new CldDalKPayPoi();
				}
			}
		}
		return instance;
	}



	private CldDalKPayPoi() {
	}
	
	public String getCldKPayPoiKey() {
		// An empty in-memory value, such as after setCldKPayPoiKey(""), falls through to the
		// stored setting.
		if (!TextUtils.isEmpty(cldKPayPoiKey)) {
			return cldKPayPoiKey;
		}
		return CldSetting
				.getString("CldKPayPoiKey");
	}

	public void setCldKPayPoiKey(String cldKPayPoiKey) {
		this.cldKPayPoiKey = cldKPayPoiKey;
		CldSetting.put("CldKPayPoiKey",
				cldKPayPoiKey);
	}


}
