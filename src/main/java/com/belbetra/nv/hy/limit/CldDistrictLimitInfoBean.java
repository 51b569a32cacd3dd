package com.belbetra.nv.hy.limit;

/**
 * 城市区域限行信息
 */
public class CldDistrictLimitInfoBean {
	/** 区域编号 */
	public int disTrictId;
	/** 限行说明 */
	public String disLimitInfo;
}
