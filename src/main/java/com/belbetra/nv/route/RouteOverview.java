package com.belbetra.nv.route;

/**
 * 路线概览：主要道路描述、收费、红绿灯数及路线标签
 */
public class RouteOverview {
	/** 主要道路描述 */
	public String routeDesc;
	/** 收费总额 */
	public int routeCost;
	/** 红绿灯数(在线路线) */
	public int trafficLightNum;
	/** 路线标签 */
	public String routeTag;
}
