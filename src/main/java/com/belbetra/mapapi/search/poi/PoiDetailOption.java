package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;

/**
 * POI详情检索参数
 */
public class PoiDetailOption {

	/** POI id */
	public String poiId;

	/** 坐标 */
	public LatLng location;
}
