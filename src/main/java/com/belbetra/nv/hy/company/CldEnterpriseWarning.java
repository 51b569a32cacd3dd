/*
 * Data holder for one enterprise warning along the route: location, road, spoken text and
 * distance.
 */
package com.belbetra.nv.hy.company;

/**
 * 企业沿途预警
 */
public class CldEnterpriseWarning {
	/** 企业编号 */
	public String corpid;
	public int cellid;
	public int uid;
	/** 道路名 */
	public String roadName;
	/** 播报内容 */
	public String voiceContent;
	/** 预警位置 */
	public long x;
	public long y;
	/** 与路线起点的距离 */
	public int distance;
}
