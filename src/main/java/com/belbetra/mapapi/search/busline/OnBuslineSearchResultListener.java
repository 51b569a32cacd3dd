/*
 * Callback that receives a bus line search result with its error code.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交检索结果监听
 */
public interface OnBuslineSearchResultListener {

	void onGetBuslineSearchResult(int errorCode, BuslineResult result);
}
