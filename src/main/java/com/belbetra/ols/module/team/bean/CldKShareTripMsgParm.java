/*
 * Trip-share message: route plan, origin and waypoint coordinates, header text and place names,
 * sent to one member or, with to_kuid 0, to everyone on the trip.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 行程分享消息参数
 */
public class CldKShareTripMsgParm {
	/** 车队id */
	public int tid;
	/** 目的用户，0为行程内所有用户 */
	public int to_kuid;
	/** 路径规划方案 */
	public int tp;
	/** 出发点 */
	public int fromx;
	public int fromy;
	/** 途经点 */
	public int topx;
	public int topy;
	/** 消息抬头 */
	public String name;
	/** 出发点位置名 */
	public String position;
	/** 目的地位置名 */
	public String destination;
	/** 分享码 */
	public String scode;
}
