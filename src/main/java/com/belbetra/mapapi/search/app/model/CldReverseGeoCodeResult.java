/*
 * Reverse-geocode result that adds nearby POIs and a distance to the road on top of the base
 * result. The copying constructor takes the base fields from a plain ReverseGeoCodeResult. The POI
 * list is replaced in place or appended to, like the geocode result's list.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.geocode.AbsReverseGeoCodeResult;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**逆地址编码结果*/
public class CldReverseGeoCodeResult extends AbsReverseGeoCodeResult{
	
	/**附近Poi*/
	private List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
	/**Pos到路几何中心的距离，单位m*/
	public int distance2Road = -1;
	
	public CldReverseGeoCodeResult(){}
	
	/**
	 * Copies only address, addressDetail, businessCircle and location; with null input every field
	 * keeps its default, and distance2Road stays -1 either way.
	 */
	public CldReverseGeoCodeResult(ReverseGeoCodeResult result){
		if(result != null){
			this.address = result.address;
			this.addressDetail = result.addressDetail;
			this.businessCircle = result.businessCircle;
			this.location = result.location;
		}
	}

	/**
	 * 获取附近Poi
	 * @return 附近Poi
	 */
	public List<CldPoiInfo> getPoiInfos() {
		return pois;
	}
	
	/**
	 * 设置附近Poi
	 * @param list 附近Poi
	 */
	public void setPoiInfos(List<CldPoiInfo> list) {
		if (pois == null) {
			pois = new ArrayList<CldPoiInfo>();
		}
		// Clearing the same list object keeps earlier getPoiInfos references valid; passing null
		// empties it.
		pois.clear();// 清除旧的poi信息
		if (list != null) {
			pois.addAll(list);
		}
	}

	/**
	 * 添加附近Poi
	 * @param cldPoiInfo 附近Poi
	 */
	public void addPoiInfo(CldPoiInfo cldPoiInfo) {
		if (pois == null) {
			pois = new ArrayList<CldPoiInfo>();
		}
		if (cldPoiInfo != null) {
			pois.add(cldPoiInfo);
		}
	}

}
