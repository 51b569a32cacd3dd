package com.belbetra.ols.module.route;

import com.belbetra.olsbase.CldShapeCoords;

/**
 * 在线算路(ETA)参数
 */
public class OlsRoutePlanParam {
	/** 起点 */
	public CldShapeCoords mStarted;
	/** 终点 */
	public CldShapeCoords mDes;
	/** 是否躲避拥堵 */
	public boolean isAvoidBusy;
	/** 规划方式 */
	public int mPlanMode;
}
