package com.belbetra.mapapi.search.app.model;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchGeo.CldGeoInfo;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;

import java.util.ArrayList;
import java.util.List;

/**检索结果附加信息*/
public class CldProtSearch {

	/**路线起终点信息*/
	public static class CldRoutingLocation {
		/**名称*/
		public String name;
		/**是否为我的位置*/
		public boolean my_loc;
		/**地址编码结果*/
		public List<CldGeoInfo> geos = new ArrayList<CldGeoInfo>();
		/**Poi信息*/
		public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
	}

	/**路线检索结果*/
	public static class CldRoutingResult {
		/**类型*/
		public int type;
		/**起点*/
		public CldRoutingLocation origin;
		/**终点*/
		public CldRoutingLocation destination;
	}

	/**检索信息*/
	public static class CldSearchInfo {
		/**结果范围*/
		public List<LatLng> bounds = new ArrayList<LatLng>();
		/**纠错后的关键字*/
		public String keyword_correct;
		/**新城市*/
		public String new_city;
		/**是否显示地图*/
		public boolean show_map;
	}
}
