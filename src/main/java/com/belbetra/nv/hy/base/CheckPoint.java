/*
 * Checkpoint on the route: position, names, start and end segment and link indexes, length,
 * distances to start and car, pass flags and road ids. getHyType always returns the fixed code
 * 102.
 */
package com.belbetra.nv.hy.base;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI;

import java.util.List;

/**
 * 路线上的检查站
 */
public class CheckPoint {
	/** 内部类型：检查站 */
	public static final int HY_TYPE = 102;

	public HPWPoint mHPWPoint;
	public String name;
	public String title;
	public String roadName;
	public short segIndex;
	public short linkIndex;
	public short endSegIndex;
	public short endLinkIndex;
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
