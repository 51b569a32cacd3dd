/*
 * Contract for an offline search plugin. Each search method gets the listener, the request, and
 * the error code and message from the online search, and answers through that listener. isEnable
 * reports whether the plugin can be used.
 */
package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * 离线检索插件，在线检索失败时由它给出离线结果
 */
public abstract class AbsSearchOfflinePlugins {

	/**
	 * 离线POI检索
	 * 
	 * @param listener 结果监听
	 * @param option 检索参数
	 * @param errCode 在线检索的错误码
	 * @param errorMsg 在线检索的错误信息
	 */
	public abstract void searchPoi(OnPoiSearchResultListener listener,
			CldPoiSearchOption option, int errCode, String errorMsg);

	/**
	 * 离线周边检索
	 */
	public abstract void searchNearBy(OnPoiSearchResultListener listener,
			PoiNearSearchOption option, int errCode, String errorMsg);

	/**
	 * 离线逆地理编码
	 */
	public abstract void reverseGeoCode(OnGetGeoCoderResultListener listener,
			LatLng latLng, int errCode, String errorMsg);

	/**
	 * Gives the plugin the PoiSearch and PoiNearSearch instances through these two setters.
	 */
	public abstract void setPoiSearch(PoiSearch poiSearch);

	public abstract void setPoiNearSearch(PoiNearSearch poiNearSearch);

	/**
	 * 插件是否可用
	 */
	public abstract boolean isEnable();
}
