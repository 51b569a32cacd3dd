/*
 * Picks the route planner for a RoutePlanParam. Walking mode takes priority, then waybill planning
 * when enterpriseParam is set, and after that planNetMode chooses between online and offline
 * planning. Within each online or offline choice, a truck plan that carries a truckSetting gets
 * the freight Hy planner, and every other plan gets the plain one. Before a planner is returned,
 * CldNvSetting.setJVVisible is turned off for walking and on for every other path.
 */
package com.belbetra.nv.hy.route.planner;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.hy.company.CldRouteWayBillPlanner;
import com.belbetra.nv.hy.route.planner.impl.CldRouteHyOfflinePlanner;
import com.belbetra.nv.hy.route.planner.impl.CldRouteHyOnlinePlanner;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.BaseCldRoutePlanner;
import com.belbetra.nv.route.planner.CldRoutePlannerBuilder;
import com.belbetra.nv.route.planner.impl.CldRouteOfflinePlanner;
import com.belbetra.nv.route.planner.impl.CldRouteOnlinePlanner;
import com.belbetra.nv.route.planner.impl.CldRouteWalkPlanner;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.setting.CldNvSetting;

public class CldHYRoutePlannerBuilder extends CldRoutePlannerBuilder {

	@Override
	public BaseCldRoutePlanner createRoutePlanner(RoutePlanParam routePlanParam) {

		// A null parameter is rejected before any setting is changed.
		if (routePlanParam == null) {
			// 算路参数为空，不能创建算路器，抛出异常
			throw new IllegalArgumentException(
					"createRoutePlanner error,routePlanParam is null");
		}

		// 如果是步行，则无论网络如何，都直接使用步行算路器
		if (routePlanParam.planMode == 32) {
			// This is the only branch that passes false to setJVVisible.
			CldNvSetting.setJVVisible(false);
			return new CldRouteWalkPlanner(routePlanParam);
		} else if(routePlanParam.enterpriseParam != null){
			CldNvSetting.setJVVisible(true);
			//载入运单算路
			return new CldRouteWayBillPlanner(routePlanParam);
		}else {
			CldNvSetting.setJVVisible(true);
			// Mode 0 always plans offline and mode 1 always online. Mode 2 prefers offline when
			// CldRouteUtis.isCanOffLineCalc allows it. Mode 3 and any other value follow network
			// connectivity. For example, mode 2 with isTruck true, a truckSetting present and
			// offline planning possible yields CldRouteHyOfflinePlanner.
			switch (routePlanParam.planNetMode) {
			// Every branch of every case returns, so no case falls through into the next.
			case 3:
				if (CldPhoneNet.isNetConnected()) {
					// Inside this test truckSetting is non-null, so the Hy planner is the one
					// returned. Trucks without a setting, and non-truck plans, reach the plain
					// planner in the else branch.
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOnlinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOnlinePlanner(routePlanParam);
						}
					} else {
						return new CldRouteOnlinePlanner(routePlanParam);
					}
				} else {
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOfflinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOfflinePlanner(
									routePlanParam);
						}
					} else {
						return new CldRouteOfflinePlanner(routePlanParam);
					}
				}
	
			case 2:
				// 先判断是否可以离线算路，否则使用在线算路
				if (CldRouteUtis.isCanOffLineCalc(routePlanParam)) {
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOfflinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOfflinePlanner(
									routePlanParam);
						}
					} else {
						return new CldRouteOfflinePlanner(routePlanParam);
					}
				} else {
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOnlinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOnlinePlanner(routePlanParam);
						}
					} else {
						return new CldRouteOnlinePlanner(routePlanParam);
					}
				}
			case 0:
				if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
					if (routePlanParam.truckSetting == null) {
						return new CldRouteOfflinePlanner(routePlanParam);
					} else {
						return new CldRouteHyOfflinePlanner(routePlanParam);
					}
				} else {
					return new CldRouteOfflinePlanner(routePlanParam);
				}
			case 1:
				if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
					if (routePlanParam.truckSetting == null) {
						return new CldRouteOnlinePlanner(routePlanParam);
					} else {
						return new CldRouteHyOnlinePlanner(routePlanParam);
					}
				} else {
					return new CldRouteOnlinePlanner(routePlanParam);
				}
			// Same connectivity rule as case 3, applied to any planNetMode outside 0 to 3.
			default:
				// 根据网络判断切换到哪种算路模式
				if (CldPhoneNet.isNetConnected()) {
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOnlinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOnlinePlanner(routePlanParam);
						}
					} else {
						return new CldRouteOnlinePlanner(routePlanParam);
					}
				} else {
					if (routePlanParam.isTruck && routePlanParam.truckSetting != null) {
						if (routePlanParam.truckSetting == null) {
							return new CldRouteOfflinePlanner(routePlanParam);
						} else {
							return new CldRouteHyOfflinePlanner(
									routePlanParam);
						}
					} else {
						return new CldRouteOfflinePlanner(routePlanParam);
					}
				}
			}
		}
		
	}

}
