package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.model.LatLng;

import java.util.List;

/**
 * 公交线路信息
 */
public class PathInfo {

	/** 线路id */
	public int pathID;

	/** 线路名称 */
	public String pathName;

	/** 类型 */
	public int type;

	/** 距离（米） */
	public int distance;

	/** 形状点 */
	public List<LatLng> shapeCoords;

	/** 经过站点 */
	public List<BusStation> passStations;
}
