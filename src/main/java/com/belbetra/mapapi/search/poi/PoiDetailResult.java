package com.belbetra.mapapi.search.poi;

import com.belbetra.mapapi.model.LatLng;

/**
 * POI详情检索结果
 */
public class PoiDetailResult {

	/** 唯一标识 */
	public String uid;

	/** 名称 */
	public String name;

	/** 地址 */
	public String address;

	/** 坐标 */
	public LatLng location = new LatLng();

	/** 电话 */
	public String telephone;

	/** 类型名 */
	public String type;

	/** 错误信息 */
	public String errorMsg = "";
}
