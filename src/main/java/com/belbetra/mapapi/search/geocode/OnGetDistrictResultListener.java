/*
 * Callback that receives a district search result with its error code.
 */
package com.belbetra.mapapi.search.geocode;

/**
 * 行政区检索结果监听
 */
public interface OnGetDistrictResultListener {

	void onGetDistrictResult(int errorCode, DistrictResult result);
}
