package com.belbetra.navisdk.routeplan;

import com.belbetra.navisdk.CldNaviManager;

/**
 * 启动导航配置
 */
public class NavigatorConfig {

	/** 起点 */
	public RoutePlanNode startPoint;

	/** 终点 */
	public RoutePlanNode endPoint;

	/** 路线规划偏好 */
	public int preference;

	/** 算路结果监听 */
	public CldNaviManager.RoutePlanListener planListener;
}
