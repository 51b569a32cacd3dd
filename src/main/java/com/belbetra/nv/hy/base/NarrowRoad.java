/*
 * Narrow road on the route: position, titles, start and end segment and link indexes, length,
 * distances to start and car, pass and junction-picture flags, and road ids. getHyType always
 * returns the fixed code 101.
 */
package com.belbetra.nv.hy.base;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI;

import java.util.List;

/**
 * 路线上的窄路
 */
public class NarrowRoad {
	/** 内部类型：窄路 */
	public static final int HY_TYPE = 101;

	public HPWPoint mHPWPoint;
	public String title;
	public String roadName;
	public short SegIndex;
	public short LinkIndex;
	public short endSegIndex;
	public short endLinkIndex;
	public int length;
	public int disToStart;
	public int disToCar;
	/** 已经过了(算上延迟后) */
	public boolean hadPassed;
	/** 已经过了(算上延迟) */
	public boolean pass;
	/** 是否显示路口图 */
	public boolean bShowPic;
	/** 规划点索引 */
	public int rdIndex = -1;
	public List<HPRoutePlanAPI.HPRoadUID> uids;

	public int getHyType() {
		return HY_TYPE;
	}
}
