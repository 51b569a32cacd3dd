package com.belbetra.mapapi.search.busline;

/**
 * 公交线路检索参数
 */
public class BusLineSearchOption {

	/** 关键字 */
	public String keyword;

	/** 城市 */
	public String city;

	/** 页码，从0开始 */
	public int pageNum = 0;

	/** 每页条数 */
	public int pageCapacity = 10;
}
