/*
 * Holds default map settings; the instance initializer runs after mapCenter is constructed, so
 * every new CldMapOptions starts with the same center.
 */
package com.belbetra.nv.map;

import hmi.packages.HPDefine.HPWPoint;

/**
 * 地图参数：中心点、比例尺级别、光标模式、视角模式、渲染模式
 */
public class CldMapOptions {
	/** 地图中心点，默认同CldEngine未设置参数时的默认位置 */
	public HPWPoint mapCenter = new HPWPoint();
	/** 比例尺级别，默认同CldMapSetting的初始值 */
	public int zoomLevel = 16;
	/** 光标模式，0表示非定位模式 */
	public int mapCursorMode = 0;
	/** 视角模式 */
	public int mapViewMode = 0;
	/** 渲染模式 */
	public int mapRenderMode = 1;

	{
		mapCenter.x = 419364588L;
		mapCenter.y = 143908600L;
	}
}
