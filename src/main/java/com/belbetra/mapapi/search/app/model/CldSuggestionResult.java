package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想检索结果
 */
public class CldSuggestionResult {

	/** 联想POI */
	public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
}
