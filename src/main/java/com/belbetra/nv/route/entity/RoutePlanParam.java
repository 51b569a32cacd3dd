/*
 * Carries every input for one route calculation (start, destination, pass and avoid points, mode
 * flags, truck and enterprise settings), holds the error info the engine fills on failure, and can
 * copy itself.
 */
package com.belbetra.nv.route.entity;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;

public class RoutePlanParam {
	
	public boolean avoidLimit = true;
	
	public boolean isTruck = false;	//是否是货车路线
	
	public  boolean isClearAvoidUids = false;	//是否清除绕行道路的列表
    
	public HPRoutePlanAPI.HPRPPosition start = new HPRoutePlanAPI.HPRPPosition();
	
	public HPRoutePlanAPI.HPRPPosition destination = new HPRoutePlanAPI.HPRPPosition();
	
	public ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
	
	public ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
	
	/**
	 * The planner strips bit 0x80 and turns it into an engine setting; the remaining value 32
	 * selects walking routes.
	 */
	public int planMode = 1;

	/**
	 * The planner builder reads this: 0 plans offline, 1 online, 2 offline when offline
	 * calculation is possible, and 3 or any other value chooses by current network state.
	 */
	public int planNetMode = 3;
	
	/**
	 * When set, the planner ORs 1 into planOption, and on failure it restores the previous pass
	 * and avoid points and tries to bring the old route back.
	 */
	public boolean isRecoverLastRoute = false;	//是否重新回到上一次进行加点等操作结算
	
	public int planOption = 0;
	
	public HPRoutePlanAPI.HPRPErrorInfo errInfo = new HPRoutePlanAPI.HPRPErrorInfo();
	
	/**
	 * When null, the planner clears the engine's truck parameters before calculating.
	 */
	public HPOSALDefine.HPTruckSetting truckSetting = null;
	
	public boolean truckWeightFlag = false;
	
	public boolean truckWeightPalyFlag = false;

    public EnterpriseRoutePlanParam enterpriseParam = null;
    
    public ArrayList<String> passRoutes = new ArrayList<String>();	//必须经过的道路列表
	
	public RoutePlanParam() {
    }
	
	@Override
    public RoutePlanParam clone(){
    	RoutePlanParam routePlanParam = new RoutePlanParam();
    	routePlanParam.start.uiName = start.uiName;
    	routePlanParam.start.setPoint(start.getPoint());
    	
    	routePlanParam.destination.uiName = destination.uiName;
    	routePlanParam.destination.setPoint(destination.getPoint());
    	
    	routePlanParam.passLst = passLst;
    	routePlanParam.avoidLst = avoidLst;
    	
    	routePlanParam.planMode = planMode;
    	routePlanParam.planNetMode = planNetMode;
    	routePlanParam.isRecoverLastRoute = isRecoverLastRoute;
    	routePlanParam.planOption = planOption;
    	routePlanParam.errInfo = errInfo;
    	
    	if(truckSetting != null) {
    		routePlanParam.truckSetting = new HPOSALDefine.HPTruckSetting();
    		routePlanParam.truckSetting.iAxleLoad = truckSetting.iAxleLoad;
    		routePlanParam.truckSetting.iWeight = truckSetting.iWeight;
    		routePlanParam.truckSetting.iWidth = truckSetting.iWidth;
    		routePlanParam.truckSetting.iHeight = truckSetting.iHeight;
    		routePlanParam.truckSetting.ulVehicleType = truckSetting.ulVehicleType;
    		routePlanParam.truckSetting.uiLicenseNumberType = truckSetting.uiLicenseNumberType;
    		routePlanParam.truckSetting.LicenseNumber = truckSetting.LicenseNumber;
    	} else {
    		routePlanParam.truckSetting = null;
    	}
    	
    	if(enterpriseParam != null) {
        	EnterpriseRoutePlanParam _enterpriseParam = new EnterpriseRoutePlanParam();
    		_enterpriseParam.corpid = enterpriseParam.corpid;
    		_enterpriseParam.taskid = enterpriseParam.taskid;
    		routePlanParam.enterpriseParam = _enterpriseParam;
    	}
    	routePlanParam.truckWeightFlag = this.truckWeightFlag;
    	routePlanParam.truckWeightPalyFlag = this.truckWeightPalyFlag;
    	routePlanParam.avoidLimit = this.avoidLimit;
    	routePlanParam.isTruck = this.isTruck;
    	return routePlanParam;
    }
	

}
