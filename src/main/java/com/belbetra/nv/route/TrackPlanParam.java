package com.belbetra.nv.route;

import hmi.packages.HPRoutePlanAPI;

/**
 * 轨迹算路参数，使用一次后清除
 */
public class TrackPlanParam {
	/** 轨迹点 */
	public HPRoutePlanAPI.HPRpTrackPoint[] pTrackPoints;
	/** 轨迹点个数 */
	public int NumTrackPoints;
	/** 轨迹点坐标类型 */
	public int eCoordType;
	/** 最长容忍的算路轨迹与型路轨迹无交集的点所累积的长度，不大于0时使用引擎设置 */
	public int DistanceOfTrackPassedPos;
	/** 最长容忍的定位点前“废弃”点的长度，不大于0时使用引擎设置 */
	public int DistanceOfDeprecated;
	/** 按型路算路的最大次数，不大于0时使用引擎设置 */
	public int MaxCountOfTrackPassedReplan;
}
