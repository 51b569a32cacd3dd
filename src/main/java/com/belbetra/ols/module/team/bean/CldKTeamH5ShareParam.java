/*
 * Parameters for the navigation-share H5 page: route plan, current, origin and destination
 * coordinates, owner and vehicle text, a name, duid, kuid and itemid, and a share code.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 导航分享H5页面参数
 */
public class CldKTeamH5ShareParam {
	/** 路径规划方案 */
	public int tp;
	/** 当前位置 */
	public int x;
	public int y;
	/** 车主 */
	public String caruser;
	/** 车辆地址 */
	public String cardress;
	/** 车名 */
	public String carname;
	/** 名称 */
	public String name;
	/** 出发点 */
	public int fromx;
	public int fromy;
	/** 目的地 */
	public int tox;
	public int toy;
	public int duid;
	public int kuid;
	public String itemid;
	/** 分享码 */
	public String scode;
}
