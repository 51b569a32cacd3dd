/*
 * Offline planner for freight routes. It clears the current route, then refuses with 24007 when
 * the engine init type has bit 0x4 set and the auth key type is not 2; otherwise it runs the base
 * plan. The parameter check adds -1200 for a missing truck setting. Before submitting data to the
 * engine, it pushes the truck setting with an adjusted weight and then restores the original
 * weight. A successful plan refreshes CldRouteLimit.
 */
package com.belbetra.nv.hy.route.planner.impl;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.company.CldWayBillRoute;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.CldRouteOfflinePlanner;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;

import hmi.packages.HPOSALDefine;

public class CldRouteHyOfflinePlanner extends CldRouteOfflinePlanner {

	
	
	public CldRouteHyOfflinePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}
	
	@Override
	public int plan() {
		// The route is cleared before the auth check, so even a refused plan leaves no route
		// behind.
		CldRoute.clearRoute();
		int LightChip = CldEngine.getInstance().enginInitType;
		int sdk_hy  = 0x00000004;
		// 货运SDK需要对应类型的授权key
		if((LightChip & sdk_hy ) == sdk_hy  && CldKAuthcheckAPI.getInstance().getAkeyType() != 2){
			return 24007;
		}else{
			return super.plan();
		}

	}
	
	
	@Override
	protected int routePlanParamCheck() {
		int retCode = super.routePlanParamCheck();
		// A missing truck setting yields -1200 whatever the base check returned.
		if(routePlanParam.truckSetting == null){
			return -1200;
		}
		return retCode;
	}
	
	@Override
	protected void setCldRouteParams() {
		// Any waybill route is freed before the base parameters are set.
		CldWayBillRoute.free();
		super.setCldRouteParams();

	}
		
	@Override
	protected int submitData2EnginCal() {
		//设置载货车信息
		HPOSALDefine.HPTruckSetting truckSetting = routePlanParam.truckSetting;
		if(truckSetting != null){
			// The original weight is saved because truckSetting belongs to routePlanParam. For
			// example, with iWeight 30, truckWeightFlag false and truckWeightPalyFlag true,
			// setParams receives 30 and setTruckParams receives 1, and iWeight is then back to 30.
			// With both flags false, both calls receive 1.
			short bUseTmpWeight = truckSetting.iWeight;
			if (!routePlanParam.truckWeightFlag && !routePlanParam.truckWeightPalyFlag) {
				truckSetting.iWeight = 0x01;
			}
			routePlanApi.setParams(3, truckSetting);
			// 设置限行提示规则
			routePlanApi.setTruckCalcRouteRule(0);
			// 设置车辆信息，以便进行判断限行信息来提示用户
			if (!routePlanParam.truckWeightFlag) {
				truckSetting.iWeight = 0x01;
			} else {
				truckSetting.iWeight = bUseTmpWeight;
			}
			routePlanApi.setTruckParams(truckSetting);
			truckSetting.iWeight = bUseTmpWeight;
		}
		return super.submitData2EnginCal();

	}
	
	@Override
	protected void onPlanSucess() {
		CldRouteLimit.getIns().refreshLimit();
		super.onPlanSucess();
	}
	
	@Override
	public RouteType getRouteType() {
		return RouteType.FREIGHT;
	}

}
