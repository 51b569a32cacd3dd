/*
 * Base for paged POI results: total count, page size, page number, result type and error message,
 * each with a plain setter.
 */
package com.belbetra.mapapi.search.poi;

import com.belbetra.ols.module.search.parse.ProtSearch.SearchResultType;

/**
 * POI检索结果基类
 */
public abstract class AbsPoiResult {

	/** 结果总数 */
	public int totalCount;

	/** 每页条数 */
	public int pageCapacity;

	/** 当前页码 */
	public int pageNum;

	/** 结果类型 */
	public SearchResultType resultType;

	/** 错误信息 */
	public String errorMsg = "";

	/**
	 * 设置当前页码
	 */
	public void setCurrentPageNum(int pageNum) {
		// Stores the page number as given. Nothing here relates it to totalCount or pageCapacity.
		this.pageNum = pageNum;
	}

	/**
	 * 设置每页条数
	 */
	public void setCurrentPageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
	}

	/**
	 * 设置结果总数
	 */
	public void setTotalPoiNum(int totalCount) {
		this.totalCount = totalCount;
	}
}
