/*
 * Toll station on the route: position, names, district, cell and link ids, length, distances to
 * start and car, pass flags and road ids. getHyType always returns the fixed code 103.
 */
package com.belbetra.nv.hy.base;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI;

import java.util.List;

/**
 * 路线上的收费站
 */
public class TollPoint {
	/** 内部类型：收费站 */
	public static final int HY_TYPE = 103;

	public HPWPoint mHPWPoint;
	public String name;
	public String title;
	public String roadName;
	public int districtOrder;
	public int cellID;
	public int linkID;
	public int length;
	public int disToStart;
	public int disToCar;
	public boolean hadPassed;
	public boolean pass;
	/** 规划点索引 */
	public int rdIndex = -1;
	public List<HPRoutePlanAPI.HPRoadUID> uids;

	public int getHyType() {
		return HY_TYPE;
	}
}
