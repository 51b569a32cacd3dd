package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.ols.module.search.parse.ProtCommon;

/**
 * 城市内检索参数
 */
public class PoiCitySearchOption extends AbsSearchOption {

	/** 城市 */
	public String city;

	/** 中心点 */
	public LatLng location;

	/** 不跳转 */
	public boolean noJump;

	/** 排序方式 */
	public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;

	/** 搜索方式 */
	public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE;
}
