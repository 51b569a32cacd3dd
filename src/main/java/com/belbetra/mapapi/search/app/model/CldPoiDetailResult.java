package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.poi.PoiDetailResult;

/**
 * POI详情检索结果（扩展）
 */
public class CldPoiDetailResult extends PoiDetailResult {

	/** 详情POI */
	public CldPoiInfo poiInfo;
}
