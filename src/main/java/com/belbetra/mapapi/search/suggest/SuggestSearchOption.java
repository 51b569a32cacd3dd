package com.belbetra.mapapi.search.suggest;

import com.belbetra.mapapi.model.LatLng;

/**
 * 联想检索参数
 */
public class SuggestSearchOption {

	/** 关键字 */
	public String keyword;

	/** 城市 */
	public String city;

	/** 中心点 */
	public LatLng location;

	/** 是否同时检索第二数据源 */
	public boolean searchTXData;
}
