/*
 * Keeps message-module state in one lazily created shared instance: the service key, a count map,
 * and the subtype filters for message types 99 and 100. The key getter prefers the in-memory field
 * and falls back to the CldSetting entry "CldKMKey", which the setter always writes too.
 */
package com.belbetra.ols.module.message;

import android.text.TextUtils;

import com.belbetra.setting.CldSetting;

import java.util.Map;

public class CldDalKMessage {
	//keycode
	private String cldKMKey;
	private Map<String, Object> countMap;
	private int[] tmsMsgFilter;
	private int[] teamMsgFilter;
	private static CldDalKMessage instance;
	
	public static CldDalKMessage getInstance(){
		if (instance == null) {
			synchronized (CldDalKMessage.class) {
				if (instance == null) {
					instance = new CldDalKMessage();
				}
			}
		}
		return instance;
	}

	private CldDalKMessage(){
	}
	
	/**
	 * Only empties the map in place; the key and both filters stay set, and a null map stays null.
	 */
	public void uninitData(){
		if(countMap != null){
			countMap.clear();
		}
	}
	
	/**
	 * Null or "" in memory falls through to the stored setting; setting "" (as recMessage does on
	 * error 402) clears both copies.
	 */
	public String getCldKMKey() {
		if (!TextUtils.isEmpty(cldKMKey)) {
			return cldKMKey;
		}
		return CldSetting.getString("CldKMKey");
	}

	public void setCldKMKey(String cldKMKey) {
		this.cldKMKey = cldKMKey;
		CldSetting.put("CldKMKey", cldKMKey);
	}

	public Map<String, Object> getCountMap() {
		return countMap;
	}

	public void setCountMap(Map<String, Object> countMap) {
		this.countMap = countMap;
	}

	public int[] getTmsMsgFilter() {
		return tmsMsgFilter;
	}

	public void setTmsMsgFilter(int[] tmsMsgFilter) {
		this.tmsMsgFilter = tmsMsgFilter;
	}

	public int[] getTeamMsgFilter() {
		return teamMsgFilter;
	}

	public void setTeamMsgFilter(int[] teamMsgFilter) {
		this.teamMsgFilter = teamMsgFilter;
	}
	/**
	 * True even for empty arrays; specialMessageFilt separately skips a filter of length 0.
	 */
	public boolean hasSpecialFilter() {
		return tmsMsgFilter != null || teamMsgFilter != null;
	}

}
