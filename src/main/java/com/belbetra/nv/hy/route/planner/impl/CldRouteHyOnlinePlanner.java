/*
 * Online planner for freight routes. It refuses planning with 24007 when engine init bit 0x4 is
 * set and the auth key type is not 2. Unlike the offline variant, it does not clear the current
 * route first. setTruckParams pushes the truck setting to routePlanApi both before the base plan
 * and again before the data is submitted to the engine. The same -1200 check for a missing truck
 * setting applies here, any waybill route is freed before the base parameters are set, and a
 * successful plan refreshes CldRouteLimit.
 */
package com.belbetra.nv.hy.route.planner.impl;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.company.CldWayBillRoute;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.CldRouteOnlinePlanner;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;

import hmi.packages.HPOSALDefine;

public class CldRouteHyOnlinePlanner extends CldRouteOnlinePlanner {

	public CldRouteHyOnlinePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}
	
	@Override
	protected int routePlanParamCheck() {
		int retCode = super.routePlanParamCheck();
		if(routePlanParam.truckSetting == null){
			return -1200;
		}
		return retCode;
	}
	
	@Override
	protected void setCldRouteParams() {
		CldWayBillRoute.free();
		super.setCldRouteParams();
	}
	
	@Override
	public int plan() {
		int LightChip = CldEngine.getInstance().enginInitType;
		int sdk_hy  = 0x00000004;
		// 货运SDK需要对应类型的授权key
		if((LightChip & sdk_hy ) == sdk_hy  && CldKAuthcheckAPI.getInstance().getAkeyType() != 2){
			return 24007;
		}else{
			// The truck setting is pushed here as well as in submitData2EnginCal, so the route API
			// has it before the base plan starts.
			setTruckParams();
			return super.plan();
		}

	}
	
	@Override
	protected int submitData2EnginCal() {
		// 设置车辆限行信息
		setTruckParams();
		return super.submitData2EnginCal();
	}
	
	private void setTruckParams(){
		HPOSALDefine.HPTruckSetting truckSetting = routePlanParam.truckSetting;
		if(truckSetting != null){
			// The weight is saved and restored so that routePlanParam.truckSetting keeps its
			// original value. If truckWeightFlag is false, setTruckParams always receives weight
			// 1. setParams also receives 1 only when truckWeightPalyFlag is false as well.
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
	}
	
	@Override
	public RouteType getRouteType() {
		return RouteType.FREIGHT;
	}
	
	@Override
	protected void onPlanSucess() {
		CldRouteLimit.getIns().refreshLimit();
		super.onPlanSucess();
	}

}
