/*
 * Calculates a car route by loading a RoutePlanParam's start, destination, pass and avoid points
 * into the shared CldRoute state and asking the engine to plan. plan() first validates the
 * parameters and snapshots the old pass and avoid points, then decides whether the current route
 * is cleared, kept or backed up. When a recovery plan fails, it restores those points and retries
 * through the engine's recover call, then by replanning the static lastRouteSucessPlanParam, which
 * each success overwrites.
 */
package com.belbetra.nv.route.planner;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.CldWalkRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.utils.CldRouteUtis;

import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;

/**
 * 引擎级路线规划器，直接调用算路引擎接口算路
 * 
 */
public class CldRoutePlanner extends
		BaseCldRoutePlanner {

	/**
	 * Bounds each of the two recovery loops in plan(), so one failure makes at most 4 engine
	 * recover calls plus 4 replans.
	 */
	public int MAX_HMI_RECOVER_PLAN = 4; 
	
	protected CldRoutePlanner(RoutePlanParam routePlanParam) {
		super(routePlanParam);
	}
	/**
	 * 引擎端C的恢复算路接口是否有效。
	 */
	public static RoutePlanParam lastRouteSucessPlanParam; 
	/**
	 * Returns true if the last success had enterprise parameters. Returns false for the identical
	 * object, since RoutePlanParam does not override equals, or when mode, net mode, option or
	 * truck setting differ. With a truck setting, both truck flags must also match.
	 */
	private boolean isEnginCanRecover(RoutePlanParam param){
		if((param!=null&&lastRouteSucessPlanParam!=null)){
			if(lastRouteSucessPlanParam.enterpriseParam!=null){
				return true;
			}
			if(param.equals(lastRouteSucessPlanParam)){
				return false;
			}
			if(param.planMode!=lastRouteSucessPlanParam.planMode
					||param.planNetMode!=lastRouteSucessPlanParam.planNetMode
					||param.planOption!= lastRouteSucessPlanParam.planOption
					||!CldRouteUtis.isSameTruckSetting(param.truckSetting,lastRouteSucessPlanParam.truckSetting)
				){
				return false;
			}else{									//通用参数一样再比较货车参数
				if(param.truckSetting!=null){
					return param.truckWeightFlag == lastRouteSucessPlanParam.truckWeightFlag 
							&&param.truckWeightPalyFlag == lastRouteSucessPlanParam.truckWeightPalyFlag;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the 0x80 flag (e.g. 129 becomes 1) and, when recovering, ORs 1 into planOption (e.g.
	 * 4 becomes 5); the engine's return code is the result, with 0 meaning success.
	 */
	protected int submitData2EnginCal(){
		int planMode = routePlanParam.planMode;
		if((planMode&0x80)==128){
			planMode = planMode - 128;
		}
		int planOption = routePlanParam.planOption;
		boolean isRecoverLastRoute = routePlanParam.isRecoverLastRoute;
		CldRoute.setRoutePlanNetMode(routePlanParam.planNetMode);
		if(isRecoverLastRoute){
			planOption = 1|planOption;
		}
		return routePlanApi.plan(planMode, planOption);
	}

	@Override
	public int plan() {
		int checkRet = routePlanParamCheck();

		if(checkRet!=0){
			return checkRet;
		}
		onPlanStart();
		HPRoutePlanAPI.HPRPPosition mStart = routePlanParam.start;
		HPRoutePlanAPI.HPRPPosition mDestination = routePlanParam.destination;
		ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = routePlanParam.passLst;
		ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = routePlanParam.avoidLst;
		int planMode = routePlanParam.planMode;
		// The 0x80 flag goes to the engine as setting 25 (1 or 0) and is removed from the local
		// mode, so the walking check below treats 160 as 32.
		if((planMode&0x80)==128){
			planMode = planMode - 128;
			HPDefine.HPLongResult oLrParam = new HPDefine.HPLongResult();
			oLrParam.setData(1);
			CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setParams(25, oLrParam);
		}else{
			HPDefine.HPLongResult oLrParam = new HPDefine.HPLongResult();
			oLrParam.setData(0);
			CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setParams(25, oLrParam);
		}
		int planNetMode = routePlanParam.planNetMode;
		int planOption = routePlanParam.planOption;
		boolean isRecoverLastRoute = routePlanParam.isRecoverLastRoute;
		HPRoutePlanAPI.HPRPErrorInfo hprpErrorInfo = routePlanParam.errInfo;
		CldLog.i(CldRoute.TAG," start" + mStart.uiName + ";start.x="+mStart.getPoint().x+";start.y="+mStart.getPoint().y);
		CldLog.i(CldRoute.TAG," start Kcode:"+CldCoordUtil.cldToKCode(mStart.getPoint()));
		CldLog.i(CldRoute.TAG," end Kcode:"+CldCoordUtil.cldToKCode(mDestination.getPoint()));
		CldLog.i(CldRoute.TAG," des ="+ mDestination.uiName + ";mDestination.x="+mDestination.getPoint().x+";mDestination.y=" + mDestination.getPoint().y);
		CldLog.i(CldRoute.TAG," planMode = " + planMode + ";routePlanParam.PlanOption=" + planOption);
		// Walking plans are kept out of position history.
		setRecordHistory(!(planMode == 32));
		CldRoute.setPlanningRoute(true);
		// Copies the current pass and avoid points before they are overwritten, so a failed
		// recovery plan can put them back.
		ArrayList<HPRoutePlanAPI.HPRPPosition> passBeforeCal = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
		ArrayList<HPRoutePlanAPI.HPRPPosition> avoidBeforeCal = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
		for (int i = 0; i < CldRoute.getNumOfPass(); i++) {
			passBeforeCal.add(CldRoute.getPass(i));
		}
		for (int i = 0; i < CldRoute.getNumOfAvoid(); i++) {
			avoidBeforeCal.add(CldRoute.getAvoid(i));
		}
		int calResult=0;
		boolean needSetCldRouteParams = false;
		if(CldRoute.isPlannedRoute()){
			// An online route with alternatives but none selected gets alternative 1 selected
			// first.
			if(CldRoute.isOnlineRoute()&&!CldRoute.isMulRouteSelected() && CldRoute.getNumOfMulRoute()>0){
				CldRoute.selectMulRoute(1);
			}
			// needSetCldRouteParams records that the old route was cleared or backed up, and only
			// then does a failure try to recover it.
			if (!isRecoverLastRoute) {
				CldRoute.clearRoute();
				needSetCldRouteParams = true;
			} else if(isEnginCanRecover(routePlanParam)){
				//保留当前路线，不清除
			}else if(CldRoute.useEnginMethodBackAndRecover){
				// The route is cleared only after the engine backup returns 0; a failed backup
				// keeps the current route and skips the later recovery.
				if(routePlanApi.backup() == 0) {
					needSetCldRouteParams = true;
					CldRoute.clearRoute();
				}
			}else{
				if(CldRoute.isOnlineRoute()&&!CldPhoneNet.isNetConnected()){
					//离线网络算路时，需要恢复算路，网络失败时算路本身，恢复路线可以为空，
					//为再算路成功做准备。
				}else{
					CldRoute.clearRoute();
					needSetCldRouteParams = true;
				}
			}
		}
		
		if(routePlanParam.truckSetting == null) {
			routePlanApi.setTruckParams(null);
		}
		
		// Pass and avoid lists are rebuilt from scratch; points that checkRPPoint rejects are
		// dropped without error.
		CldRoute.clearPass();
		CldRoute.clearAvoid();
		//清空绕行道路的列表
		if (routePlanParam.isClearAvoidUids) {
			CldRoute.clearAvoidRoadUIDs();
		}
		CldRoute.setStart(mStart);
		CldRoute.setDestination(mDestination);
		if (passLst != null) {
			for (HPRoutePlanAPI.HPRPPosition hprpPosition : passLst) {
				if(CldRouteUtis.checkRPPoint(hprpPosition)){
					CldRoute.addPass(hprpPosition);
				}
			}
		}
		if (avoidLst != null) {
			for (HPRoutePlanAPI.HPRPPosition hprpPosition : avoidLst) {
				if(CldRouteUtis.checkRPPoint(hprpPosition)){
					CldRoute.addAvoid(hprpPosition);
				}
			}
		}
		calResult = submitData2EnginCal();
		if (calResult!=0) {
			if(hprpErrorInfo != null){
				routePlanApi.getErrorInfo(hprpErrorInfo);
				CldLog.i(CldRoute.TAG, "cal errInfo.getRpRet:"+ hprpErrorInfo.lRpRet);
			}
		if(isRecoverLastRoute){
			CldRoute.clearPass();
			CldRoute.clearAvoid();
			for (HPRoutePlanAPI.HPRPPosition hprpPosition : passBeforeCal) {
				if(CldRouteUtis.checkRPPoint(hprpPosition)){
					CldRoute.addPass(hprpPosition);
				}
			}
			for (HPRoutePlanAPI.HPRPPosition hprpPosition : avoidBeforeCal) {
				if(CldRouteUtis.checkRPPoint(hprpPosition)){
					CldRoute.addAvoid(hprpPosition);
				}
			}
			if (needSetCldRouteParams) {
				boolean reCauSucess = false;
				if(CldRoute.useEnginMethodBackAndRecover){
					// Tries the engine recover call up to MAX_HMI_RECOVER_PLAN times and stops at
					// the first 0.
					for (int i = 0; i < MAX_HMI_RECOVER_PLAN; i++) {
						if (routePlanApi.recover() == 0) {
							reCauSucess = true;
							break;
						}
					}
				}
				if(!reCauSucess){
					// Falls back to replanning the last successful parameters through the factory;
					// when there are none, the loop has no effect.
					for (int i = 0; i < MAX_HMI_RECOVER_PLAN; i++) {
						if(lastRouteSucessPlanParam != null){
							BaseCldRoutePlanner cldRoutePlanner = CldRoutePlannerFactory.createRoutePlanner(lastRouteSucessPlanParam);
							int recoverCalRet = cldRoutePlanner.plan();
							CldLog.i(CldRoute.TAG, "CldRoute.isOnlineRoute():" + CldRoute.isOnlineRoute());
							CldLog.i(CldRoute.TAG, "hmi recover last count:" + i);
							CldLog.i(CldRoute.TAG, "hmi recover last ret:" + recoverCalRet);
							if(recoverCalRet == 0){
								reCauSucess = true;
								if (CldRoute.isOnlineRoute()) {
									// Keeps the previously selected alternative if it still
									// exists: index 2 with 3 alternatives stays 2, but with 1
									// alternative it becomes 1.
									int selRoute = (CldRoute.getNumOfMulRoute() >= CldRoute.getSelectMulRouteIndex()) ? CldRoute.getSelectMulRouteIndex() : 1;
									CldRoute.selectMulRoute(selRoute);
								}
								break;
							}
						}
					}
				}
			}
		}
		// The failed plan's code is returned even when recovery succeeded; onPlanFail may rewrite
		// it, and here it is returned unchanged.
		calResult = onPlanFail(calResult,hprpErrorInfo);
		} else {
			onPlanSucess();
		}
		CldLog.i(CldRoute.TAG, "cal result:" + calResult);
		CldRoute.setPlanningRoute(false);
		CldRoute.saveParams();
		return calResult;
	}

	@Override
	protected int routePlanParamCheck() {
		if(routePlanParam == null){
			return -1000;
		}
		HPRoutePlanAPI.HPRPPosition mStart = routePlanParam.start;
		HPRoutePlanAPI.HPRPPosition mDestination = routePlanParam.destination;
		if (CldRouteUtis.checkRPPoint(mStart) && CldRouteUtis.checkRPPoint(mDestination)) {
    		CldRouteUtis.isSameRPPoint(mStart, mDestination);
		}
		// A nonzero result from the online-calculation check aborts plan() and is returned as is.
		return CldRouteUtis.checkCanOnLineCalc(routePlanParam);
	}

	protected void setRecordHistory(boolean flag) {
		HPHistoryPositionAPI mHisPosAPI = CldNvBaseEnv.getHpSysEnv()
				.getHistoryPositionAPI();
		if (mHisPosAPI != null) {
			mHisPosAPI.switchAdding(flag);
		}
	}
	
	@Override
	protected void onPlanStart() {
		
	}
	@Override
	protected int onPlanFail(int rcode ,HPRoutePlanAPI.HPRPErrorInfo hprpErrorInfo) {
		
		return rcode;
	}
	@Override
	protected void onPlanSucess() {
		setCldRouteParams();
	}
	
	/**
	 * Stores a reference to this parameter object, not a copy, as the shared last success used by
	 * later recovery decisions, and sets the navigation refresh type to 1 while navigating,
	 * otherwise to 3.
	 */
	protected void setCldRouteParams(){
		CldRoute.resetCurRouteParams();
		lastRouteSucessPlanParam = routePlanParam;
		CldRoute.setPlanMode(routePlanParam.planMode);
		CldRoute.setPlanOption(routePlanParam.planOption);
		if (CldGuide.isInNaviStatus()) {
			CldGuide.setNaviRefreshType(1);
		} else {
			CldGuide
					.setNaviRefreshType(3);
		}
		CldWalkRoute.clearWalkMarker();
		
	}
	
	@Override
	public RouteType getRouteType() {
		return RouteType.CAR;
	}
	@Override
	public int destroy() {
		return 0;
	}

}
