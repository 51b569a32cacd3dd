/*
 * Groups the data types used for forward and reverse geocoding. CldGeoNode is a single matched
 * address level with its name and coordinate, and both result types hold lists of these nodes.
 * CldGeoInfo extends the base GeoInfo with confidence, precision and region data. CldRGeoItem
 * bundles the administrative region, nodes, address text and nearby POIs of one reverse lookup.
 */
package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.GeoShapes;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoLevel;

import java.util.ArrayList;
import java.util.List;

/**地址信息*/
public class CldSearchGeo {
	/**匹配的地址信息*/
	public static class CldGeoNode{
		/**绑定类型*/
		public GeoLevel level;
		/**地址文本*/
		public String name;
		/**地址坐标*/
		public LatLng xy;
	}
	
	/**逆地址编码结果解析*/
	public static class CldRGeoResult extends ReverseGeoCodeResult{
		/**错误码*/
		private ErrorCode status;
		/**最小离散元素名*/
		public String name = "";
		/**行政区信息*/
		public PCD pcd = new PCD();
		/**匹配的最小行政区地址信息*/
		public List<CldGeoNode> geoNodes = new ArrayList<CldGeoNode>();
		
		/**
		 * Without an assigned status this reports code 0 "success!", with a new ErrorCode object
		 * created on each call.
		 */
		public ErrorCode getErrorcode() {
			if (status == null) {
				return new ErrorCode(0, "success!");
			} else {
				return status;
			}
		}
		
	}
	
	/**地址编码结果解析*/
	public static class CldGeoInfo extends GeoInfo {
		/**可信度*/
		public float confidence;
		/**匹配的最小行政区地址信息*/
		public List<CldGeoNode> matched;
		/**是否精确*/
		public boolean precise;
		/**地址映射范围*/
		public int range;
		/**行政区信息*/
		public PCD pcd;
		/**Geoinfo mapping areas.*/
		public GeoShapes shapes;
		
		public CldGeoInfo(){
			
		}
		
		/**
		 * Copies only address and location from the base info; matched, pcd and shapes stay null
		 * and the numeric fields stay zero, even when info is given.
		 */
		public CldGeoInfo(GeoInfo info){
			if(info != null){
				this.address = info.address;
				this.location = info.location;
			}
		}
	}
	
	/**逆地址编码解析*/
	public static class CldRGeoItem {
		/**行政区信息*/
		public PCD pcd = new PCD();
		/**匹配的最小行政区地址信息*/
		public List<CldGeoNode> location = new ArrayList<CldGeoNode>();
		/**格式化后的地址信息*/
		public String address = "";
		/**Poi信息*/
		public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
		/**
		 * Starts as an empty LatLng rather than null, so readers can dereference xy without a
		 * check.
		 */
		public LatLng xy = new LatLng();
	}
           
}
