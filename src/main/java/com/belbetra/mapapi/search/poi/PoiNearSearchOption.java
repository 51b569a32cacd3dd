package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.ols.module.search.parse.ProtCommon;

/**
 * 周边检索参数
 */
public class PoiNearSearchOption extends AbsSearchOption {

	/** 中心点 */
	public LatLng location;

	/** 半径（米），-1为默认 */
	public int radius = -1;

	/** 排序方式 */
	public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;

	/** 搜索方式 */
	public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE;
}
