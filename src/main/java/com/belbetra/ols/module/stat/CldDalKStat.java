/*
 * Keeps the statistics key in memory and in CldSetting under "CldKStatKey". The getter prefers the
 * in-memory value and otherwise reads the stored one without caching it; the setter writes both.
 */
package com.belbetra.ols.module.stat;

import android.text.TextUtils;

import com.belbetra.setting.CldSetting;

public class CldDalKStat {
	
	private static CldDalKStat instance = null;
	
	private CldDalKStat() {
		
	}
	
	public static CldDalKStat getInstance() {
		if (instance == null) {
			synchronized (CldDalKStat.class) {
				if (instance == null) {
					instance = new CldDalKStat();
				}
			}
		}
		
		return instance;
	}

	private String cldKStatKey;
	
	public String getCldKStatKey(){
		if(!TextUtils.isEmpty(cldKStatKey)){
			return cldKStatKey;
		}
		return CldSetting.getString("CldKStatKey");
	}
	
	public void setCldKStatKey(String key){
		cldKStatKey = key;
		CldSetting.put("CldKStatKey", key);
	}
	
}
