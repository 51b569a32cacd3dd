package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.PoiInfo;

/**
 * 公交换乘规划参数
 */
public class BusPlanOption {

	/** 起点 */
	public PoiInfo start;

	/** 终点 */
	public PoiInfo destination;

	/** 出发时间（当天分钟数），小于0表示当前时间 */
	public int startTime = -1;

	/** 规划方式 */
	public int planMode;
}
