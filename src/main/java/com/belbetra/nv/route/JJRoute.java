/*
 * Plans a route from a RoutePlanParam. It returns -1 if the parameter or the engine environment is
 * missing, and uses CldHyRoute.planRouteCap when truckSetting is set. Otherwise it calls the
 * engine's plan with the same mode and option.
 */
package com.belbetra.nv.route;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.main.CldHyRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

/**
 * 自卸车(车辆类型2)算路：起终点已由CldRoute设置到引擎，这里按保存的规划参数算路，
 * 有货车参数时走货车算路
 */
public class JJRoute {
	/** 最近一次自卸车算路的参数 */
	public static RoutePlanParam mRoutePlanParam = null;

	private JJRoute() {
	}

	/**
	 * @return 引擎返回值，0成功；没有参数时返回-1
	 */
	public static int planRoute(RoutePlanParam param) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		if (param == null || sysEnv == null) {
			return -1;
		}
		if (param.truckSetting != null) {
			// Only planMode and planOption reach the truck planner; the last two arguments are
			// fixed at 0 and null.
			return CldHyRoute.planRouteCap(param.planMode, param.planOption, 0, null);
		}
		HPRoutePlanAPI routePlanApi = sysEnv.getRoutePlanAPI();
		return routePlanApi.plan(param.planMode, param.planOption);
	}
}
