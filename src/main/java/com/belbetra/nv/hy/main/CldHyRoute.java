/*
 * Plans car and truck routes through routePlanApi, wrapping each attempt in restriction settings,
 * start-time data and retry rules. planRouteCap is the entry point. It adjusts the option bits,
 * marks the restriction API as planning, refreshes the cached start time, then picks a planner:
 * planRouteCapMultiCore in car mode with multi-core on, planRouteSeq otherwise. Every local
 * attempt then runs planRouteJust, which sets limits through setRpLimitParam and setStartDate,
 * then planRouteFinal and localPlan. Trucks with an enterprise parameter instead go through
 * planWayBillRoute and requestWayBillLimit, which ask the delivery service for a route package and
 * corporate limits. The methods share static state: routePlanApi, currRoutePlanParam,
 * isUsrCancelPlan, mRoutePlaneType and the HyRtEnv returned by EnvHolder.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.base.CalRParam;
import com.belbetra.nv.hy.base.HyDefineD;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.HyRtEnv;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.company.CldEnterpriseWarning;
import com.belbetra.nv.hy.company.CldWayBillRoute;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.MxxUtil;
import com.belbetra.nv.hy.utils.holiday.HolidayManager;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.EnterpriseRoutePlanParam;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlanner;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.module.delivery.CldKDeliveryAPI;
import com.belbetra.ols.module.delivery.CldKDeliveryAPI.ICldDeliGetCorpLimitListener;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldCorpRouteInfo;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimit;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimitRouteParm;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpRoutePlanResult;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpWarning;

import hmi.mapctrls.HPMapAPI.HPMapCarIconInfo;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPCustomRestrict;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPOnLineRouteParams;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPHandle;
import hmi.packages.HPRoutePlanAPI.HPRPMTOfflineItem;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRPSuggestRestrictInfo;
import hmi.packages.HPRoutePlanAPI.HPRPTodayInfo;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CldHyRoute extends CldRoute {
	// Gives the outer class static access to the mHyEnv and rstApi members of HyObject, since the
	// outer class extends CldRoute rather than HyObject.
	private static class EnvHolder extends HyObject{
		/**
		 * Tag under which planRouteSeq logs the full route-plan parameters through DebugUtil.
		 */
		private static String getParamTag() {
			return "hy268_param";
		}
		
		/**
		 * Tag for every timing line logged by the planners.
		 */
		private static String getPerfTag() {
			return "hy268_performance";
		}
		
		private static HyRtEnv getEnv() {
			return mHyEnv;
		}
		
		// 多核算路
		private static boolean isMultiCore(){
			// In car mode planRouteCap uses planRouteCapMultiCore only when this is true;
			// otherwise it uses planRouteSeq.
			return mHyEnv.settings.bMultiCoreForCal;
		}
		
		/**
		 * Restriction API that planRouteCap sets to plan flag 1 before planning and back to 0
		 * afterwards.
		 */
		private static HPRestrictAPI getRstApi() {
			return rstApi;
		}
	}
	
	private static String getParamTag() {
		return EnvHolder.getParamTag();
	}
	
	private static String getPerfTag() {
		return EnvHolder.getPerfTag();
	}
	
	// Set to true by planRouteCap before it dispatches to either planner.
	private static boolean bHadRpLimitParam = false;
	
	/**
	 * 清除货车相关算路属性设置
	 */
	public static void clearRpLimitParam() {
		// Resets each input that setRpLimitParam and setStartDate write: the CldDisLimit filter,
		// the truck params, slot 3, slot 23, today info and the calculation rule. Does nothing
		// while routePlanApi is null.
		if (null != routePlanApi) {
			
			HPRestrictDriveCondition cond = new HPRestrictDriveCondition();
			// An empty drive condition replaces whatever filter 1 held before.
			CldDisLimit.getIns().setFilterParam(1, cond);
			// 清除mml滤除设置
			HPTruckSetting carPlan = new HPTruckSetting();
			routePlanApi.setTruckParams(carPlan);
			
			HPTruckSetting filterHpSetting = new HPTruckSetting();
			// A default HPTruckSetting goes into slot 3, the slot setRpLimitParam fills with its
			// filter setting.
			routePlanApi.setParams(3, filterHpSetting);
			
			HPLongResult spd = new HPLongResult();
			spd.setData(0);
			
			// Writes 0 into slot 23, where setStartDate writes the start minutes plus one.
			routePlanApi.setParams(23, spd);
			
			HPRPTodayInfo todayinfo = new HPRPTodayInfo();
			routePlanApi.setTodayInfo(todayinfo);
			
			// Rule 0 replaces the rules that planRouteFinal switches between.
			setTruckCalcRouteRule(0);
		}
	}

	// Builds two truck settings from the vehicle assistor and then writes the start time and date.
	// The first uses the caller's bMML and avoidwt and goes to setTruckParams. The second always
	// passes false, uses isNeedWt instead of avoidwt, and goes to slot 3. planRouteFinal calls
	// this again after checkRpData splits points, because the limits must be set anew after a
	// split.
	public static void setRpLimitParam(boolean bMML){
		HyRtEnv env = EnvHolder.getEnv();
		VehAssistor assistor = env.vehicles.assistor();
		
		boolean avoidwt = env.vehicles.avoidwt;
		boolean online = isOnlineRoute();
		boolean car = 0 == env.vehicles.carmode;
		
		// 算路限制参数设置
		HPTruckSetting carPlan = assistor.createHPSetting(bMML,avoidwt,online);
		routePlanApi.setTruckParams(carPlan);
		DebugUtil.outputTruckSetting("setTruckParams", carPlan);
		
		// 道路属性控制参数设置
		HPTruckSetting filterHpSetting = assistor.createHPSetting(false, env.vehicles.isNeedWt(),online);
		// 如果是货车算路，默认算不规则车型
		if (!car){
			// Only non-car plans (carmode not 0) get this license type; car plans keep the
			// assistor's value.
			filterHpSetting.uiLicenseNumberType = 8;
		}
		routePlanApi.setParams(3, filterHpSetting);
		DebugUtil.outputTruckSetting("filterHpSetting", filterHpSetting);
		
		// 行驶时间
		setStartDate(env.nStartCalendar,env.nCurStartMins);	
	}
	
	// Writes the start minutes into slot 23 and the start date into today info. Example: a start
	// of -1 resolves through getCalStartMins to, say, 510 (08:30), so slot 23 gets 511. If
	// CldDisLimit's drive-from time is 500, the gap of 10 is at least 5, so its time filter is
	// reset to -1.
	private static void setStartDate(Calendar cal,int startMinues){
		if(startMinues == -1){
			startMinues = getCalStartMins();
		}
		HPLongResult lr = new HPLongResult();
		lr.setData(startMinues + 1);
		routePlanApi.setParams(23,lr);
		
		// 出发时间偏差较大时重置时间过滤
		if(Math.abs(startMinues - CldDisLimit.getIns().getDriveFromTime()) >= 5){
			CldDisLimit.getIns().setTimeFilter(-1);
		}
		
		// 出发当前时间
		if(null == cal){
			// A null calendar falls back to the user's chosen date at 08:00, or to the current
			// calendar.
			cal = getCalCalendar();
		}
		HPRPTodayInfo todayinfo = new HPRPTodayInfo();
		todayinfo.lYear = (short) cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to store the month as 1 to 12.
		todayinfo.lMonth = (short) (cal.get(Calendar.MONTH) + 1);
		todayinfo.lDay = (short) cal.get(Calendar.DAY_OF_MONTH);
		// 异常时间处理
		if (todayinfo.lYear <= 2000){
			// Any year of 2000 or earlier is stored as 2001 before the holiday key is built.
			todayinfo.lYear = 2001;
		}
		// 日历中，星期日是1, 所以需要转换内存映射格式
		todayinfo.bWeek = HyDefineD.ConstR.WeekMapped[cal.get(Calendar.DAY_OF_WEEK)];
		// Packs the date as year*10000 + month*100 + day for HolidayManager; only a result of
		// exactly 1 marks the day as a holiday.
		int dayInt = todayinfo.lYear * 10000 + todayinfo.lMonth  * 100 + todayinfo.lDay;
		todayinfo.bIsHoliday = (byte) ((HolidayManager.getInstance().checkDateHoliday(dayInt) == 1) ? 1 : 0);
		routePlanApi.setTodayInfo(todayinfo);
		DebugUtil.outputTodayInfo("setTodayInfo", todayinfo);
		DebugUtil.outputDriveCondition("driveCond");
	}
	
	/**
	 * 判断条件是否属于高速
	 * @param toll
	 *            是否设置收费禁行
	 * @param condition
	 *            算路条件
	 * @param options
	 *            算路参数
	 * @param outCondition
	 *            输出
	 * @param outOptions
	 *            输出
	 * @return 是否为高速条件
	 */
	private static boolean isHighwayCondition(boolean toll, int condition,
			int options, HPIntResult outCondition, HPIntResult outOptions) {
		// Only condition 16 counts as highway. With toll true it writes condition 1 and options OR
		// 0x200 (options 0x9 become 0x209) and forbids tollways through slot 15. With toll false
		// it passes condition and options through unchanged and clears slot 15. For any other
		// condition it only clears slot 15 and leaves both outputs untouched, so callers read the
		// outputs only after a true result.
		if (condition == 16) {
			if (toll) {
				if (null != outCondition){
					outCondition.setData(1);
				}
				if (null != outOptions){
					outOptions.setData(options | 0x200);
				}
				// 设置收费禁行
				HPLongResult setData = new HPLongResult();
				setData.setData(HPOSALDefine.HPHmiForbidCondition.HAF_TOLLWAY);
				routePlanApi.setParams(15,
						setData);
			} else {
				if (null != outCondition){
					outCondition.setData(16);
				}
				if (null != outOptions){
					outOptions.setData(options);
				}
				// 解掉收费禁行
				HPLongResult setData = new HPLongResult();
				setData.setData(0);
				routePlanApi.setParams(15,
						setData);
			}
			return true;
		}

		// 解掉收费禁行
		HPLongResult lr = new HPLongResult();
		lr.setData(0);
		routePlanApi.setParams(15, lr);
		return false;
	}
	
	/**
	 * @param env
	 * @param cal_mode
	 *            算路优化模式
	 */
	public static void setHyRouteMode(HyRtEnv env, int cal_mode) {
		// Only a changed mode is stored in the env and persisted to MxxUtil; callers pass the
		// vehicle's carmode as the mode.
		if (env.cal_mode != cal_mode) {
			env.cal_mode = cal_mode;
			MxxUtil.setKValue("navi_current_route_mode", cal_mode);
		}
	}
	
	// Returns minutes since midnight. With a valid user time of 14:05 it returns 14*60+5 = 845. A
	// null env or an invalid time falls back to the current minutes.
	public static int getCalStartMins() {
		HyRtEnv env = EnvHolder.getEnv();
		int mins = 0;
		boolean dateValid= (env != null && env.bSTimeValid);
		if (dateValid){
			mins = env.vehicles.sthour * 60 + env.vehicles.stminute;
		}else{
			mins = MxxUtil.getCurMinutes();
		}
		return mins;
	}
	
	// With a valid user date it returns that day at 08:00:00; stmonth is stored 1-based, hence the
	// minus 1. Otherwise it returns the current calendar.
	public static Calendar getCalCalendar(){
		HyRtEnv env = EnvHolder.getEnv();
		Calendar cal = null;
		boolean dateValid= (env != null && env.bSDateValid);
		if (dateValid){
			cal = Calendar.getInstance();
			// 时分秒设为8点
			cal.set(env.vehicles.styear,
					env.vehicles.stmonth - 1, env.vehicles.stday, 8, 0, 0);
		}else{
			cal = MxxUtil.getCurCalendar();
		}
		return cal;
	}
	
	/**
	 * 设置时间参数
	 */
	public static void setCalStartTime(){
		// Refreshes the cached start minutes and calendar only under the conditions below, so
		// repeated plans within a short window share one start time. Example: with 600 cached, a
		// current value of 607 keeps the cache (a gap of 7 and 607%10 is 7). A value of 610
		// refreshes it (610%10 is 0), and so does any gap of 10 or more.
		HyRtEnv env = EnvHolder.getEnv();
		if (env != null) {
			int smin = getCalStartMins();
			if(// 得到一个新值
				-1 == env.nCurStartMins 
				// 或者没有时间对象
				|| null == env.nStartCalendar
				// 或者时间变化达到10分钟
				|| Math.abs(smin - env.nCurStartMins) >= 10
				// 或者已经过了10分钟的整数倍
				|| 0 == smin % 10){
				// The minutes and the calendar are replaced together, so setStartDate always sees
				// a matching pair.
				env.nCurStartMins = smin;
				env.nStartCalendar = getCalCalendar();
			}
		}
	}

	/**
	 * @param condition
	 * @param in_eOption
	 * @param in_eFlag
	 * @param nResult
	 * @return
	 */
	public static int planRouteCap(int condition,int in_eOption,int in_eFlag,HPIntResult nResult) {
		// Entry point. It clears option bit 8 for offline multi-route plans: always for trucks,
		// and for cars only when car-avoid-limit is on. Example: 0x9 becomes 0x1. The adjusted
		// option is reported through nResult before planning starts. Slot 26 is set for car mode
		// during the plan and reset afterwards. Returns the chosen planner's result.
		long start = System.currentTimeMillis();
		boolean bMultiCore = EnvHolder.isMultiCore();
		boolean bMulRouteOption = isOptionContainedMulti(in_eOption);
		boolean bCalOnline = isOnlineRoute();
		boolean bCarRMode = 0 == EnvHolder.getEnv().vehicles.carmode;
		
		StringBuilder sb = new StringBuilder(256);
		sb.append("planRouteCap:start:")
		
		.append("bMulRouteOption=").append(bMulRouteOption)
		.append(",bCalOnline=").append(bCalOnline)
		.append(",in_eFlag=").append(in_eFlag)
		.append(",in_eOption=").append(in_eOption)
		.append(",eCondition=").append(condition)
		.append(",bMultiCore=").append(bMultiCore);
		DebugUtil.log(getPerfTag(),sb.toString());

		if (bCarRMode) {
			boolean bCarAvoidLimit = CldRouteLimit.getIns().isCarAvoidLimit();
			if (bMulRouteOption && !bCalOnline && bCarAvoidLimit) {
				in_eOption = in_eOption & (~8);
			}
			HPLongResult lr = new HPLongResult();
			// Slot 26 gets 0 when the car avoids limits and 1 when it does not; it is overwritten
			// with a fresh HPLongResult once planning ends.
			if (bCarAvoidLimit) {
				lr.setData(0);
			} else {
				lr.setData(1);
			}
			routePlanApi.setParams(26, lr);
		} else {
			if (bMulRouteOption && !bCalOnline) {
				in_eOption = in_eOption & (~8);
			}
		}
		
		if (null != nResult) {
			// nResult receives the option after bit 8 may have been cleared, so callers see what
			// was actually planned.
			nResult.setData(in_eOption);
		}
		
		// 标记正在算路
		EnvHolder.getRstApi().setPlanFlag(1);
		// Flag -258 skips the refresh, so the plan keeps the start time already cached.
		if (in_eFlag != -258) {
			setCalStartTime();
		}
		
		// 限制参数单独标记
		int ret;
		if (bCarRMode){
			bHadRpLimitParam = true;
			if (bMultiCore){
				ret = planRouteCapMultiCore(condition, in_eOption, in_eFlag);
			}else{
				ret = planRouteSeq(condition, in_eOption, in_eFlag);
			}
		}else{
			bHadRpLimitParam = true;
			ret = planRouteSeq(condition, in_eOption, in_eFlag);
		}
		
		// 清除算路标记
		EnvHolder.getRstApi().setPlanFlag(0);
		
		// 清限制参数
		if (bCarRMode){
			HPLongResult lr = new HPLongResult();
			// Resets slot 26 in the same mode that set it.
			routePlanApi.setParams(26, lr);
		}
				
		long kill = System.currentTimeMillis() - start;
		sb.setLength(0);
		sb.append("planRouteCap:end:")
		.append("total kill=").append(kill)
		.append(",bMultiCore=").append(bMultiCore);
		DebugUtil.log(getPerfTag(),sb.toString());
		return ret;
	}
	
	// A truck plan that is offline and of the normal type starts a background offline plan. It
	// then runs the main plan through planRouteJust with online false. If the main plan succeeds
	// and createLmt returns valid limits, it waits for the background plan and merges its
	// suggested restrictions. Every other case is a single planRouteJust with online true.
	private static int planRouteCapMultiCore(int in_eCondition,int in_eOption,int in_eFlag) {
		int iRet;
		HyRtEnv env = EnvHolder.getEnv();
		boolean bCarRMode = 0 == env.vehicles.carmode;
		boolean bOnLine = isOnlineRoute();
		boolean bOffline = !bOnLine;
		
		long start = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder(128).append("planRouteCapMultiCore start:")
		.append(",bCarRMode=").append(bCarRMode)
		.append(",eCondition=").append(in_eCondition)
		.append(",eOption=").append(in_eOption)
		.append(",flag=").append(in_eFlag);
		DebugUtil.log(getPerfTag(),sb.toString());
		
		long planOffline = System.currentTimeMillis();
		// 汽车算"全路"只走普通算路模式
		setHyRouteMode(env, env.vehicles.carmode);
		// Since bCarRMode is the car flag, this branch is for trucks only.
		if (!bCarRMode 
				// 离线模式
				&& bOffline 
				// 算路类型如果是普通类型
				&& mRoutePlaneType == RoutePlaneType.ePlanNormal) {
			
			// A single item is used; after waitMTOfflinePlan its lNumRestrict gives the number of
			// suggestions to fetch.
			HPRPMTOfflineItem nMTOfflineItem[] = new HPRPMTOfflineItem[1];
			HPRPHandle calHandle = new HPRPHandle();
			for (int i = 0; i < nMTOfflineItem.length; i++) {
				nMTOfflineItem[i] = new HPRPMTOfflineItem();
			}
			// 获取到的数目
			HPLongResult lNumRestrict = new HPLongResult();
			lNumRestrict.setData(nMTOfflineItem.length);
			
			setRpLimitParam(false);
			// Starts the background plan with the same condition and fixed arguments 2048 and 0;
			// the handle ties the later wait, fetch and clear calls to this run.
			int iRetSub = routePlanApi.offlinePlanInThread(in_eCondition,
					2048, 0, calHandle);
			
			StringBuilder sb2 = new StringBuilder(128)
			.append("offlinePlanInThread kill=").append(System.currentTimeMillis() - planOffline)
			.append(",retSub=").append(iRetSub);
			DebugUtil.log(getPerfTag(),sb2.toString());
			
			planOffline = System.currentTimeMillis();
			// 计算limit
			iRet = planRouteJust(0, in_eCondition, in_eOption,
					bCarRMode, false, in_eFlag);
			
			sb2.setLength(0);
			sb2.append("planRouteJust kill=").append(System.currentTimeMillis() - planOffline)
			.append(",retMain=").append(iRet);
			DebugUtil.log(getPerfTag(),sb2.toString());
			
			// 获取限制
			if (iRet == 0) {

				RouteAttInfo att = CldRouteLimit.getIns().createLmt(new CalRParam(in_eCondition,in_eOption,6));
				
				// The background plan is only collected when the limits object exists and is
				// valid; without it the suggestions have nowhere to be merged.
				if (null != att && att.valid() ) {
					DebugUtil.log(getPerfTag(),"waitMTOfflinePlan-0");
					planOffline = System.currentTimeMillis();
					int iRetWait = routePlanApi.waitMTOfflinePlan(calHandle);
					sb2.setLength(0);
					sb2.append("waitMTOfflinePlan-1")
					.append(":kill=").append(System.currentTimeMillis() - planOffline)
					.append(",lNumRestrict=").append(nMTOfflineItem[0].lNumRestrict);
					DebugUtil.log(getPerfTag(),sb2.toString());
					
					long all2 = System.currentTimeMillis();
					if (iRetWait == 0) {
						// Fetches indices 0 to count-1. Items whose fetch returns non-zero are
						// dropped, and an empty list skips conbine.
						int nGetItem = nMTOfflineItem[0].lNumRestrict;
						List<HPRPSuggestRestrictInfo> suggestRestrictList = new ArrayList();
						HPLongResult nReason = new HPLongResult();
						for (int k = 0; k < nGetItem; k++) {
							HPRPSuggestRestrictInfo suggestRestrictInfo = new HPRPSuggestRestrictInfo();
							if (routePlanApi.getMTOfflineItem(calHandle,k,suggestRestrictInfo, nReason) == 0) {
								suggestRestrictList.add(suggestRestrictInfo);
							}
						}
						if (suggestRestrictList.size() > 0) {
							att.assistor().conbine(suggestRestrictList);
						}
					}
					sb2.setLength(0);
					sb2.append("getMTOfflineItem all items:")
					.append("kill=").append(System.currentTimeMillis() - all2)
					.append("");
					DebugUtil.log(getPerfTag(),sb2.toString());
				}
			} else {
				// Even after a failed main plan, it waits so that the background plan is finished
				// before the items are cleared below.
				routePlanApi.waitMTOfflinePlan(calHandle);
			}
			// Clearing happens only when the background plan started with a return of 0.
			if (iRetSub == 0) {
				routePlanApi.clearMTOfflineItem(calHandle);
			}
			DebugUtil.log(getPerfTag(),"clearMTOfflineItem step");
			
		} else {
			iRet = planRouteJust(0, in_eCondition, in_eOption, bCarRMode,
					true, in_eFlag);
		}
		sb.setLength(0);
		sb.append("planRouteCapMultiCore end:")
		.append("kill=").append(System.currentTimeMillis() - start)
		.append(",retMain=").append(iRet);
		DebugUtil.log(getPerfTag(),sb.toString());
		return iRet;
	}
	
	// Sets limits and runs planRouteFinal; ret is the previous attempt's result, and a non-zero
	// value lets planRouteFinal split points first. Car mode makes a single attempt with bMML
	// true. Trucks on a highway condition first plan with tollways forbidden and, if that fails,
	// plan again with tolls allowed. A user cancel between the two attempts returns -1.
	private static int planRouteJust(int ret, int condition, int Ioption,
			boolean rmode, boolean online, int iFlag) {
		HPRPErrorInfo errInfo = new HPRPErrorInfo();
		
		if (rmode) {
			setRpLimitParam(true);
			ret = planRouteFinal(ret, condition, Ioption, iFlag, online);
		} else {
			// 高速条件时先尝试收费禁行
			HPIntResult retCond = new HPIntResult();
			HPIntResult retOption = new HPIntResult();
			// For trucks the online flag is passed as the bMML argument.
			setRpLimitParam(online);
			if (isHighwayCondition(true, condition, Ioption, retCond, retOption)) {
				ret = planRouteFinal(ret, retCond.getData(), retOption.getData(), iFlag, online);
				routePlanApi.getErrorInfo(errInfo);
				// 用户取消则不处理，也不继续
				if (isUsrCancelPlan){
					// Returning -1 here means a cancelled highway attempt is never retried without
					// the toll ban.
					return -1;
				}
				if (ret != 0) {
					// The retry reuses retCond and retOption rewritten by this call: the original
					// condition 16 and the options without 0x200.
					isHighwayCondition(false, condition, Ioption, retCond, retOption); // 解掉收费禁行
					ret = planRouteFinal(ret, retCond.getData(), retOption.getData(), iFlag, online);
				}
			} else {
				ret = planRouteFinal(ret, condition, Ioption, iFlag, online);
			}
		}
		routePlanApi.getErrorInfo(errInfo);
		return ret;
	}
	
	// Collects route limits after a successful pass; nothing happens for multi-route options.
	// Online plans only build the limits with type 0. Offline plans build them with type 6 and, if
	// the limits are valid and nRet is 0, merge entry 0. When an enterprise parameter is present,
	// it also selects route 1, requests corporate limits for it and caches the multi-route state.
	// Callers ignore the return value.
	private static int getRouteLimitInfos(int nRet, int condition, int iOption, boolean rmode, boolean online, int iFlag){
		boolean bMutiRoute = isOptionContainedMulti(iOption);
		long start = System.currentTimeMillis();
		DebugUtil.log(getPerfTag(),"getRouteLimitInfos-start!");
		if (!bMutiRoute) { // 如果不是全路算路才获取
			if (online) {
				CldRouteLimit.getIns().createLmt(new CalRParam(condition,iOption,0));
			} else {
				RouteAttInfo att = CldRouteLimit.getIns().createLmt(new CalRParam(condition,iOption,6));
				if (null != att && att.valid() && nRet == 0) {
					att.assistor().conbine(0);
					// The enterprise steps run in a fixed order: select route 1, then request its
					// limits, then cache the multi-route plans.
					if (currRoutePlanParam.enterpriseParam != null) {
						EnterpriseRoutePlanParam param = currRoutePlanParam.enterpriseParam;
						selectMulRoute(1);
						requestWayBillLimit(param.corpid);
						mulRouteCachePlanSync();
					}
				}
			}
		}
		DebugUtil.log(getPerfTag(),"getRouteLimitInfos:end:total kill=" + (System.currentTimeMillis() - start));
		return 0;
	}
	
	// offline step first then online one
	private static int planRouteSeq(int condition, int iOption, int iFlag) {
		// Runs up to two passes. The first pass has the online flag true; it covers car mode and
		// offline normal-type truck plans. The second pass is for trucks only: an offline local
		// plan, or the waybill route when an enterprise parameter is set. Each successful pass
		// collects limits. Car mode returns the first pass result; trucks return the second. A
		// cancel before planning returns -1.
		long start = System.currentTimeMillis();
		
		HyRtEnv env = EnvHolder.getEnv();
		boolean rmode = 0 == env.vehicles.carmode;
		
		StringBuilder sb = new StringBuilder(512);
		sb.append("planRouteSeq:start");
		DebugUtil.log(getPerfTag(),sb.toString());
		
		if (currRoutePlanParam != null) {
			sb.append("param=").append(currRoutePlanParam.toString());
		} else {
			sb.append("param=null");
		}
		DebugUtil.log(getParamTag(),sb.toString());
		
		// 用户取消退出
		if (isUsrCancelPlan){
			// The check comes after the parameter log but before any routing state is changed.
			return -1;
		}
		
		// 汽车算"全路"只走普通算路模式
		setHyRouteMode(env, env.vehicles.carmode);
		
		int retVal = -1;
		int retCar;
		int retTruck;
		
		boolean bOffline = !isOnlineRoute();
		
		// 货车在线模式或非普通模式算路时不走第一次算路
		if (!rmode && (!bOffline
				|| mRoutePlaneType != RoutePlaneType.ePlanNormal)) {
			// A skipped first pass counts as success (0), so the second pass does not split points
			// up front.
			retCar = 0;
		} else {
			// The first result is kept in retCar and passed to the second pass as its prior
			// result. Example: a failed first pass (-2) with option bit 1 set makes planRouteFinal
			// split points before its first attempt.
			retVal = retCar = planRouteJust(0, condition, iOption, rmode,
					true, iFlag);
			if (retVal == 0) {
				getRouteLimitInfos(retVal, condition, iOption, rmode, true,iFlag);
			}
		}
		
		sb.setLength(0);
		sb.append("planRouteSeq:").append("bCarRMode=").append(rmode)
				.append(",bOffline=").append(bOffline)
				.append(",kill=").append(System.currentTimeMillis() - start);
		DebugUtil.log(getPerfTag(),sb.toString());
		
		// 汽车模式不再走第二次算路
		if (!rmode) {
			// The enterprise parameter decides between a local offline plan and the waybill
			// service route.
			if(currRoutePlanParam.enterpriseParam == null){				
				retVal = planRouteJust(retCar, condition, iOption, rmode, false,iFlag);
			}else {
				retVal = planWayBillRoute(retCar, condition, iOption, rmode, iFlag);
			}
			if (retVal == 0){
				getRouteLimitInfos(retVal, condition, iOption, rmode, false,iFlag);
			}
			retTruck = retVal;
		} else {
			retTruck = 0;
		}

		sb.setLength(0);
		sb.append("planRouteSeq end:").append("retVal=").append(retVal)
			.append(",retCar=").append(retCar)
			.append(",retTruck=").append(retTruck)
		.append(",bCarRMode=").append(rmode)
		.append(",total kill=").append(System.currentTimeMillis() - start);
		DebugUtil.log(getPerfTag(),sb.toString());
		
		return retVal;
	}

	// Runs one plan with the current settings; timing is built and logged only when debug logging
	// is enabled.
	private static int localPlan(int condition, int options, int iFlag) {
		long start = System.currentTimeMillis();
		int nRet = routePlanApi.plan(condition, options);
		if (DebugUtil.isLogEnable()) {
			long kill = System.currentTimeMillis() - start;
			StringBuilder info = new StringBuilder(128);
			info.append("localPlan").append(iFlag).append(":")
				.append("ret=").append(nRet)
				.append(",kill=").append(kill)
				.append(",eCondition=").append(condition)
				.append(",eOption=").append(options);
			DebugUtil.log(getPerfTag(), info.toString());
		}
		return nRet;
	}
	
	// Makes at most two localPlan attempts. Option bit 1 enables point splitting through
	// checkRpData, after which the limits are set again. If the incoming ret is non-zero, the
	// split happens before the first attempt. The first attempt uses rule 196608 or 196609
	// depending on avoidwt. If it fails, it splits again when enabled and retries with 196612 or
	// 196613. A cancel returns -1 before any planning.
	private static int planRouteFinal(int ret, int condition, int options,
			int iFlag, boolean online) {
		if (isUsrCancelPlan){
			return -1;
		}
		// Only the lowest option bit turns splitting on; options 0x8 never split, options 0x9 do.
		boolean bCheckRp = (options & 1) > 0;
		if (bCheckRp && ret != 0) {
			// 强制拆分经过路段，再算一次
			checkRpData(currRoutePlanParam);
			// 拆分了点之后，需要重新设置限制参数
			setRpLimitParam(online);
		}
		boolean routeTool = EnvHolder.getEnv().vehicles.avoidwt;
		setTruckCalcRouteRule(routeTool ? 196608
				: 196609);
		
		// The returned code overwrites the incoming ret, so only the latest attempt's result
		// reaches the caller.
		ret = localPlan(condition, options, iFlag);
		if (ret != 0) {
			if (bCheckRp) {
				// 强制拆分经过路段，再算一次
				checkRpData(currRoutePlanParam);
				// 拆分了点之后，需要重新设置限制参数
				setRpLimitParam(online);
			}
			// 再次失败，换用另一种规则重新走算路
			setTruckCalcRouteRule(routeTool ? 196612
					: 196613);
			ret = localPlan(condition, options, iFlag);
		}
		return ret;
	}
	
	/**
	 * 
	 * @param ruleNum
	 *            算路规则
	 */
	public static void setTruckCalcRouteRule(int ruleNum) {
		// Passes the rule straight to routePlanApi; it stays in force until the next call,
		// including for later plans.
		routePlanApi.setTruckCalcRouteRule(ruleNum);
	}
	
	/**
	 * 根据轨迹获取特定点，主要是区分轨迹是用道路UID的处理方式等
	 * @param nRoad
	 * @param hpwPoint
	 * @return count
	 */
	
	public static int getShapePointsOfRoad(int nRoad,HPDefine.HPWPoint[] hpwPoint){

		// 分析接口使用 , 要注意重新定义 为传进来的数组
		ArrayList<HPRoadUID> roadlst = (ArrayList<HPRoadUID>) CldRouteLimit.getIns().getRouteDetaiUIDs(nRoad);
		// Returns how many shape points were converted for route nRoad's road UIDs. Null UIDs are
		// skipped and the rest packed to the front, with index counting them. Example: 5 UIDs with
		// one null give 4 packed entries and a count of 4, while the last slot stays null.
		HPRoadUID connectArray[] = new HPRoadUID[roadlst.size()];
		int index = 0;
		for (HPRoadUID road : roadlst) {
			if (road != null) {
				connectArray[index++] = road;
			}
		}
		// 初始化传进来数组
		for (int i = 0; i < hpwPoint.length; i++) {
			// Null slots in the caller's array are filled so the routing API has an object to
			// write into; existing entries are reused as they are.
			if (null == hpwPoint[i]) {
				hpwPoint[i] = new HPWPoint();
			}
		}
		HPLongResult llBuffLen = new HPLongResult();

		// The buffer length goes in as the array size; after the call the same holder carries the
		// converted count that is returned.
		llBuffLen.setData(hpwPoint.length);

		getShapePointsOfRoadUIDEx(connectArray, index, hpwPoint,llBuffLen);

		// 执行返回结果，返回的是转化的坐标数
		return llBuffLen.getData();
	}
	
	// Passes the arguments unchanged to routePlanApi; the converted count comes back in llBuffLen.
	public static int getShapePointsOfRoadUIDEx(HPRoadUID[] uids, int nCount,HPWPoint[] points, HPLongResult llBuffLen) {
		return routePlanApi.getShapePointsOfRoadUIDEx(uids, nCount, points,llBuffLen);
	}
	
	public static boolean isHyMultiRoute() {
		// Always true with a network connection. Offline it is true only when carmode is not 1 and
		// car-avoid-limit is off.
		return CldNaviUtil.isNetConnected() ? true : (EnvHolder.getEnv().vehicles.carmode != 1 && !CldRouteLimit.getIns().isCarAvoidLimit());
	}
	
	// Plans a truck route through the enterprise delivery service. It builds online route params
	// from currRoutePlanParam and gets a route URL from routePlanApi. It shortens the URL keys and
	// requests a corporate route plan synchronously. It imports the returned route package on
	// success. Returns 0 or the import code, the service errCode, or -1 on a missing or short
	// package or a null service result.
	private static int planWayBillRoute(int nRet, int condition, int option,
			boolean rmode, int iflag) {
		HPString result = new HPString();
		HPOnLineRouteParams param = new HPOnLineRouteParams();
		param.setStart(currRoutePlanParam.start);
		param.setDest(currRoutePlanParam.destination);
		// Example: planOption 0x38 sets downloadTMC, isMulti and useTMC. 0x20 alone sets only
		// downloadTMC, because useTMC needs both bits of 0x30.
		if ((currRoutePlanParam.planOption & 0x20) == 0x20) {
			param.downloadTMC = true;
		}
		if ((currRoutePlanParam.planOption & 8) == 8) {
			param.isMulti = true;
		}
		if ((currRoutePlanParam.planOption & 0x30) == 0x30) {
			param.useTMC = true;
		}
        HPMapCarIconInfo info = new HPMapCarIconInfo();

        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        // The car icon info is filled only when a map view or GL context exists; otherwise it
        // keeps its default values.
        if (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl) {
            mapView.getCarIconInfo(true, false, info);
        }
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
        // Heading is sent only above speed 8; slower or no GPS sends -1 so no direction is
        // applied.
        if (null != gpsInfo && gpsInfo.dSpeed > 8) {
            param.direction = info.iCarDir;
        } else {
            param.direction = -1;
        }

        param.eRpCondition = (byte) currRoutePlanParam.planMode;

        ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = currRoutePlanParam.passLst;
        ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = currRoutePlanParam.avoidLst;
        if (passLst != null) {
			// Via and avoid counts are cast to short before being set on the params.
			short size = (short) passLst.size();
			if (size > 0) {
				param.numOfPass = size;
				HPRPPosition[] pass = new HPRPPosition[size];
				for (int i = 0; i < size; i++) {
					pass[i] = passLst.get(i);
				}
				param.setPass(pass);
			}
		}
		if (avoidLst != null) {
			short size = (short) avoidLst.size();
			if (size > 0) {
				param.numOfAvoid = size;
				HPRPPosition[] avoid = new HPRPPosition[size];
				for (int j = 0; j < size; j++) {
					avoid[j] = avoidLst.get(j);
				}
				param.setAvoid(avoid);
			}
		}
		
		HyRtEnv env = EnvHolder.getEnv();
		VehAssistor assistor = env.vehicles.assistor();
		boolean avoidwt = env.vehicles.avoidwt;
		boolean onLine = isOnlineRoute();
		int carmode = env.vehicles.carmode;
		HPTruckSetting filterHpSetting = assistor.createHPSetting(false, avoidwt, onLine);
		param.setTruckSetting(filterHpSetting);
		
		// Start date and time are written just as for local plans, so the URL request runs under
		// the same time conditions.
		setStartDate(env.nStartCalendar,env.nCurStartMins);	
		int ret = routePlanApi.getRouteURL(param, result);
		String routeURL = result.getData();
		if(!TextUtils.isEmpty(routeURL)){
			// Renames the query keys to short forms and turns commas into plus signs before the
			// URL goes to the service.
			routeURL = routeURL.replace("origin", "ds")
					.replace("destination", "de").replace("direction", "dir")
					.replace("prefer", "p").replace("avoid", "ad")
					.replace("evade", "fd").replace(",", "+");
		}
		
		CldLog.i(CldRoute.TAG, "getRouteURL:" + routeURL);
		CldLog.i(CldRoute.TAG, "getRouteURL ret:" + ret);
		if (null != result && currRoutePlanParam.enterpriseParam != null) {
			CldCorpRouteInfo corpRouteInfo = CldWayBillRoute.getPlannedEnterpriseRoute();
			CldDeliCorpRoutePlanResult cldDeliCorpRoutePlanResult;

			// While navigating with an existing enterprise route, its routeid and naviid are sent
			// with the request; otherwise zeros are sent.
			if (CldGuide.isInNaviStatus() && corpRouteInfo != null) {
				// 请求企业路线服务，上一条路线信息作为参数
				cldDeliCorpRoutePlanResult = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
						1,
						currRoutePlanParam.enterpriseParam.corpid,
						currRoutePlanParam.enterpriseParam.taskid,
						corpRouteInfo.routeid,
						corpRouteInfo.naviid, 0,
						routeURL);
			} else {
				// 请求企业路线服务
				cldDeliCorpRoutePlanResult = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
						1,
						currRoutePlanParam.enterpriseParam.corpid,
						currRoutePlanParam.enterpriseParam.taskid,
						0, 0, 0, 
						routeURL);
			}

			if (cldDeliCorpRoutePlanResult != null) {
				// A failed getRouteURL skips the import and returns the service's errCode instead.
				if (ret == 0) {
					CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:" + cldDeliCorpRoutePlanResult.errCode);
					// 导入路线包
					if (cldDeliCorpRoutePlanResult.rpData != null
							&& cldDeliCorpRoutePlanResult.rpData.length > 64) {
						// Packages of 64 bytes or fewer, or none at all, are not imported and
						// yield -1.
						ret = routePlanApi.importRoutePackage(param,
								cldDeliCorpRoutePlanResult.rpData,
								cldDeliCorpRoutePlanResult.rpData.length);
						CldLog.i(CldRoute.TAG, "cal importRoutePackage ret:" + ret);
						CldLog.i(CldRoute.TAG, "cal result.routeInfo:" + cldDeliCorpRoutePlanResult.routeInfo);
						if (ret != 0) {
							// 获取错误码
							HPRPErrorInfo errInfo = currRoutePlanParam.errInfo;
							if (errInfo != null) {
								routePlanApi.getErrorInfo(errInfo);
								CldLog.i(CldRoute.TAG, "cal errInfo.getRpRet:" + errInfo.lRpRet);
							}
						} else {
							// On a successful import the previous waybill route is freed before
							// the new state is set. Enterprise routing counts as active only when
							// isRoute is 1 and routeInfo is not null.
							CldWayBillRoute.free();
							// 是否走企业路线
							CldWayBillRoute.isEnterpriseRouteActive = cldDeliCorpRoutePlanResult.isRoute != 1 || cldDeliCorpRoutePlanResult.routeInfo == null ? false
									: true;
							// 当前企业路线
							if (cldDeliCorpRoutePlanResult.routeInfo != null) {
								CldWayBillRoute.setPlannedEnterpriseRoute(cldDeliCorpRoutePlanResult.routeInfo);
							}
							// The corp id is kept for later requests for this route.
							CldWayBillRoute.enterpriseId = currRoutePlanParam.enterpriseParam.corpid;// 将多线路规划的企业id存起来
							File file = new File(
									CldNvBaseEnv.getAppPath()
											+ "/enterPrise.ums");
							// The package is saved only when enterPrise.ums already exists; the
							// file is never created here.
							if (file.exists()) {
								try {
									FileOutputStream fos = new FileOutputStream(file);
									fos.write(cldDeliCorpRoutePlanResult.rpData, 0,
											cldDeliCorpRoutePlanResult.rpData.length);
									fos.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						if (cldDeliCorpRoutePlanResult.rpData == null) {
							CldLog.i(CldRoute.TAG, "requestCorpRoutePlan :result.rpData is empty!");
						}
						ret = -1;
					}
				} else {
					ret = cldDeliCorpRoutePlanResult.errCode;
					CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:" + cldDeliCorpRoutePlanResult.errCode);
				}
			} else {
				ret = -1;
			}
		}
		return ret;
	}
	
	private static void requestWayBillLimit(String corpId){
		// Requests corporate limits for the road UIDs along the remaining route. It joins the UIDs
		// with '|' (for example a|b|c) and copies truck dimensions from the last successful plan.
		// The callback then replaces the limits and warnings on the route's limit object.
		HPLongResult remainDis = new HPLongResult();
		HPLongResult remainTime = new HPLongResult();
		CldGuide.getRemainDistanceAndTime(-1, remainDis, remainTime);

		// Takes the UIDs covering the remaining distance returned by CldGuide, with 40 as the
		// first argument.
		ArrayList<HPRoadUID> uidList = CldRoute.getRoadUids(40,
				remainDis.getData());
		StringBuilder arrUIDSB = new StringBuilder();
		int size = uidList.size();
		for (int i = 0; i < size; i++) {
			arrUIDSB.append(uidList.get(i).UID);
			if (i != size - 1) {
				arrUIDSB.append("|");
			}
		}

		CldDeliCorpLimitRouteParm corpLimit = new CldDeliCorpLimitRouteParm();
		corpLimit.curTaskCorpId = corpId;
		corpLimit.req = 0;// 限行信息预警,提示与诱导标记
		corpLimit.uid = arrUIDSB.toString();

		CldLog.i("CLDLOG", "onGetCorpLimitResult curTaskCorpId:"
				+ corpLimit.curTaskCorpId);
		CldLog.i("CLDLOG", "onGetCorpLimitResult uid:" + corpLimit.uid);

		// 从上一次成功的算路参数中取货车设置参数
		RoutePlanParam lastParam = CldRoutePlanner.lastRouteSucessPlanParam;
		// Without a previous successful plan or its truck setting, the dimension fields are sent
		// unset.
		if (lastParam != null && lastParam.truckSetting != null) {
			HPTruckSetting lastTruckParam = lastParam.truckSetting;
			corpLimit.tht = lastTruckParam.iHeight;
			corpLimit.tad = lastTruckParam.iAxleLoad;
			corpLimit.twh = lastTruckParam.iWidth;
			corpLimit.twt = lastTruckParam.iWeight;
			corpLimit.tvt = lastTruckParam.ulVehicleType;
		}

		CldKDeliveryAPI.getInstance().getRouteCorpLimitData(corpLimit,
				new ICldDeliGetCorpLimitListener() {
					@SuppressWarnings("unused")
					@Override
					public void onGetReqKey(String result) {
						// 本次请求key
					}

					@Override
					public void onGetCorpLimitResult(
							int errCode,
							List<CldDeliCorpLimit> limitList,
							int limitCount,
							List<CldSapKDeliveryParam.CldDeliCorpWarning> warningList,
							int warningCount) {
						CldLog.i("CLDLOG", "onGetCorpLimitResult errCode:"
								+ errCode);
						CldLog.i("CLDLOG", "onGetCorpLimitResult limitList:"
								+ limitList);
						CldLog.i("CLDLOG", "onGetCorpLimitResult warningList:"
								+ warningList);
						// On an error nothing is cleared, so the previous company limits and
						// warnings stay in place.
						if (errCode != 0) {
							return;
						}
						
						RouteAttInfo att = CldRouteLimit.getIns().getRouteAtt();
						// 限制处理
						limitCount = 0;
						// limitCount is recounted from the list rather than taken from the
						// argument. Each limit goes into both this array and att.companyLimit, so
						// the two stay in step.
						HPCustomRestrict[] limits = new HPCustomRestrict[1024];
						// Limits are replaced only when both the list and the limit object exist;
						// a null list leaves the old limits.
						if (limitList != null && null != att) {
							// 清空旧的
							if (null != att.companyLimit) {
								att.companyLimit.clear();
							}
							for (CldDeliCorpLimit corpLimit : limitList) {
								HPCustomRestrict info = new HPCustomRestrict();
								info.CellID = corpLimit.cellid;
								info.UID = corpLimit.uid;
								info.Distance = 0;
								info.LenOfRoadName = corpLimit.roadName.length();
								info.LenOfVoiceText = corpLimit.voiceContent.length();
								info.LimitHeight = (int) corpLimit.limitHeight;
								info.LimitLong = (int) corpLimit.limitLong;
								info.LimitWidth = (int) corpLimit.limitWidth;
								info.LimitWeight = (int) corpLimit.limitWeight;
								info.LimitType = corpLimit.limitType;
								info.ProhibitType = corpLimit.prohibitType;
								info.pwszRoadName = corpLimit.roadName;
								info.pwszVoiceText = corpLimit.voiceContent;
								info.X = corpLimit.x;
								info.Y = corpLimit.y;
								limits[limitCount] = info;
								att.companyLimit.add(info);
								limitCount++;
							}
						}

						// 预警处理
						if (warningList != null && null != att && null != att.companyWarning) {
							att.companyWarning.clear();
							// Null warnings are skipped; each remaining warning gets its distance
							// from the route start through getDistanceToStart before it is stored.
							driving: for (CldDeliCorpWarning driving : warningList) {
								if (driving == null) {
									continue driving;
								}
								CldEnterpriseWarning warning = new CldEnterpriseWarning();
								warning.cellid = driving.cellid;
								warning.corpid = driving.corpid;
								warning.roadName = driving.roadName;
								warning.uid = driving.uid;
								warning.voiceContent = driving.voiceContent;
								warning.x = driving.x;
								warning.y = driving.y;

								// 算预警与起点的距离
								HPWPoint point = new HPWPoint();
								point.x = warning.x;
								point.y = warning.y;
								HPLongResult nDistance = new HPLongResult();
								CldRoute.getDistanceToStart(point, nDistance);
								warning.distance = nDistance.getData();
								att.companyWarning.add(warning);
							}

						}

						// The restriction API receives the custom limits only when at least one
						// was converted.
						if (limitCount > 0) {
							CldNvBaseEnv.getHpSysEnv().getRestrictAPI()
									.addCustomRestrict(limits, limitCount);
						}

						CldLog.i("CLDLOG", "addCustomRestrict limitCount:" + limitCount);
					}
				});
	}
}
