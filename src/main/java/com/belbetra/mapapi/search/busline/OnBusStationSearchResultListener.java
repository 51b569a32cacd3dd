/*
 * Callback that receives a bus station search result with its error code.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交检索结果监听
 */
public interface OnBusStationSearchResultListener {

	void onGetBusStationResult(int errorCode, BusStationResult result);
}
