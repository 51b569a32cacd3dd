/*
 * Holds the address matches of one geocoding request. setGeoInfos replaces the contents,
 * addGeoInfo appends one entry and ignores null, and getGeoInfos hands out the list itself.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.geocode.AbsGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**地址编码结果*/
public class CldGeoCodeResult extends AbsGeoCodeResult{
	
	/** 地址信息*/
	private List<CldGeoInfo> geoInfos = new ArrayList<CldGeoInfo>();

	/**
	 * 设置地址信息
	 * @param list 地址信息
	 */
	public void setGeoInfos(List<CldGeoInfo> list) {
		if (geoInfos == null) {
			geoInfos = new ArrayList<CldGeoInfo>();
		}
		// The list is cleared in place, so any list reference already taken from getGeoInfos sees
		// the new contents; a null argument leaves it empty.
		geoInfos.clear();// 清除旧的地址信息
		if (list != null) {
			geoInfos.addAll(list);
		}
	}
	/**
	 * 添加地址信息
	 * @param geoInfo 地址信息
	 */
	public void addGeoInfo(CldGeoInfo geoInfo) {
		if (geoInfos == null) {
			geoInfos = new ArrayList<CldGeoInfo>();
		}
		if (geoInfo != null) {
			geoInfos.add(geoInfo);
		}
	}
	/**
	 * 获取地址信息
	 * @return 地址信息
	 */
	public List<CldGeoInfo> getGeoInfos() {
		// Returns the internal list rather than a copy, so changes made by the caller alter this
		// result.
		return geoInfos;
	}

}
