/*
 * Keeps the common module's shared results in a lazily created singleton. The map version object
 * and the route-condition version buffer are created once and returned by reference, so callers
 * update them in place.
 */
package com.belbetra.ols.module.pub;

import com.belbetra.ols.module.pub.bean.CldVersionInfo;

/**
 * 公共模块数据层
 */
public class CldDalKCommon {
	private static CldDalKCommon instance;

	/** 在线地图版本 */
	private CldVersionInfo cldVersionInfo = new CldVersionInfo();
	/** 路况版本 */
	private StringBuilder cldKrtiVersion = new StringBuilder();
	/** 路况城市id */
	private String cityIds;

	public static CldDalKCommon getInstance() {
		if (instance == null) {
			synchronized (CldDalKCommon.class) {
				if (instance == null) {
					instance = new CldDalKCommon();
				}
			}
		}
		return instance;
	}

	private CldDalKCommon() {
	}

	public CldVersionInfo getCldVersionInfo() {
		return cldVersionInfo;
	}

	/**
	 * Returned as the live builder; CldKCommonAPI converts it to a string when it is read.
	 */
	public StringBuilder getCldKrtiVersion() {
		return cldKrtiVersion;
	}

	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
	}
}
