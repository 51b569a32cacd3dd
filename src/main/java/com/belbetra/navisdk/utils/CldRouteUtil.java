/*
 * Keeps the current route planning type in a static field. Also turns planner error codes into
 * Chinese messages for display.
 */
package com.belbetra.navisdk.utils;

import com.belbetra.navisdk.utils.CldModeUtils.HMIRoutePlanReturnId;

/**
 * 路径规划工具
 */
public class CldRouteUtil {

	/**
	 * 当前规划的路径类型：0 普通路线规划，1 货车路线规划
	 */
	private static int routePlanType = 0;

	public static int getRoutePlanType() {
		return routePlanType;
	}

	/**
	 * Stored as given with no range check, so values other than 0 and 1 are kept too.
	 */
	public static void setRoutePlanType(int type) {
		routePlanType = type;
	}

	/**
	 * 路径规划错误码转为提示文字
	 * 
	 * @param errorCode
	 *            错误码
	 * @return 提示文字
	 */
	public static String formateError(int errorCode) {
		// Each listed code maps to one message. Codes that share a message fall through to a
		// single return. For example, any of the RANGE_SP, RANGE_PA, RANGE_PP or RANGE_PD codes
		// gives the "not a road center point" message.
		switch (errorCode) {
		case HMIRoutePlanReturnId.HC_ERRORCODE_NOT_FOUND:
			return "没有找到路线，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_LICENSE:
			return "授权错误，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_NOT_ENOUGH_MEM:
			return "内存不足，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_NEARBYEND:
			return "离终点太近";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_NEARBYBEGIN:
			return "离起点太近";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_NOT_SD:
			return "未搜索到起点";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_SD:
			return "起点附近没有道路";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_SA:
			return "途经点附近没有道路";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_DA:
			return "终点附近没有道路";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_SP:
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_PA:
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_PP:
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_PD:
			return "非道路中心点，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_SD:
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_SP:
			return "道路不连通，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_SA:
			return "起点超出范围";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_DA:
			return "终点超出范围";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_PD:
			return "起点和终点不合法";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_PA:
			return "起点和途经点不合法";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_PP:
			return "终点和途经点不合法";
		case HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_TOO_LONG:
			return "路线过长，路径规划失败";
		case HMIRoutePlanReturnId.THROUGH_OPERATION:
			return "漫游中，路径规划失败";
		case HMIRoutePlanReturnId.HC_ERRORCODE_OUTSCREEN:
			return "超出范围，路径规划失败";
		// Any code not listed here gets the generic failure text. A new error code needs its own
		// case to get a specific message.
		default:
			return "路径规划失败";
		}
	}
}
