package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldBusLine;
import com.belbetra.mapapi.search.busline.AbsBuslineResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路检索结果
 */
public class CldBuslineResult extends AbsBuslineResult {

	/** 公交线路 */
	public List<CldBusLine> buslines = new ArrayList<CldBusLine>();
}
