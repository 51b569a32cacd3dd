package com.belbetra.nv.location;

/**
 * 定位器监听
 */
public interface ILocatorListener {

	/** 定位变化 */
	public void onLocChange(int locV, long locT, float direction);

	/** 所在区域变化 */
	public void onLocDistrictChange(int districtID, String districtName);
}
