/*
 * Plain beans, one per kind of control, each keyed by a scale level (scal) or a scale range, with
 * no logic of their own; a density of -1 means no control until a value is loaded.
 */
package com.belbetra.nv.map.config;

/**
 * 地图表现控制参数，各项按比例尺级别由MapExpConfigLoader从配置文件读取
 */
public class MapExpControlParam {

	/** 楼层高度控制 */
	public static class FloorControlBean {
		/** 比例尺级别 */
		public int scal;
		/** 楼层高度 */
		public int floorHeight;
	}

	/** 普通POI密度控制 */
	public static class PoiDensityControlBean {
		public int scal;
		/** 密度，-1表示不控制 */
		public int density = -1;
	}

	/** 路线标注密度控制 */
	public static class RouteMarkDesityControlBean {
		public int scal;
		/**
		 * Same meaning as in the POI density bean: while this stays -1, route mark density is not
		 * controlled.
		 */
		public int density = -1;
	}

	/** 同名POI控制 */
	public static class SamePoiControlBean {
		public int scal;
		/** POI类别码 */
		public int kindCode;
		public int density;
		/** 区域名称 */
		public String poiDistrictName;
	}

	/** POI批量隐藏控制 */
	public static class PoiHideControlBean {
		/** POI类别码 */
		public int typeCode;
		/** 起始比例尺级别 */
		public int startScal;
		/** 结束比例尺级别 */
		public int endScal;
		/** 1:导航中隐藏 0:非导航时隐藏 */
		public int isNavi;
	}
}
