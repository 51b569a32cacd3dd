/*
 * Callback that receives a bus plan result with its error code.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交检索结果监听
 */
public interface OnBusPlanResultListener {

	void onBusPlanResult(int errorCode, BusPlanResult result);
}
