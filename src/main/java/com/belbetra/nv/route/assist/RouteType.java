package com.belbetra.nv.route.assist;

/**
 * 路径类型
 */
public enum RouteType {
	/** 无路径 */
	NONE,
	/** 驾车 */
	CAR,
	/** 步行 */
	WALK,
	/** 货车 */
	FREIGHT,
	/** 企业运单 */
	WAYBILL;
}
