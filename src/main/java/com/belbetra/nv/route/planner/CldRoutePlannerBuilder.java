/*
 * Chooses the planner for a parameter set: the walking planner for planMode 32, otherwise an
 * offline or online planner by planNetMode and network state, and sets JV visibility to match.
 */
package com.belbetra.nv.route.planner;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.CldRouteOfflinePlanner;
import com.belbetra.nv.route.planner.impl.CldRouteOnlinePlanner;
import com.belbetra.nv.route.planner.impl.CldRouteWalkPlanner;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.setting.CldNvSetting;

/**
 * 路线规划器构造类，用于构建不同类型的路线规划器。
 * 用户可扩展自定义的CldRoutePlannerBuilder，再通过 {@code CldRoutePlannerFactory.setRoutePlannerBuilder(routePlannerBuilder)} 设置给算路工厂，
 * 算路工厂再调用CldRoutePlannerBuilder来创建不同类型的算路器。
 *
 */
public class CldRoutePlannerBuilder {
	
	/**
	 * 构造CldRoutePlanner，由CldRoutePlannerFactory来调用。
	 * @param routePlanParam 算路参数。
	 * @return CldRoutePlanner
	 */
	public BaseCldRoutePlanner createRoutePlanner(RoutePlanParam routePlanParam){
		BaseCldRoutePlanner cldRoutePlanner;
		// Null parameters are rejected with IllegalArgumentException instead of producing a
		// planner.
		if(routePlanParam == null){
			throw new IllegalArgumentException("createRoutePlanner error,routePlanParam is null");
		}
		// The 0x80 flag is not stripped here, so planMode 160 goes through the net-mode switch
		// instead of reaching the walking planner.
		if(routePlanParam.planMode == 32){
			CldNvSetting.setJVVisible(false);
			cldRoutePlanner = new CldRouteWalkPlanner(routePlanParam);
		}else{
			CldNvSetting.setJVVisible(true);
			// 0 is always offline and 1 always online; 2 is offline only when offline calculation
			// is possible; 3 and unknown values go offline when there is no network.
			switch (routePlanParam.planNetMode) {
			case 0:
				cldRoutePlanner = new CldRouteOfflinePlanner(routePlanParam);
				break;
			case 2:
				if(CldRouteUtis.isCanOffLineCalc(routePlanParam)){
					cldRoutePlanner = new CldRouteOfflinePlanner(routePlanParam);
				}else{
					cldRoutePlanner = new CldRouteOnlinePlanner(routePlanParam);
				}
				break;
			case 3:
				if(!CldPhoneNet.isNetConnected()){
					cldRoutePlanner = new CldRouteOfflinePlanner(routePlanParam);
				}else{
					cldRoutePlanner = new CldRouteOnlinePlanner(routePlanParam);
				}
				break;
			case 1:
				cldRoutePlanner = new CldRouteOnlinePlanner(routePlanParam);
				break;
			default:
				if(!CldPhoneNet.isNetConnected()){
					cldRoutePlanner = new CldRouteOfflinePlanner(routePlanParam);
				}else{
					cldRoutePlanner = new CldRouteOnlinePlanner(routePlanParam);
				}
				break;
			}
		}
		return cldRoutePlanner;
	}

}
