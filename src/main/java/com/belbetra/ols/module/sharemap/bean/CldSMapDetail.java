/*
 * Share-map detail: the map's identity and descriptive text, district, a centre point as integer
 * x/y, a zoom value, visibility and the list of POIs on the map.
 */
package com.belbetra.ols.module.sharemap.bean;

import java.util.List;

/**
 * 共享地图详情
 */
public class CldSMapDetail {
	/** 地图id */
	public int mid;
	public String name;
	/** 标题 */
	public String title;
	/** 分类 */
	public String category;
	/** 区域id */
	public int district;
	/** 中心点 */
	public int x;
	public int y;
	/** 比例尺 */
	public int zoom;
	/** 是否公开 */
	public int pub;
	/** 描述 */
	public String desc;
	/** 版本 */
	public int min_ver;
	/** 地图中的POI */
	public List<CldSMapPoiDetail> spot;
}
