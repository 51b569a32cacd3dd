package com.belbetra.mapapi.search.poi;

/**
 * 搜索参数基类（分页）
 */
public abstract class AbsSearchOption {

	/** 关键字 */
	public String keyword;

	/** 页码，从0开始 */
	public int pageNum = 0;

	/** 每页条数 */
	public int pageCapacity = 10;
}
