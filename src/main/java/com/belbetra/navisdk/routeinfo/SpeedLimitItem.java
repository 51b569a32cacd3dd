package com.belbetra.navisdk.routeinfo;

/**
 * 道路限速信息
 */
public class SpeedLimitItem {

	/** 错误码，0为成功 */
	public int errorCode;

	/** 道路类型 */
	public int roadType;

	/** 小车限速(千米/小时) */
	public int carSpeedLimit;

	/** 货车限速(千米/小时) */
	public int truckSpeedLimit;

	/** 道路名称 */
	public String roadName;
}
