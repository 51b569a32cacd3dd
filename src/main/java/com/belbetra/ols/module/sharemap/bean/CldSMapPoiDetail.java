/*
 * One POI inside a share map, tied to its map by mid, with a display coordinate pair and a
 * separate navigation coordinate pair.
 */
package com.belbetra.ols.module.sharemap.bean;

/**
 * 共享地图中的POI
 */
public class CldSMapPoiDetail {
	/** POI id */
	public int sid;
	/** 所属地图id */
	public int mid;
	/** 名称 */
	public String title;
	/** 地址 */
	public String addr;
	/** 显示坐标 */
	public int x;
	public int y;
	/** 导航坐标 */
	public int navi_x;
	public int navi_y;
	/** 版本 */
	public int min_ver;
}
