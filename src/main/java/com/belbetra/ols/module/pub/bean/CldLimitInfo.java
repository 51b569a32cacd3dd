/*
 * Holds one district's restriction text, filled from a ProtLimitInfo by its protparse; plain
 * getters and setters with no checks.
 */
package com.belbetra.ols.module.pub.bean;

/**
 * 区域限行信息
 */
public class CldLimitInfo {
	/** 区域id */
	private int districtid;
	/** 限行信息 */
	private String limitinfo;

	public int getDistrictid() {
		return districtid;
	}

	public void setDistrictid(int districtid) {
		this.districtid = districtid;
	}

	public String getLimitinfo() {
		return limitinfo;
	}

	public void setLimitinfo(String limitinfo) {
		this.limitinfo = limitinfo;
	}
}
