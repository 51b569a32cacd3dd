package com.belbetra.nv.hy.base;

/**
 * 带位置信息的限行规则（面状限行、区间限行）
 */
public class RLimitExt extends UnitRule {
	/** 几何类型位 */
	public int gtype;
	/** 限行长度 */
	public int length;
	/** 起点距路线起点的距离 */
	public int d2start;
	/** 终点距车的距离，已过时为负 */
	public int d2e;
	/** 数据源的禁行标志位 */
	public int rflag;
	/** 道路名 */
	public String szRoad;
	/** 索引 */
	public int idx;
	/** 数据源对象(多边形段) */
	public Object pyData;
}
