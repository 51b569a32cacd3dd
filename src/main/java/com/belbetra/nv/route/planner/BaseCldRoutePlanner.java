/*
 * Base class for route planners. The constructor stores the parameters and fetches the engine's
 * route-plan API without a null check, so the engine environment must exist before any planner is
 * built. Subclasses supply planning, the parameter check, the start, fail and success hooks, the
 * route type and teardown.
 */
package com.belbetra.nv.route.planner;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;

import hmi.packages.HPRoutePlanAPI;

/**
 * 路线规划器基类，由CldRoutePlannerFactory按规划参数创建
 */
public abstract class BaseCldRoutePlanner {

	/** 路线规划参数 */
	protected RoutePlanParam routePlanParam;

	/** 引擎算路接口 */
	protected HPRoutePlanAPI routePlanApi;

	protected BaseCldRoutePlanner(RoutePlanParam routePlanParam) {
		this.routePlanParam = routePlanParam;
		this.routePlanApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
	}

	/**
	 * 规划路线
	 * @return 0成功
	 */
	public abstract int plan();

	/**
	 * 检查规划参数
	 * @return 0表示参数可用
	 */
	protected abstract int routePlanParamCheck();

	protected abstract void onPlanStart();

	protected abstract int onPlanFail(int rcode, HPRoutePlanAPI.HPRPErrorInfo hprpErrorInfo);

	protected abstract void onPlanSucess();

	public abstract RouteType getRouteType();

	public abstract int destroy();
}
