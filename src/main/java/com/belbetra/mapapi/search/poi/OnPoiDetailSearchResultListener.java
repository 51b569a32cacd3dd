/*
 * Callback that receives a POI detail result with its error code.
 */
package com.belbetra.mapapi.search.poi;

/**
 * POI详情检索结果监听
 */
public interface OnPoiDetailSearchResultListener {

	void onGetPoiDetailResult(int errorCode, PoiDetailResult result);
}
