/*
 * POI search result with the keyword, the paging counters, the POI list, and optional bus line,
 * geocode, reverse-geocode and routing parts. clear() puts almost every field back to its initial
 * value.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldProtSearch.CldRoutingResult;
import com.belbetra.mapapi.search.app.model.CldProtSearch.CldSearchInfo;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldRGeoItem;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.ols.module.search.parse.ProtSearch.FilterMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * POI检索结果
 */
public class CldSearchResult extends AbsPoiResult {

	/** 检索关键字 */
	public String keyword;

	/** 检索id */
	public String search_id;

	/** 本页条数 */
	public int count;

	/** POI列表 */
	public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();

	/** 公交线路结果 */
	public CldBuslineResult busLineResult;

	/** 城市建议 */
	public List<String> city_suggestion = new ArrayList<String>();

	/** 提示 */
	public List<String> advices = new ArrayList<String>();

	/** 筛选菜单 */
	public FilterMenu filter_menu;

	/** 检索信息 */
	public CldSearchInfo searchInfo;

	/** 定位结果 */
	public CldGeoInfo geoInfo;

	/** 逆地理结果 */
	public CldRGeoItem rgeo;

	/** 路线结果 */
	public CldRoutingResult routingResult;

	/** 是否为在线数据 */
	public boolean isOnlineData = true;

	/**
	 * 清空结果
	 */
	public void clear() {
		keyword = null;
		search_id = null;
		count = 0;
		totalCount = 0;
		// The POI list is emptied in place, so any caller that still holds this list sees it empty
		// too.
		pois.clear();
		busLineResult = null;
		// The suggestion and advice lists are replaced instead of cleared, so lists handed out
		// earlier keep their old contents.
		city_suggestion = new ArrayList<String>();
		advices = new ArrayList<String>();
		filter_menu = null;
		searchInfo = null;
		geoInfo = null;
		rgeo = null;
		routingResult = null;
		resultType = null;
		// errorMsg returns to an empty string, matching its initializer, not to null. pageNum and
		// pageCapacity are left unchanged.
		errorMsg = "";
		isOnlineData = true;
	}
}
