package com.belbetra.navisdk.routeinfo;

import com.belbetra.mapapi.model.LatLng;

/**
 * 躲避拥堵路线信息
 */
public class AcirtRouteInfo {

	/** 是否显示提示 */
	public boolean displayTip;

	/** 是否在路线上 */
	public boolean isOnRoute;

	/** 预计到达时间 */
	public int etaTime;

	/** 到分叉点剩余距离(米) */
	public int forkRemDistance;

	/** 分叉路线总距离(米) */
	public int forkTotalDistance;

	/** 上次规划时间 */
	public long lastPlanTime;

	/** 规划结果，0为成功 */
	public byte planResult;

	/** 节省时间(秒) */
	public int saveTime;

	/** 分叉点位置 */
	public LatLng position;
}
