package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.ols.module.search.parse.ProtCommon;

/**
 * 矩形范围检索参数
 */
public class PoiBoundSearchOption extends AbsSearchOption {

	/** 检索范围 */
	public LatLngBounds latLngBounds;

	/** 排序方式 */
	public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
}
