/*
 * Switches route planning and guidance to the truck and waybill variants: init() installs truck
 * builders into the route planner factory and the guider manager.
 */
package com.belbetra.nv.hy.loader;

import com.belbetra.nv.guide.guider.CldGuiderManager;
import com.belbetra.nv.hy.guide.guider.CldHYCldGuiderBuilder;
import com.belbetra.nv.hy.route.planner.CldHYRoutePlannerBuilder;
import com.belbetra.nv.route.planner.CldRoutePlannerFactory;

/**
 * 货车模块加载：把货车/运单的路线规划器和导航器构建员设置给算路工厂和导航器管理
 */
public class CldHyBaseLoader {

	public void init() {
		CldRoutePlannerFactory.setRoutePlannerBuilder(new CldHYRoutePlannerBuilder());
		CldGuiderManager.getInstance().setGuiderBuilder(new CldHYCldGuiderBuilder());
	}
}
