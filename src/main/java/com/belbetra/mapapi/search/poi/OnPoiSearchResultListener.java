package com.belbetra.mapapi.search.poi;

/**
 * POI检索结果监听
 */
public interface OnPoiSearchResultListener {

	/**
	 * @param errorCode 错误码，0为成功
	 * @param result 检索结果
	 */
	void onGetPoiSearchResult(int errorCode, PoiResult result);
}
