/*
 * Process-wide static record of the enterprise waybill route in use: the route info, whether it is
 * active, and the enterprise id. free clears the route and the active flag but leaves enterpriseId
 * as it is.
 */
package com.belbetra.nv.hy.company;

import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldCorpRouteInfo;

/**
 * 当前规划的企业运单路线
 */
public class CldWayBillRoute {
	/** 企业路线是否有效 */
	public static boolean isEnterpriseRouteActive = false;
	/** 规划运单路线的企业编号 */
	public static String enterpriseId = null;

	private static CldCorpRouteInfo plannedEnterpriseRoute = null;

	private CldWayBillRoute() {
	}

	public static CldCorpRouteInfo getPlannedEnterpriseRoute() {
		return plannedEnterpriseRoute;
	}

	public static void setPlannedEnterpriseRoute(CldCorpRouteInfo routeInfo) {
		plannedEnterpriseRoute = routeInfo;
	}

	/**
	 * 清除企业路线
	 */
	public static void free() {
		plannedEnterpriseRoute = null;
		isEnterpriseRouteActive = false;
	}
}
