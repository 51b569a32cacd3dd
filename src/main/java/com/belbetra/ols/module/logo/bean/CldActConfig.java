/*
 * Holds a list of web activities and answers, for a numeric page code, which enter title or icon
 * to show. Each activity is parsed on demand with parseData before its enter list is read. Lookups
 * scan activities in list order and take the first matching enter within each.
 */
package com.belbetra.ols.module.logo.bean;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.ols.module.logo.CldBllKLogo.CldWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldActConfig {

	private List<CldWebActivity> lstOfact;

	/**
	 * The list must not be null, since its size is read at once; the loop stops at the first
	 * activity whose enter list is null or empty, leaving later activities unparsed here.
	 */
	public CldActConfig(List<CldWebActivity> lstOfact){
		super();
		this.lstOfact = lstOfact;

		for (int i = 0; i < lstOfact.size(); i++) {
			CldWebActivity act = lstOfact.get(i);
			act.parseData();
			if (act == null || act.getLstOfEnter() == null
					|| act.getLstOfEnter().size() <= 0) {
				CldLog.e("ols_act", "Act enter is null!");
				return;
			}
			Map<String, String> mapOfEnter = new HashMap<String, String>();
			Map<String, String> mapOfTips = new HashMap<String, String>();
			for (int j = 0; j < act.getLstOfEnter().size(); j++) {
				if (act.getLstOfEnter().get(j) == null) {
					CldLog.e("ols_act", "Act enter" + j + " is null!");
					continue;
				}
				String title = act.getLstOfEnter().get(j).title;
				// An enter without its own title takes the activity title instead.
				if (TextUtils.isEmpty(title)) {
					mapOfEnter.put(act.getLstOfEnter().get(j).page + "",
							act.getTitle());
				} else {
					mapOfEnter.put(act.getLstOfEnter().get(j).page + "",
							act.getLstOfEnter().get(j).title);
				}

				String icon = act.getLstOfEnter().get(j).icon;
				if (!TextUtils.isEmpty(icon)) {
					mapOfTips.put(act.getLstOfEnter().get(j).page + "",
							act.getLstOfEnter().get(j).icon);
				}
			}
		}
	}

	public String getEnterTitle(int page){
		if (lstOfact == null || lstOfact.size() == 0) {
			return "";
		}
		String strResult = "";
		for (int i = 0; i < lstOfact.size(); i++) {
			CldWebActivity act = lstOfact.get(i);
			act.parseData();
			if (act == null || act.getLstOfEnter() == null
					|| act.getLstOfEnter().size() <= 0) {
				continue;
			}
			for (int j = 0; j < act.getLstOfEnter().size(); j++) {
				if (act.getLstOfEnter().get(j) == null) {
					CldLog.e("ols_act", "Act enter" + j + " is null!");
					continue;
				} else {
					// Only the first enter with this page counts per activity; if its title is
					// empty, the search moves on to the next activity.
					if (act.getLstOfEnter().get(j).page == page) {
						strResult = act.getLstOfEnter().get(j).title;
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(strResult)) {
				return strResult;
			}
		}
		// Reached when no activity gave a non-empty title; the value is then "" or whatever the
		// last matched enter held.
		return strResult;
	}

	/**
	 * Works like getEnterTitle but reads the icon field, returning the first non-empty icon found
	 * across activities.
	 */
	public String getEnterIcon(int page){
		if (lstOfact == null || lstOfact.size() == 0) {
			return "";
		}
		String icon = "";
		for (int i = 0; i < lstOfact.size(); i++) {
			CldWebActivity act = lstOfact.get(i);
			act.parseData();
			if (act == null || act.getLstOfEnter() == null
					|| act.getLstOfEnter().size() <= 0) {
				continue;
			}
			for (int j = 0; j < act.getLstOfEnter().size(); j++) {
				if (act.getLstOfEnter().get(j) == null) {
					CldLog.e("ols_act", "Act enter" + j + " is null!");
					continue;
				} else {
					if (act.getLstOfEnter().get(j).page == page) {
						icon = act.getLstOfEnter().get(j).icon;
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(icon)) {
				return icon;
			}
		}
		return icon;
	}
}
