package com.belbetra.nv.route.planner;

import com.belbetra.nv.route.entity.RoutePlanParam;

/**
 * 路线规划器构造工厂类<br>
 * 一般来说，无需调用此类的任何方法，通过 {@link com.belbetra.nv.route.CldRoute} 调用路线规则方法即可。<br>
 * 如果出于特殊的需求，需要自定义自己的路线规划器，可调用 {@link #setRoutePlannerBuilder(CldRoutePlannerBuilder)}，<br>
 * 并通过继承 {@link CldRoutePlannerBuilder} 构造自己类型的路线规划器，实现其它类型的路线规划。
 */
public class CldRoutePlannerFactory {
	/**
	 * Shared by all callers; replacing it changes every later planner creation, including recovery
	 * replans.
	 */
	static CldRoutePlannerBuilder routePlannerBuilder = new CldRoutePlannerBuilder();
	
	/**
	 * 设置路线规划器构造类。
	 * 用户可扩展自定义的CldRoutePlannerBuilder，再通过 {@code CldRoutePlannerFactory.setRoutePlannerBuilder(routePlannerBuilder)} 设置给算路工厂，
	 * 算路工厂再调用CldRoutePlannerBuilder来创建不同类型的算路器。
	 * @param builder 路线规划器构造类
	 * @see CldRoutePlannerBuilder
	 */
	public static void setRoutePlannerBuilder(CldRoutePlannerBuilder builder){
		// A null builder makes later createRoutePlanner calls throw NullPointerException.
		routePlannerBuilder = builder;
	}
	
	/**
	 * 路线规划器构造方法
	 * @param routePlanParam 路线规划参数
	 * @return  CldRoutePlanner
	 */
	public static BaseCldRoutePlanner createRoutePlanner(RoutePlanParam routePlanParam){
		// A null parameter makes the default builder throw IllegalArgumentException.
		return routePlannerBuilder.createRoutePlanner(routePlanParam);
	}
}
