package com.belbetra.mapapi.search.busline;

/**
 * 公交线路检索结果基类
 */
public abstract class AbsBuslineResult {

	/** 结果总数 */
	public int totalCount;
}
