/*
 * A lazily created, process-wide singleton holding two navigation flags. It also passes through
 * the locator's static location-success flag.
 */
package com.belbetra.navisdk.utils;

import com.belbetra.nv.location.CldLocator;

/**
 * 导航状态记录
 */
public class CldGuideRecord {

	private static CldGuideRecord guideRecord;

	/** 是否处于导航中 */
	private boolean naviStatu = false;

	/** 是否为模拟导航 */
	private boolean naviEmulate = false;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CldGuideRecord getInStance() {
		if (guideRecord == null) {
			guideRecord = new CldGuideRecord();
		}
		return guideRecord;
	}

	public boolean isNaviStatu() {
		return naviStatu;
	}

	public void setNaviStatu(boolean naviStatu) {
		this.naviStatu = naviStatu;
	}

	public boolean isNaviEmulate() {
		return naviEmulate;
	}

	public void setNaviEmulate(boolean naviEmulate) {
		this.naviEmulate = naviEmulate;
	}

	/**
	 * 是否已完成定位
	 */
	public boolean isLocFInish() {
		return CldLocator.isLocationSuccess;
	}
}
