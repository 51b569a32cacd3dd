/*
 * Static wrapper around the route-plan engine API that keeps the app's global routing state: the
 * current plan mode and option, the number of alternatives, the selected or highlighted
 * alternative, and flags for planning, yaw replanning and cancelling. Requests such as a normal
 * plan, yaw replan, road avoidance and reverse plan each run on a CldTask worker. Each one loads
 * start, pass points, avoid points and destination into the engine, settles on online or offline
 * mode, and calls plan, which hands off to other planners based on vehicle type and truck
 * settings. Then it records the result and notifies a listener. Engine backup and recover calls
 * are paired around attempts so that a failed avoid or offline switch restores the earlier route.
 * init must supply a system env before most methods run, and multi-route conditions pack a route
 * index in the high byte and the plan mode in the low byte.
 */
package com.belbetra.nv.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapmgr.CnvMapInfo;
import com.belbetra.mapmgr.CnvMapListInfo;
import com.belbetra.mapmgr.CnvMapListInfo.CnvProvince;
import com.belbetra.mapmgr.CnvMapMgr;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.CldHyRoute;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.hy.utils.DistCache;
import com.belbetra.nv.kclan.CldKNvTmc;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.mapmgr.CldMapMgrUtil;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RouteDetailItem;
import com.belbetra.nv.route.entity.RouteDetailItemComparator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.listener.IYawingRePlanListener;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.sound.CldVoiceApi;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapAPI.HPMapUserSettings;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPCommonAPI.HPUniqueLinkId;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPLocAPI.HPLocRefreshResult;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSALDefine.NaviMdRPRoadTmcStateItem;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPRoutePlanAPI.HPRPErrorInfo;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPPosition;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRPSuggestRestrictInfo;
import hmi.packages.HPRoutePlanAPI.HPRPUniRoad;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 通用路线操作
 */
public class CldRoute {
    
    /**
     * Offset added to the plan net mode before it is stored under RP_PLANNETMODE, so a stored 0
     * can mean "never set". For example, online priority (3) is stored as 4 and read back as 3.
     */
    private static int ID_OFFSET_PlanNetModeSetting = 1;
    /**
     * 路线偏好设置键
     */
    public static final String PREFERENCE  = "select_road_type";
    /**
     * Setting key holding the plan net mode plus ID_OFFSET_PlanNetModeSetting;
     * getPlanNetModeSetting removes the offset again.
     */
    public static final String RP_PLANNETMODE = "RP_PLANNETMODE";
    /**
     * Setting key for the search net mode, which is stored exactly as given, with no offset.
     */
    public static final String RP_SEARCHNETMODE = "RP_SEARCHNETMODE";
    /**
     * Boolean setting read by setRoutePlanParam. When true, plans get OP_AVOID_TMC instead of
     * OP_REQUEST_TMC.
     */
    public static final String ISAVOIDBUSY = "isAvoidBusy";
    
    public static boolean useEnginMethodBackAndRecover = true;

    /**
     * Plan mode bits passed to the engine and packed into the low byte of multi-route conditions.
     * MOD_ALL is 0x1B, the OR of recommend, min time, min distance and less highway (1|2|8|16 =
     * 27). When planMode equals MOD_ALL, getRoutePlanMode returns selectMode instead.
     */
    public static class RoutePlanMode{
        /** 推荐*/
        public static final int MOD_RECOMMEND = 0x0001; 
        /** 最短时间*/
        public static final int MOD_MIN_TIME = 0x0002;
        /** 最短距离*/
        public static final int MOD_MIN_DIST = 0x0008;
        /** 少走高速*/
        public static final int MOD_LESS_HIGHWAY = 0x0010;
        /** 全部方式*/
        public static final int MOD_ALL = 0x001B;
        /** 步行*/
        public static final int MOD_WALK = 0x0020;
    }
    
    /**
     * Option flags combined with bitwise OR and tested with masks such as (option & OP_MULT) ==
     * OP_MULT. OP_AVOID_TMC (0x30) includes the OP_REQUEST_TMC bit (0x20). OP_USER_RECOVER is not
     * OR-ed into the option; it is passed as the extended third argument of plan.
     */
    public static class RoutePlanOption{
        /**
         * 无
         */
        public static final int OP_NONE = 0x0000;
        /**
         * 单路线
         */
        public static final int OP_SINGLE = 0x0001;
        /**
         * 多路线
         */
        public static final int OP_MULT = 0x0008;
        /**
         * 返回上次成功路线
         */
        public static final int OP_RECOVER = 0x0001;
        /**
         * 用户主动恢复
         */
        public static final int OP_USER_RECOVER = -258;
        /**
         * 避开实时交通
         */
        public static final int OP_AVOID_TMC = 0x0030;
        /**
         * 请求实时交通
         */
        public static final int OP_REQUEST_TMC = 0x0020;
    }
    
    /**
     * Values handed to switchOnline and compared with getOnlineType. The two priority values are
     * resolved into plain online or offline inside normalRoutePlan, csRoutePlan and reverseRoute
     * before any plan call.
     */
    public static class RoutePlanNetMode{
        /**
         * 离线算路
         */
        public static final int NET_MODE_OFFLINE      = 0;
        /**
         * 在线算路
         */
        public static final int NET_MODE_ONLINE       = 1;
        /**
         * 离线优先
         */
        public static final int NET_MODE_OFFLINEPRIORITY       = 2;
        /**
         * 在线优先
         */
        public static final int NET_MODE_ONLINEPRIORITY       = 3;

    }
    /**
     * Values stored by setSearchNetModeSetting. Their numbering differs from RoutePlanNetMode:
     * online priority is 0 here but 3 there.
     */
    public static class SearchNetMode{
        /**
         * 在线优先
         */
        public static final int NET_MODE_ONLINEPRIORITY       = 0;
        /**
         * 离线优先
         */
        public static final int NET_MODE_OFFLINEPRIORITY       = 1;
    }

    /**
     * Kind of the latest route request. It is written to mRoutePlaneType by planRoute,
     * yawingReplanRoute, the avoid and cancel-avoid entry points, and reverseRoute.
     */
    public enum RoutePlaneType {
        ePlanNormal,
        eAvoid,
        eCancleAvoid,
        eReverse,
        eRePlane
    }
    
    /**
     * Size of the buffer getAvoidRoadUIDs hands to the engine, so at most 30 avoided road UIDs are
     * ever read back.
     */
    public static final byte ONE_UID_MAX_SHAPES_NUM = 30; 
    // 偏航重算最大间隔时间(毫秒)
    public static final short MAX_YAWING_PLAN_INTERVALTIME = 30 * 1000;
    // 偏航重算间隔时间步长(毫秒)
    public static final short YAWING_PLAN_INTERVALTIME = 5000;
    /**
     * Buffer size used by getRoadUids(int, int); the engine is told it may fill up to 1024 UIDs.
     */
    public static final short ONE_ROAD_MAX_UIDS_NUM = 1024; 
    
    /**
     * Engine API taken from the system env in init. Most methods return early, or return -1, while
     * it is null. Several methods also synchronize on this object to group state changes.
     */
    protected static HPRoutePlanAPI routePlanApi;
    protected static HPSysEnv sysEnv;
    private static HPCommonAPI commonAPI;
    /**
     * Number of alternatives (errInfo.routes) from the last successful multi-route plan. It is set
     * to 0 by resetCurRouteParams and when an avoid request forces a single route.
     */
    protected static int multRouteMum;
    /**
     * Mode of the last successful plan. It is also the low byte of conditions built by
     * getMulRouteIndexCondition.
     */
    protected static int planMode = RoutePlanMode.MOD_RECOMMEND;
    /**
     * Option of the last successful plan. Its OP_MULT bit decides whether isPlannedRoute,
     * isMulRoute and the avoid methods treat the route as multi-route.
     */
    protected static int planOption;
    /**
     * Becomes true once selectMulRoute commits one alternative. mulRouteCachePlan and
     * mulRouteCachePlanSync set it back to false when they replan to show all alternatives again.
     */
    private static boolean isSelectMulRoute;
    /**
     * When true, isPlannedRoute counts a single-route plan as one route whatever the engine count;
     * resetCurRouteParams sets it back to false.
     */
    private static boolean isRouteHide;
    /**
     * Mode reported by getRoutePlanMode in place of planMode whenever planMode is MOD_ALL.
     */
    private static int selectMode = CldRoute.RoutePlanMode.MOD_RECOMMEND;
    /**
     * Set to true when a yaw replan that switched from online to offline succeeds; callers read
     * and reset it through the accessors.
     */
    private static boolean  isYWOnline2Offline;
    /**
     * 1-based index of the alternative last passed to a successful selectMulRoute; reset to 1 by
     * resetCurRouteParams.
     */
    private static int selectMulRouteIndex = 1;
    /**
     * 1-based index of the alternative last highlighted; getMulTrafficLightCount highlights it
     * again after a temporary selection.
     */
    private static int highLightMulRouteIndex;
    /**
     * Overview for each alternative, built by setMulRouteDesc: entry i describes route i+1.
     * getRouteTag reads earlier entries to avoid giving two routes the same tag.
     */
    private static RouteOverview[] routeDescs;
    // 是否正在算路
    private static boolean isPlanningRoute;
    // 是否正在偏航重算
    private static boolean isYawingReplanningRoute;
    // 是否是loadDriverRoute
    private static boolean hasLoadDriverRoute;
    //是否缺少部分城市地图
    protected static boolean isPartMapData;
    /**
     * Makes checkHasAllCityData run only once in the planning paths, since the flag is never
     * cleared here.
     */
    protected static boolean  isAlreadyCheckHasAllCity;
    /**
     * Makes the no-network, no-offline-map ding in yaw replanning play at most once.
     */
    private static boolean  isAlreadyYWNoLineNoDataTip;
    // 上次自动回算时间
    private static long lastAutoReplanTime;
    /**
     * Consecutive failed yaw replans. Each failure lengthens the wait before the next attempt by 5
     * s, up to 30 s; a success resets it to 0.
     */
    private static int autoReplanCount;
    /**
     * Parameters of the request in progress. normalRoutePlan and csRoutePlan set it before
     * validating, so plan() can read its truck settings.
     */
    protected static  RoutePlanParam currRoutePlanParam;
    /**
     * Parameters of the last request whose plan succeeded.
     */
    protected static  RoutePlanParam lastRoutePlanParam;
    /**
     * Set by cancelRoutePlan. plan, replan and reverse return -1 while it is set, and only
     * resetCurRouteParams clears it.
     */
    protected static boolean isUsrCancelPlan;
    /**
     * True from cancelRoutePlan until the worker finishes. A new request waits for it to clear
     * before touching engine state.
     */
    protected static boolean isCancellingPlan;
    /**
     * Decided fresh on each yaw replan run. It is true when an online route will be replanned
     * offline because an earlier attempt failed and offline maps cover every point.
     */
    private static boolean isNeedOnline2OffLine;
    /**
     * Lock that lets only one yaw replan runnable work at a time.
     */
    private static Object syncLock = new Object();
    /**
     * When non-null, the next normalRoutePlan plans along these track points instead of calling
     * plan, then sets it to null so it is used only once.
     */
    public  static TrackPlanParam mTrackPlanParam ;
    /**
     * Set at the start of normalRoutePlan to WALK or CAR. A non-zero truck vehicle type gives
     * FREIGHT, and an enterprise param gives WAYBILL, which takes precedence. Avoid-failure
     * handling uses it to decide whether to restore truck limits.
     */
    public static RouteType routeType = RouteType.NONE;
    /**
     * Enables the coordinate and code logging in the planning workers.
     */
    protected static boolean  isPrintLog = true;
    /**
     * Plain list kept for callers; it is not kept in step with the engine's pass points.
     */
    private static ArrayList<HPRPPosition> currentPasses = new ArrayList<HPRPPosition>();
    protected static RoutePlaneType  mRoutePlaneType = RoutePlaneType.ePlanNormal;
    public static String TAG = "RP";
    
    /**
     * 计算路线
     * @param planMode
     * @param option
     * @return
     */
	private static int plan(int planMode, int option) {
		// Plans with no extended option.
		return plan(planMode, option, 0);
	}
	
	private static int plan(int planMode, int option, int RPExOption) {
        // Plans without an out-parameter for the option the planner actually used.
        return plan(planMode, option, RPExOption, null);
    }
	
    /**
     * Single dispatch point for a full plan. Returns -1 once the user has cancelled. Otherwise it
     * returns the result of JJRoute, the truck planner or the engine (0 means success).
     */
    private static int plan(int planMode, int option, int RPExOption, HPIntResult plan2IntResult) {
        if (isUsrCancelPlan) {
            return -1;
        }
        // For vehicle type 2 the whole request goes to JJRoute with the parameters stored in
        // JJRoute.mRoutePlanParam, and the arguments here are ignored.
        if (CldNvBaseEnv.getVehicleType() == 2) {
            return JJRoute.planRoute(JJRoute.mRoutePlanParam);
        }
        // Non-walking modes set the traffic query interval back to 300 s.
        if (planMode == CldRoute.RoutePlanMode.MOD_WALK) {
            CldKNvTmc.getInstance().setRoadTmcIntervalS(0);//立即查询交通信息
        } else {
            CldKNvTmc.getInstance().setRoadTmcIntervalS(300);
        }

        // The truck planner is used when the current parameters carry truck settings with a
        // non-zero vehicle type or avoidLimit set. Only that path receives RPExOption and
        // plan2IntResult; the plain engine call takes just mode and option. Example: vehicle type
        // 0 with avoidLimit false goes to routePlanApi.plan(planMode, option).
        boolean isHyPlan = currRoutePlanParam != null && currRoutePlanParam.truckSetting != null
                && (currRoutePlanParam.truckSetting.ulVehicleType != 0
                        || currRoutePlanParam.avoidLimit);
        if (isHyPlan) {
            // Tells DistCache whether the engine is currently in online mode before truck planning
            // starts.
            DistCache.resetOnlineMapVer(CldRoute.RoutePlanNetMode.NET_MODE_ONLINE == getRoutePlanNetMode());
            return CldHyRoute.planRouteCap(planMode, option, RPExOption, plan2IntResult);
        } else {
            // Clears limit parameters left by an earlier truck plan before the car plan runs.
            CldHyRoute.clearRpLimitParam();
            return routePlanApi.plan(planMode, option);
        }
    }

    /**
     * 偏航重算
     */
    private static int replan(boolean bIsDisturbedType) {
        // Engine yaw replan from the current position. Returns -1 if a cancel is flagged before or
        // after the engine call, otherwise the engine result.
        if (isUsrCancelPlan) {
            return -1;
        }
        // With a custom location source, and when offline recalculation is allowed, engine
        // parameter 16 is set to 10 before replanning.
        if (CldLocator.isUseCustomLocation() && CldRouteUtis.isCanOffLineReCalc()) {
            HPLongResult param = new HPLongResult();
            param.setData(10);
            routePlanApi.setParams(16, param);
        }
        // The traffic interval is set to 0 only for the engine call; setRoadTmcIntervalS returns
        // the previous interval, which is restored right after.
        int lastInterval = CldKNvTmc.getInstance().setRoadTmcIntervalS(0);
        int result = routePlanApi.replan(bIsDisturbedType);
        CldKNvTmc.getInstance().setRoadTmcIntervalS(lastInterval);
        // Checked again because cancelRoutePlan may run while the engine call blocks.
        if (isUsrCancelPlan) {
            return -1;
        }
        // When bit 2 of the engine init type is set and the replan succeeded, route limit data is
        // rebuilt for the new route.
        if ((CldEngine.getInstance().enginInitType & 2) == 2 && result == 0) {
            CldRouteLimit.getIns().createLmt(null);
        }
        return result;
    }

    /**
     * 反向算路
     */
    private static int reverse(int planMode) {
        // Reverse plan with the same cancel checks and limit rebuild as replan.
        if (isUsrCancelPlan) {
            return -1;
        }
        int result = routePlanApi.reverse(planMode);
        if (isUsrCancelPlan) {
            return -1;
        }
        if ((CldEngine.getInstance().enginInitType & 2) == 2 && result == 0) {
            CldRouteLimit.getIns().createLmt(null);
        }
        return result;
    }

    /**
     * Loads the mode once, since a cached non-zero value is returned directly. Stored values other
     * than 3 or 4 (offline priority or online priority plus the offset) count as unset: they are
     * replaced by online priority, which is saved. Example: stored 3 gives offline priority 2;
     * stored 2 gives online priority 3 and saves 4.
     */
    public static int getPlanNetModeSetting(){
        if(mPlanNetModeSetting == 0){
            mPlanNetModeSetting = CldSetting.getInt(RP_PLANNETMODE, 0);
            if(mPlanNetModeSetting != (RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY + ID_OFFSET_PlanNetModeSetting) && mPlanNetModeSetting != (RoutePlanNetMode.NET_MODE_ONLINEPRIORITY +ID_OFFSET_PlanNetModeSetting) ){
                mPlanNetModeSetting = 0;
            }
            if(mPlanNetModeSetting == 0){
                mPlanNetModeSetting = RoutePlanNetMode.NET_MODE_ONLINEPRIORITY;
                setPlanNetModeSetting(mPlanNetModeSetting );
            }else{
                mPlanNetModeSetting -= ID_OFFSET_PlanNetModeSetting;
            }
        }
        return mPlanNetModeSetting;
    }
    
    public static int getSearchNetModeSetting(){
        // Read from settings on every call, with no offset applied.
        mSearchNetModeSetting = CldSetting.getInt(RP_SEARCHNETMODE, 0);
        return mSearchNetModeSetting;
    }
    
    public static void setPlanNetModeSetting(int _planNetMode){
        // Caches the mode and stores it with the offset, matching the decoding in
        // getPlanNetModeSetting.
        mPlanNetModeSetting = _planNetMode;
        CldSetting.put(RP_PLANNETMODE, mPlanNetModeSetting +ID_OFFSET_PlanNetModeSetting );
    }
    
    public static void  setSearchNetModeSetting(int _searchNetMode){
        // Stores the value as given; getSearchNetModeSetting reads it back unchanged.
        CldSetting.put(RP_SEARCHNETMODE, _searchNetMode);
    }
    
    private static int mPlanNetModeSetting;
    private static int mSearchNetModeSetting;
    /**
     * 是否进入了选择多路线页面
     * 
     * @return
     * 
     */
    public static boolean isMulRouteSelected() {
        return isSelectMulRoute;
    }

    /**
     * 是否正在算路
     * 
     * @return
     * 
     */
    public static boolean isPlanningRoute() {
        return isPlanningRoute;
    }

    /**
     * 设置算路进行状态
     */
    public static void setPlanningRoute(boolean _isPlanningRoute) {
        // Map rendering updates are paused while a plan runs. The flag write is synchronized on
        // routePlanApi, the same monitor used by clearRoute, resetCurRouteParams and
        // getNumOfMulRoute.
        HPGLRenderer.setMapUpdateEnable(!_isPlanningRoute);
        synchronized (routePlanApi) {
            isPlanningRoute = _isPlanningRoute;
        }
    }

    /**
     * 是否正在自动回算
     * 
     * @return
     * 
     */
    public static boolean isYawingReplanningRoute() {
        return isYawingReplanningRoute;
    }

    /**
     * 设置自动回算路进行状态
     */
    public static void setYawingReplanningRoute(boolean _isReplanningRoute) {
        // Same rendering pause as setPlanningRoute, but the flag is written without locking.
        HPGLRenderer.setMapUpdateEnable(!_isReplanningRoute);
        isYawingReplanningRoute = _isReplanningRoute;
    }

    /**
     * 取消算路
     */
    public static int cancelRoutePlan() {
        // Returns 0 and does nothing when there is no engine or no plan is running. Otherwise both
        // flags are set before the engine abort, so the worker sees the cancel even if the engine
        // returns a normal result.
        if(routePlanApi == null || !isPlanningRoute){
            return 0;
        }
        isUsrCancelPlan = true;
        isCancellingPlan = true;
        return routePlanApi.cancelRouteCalc();
    }

    public static boolean isUserCancelPlan() {
        return isUsrCancelPlan;
    }
    public static boolean isCancellingPlan() {
        return isCancellingPlan;
    }
    /**
     * 途经点或目的地是否在轮渡上
     */
    public static boolean containFerry() {
        // Asks the engine whether pass points or the destination lie on a ferry for the mode from
        // getRoutePlanMode; returns false when there is no engine.
        if (routePlanApi != null) {
            isPlanningRoute = false;
            return routePlanApi.containFerry(getRoutePlanMode());
        }
        return false;
    }
    /**
     * 路线是否包含高速
     * @param index 多路线时的路线索引
     * @return
     */
    public static boolean containHighWay(int index) {
    	// While an unselected multi-route preview is shown, the route at index is selected first
    	// so the guidance detail items belong to that route. Any detail item with road type 2 or
    	// more makes the result true. An empty item list gives false.
    	boolean isSelected = false;
    	if(getNumOfMulRoute() > 0 && !isSelectMulRoute && CldRoute.RoutePlanOption.OP_MULT == (planOption & CldRoute.RoutePlanOption.OP_MULT)){
    		isSelected = selectMulRoute(index) == 0;
    	}
        boolean isExist = false;
    	int total = CldGuide.getNumOfRouteDetailItem();
    	for(int i = 0; i < total; i++){
    		int type = CldGuide.getRouteDetailItem(i).eRoadType;
    		if( 2 <= type){
    			isExist = true;
    			break;
    		}
    	}
    	// The multi-route preview is restored whenever a route was selected above.
    	if(isSelected){
    		mulRouteCachePlan();
    	}
    	return isExist;
    }

    /**
     * @param _sysEnv the sysEnv to set
     */
    public static void init(HPSysEnv _sysEnv) {
        // With a null env the previous API references are kept. The replan counters and the
        // planning flags are reset in every case.
        sysEnv = _sysEnv;
        if (sysEnv != null) {
            routePlanApi = sysEnv.getRoutePlanAPI();
            commonAPI = sysEnv.getCommonAPI();
        }
        autoReplanCount = 0;
        lastAutoReplanTime = 0;
        isPlanningRoute = false;
        isYawingReplanningRoute = false;
    }

    /**
     * 是否已经进行算路
     */
    public static boolean isPlannedRoute() {
        // A route counts as planned when the engine has a selected condition above 0 and the route
        // count is above 0. In multi-route mode the count is multRouteMum instead of the engine
        // count, and isRouteHide forces a count of 1 otherwise.
        if (routePlanApi != null) {
            int cond = routePlanApi.getCurSelectedCondition();
            int routeNum = 0;
            if (CldRoute.RoutePlanOption.OP_MULT == (planOption & CldRoute.RoutePlanOption.OP_MULT)) {
                routeNum = multRouteMum;
            } else {
                routeNum = routePlanApi.getNumOfRoutes();
                if (isRouteHide) {
                    routeNum = 1;
                }
            }
            if (cond > 0 && routeNum > 0) {
                return true;
            }
        }
        return false;
    }
    
    public static int getNumOfRoutes(){
        // Returns 0 when there is no engine.
        if(routePlanApi != null){
            return routePlanApi.getNumOfRoutes();
        }else{
            return 0;
        }
    }

    /**
     * 检测起点终点数据合法性
     * 
     * @param rpPos
     */
    public static boolean checkRPPoint(HPRPPosition rpPos) {
        // A position is valid only when it has a point whose x and y are both strictly positive.
        // For example (0, 5) is rejected. Planning uses this to drop bad avoid points and restored
        // points.
        if (null == rpPos || null == rpPos.getPoint()) {
            return false;
        }

        HPWPoint pt = rpPos.getPoint();
        if (null == pt || pt.x <= 0 || pt.y <= 0) {
            return false;
        }

        return true;
    }
    
    public static boolean isOffLineMapRPPoint(HPRPPosition rpPos) {
        // Returns false when the district file is missing; otherwise reports whether offline map
        // data exists at the point.
        if (!CldMapMgrUtil.isDistrictFileExist()) {
            return false;
        }
        HPWPoint startW = rpPos.getPoint();
        boolean isOfflineMapExist = CldMapMgrUtil.isOfflineMapExist(startW, null);
        return isOfflineMapExist;
    }

    /**
     * 得到当前导航位置，有可能是车载位置，也可能是自车位置
     * 
     * @return
     */
    public static HPRPPosition getCurNaviPos() {
        // Uses the map view center (index 0) as the current navigation position, with the "my
        // location" label. Without an env it returns a position with no point set.
        HPRPPosition curPos = new HPRPPosition();
        if (sysEnv != null) {
            HPMapView mapView = sysEnv.getMapView();
            HPWPoint center = new HPWPoint();
            mapView.getCenter(0, center);
            curPos.setPoint(center);
            curPos.uiName = "我的位置";
        }
        return curPos;
    }

    public static int getPlanOption() {
        return planOption;
    }

    /**
     * 获取多路线的个数
     * 
     * @return
     */
    public static int getNumOfMulRoute() {
        // Read under the routePlanApi monitor so it pairs with the locked updates in
        // resetCurRouteParams.
        synchronized (routePlanApi) {
            return multRouteMum;
        }
    }

    /**
     * 获取多路线中路线的总距离和总时间
     * 
     * @param index
     *            路线索引
     * @param mDistance
     *            总距离
     * @param mTime
     *            总时间
     */
    public static int getMulRouteDisAndTime(int index, HPLongResult mDistance, HPLongResult mTime ) {
    	// Encodes index with the current planMode into a condition, then asks guidance for that
    	// alternative's total distance and time.
    	int condition = getMulRouteIndexCondition(index, planMode);
        return CldGuide.getMulRouteTotalDistanceAndTime(condition, mDistance, mTime);
    }
    
    /**
     * Scale for the hit tolerance in hitMultRouteTest, set by setTitMultRouteLineWidthScal.
     */
    static float mRouteLineWidthScal = 1.0f;
	public static void setTitMultRouteLineWidthScal(float _mRouteLineWidthScal) {
		mRouteLineWidthScal = _mRouteLineWidthScal;
	}
	
    // 多路线点击检测
    public static int hitMultRouteTest(int x, int y, int maxPix, int scaleLevel){
        // Converts a screen tap to world coordinates, or returns -1 if that fails. The tolerance
        // is maxPix times the width scale in pixels, converted to map units using the larger of
        // the horizontal and vertical units per pixel. Example: maxPix 20, scale 1.5, units 12 and
        // 10 gives 30 × 12 = 360. The engine returns the hit alternative.
        HPLPoint ptLClick = new HPLPoint();
        HPWPoint ptW = CldCoordUtil.screen2WorldLocked(x, y);
        if (ptW == null) {
            return -1;
        }
        ptLClick.x = ptW.x;
        ptLClick.y = ptW.y;
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        int lMapPointSize = 0;
        int nResult = -1;
        HPLongResult vsnPerMapUnitH = new HPLongResult();
        HPLongResult vsnPerMapUnitV = new HPLongResult();
        // 点击效果处理判断对应点击是否在指定缩放级别上
        int scalValue = mapView.getScaleValue(scaleLevel);
		int lwidth = (int) (maxPix * mRouteLineWidthScal);
        mapView.getMapUnitsPerVSNPixel(1, vsnPerMapUnitH, vsnPerMapUnitV);
        if(vsnPerMapUnitH.getData() > vsnPerMapUnitV.getData()) {
            lMapPointSize =  vsnPerMapUnitH.getData() * lwidth;
        }else{
            lMapPointSize =  vsnPerMapUnitV.getData() * lwidth;
        }
        HPLRect out_ptWorldClip = new HPLRect();
        mapView.getWorldClip(out_ptWorldClip);
        CldLog.i("RP","clickPoint:"+"x"+ptLClick.x);
        CldLog.i("RP","clickPoint:"+"x"+ptLClick.y);
        CldLog.i("RP","lMapPointSize:"+""+lMapPointSize);
        CldLog.i("RP","scalValue:"+""+scalValue);
        CldLog.i("RP","out_ptWorldClip:"+"top"+out_ptWorldClip.top);
        CldLog.i("RP","out_ptWorldClip:"+"bottom"+out_ptWorldClip.bottom);
        CldLog.i("RP","out_ptWorldClip:"+"left"+out_ptWorldClip.left);
        CldLog.i("RP","out_ptWorldClip:"+"right"+out_ptWorldClip.right);
        nResult = routePlanApi.hittestMultiRoute(ptLClick, lMapPointSize, scalValue, out_ptWorldClip);
        CldLog.i("RP","click hit  Route:"+nResult);
        return nResult;
    }
    
    /**
     * 高亮多路线
     * 
     * @param index
     */
    public static int highlightMulRoute(int index) {

        // Only indexes 1 to 3 are accepted; anything else returns -1. On success the engine
        // highlights that alternative's condition, and the index is remembered for
        // getMulTrafficLightCount.
        if (routePlanApi == null) {
            return -1;
        }
        synchronized (routePlanApi) {
            if(index > 0 && index < 4){
                if (null != routePlanApi) {
                	int condition = CldRoute.getMulRouteIndexCondition(index, planMode);
                    routePlanApi.highlight(condition);
                    highLightMulRouteIndex = index;
                    return 0;
                }else{
                    return -1;
                }
            }else{
                return -1;
            }
        }
    }

    /**
     * 选择多路线
     * 
     * @param index
     */
    public static int selectMulRoute(int index) {

        // Commits one alternative (indexes 1 to 3). The request is rejected when bit 2 of the
        // engine init type is set and the current option is not multi-route. On success it marks
        // the selection, remembers the index and saves the engine parameters.
        if (routePlanApi == null) {
            return -1;
        }

        if((CldEngine.getInstance().enginInitType & 2) == 2
                && !CldRoute.isMulRoute()){
            return -1;
        }
        
        if(index > 0 && index < 4){
            if (null != routePlanApi) {
            	int condition = CldRoute.getMulRouteIndexCondition(index, planMode);
                routePlanApi.select(condition);
                isSelectMulRoute = true;
                CldRoute.selectMulRouteIndex = index;
                CldRoute.saveParams();
                return 0;
            }else{
                return -1;
            }
        }else{
            return -1;
        }
    }
    
    public static int getSelectMulRouteIndex(){
        return selectMulRouteIndex;
    }

	/**
	 * Returns true only when start, destination and every pass and avoid point have offline map
	 * data. Null lists count as covered. Example: one avoid point outside the offline maps gives
	 * false, even if the route itself would not reach it.
	 */
	public static boolean isCanOffLineCalc(RoutePlanParam rpParam) {

		HPRPPosition start = rpParam.start;
		HPRPPosition end = rpParam.destination;

		ArrayList<HPRPPosition> passLst = rpParam.passLst;
		ArrayList<HPRPPosition> avoidLst = rpParam.avoidLst;
		boolean isPassPosHasMap = true;
		boolean isAvoidPosHasMap = true;

		if (null != passLst) { // 途经点
			for (int i = 0; i < passLst.size(); i++) {
				if (false == isOffLineMapRPPoint(passLst.get(i))) {
					isPassPosHasMap = false;
					break;
				}
			}
		}
		if (null != avoidLst) { // 避让点
			for (int i = 0; i < avoidLst.size(); i++) {
				if (false == isOffLineMapRPPoint(avoidLst.get(i))) {
					isAvoidPosHasMap = false;
					break;
				}
			}
		}
		if (isOffLineMapRPPoint(start) && isOffLineMapRPPoint(end) && isPassPosHasMap
				&& isAvoidPosHasMap) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * If an unselected preview exists, route 1 is committed first while multRouteMum is still
     * above 0. Then mode, option, alternative count and selection are reset, along with the cancel
     * flags. This is the only place that clears isUsrCancelPlan.
     */
    public static void resetCurRouteParams(){
        if (routePlanApi != null) {
            synchronized (routePlanApi) {
                if (multRouteMum > 0 && !isSelectMulRoute) {
                    selectMulRoute(1);
                }
                planMode  = RoutePlanMode.MOD_RECOMMEND;
                planOption = 0;
                multRouteMum = 0;
                isSelectMulRoute = false;
                isUsrCancelPlan = false;
                isCancellingPlan  = false;
                isRouteHide = false;
                selectMulRouteIndex = 1;
            }
        }
    }
    /**
     * Returns to the preview of all alternatives by replanning with OP_USER_RECOVER as the
     * extended option. The replan runs only with more than one alternative, otherwise -1 is
     * returned. isSelectMulRoute is cleared whenever any alternative exists.
     */
    public static int mulRouteCachePlan(){
    	CldLog.i("RP","getNumOfMulRoute():" + CldRoute.getNumOfMulRoute() + "getAvoidRoadUIDs().size()" + CldRoute.getAvoidRoadUIDs().size());
    	int ret= -1;
    	if(CldRoute.getNumOfMulRoute() > 0){
    		isSelectMulRoute =  false;
    		if(CldRoute.getNumOfMulRoute() > 1){
    			ret = CldRoute.plan(planMode, planOption,CldRoute.RoutePlanOption.OP_USER_RECOVER);
    		}
    	}
    	return ret;
	}
    
    public static int planRoute(RoutePlanParam rpParam, IRoutePlanListener listener) {
    	// Marks the request as a normal plan before delegating, so later listeners can read
    	// mRoutePlaneType.
    	CldLog.i("hy268_performance_hmi","planRoute:normalRoutePlan start");
    	mRoutePlaneType = RoutePlaneType.ePlanNormal;
    	int result = normalRoutePlan(rpParam, listener);
    	CldLog.i("hy268_performance_hmi","planRoute:normalRoutePlan end");
		return result;
    }
    
    public static int normalRoutePlan(RoutePlanParam rpParam, IRoutePlanListener listener){
    	// Plans with no fixed start or destination road.
    	return normalRoutePlan(rpParam, null, null, listener);
    }
    
    /**
     * Validates on the caller's thread, then runs the plan on CldTask and returns 0 at once; the
     * real outcome reaches the listener. Failure codes sent to the listener are -1 for bad input
     * or unexpected exceptions, 100 for a route that is too long, or the engine result.
     */
    public static  int normalRoutePlan(final RoutePlanParam rpParam,final HPRPUniRoad startPos, final HPRPUniRoad dest,
			final IRoutePlanListener routPlanListener) {
		final HPRPPosition start = rpParam.start;
		final HPRPPosition destination = rpParam.destination;
		final ArrayList<HPRPPosition> passLst = rpParam.passLst;
		final ArrayList<HPRPPosition> avoidLst = rpParam.avoidLst;
		final int planMode = rpParam.planMode;
		final int planNetMode = rpParam.planNetMode;
		final int planOption = rpParam.planOption;
		final boolean isRecoverLastRoute = rpParam.isRecoverLastRoute;
		final boolean bClearAvoidUids = rpParam.isClearAvoidUids;
		final ArrayList<String> passRoutes = rpParam.passRoutes;
		// Captured at call time, so the worker waits only for a cancel that was already in
		// progress when this request arrived.
		final boolean isPrevCancelling = isCancellingPlan;
		// Stored before validation so plan() can see the truck settings of this request.
		currRoutePlanParam = rpParam;
		// Bad start or destination, or no engine: the listener gets -1 synchronously and no task
		// is started.
		if (!checkRPPoint(start) || !checkRPPoint(destination) || routePlanApi == null) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return -1;
		}
		// A forced offline request whose points are not all covered by offline maps fails here,
		// before any engine state changes.
		if (planNetMode == RoutePlanNetMode.NET_MODE_OFFLINE && !isCanOffLineCalc(rpParam)) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return -1;
		}
		
		// 算路开始设置路线类型
		if(planMode == RoutePlanMode.MOD_WALK){
			CldRoute.routeType = RouteType.WALK;
		}else{
			CldRoute.routeType = RouteType.CAR;
			// Truck settings override CAR: a non-zero vehicle type gives FREIGHT, and an
			// enterprise param then gives WAYBILL whatever the vehicle type.
			if(currRoutePlanParam != null && currRoutePlanParam.truckSetting != null){
				if(currRoutePlanParam.truckSetting.ulVehicleType != 0){
					CldRoute.routeType =  RouteType.FREIGHT;
				}
				if(currRoutePlanParam.enterpriseParam != null){
					CldRoute.routeType = RouteType.WAYBILL;
				}
			}
		}
		// Truck limit voice tips are on only for freight and waybill routes.
		if(CldRoute.routeType == RouteType.FREIGHT||CldRoute.routeType == RouteType.WAYBILL) {
			CldVoiceApi.setTruckLimitTip(true);
		}else{
			CldVoiceApi.setTruckLimitTip(false);
		}
		
		// Set before the task starts, so cancelRoutePlan and getNearestRoadUIDByPoint already see
		// a plan in progress.
		setPlanningRoute(true);

		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				// Working copy of the option. It may gain bit 4 for partial offline data, or be
				// replaced by the option reported from an offline retry.
				int option = planOption;
				// The start and destination roads go to the engine first; they are null when
				// called through planRoute.
				CldRoute.setStartDestRoad(startPos, dest);
				int result = -1;
				HPRPErrorInfo errInfo = null;
				boolean isCancelled = false;
				boolean isTooLong = false;
				boolean isFinished = false;
				try {
					// With bit 2 of the engine init type set, state is reset before
					// onRoutePlanStart; otherwise the reset happens later, just before the net
					// mode is chosen.
					if ((CldEngine.getInstance().enginInitType & 2) == 2) {
						resetCurRouteParams();
					}
					// 进入前台算路
					routPlanListener.onRoutePlanStart();
					// 上次算路仍在取消中时等待
					while (isPrevCancelling && isCancellingPlan) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A fixed 100 ms pause before the engine's point lists are read and changed.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 备份途经点、避让点信息，失败时恢复所用
					ArrayList<HPRPPosition> tempPassLst = new ArrayList<HPRPPosition>();
					ArrayList<HPRPPosition> tempAvoidLst = new ArrayList<HPRPPosition>();
					// 用于检查直线距离的起点、途经点、终点
					ArrayList<HPRPPosition> tempPointLst = new ArrayList<HPRPPosition>();
					// Snapshot of the engine's current pass and avoid points, used to put them
					// back when a recover request fails or is rejected as too long.
					for (int i = 0; i < getNumOfPass(); i++) {
						tempPassLst.add(getPass(i));
					}
					for (int i = 0; i < getNumOfAvoid(); i++) {
						tempAvoidLst.add(getAvoid(i));
					}
					// Pass points are always cleared; avoid points only when the request asks to
					// clear avoided roads.
					clearPass();
					if (bClearAvoidUids) {
						clearAvoid();
					}
					// Read as (planned and not recovering) or walking: an existing route is
					// dropped unless this is a recover request, and walking plans always start
					// clean.
					if (isPlannedRoute() && !isRecoverLastRoute || planMode == RoutePlanMode.MOD_WALK) {
						clearRoute();
					}
					// 设置起点
					setStart(start);
					if(isPrintLog){
						CldLog.i("RP", "start : start.x = " + start.getPoint().x);
						CldLog.i("RP", "start : start.Y = "  + start.getPoint().y);
						CldLog.i("RP", "destination : destination.X = "  + destination.getPoint().x);
						CldLog.i("RP", "destination : destination.Y = "  + destination.getPoint().y);
						CldLog.i("RP", "planMode = " + planMode);
                        String strStart = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(start.getPoint());
                        String strDest = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(destination.getPoint());
                        CldLog.d("RP", "Start - " + strStart);
                        CldLog.d("RP", "Dest - " + strDest);
					}
					// 设置途经点
					if (passLst != null) {
						// Pass points are added without validation, unlike avoid points below,
						// which skip invalid positions.
						for (int i = 0; i < passLst.size(); i++) {
							addPass(passLst.get(i));
						}
					}
					// 设置避让点
					if (avoidLst != null) {
						for (int i = 0; i < avoidLst.size(); i++) {
							HPRPPosition avoid = avoidLst.get(i);
							if (checkRPPoint(avoid)) {
								addAvoid(avoid);
							}
						}
					}
					// 设置目的地
					setDestination(destination);
					// Points for the length check: the start and destination as read back from the
					// engine, plus pass points whose coordinates are both non-zero.
					tempPointLst.add(getStart());
					for (int i = 0; i < getNumOfPass(); i++) {
						HPRPPosition pass = getPass(i);
						if (pass.getPoint().x != 0 && pass.getPoint().y != 0) {
							tempPointLst.add(pass);
						}
					}
					tempPointLst.add(getDestination());
					int distance = 0;
					// 累计起点、途经点、终点之间的直线距离
					for (int i = 0; i < tempPointLst.size() - 1; i++) {
						// Adds the straight-line distance of each consecutive leg.
						distance += CldSearchUtils.getDistances(
								(int) tempPointLst.get(i).getPoint().x, (int) tempPointLst
										.get(i).getPoint().y, (int) tempPointLst.get(i + 1)
										.getPoint().x, (int) tempPointLst.get(i + 1).getPoint().y);
					}
					// A straight-line total above 5,000,000 is rejected. Example: legs of
					// 3,000,000 and 2,500,000 sum to 5,500,000, so the catch block reports code
					// 100. A recover request first restores the snapshot of passes and avoids.
					if (distance > 5000000) {
						if (isRecoverLastRoute) {
							clearPass();
							for (int i = 0; i < tempPassLst.size(); i++) {
								if (checkRPPoint(tempPassLst.get(i))) {
									addPass(tempPassLst.get(i));
								}
							}
							clearAvoid();
							for (int i = 0; i < tempAvoidLst.size(); i++) {
								HPRPPosition avoid = tempAvoidLst.get(i);
								if (checkRPPoint(avoid)) {
									addAvoid(avoid);
								}
							}
						}
						isTooLong = true;
						throw new Exception("route too long");
					}

					// Avoided road UIDs are saved before clearing, so a failed recover request can
					// reapply them.
					List<HPRoadUID> avoidRoadUIDs = null;
					if (bClearAvoidUids) {
						avoidRoadUIDs = CldRoute.getAvoidRoadUIDs();
						// 清除之前设的回避路段
						CldRoute.clearAvoidRoadUIDs();
					}
					// Without bit 2 of the engine init type, the state reset happens here, after
					// the points are loaded.
					if ((CldEngine.getInstance().enginInitType & 2) != 2) {
						resetCurRouteParams();
					}
					// Explicit online or offline modes are applied as given. Offline priority uses
					// offline only when all points have offline maps. Online priority uses online
					// only when the network is connected.
					switch (planNetMode) {
					case RoutePlanNetMode.NET_MODE_OFFLINE:
					case RoutePlanNetMode.NET_MODE_ONLINE:
						CldRoute.setRoutePlanNetMode(planNetMode);
						break;
					case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
						if (isCanOffLineCalc(rpParam)) {
							// 设置离线算路
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						} else {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						}
						break;
					case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
						if (CldPhoneNet.isNetConnected()) {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						} else {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						}
						break;
					default:
						break;
					}
					// Whatever was chosen, an online mode with no network is switched to offline.
					if ((CldRoute.getRoutePlanNetMode()==RoutePlanNetMode.NET_MODE_ONLINE)&&!CldPhoneNet.isNetConnected()) {
						CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						CldLog.i("RP","无网络，将在线切到离线！");
					}
					CldLog.i("RP", "HPRPOption：" + planOption);
					// Pass roads are joined with commas, URL-encoded and sent to the engine, then
					// removed after planning. passRoutes must not be null here.
					if (passRoutes.size() > 0) {
						StringBuffer passR = new StringBuffer();
						passR.append(passRoutes.get(0));
						for (int i = 1; i < passRoutes.size(); i++) {
							passR.append(",");
							passR.append(passRoutes.get(i));
						}
						routePlanApi.setPassRoads(2, URLEncoder.encode(passR.toString()));
					}
					// The all-cities check runs once per process and sets isPartMapData.
					if (!isAlreadyCheckHasAllCity) {
						checkHasAllCityData();
						isAlreadyCheckHasAllCity = true;
					}
					// Offline planning with partial map data ORs bit 4 into the option.
					if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE && isPartMapData) {
						option |= 4;
					}
					// For vehicle type 2, the traffic interval and parameters are handed over for
					// JJRoute, which plan() calls.
					if (CldNvBaseEnv.getVehicleType() == 2) {
						CldKNvTmc.getInstance().setRoadTmcIntervalS(300);
						JJRoute.mRoutePlanParam = rpParam;
					}
					if (mTrackPlanParam != null) {
						// 轨迹算路
						HPLongResult trackParam = new HPLongResult();
						// Each track setting is sent only when positive, as engine parameters 27,
						// 28 and 29.
						if (mTrackPlanParam.DistanceOfTrackPassedPos > 0) {
							trackParam.setData(mTrackPlanParam.DistanceOfTrackPassedPos);
							routePlanApi.setParams(27, trackParam);
						}
						if (mTrackPlanParam.DistanceOfDeprecated > 0) {
							trackParam.setData(mTrackPlanParam.DistanceOfDeprecated);
							routePlanApi.setParams(28, trackParam);
						}
						if (mTrackPlanParam.MaxCountOfTrackPassedReplan > 0) {
							trackParam.setData(mTrackPlanParam.MaxCountOfTrackPassedReplan);
							routePlanApi.setParams(29, trackParam);
						}
						// The track plan replaces the normal plan call; the track parameters are
						// then dropped so the next request plans normally.
						result = routePlanApi.trackPlan(planMode, option, mTrackPlanParam.eCoordType,
								mTrackPlanParam.pTrackPoints, mTrackPlanParam.NumTrackPoints);
						mTrackPlanParam = null;
					} else {
						// Recover requests OR in OP_RECOVER.
						result = CldRoute.plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option);
					}
					// A cancel during the engine call throws to the catch block, which reports the
					// cancel; finally then clears the route.
					if (CldRoute.isUserCancelPlan()) {
						// 用户主动取消导航
						isCancelled = true;
						throw new Exception("cancle route plan");
					}
					// 失败返回上条方案
					if (result != 0 && isRecoverLastRoute){
						// If the engine lost its start or destination after a failed recover, the
						// start, snapshot passes, avoids, avoided UIDs and destination are loaded
						// again.
						if(!checkRPPoint(getStart()) || !checkRPPoint(getDestination())){
							// 恢复算路起终点参数
							setStart(start);
							clearPass();
							for (int i = 0; i < tempPassLst.size(); i++) {
								if (checkRPPoint(tempPassLst.get(i))) {
									addPass(tempPassLst.get(i));
								}
							}
							clearAvoid();
							for (int i = 0; i < tempAvoidLst.size(); i++) {
								HPRPPosition avoid = tempAvoidLst.get(i);
								if (checkRPPoint(avoid)) {
									addAvoid(avoid);
								}
							}
							if (avoidRoadUIDs != null && avoidRoadUIDs.size() > 0) {
								setAvoidRoadUIDs(avoidRoadUIDs);
							}
							setDestination(destination);
						}						
					}
					if (isPrintLog) {
						CldLog.i("RP", "planRoute : result1 = " + result);
					}

					// Error info read here decides whether to retry; it is filled again later for
					// logging.
					errInfo = new HPRPErrorInfo();
					routePlanApi.getErrorInfo(errInfo);
					// 算路出错则切换在线/离线再进行一次算路
					if (result != 0 && isRoutePlanAgain(result)) {
						// Only the two priority modes retry. Offline priority that ended up
						// offline is retried online with start and destination set again.
						switch (planNetMode) {
						case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY: // 离线优先
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE) {
								setStart(start);
								setDestination(destination);
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
								result = CldRoute.plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option);
							}
							break;
						case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY: // 在线优先
							// Online priority that ended up online is retried offline only when
							// the result is not 4 or 5, lRpRet is not 123, filterPlanError accepts
							// lRpRet, and all points have offline maps.
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE &&
									result != 4 &&
									result != 5 &&
									errInfo != null && errInfo.lRpRet != 123 &&
									filterPlanError(errInfo.lRpRet) && 
									isCanOffLineCalc(rpParam)) {
								// An online route from this attempt is cleared, then start,
								// destination, passes and valid avoids are reloaded from the
								// request.
								if(isPlannedRoute()&& isOnlineRoute()){
									clearRoute();
								}
								setStart(start);
								setDestination(destination);
								if (passLst != null) {
									clearPass();
									for (int i = 0; i < passLst.size(); i++) {
										addPass(passLst.get(i));
									}
								}
								if (avoidLst != null) {
									clearAvoid();
									for (int i = 0; i < avoidLst.size(); i++) {
										HPRPPosition avoid = avoidLst.get(i);
										if (checkRPPoint(avoid)) {
											addAvoid(avoid);
										}
									}
								}
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
								// 接收实际使用的算路选项
								HPIntResult newOption = new HPIntResult();
								// plan() hands newOption only to the truck planner; whenever this
								// retry succeeds, option is replaced by newOption's value.
								result = plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option, 0, newOption);
								if (result == 0) {
									option = newOption.getData();
								}
							}
							break;
						default:
							break;
						}
						if (isPrintLog) {
							CldLog.i("RP", "planRoute : result2 = " + result);
						}
					}

					// A second cancel check, since the retry may have run long enough for a cancel
					// to arrive.
					if (CldRoute.isUserCancelPlan()) {
						// 用户主动取消导航
						isCancelled = true;
						throw new Exception("cancle route plan");
					}

					// On success the global mode and option record what was used. Multi-route
					// stores the alternative count, builds descriptions and highlights route 1. A
					// single route with a zero engine count but errInfo.routes above 0 builds one
					// description and selects route 1.
					if (result == 0) {
						CldRoute.planMode = planMode;
						CldRoute.planOption = option;
						if (CldRoute.RoutePlanOption.OP_MULT == (option & CldRoute.RoutePlanOption.OP_MULT)) {
							routePlanApi.getErrorInfo(errInfo);
							multRouteMum = errInfo.routes;
							setMulRouteDesc(multRouteMum);
							CldLog.i("RP", "errInfo.routes:" + multRouteMum);
							highlightMulRoute(1);
						} else {
							if (routePlanApi.getNumOfRoutes() == 0) {
								HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
								routePlanApi.getErrorInfo(rpErrorInfo);
								if (rpErrorInfo.routes > 0) {

									setMulRouteDesc(1);
									int condition = getMulRouteIndexCondition(1, planMode);
									routePlanApi.select(condition);
								}
							} else {
								setMulRouteDesc(1);
							}
						}
					} else if (null != errInfo) {
						// On failure the error info is refreshed only for the log.
						routePlanApi.getErrorInfo(errInfo);
						CldLog.i("RP", "计算错误：errInfo.lRpRet:" + errInfo.lRpRet);
						CldLog.i("RP", "计算错误：errInfo.ret:" + errInfo.ret);
					}
					// Pass roads are removed from the engine, and the caller's rpParam.passLst is
					// emptied.
					if (passRoutes.size() > 0) {
						routePlanApi.setPassRoads(2, null);
						if (rpParam != null && rpParam.passLst != null) {
							rpParam.passLst.clear();
						}
					}

					// 恢复上条规划线路
					if (result != 0 && isRecoverLastRoute) {
						// A failed recover restores the snapshot passes, valid avoids and avoided
						// UIDs; the start and destination were handled earlier.
						clearPass();
						for (int i = 0; i < tempPassLst.size(); i++) {
							if (checkRPPoint(tempPassLst.get(i))) {
								addPass(tempPassLst.get(i));
							}
						}
						clearAvoid();

						for (int i = 0; i < tempAvoidLst.size(); i++) {
							HPRPPosition avoid = tempAvoidLst.get(i);
							if (checkRPPoint(avoid)) {
								addAvoid(avoid);
							}
						}
						if (avoidRoadUIDs != null && avoidRoadUIDs.size() > 0) {
							setAvoidRoadUIDs(avoidRoadUIDs);
						}

					}
					// The planning flag is cleared before listeners run; finally clears it again.
					setPlanningRoute(false);
					saveParams();
					// Only successful requests become lastRoutePlanParam.
					if (result == 0) {
						lastRoutePlanParam = rpParam;
					}
					// 设置历史记录里的历史位置在最上层
					sysEnv.getHistoryPositionAPI().setSameItemTopmost(true);
					// Marks that the listener will be notified here, so the catch block does not
					// notify it a second time.
					isFinished = true;
					if (routPlanListener != null) {
						// A cancel is reported even if the engine result was 0.
						if (isUsrCancelPlan) {
							routPlanListener.onRoutePlanCancle();
						} else if (result == 0) {
							routPlanListener.onRoutePlanSucess();
						} else {
							// Error info is attached to the request so the failure listener can
							// inspect it.
							rpParam.errInfo = errInfo;
							routPlanListener.onRoutePlanFail(result);
						}
					}
				} catch (Exception e) {
					// Cancel and too-long exits are expected, so no stack trace is printed for
					// them.
					if (!isCancelled && !isTooLong) {
						e.printStackTrace();
					}
					// A cancel is reported only while the user cancel flag is set; too long gives
					// 100 and other exceptions give -1.
					if (!isFinished && routPlanListener != null) {
						if (isCancelled) {
							if (isUsrCancelPlan) {
								isCancellingPlan = false;
								routPlanListener.onRoutePlanCancle();
							}
						} else if (isTooLong) {
							routPlanListener.onRoutePlanFail(100);
						} else {
							routPlanListener.onRoutePlanFail(-1);
						}
					}
				} finally{
					// A user cancel throws away whatever route exists. Both flags are cleared on
					// every exit so later requests do not wait forever.
					if (CldRoute.isUserCancelPlan()){
						clearRoute();
					}
					setPlanningRoute(false);
					isCancellingPlan  = false;
				}
			}
		});

		// 0 means the task was scheduled, not that planning succeeded.
		return 0;
	}
    /**
     * 添加途经点
     */
    public static void addPass(HPRPPosition rpPoint) {

        // A null position is ignored. The coordinates are copied into a fresh point before being
        // sent with the name.
        if (routePlanApi == null || rpPoint == null) {
            return;
        }
        HPWPoint pt = new HPWPoint();
        pt.x = rpPoint.getPoint().x;
        pt.y = rpPoint.getPoint().y;
        routePlanApi.addPassed(pt, rpPoint.uiName);
    }

    /**
     * 清除途经点
     * 
     */
    public static void clearPass() {
        if (routePlanApi != null) {
            // Mask 0x08 clears pass points; clearAvoid uses 0x04 and clearRoute 0xFF.
            routePlanApi.clearParams(0x08);
        }
    }

    /**
     * 添加避让点
     * 
     * @param rpPoint
     */
    public static void addAvoid(HPRPPosition rpPoint) {
        // Same copy-and-add as addPass, but for avoid points.
        if (routePlanApi == null) {
            return;
        }
        if (rpPoint == null) {
            return;
        }
        HPWPoint pt = new HPWPoint();
        pt.x = rpPoint.getPoint().x;
        pt.y = rpPoint.getPoint().y;
        routePlanApi.addAvoided(pt, rpPoint.uiName);
    }

    /**
     * 清除避让点
     */
    public static void clearAvoid() {
        if (routePlanApi != null) {
            routePlanApi.clearParams(0x04);
        }
    }

    /**
     * 偏航回算（异步）
     */
    public static void yawingReplanRoute(HPLocRefreshResult result, IYawingRePlanListener yawingRePlanListener) {
        // Default yaw replan: disturbed type and asynchronous.
        yawingReplanRoute(true, result, yawingRePlanListener, true);
    }

    /**
     * Replans after the car leaves the route. It does nothing while the locator reports road
     * status 1, while any plan or replan is running, when no replan is requested, or when no route
     * exists. The position refresh result must not be null.
     */
    public static void yawingReplanRoute(final boolean bIsDisturbedType, HPLocRefreshResult result, final IYawingRePlanListener yawingRePlanListener, boolean isAsyn) {
        //路网匹配，在路网上不进行回算
        if (CldLocator.getCurrentPosition().eRoadStatus == 1) {
            return;
        }

        if (routePlanApi != null && !isYawingReplanningRoute() && !isPlanningRoute() && result.blNeedToReplan && isPlannedRoute() ) {
            // 在线没网判断
            HPRPPosition current = getCurNaviPos();
            // With no network and either the current position or destination outside offline maps,
            // a ding plays once and no replan is tried.
            HPRPPosition dest = getDestination();
            if (!CldPhoneNet.isNetConnected() && (null != current) && (null != dest)
                    && (!isOffLineMapRPPoint(current) || !isOffLineMapRPPoint(dest))) {
                if (!isAlreadyYWNoLineNoDataTip) {
                    isAlreadyYWNoLineNoDataTip = true;
                    CldVoiceApi.PlayVoice(HPOSALDefine.HPOSALWaveId.WAVE_ID_MISC_DING.ordinal(), 2);
                }
                return;
            }
            // Set before the runnable is queued, so repeated location refreshes skip this method
            // until the attempt ends.
            setYawingReplanningRoute(true);
            mRoutePlaneType = RoutePlaneType.eRePlane;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (syncLock) {
                        int result = -1;
                        RoutePlanParam rpParam = new RoutePlanParam();
                        ArrayList<HPRPPosition> tempPassLst = null;
                        isNeedOnline2OffLine = false;
                        long curTime = System.currentTimeMillis();
                        // 回算失败后按失败次数递增间隔，并判断是否可改为离线算路
                        if (autoReplanCount > 0) {
                            // Backoff after failures: wait min(count × 5000, 30000) ms since the
                            // last attempt. Example: 3 failures need 15000 ms, 7 failures give
                            // 35000 capped to 30000. If called too soon, it clears the replan flag
                            // and returns without telling the listener.
                            long time = autoReplanCount * 5 * 1000;
                            long curIntervalTime = (((time >= MAX_YAWING_PLAN_INTERVALTIME) ? MAX_YAWING_PLAN_INTERVALTIME : time));
                            if (curTime - lastAutoReplanTime < curIntervalTime) {
                                setYawingReplanningRoute(false);
                                isCancellingPlan  = false;
                                return;
                            } else if (!isOfflineRoute()&&(autoReplanCount >= 1 || !CldPhoneNet.isNetConnected())) {
                                // For an online route after an earlier failure, the request is
                                // rebuilt from the current position, destination, stored avoids
                                // and passes. Offline replanning is chosen if offline maps cover
                                // them all.
                                rpParam.start = CldRoute.getCurNaviPos();
                                rpParam.destination = CldRoute.getDestination();
                                rpParam.avoidLst = CldRoute.getAllAvoid();
                                tempPassLst = CldRoute.getAllPass();
                                rpParam.passLst = tempPassLst;
                                if (isCanOffLineCalc(rpParam)) {
                                    isNeedOnline2OffLine = true;
                                }
                            }
                        }
                        if (yawingRePlanListener != null) {
                            yawingRePlanListener.onYaWingRePlanRouteStart();
                        }
                        if (isNeedOnline2OffLine) {
                            // The online route is backed up before clearing, so recover can bring
                            // it back when the offline plan leaves no route.
                            routePlanApi.backup();
                            // 清空路线及算路参数
                            CldRoute.clearRoute();
                            setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
                            CldRoute.clearPass();
                            CldRoute.clearAvoid();
                            CldRoute.setStart(rpParam.start);
                            if (null != tempPassLst) {
                                for (int i = 0; i < tempPassLst.size(); i++) {
                                    HPRPPosition pass = rpParam.passLst.get(i);
                                    // Only valid pass and avoid points are reloaded for the
                                    // offline plan.
                                    if (checkRPPoint(pass)) {
                                        addPass(pass);
                                    }
                                }
                            }
                            if(null != rpParam.avoidLst){
                                for (int i = 0; i < rpParam.avoidLst.size(); i++) {
                                    HPRPPosition rpPointTemp = rpParam.avoidLst.get(i);
                                    if (checkRPPoint(rpPointTemp)) {
                                        addAvoid(rpPointTemp);
                                    }
                                }
                            }
                            CldRoute.setDestination(rpParam.destination);
                            startPlan(false);
                            // Offline fallback always plans a recommended single route.
                            result = plan(RoutePlanMode.MOD_RECOMMEND, CldRoute.RoutePlanOption.OP_SINGLE);
                            // No route after the offline attempt means the backed-up route is
                            // restored.
                            if(!isPlannedRoute()){
                                routePlanApi.recover();
                            }
                            // Same single-route selection as normalRoutePlan when the engine count
                            // is zero but alternatives exist.
                            if (result == 0 && routePlanApi.getNumOfRoutes() == 0) {
                                HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
                                routePlanApi.getErrorInfo(rpErrorInfo);
                                if (rpErrorInfo.routes > 0) {
                                    int condition = getMulRouteIndexCondition(1, planMode);
                                    routePlanApi.select(condition);
                                }
                            }
                        } else {
                            HPLongResult flags = new HPLongResult();
                            // Engine parameter 15 is read; a non-zero value is one of the
                            // conditions for the truck highway branch below.
                            routePlanApi.getParams(15, flags);
                            // 货车禁走高速且当前在高速上时，从当前位置重新算路
                            if((CldEngine.getInstance().enginInitType & 2) == 2
                                    && CldRouteLimit.getIns().isForbiddenHightway()
                                        &&CldLocator.getCurrentPosition().eRoadType == 2
                                            && flags.getData() != 0){
                                // Uses the current request, or a fresh one filled by
                                // setRoutePlanParam for single routes with less-highway mode. The
                                // start moves to the current position, and the plan runs as
                                // recommended with OP_RECOVER and OP_SINGLE set and OP_MULT
                                // removed. Any failure becomes -1.
                                RoutePlanParam rPLimitParam = currRoutePlanParam != null ? currRoutePlanParam : new RoutePlanParam();
                                if(currRoutePlanParam == null){
                                    CldRoute.setRoutePlanParam(rPLimitParam, true);
                                    rPLimitParam.planMode = RoutePlanMode.MOD_LESS_HIGHWAY;
                                }
                                CldRoute.setStart(getCurNaviPos());
                                result = CldRoute.plan(RoutePlanMode.MOD_RECOMMEND, (rPLimitParam.planOption | CldRoute.RoutePlanOption.OP_RECOVER|CldRoute.RoutePlanOption.OP_SINGLE) & ~CldRoute.RoutePlanOption.OP_MULT);
                                if(result == 0){
                                    result = 0;
                                }else{
                                    result = -1;
                                }
                            }else{
                                // Ordinary case: the engine replans from the current position.
                                result = CldRoute.replan(bIsDisturbedType);
                            }
                        }
                        HPRPErrorInfo errInfo = new HPRPErrorInfo();
                        // A non-zero lRpRet overrides the result, so an error reported by the
                        // engine counts as failure even when the call returned 0.
                        routePlanApi.getErrorInfo(errInfo);
                        if (errInfo.lRpRet != 0) {
                            result = errInfo.lRpRet;
                        }
                        setYawingReplanningRoute(false);
                        // Start time of this attempt, which the backoff check measures against.
                        lastAutoReplanTime = curTime;
                        if (result != 0) {
                            // 记录失败情况下回算的次数
                            autoReplanCount++;
                            if (yawingRePlanListener != null) {
                                yawingRePlanListener.onYaWingRePlanRouteFailed(result);
                            }
                            isCancellingPlan  = false;
                            return;
                        } else {
                            // An offline switch that succeeded is remembered for
                            // isYWOnline2Offline.
                            if (isNeedOnline2OffLine) {
                                isYWOnline2Offline = true;
                            }

                            autoReplanCount = 0;
                            if (yawingRePlanListener != null) {
                                yawingRePlanListener.onYaWingRePlanRouteSuccess();
                            }
                            // After an offline switch, the planned start is moved to the current
                            // navigation position if it is valid.
                            sysEnv.getLocAPI().saveCurrentPosition();
                            if (isNeedOnline2OffLine) {
                                HPRPPosition cur = getCurNaviPos();
                                if (checkRPPoint(cur)) {
                                    setStart(cur);
                                }
                            }
                            isCancellingPlan  = false;
                        }
                    }
                }
            };
            // Synchronous mode runs the replan on the caller's thread while holding syncLock.
            if(isAsyn){
                CldTask.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * 获取起点
     */
    public static HPRPPosition getStart() {
        // Returns an empty position when there is no engine.
        HPRPPosition rpStart = new HPRPPosition();
        if (routePlanApi != null) {
            routePlanApi.getStarted(rpStart);
        }
        return rpStart;
    }

    /**
     * 设置起点
     * 
     * @param rpStart
     */
    public static void setStart(HPRPPosition rpStart) {
        if (CldRoute.routePlanApi == null) {
            return;
        }
        if (rpStart == null) {
            return;
        }
        routePlanApi.setStarted(rpStart.getPoint(), rpStart.uiName);
    }

    /**
     * 设置终点
     * 
     * @param rpDestination
     */
    public static void setDestination(HPRPPosition rpDestination) {
        if (CldRoute.routePlanApi == null) {
            return;
        }
        if (rpDestination == null) {
            return;
        }
        routePlanApi.setDestination(rpDestination.getPoint(), rpDestination.uiName);
    }

    /**
     * 得到经由点数量
     * 
     * @return 数量
     */
    public static int getNumOfPass() {
        // Fetches the API from the env if init has not set it yet; the env itself must exist.
        if (routePlanApi == null) {
            routePlanApi = sysEnv.getRoutePlanAPI();
        }
        return routePlanApi.getPassedCount();
    }

    /**
     * 得到避让点数量
     * 
     * @return 数量
     */
    public static int getNumOfAvoid() {
        if (routePlanApi == null) {
            routePlanApi = sysEnv.getRoutePlanAPI();
        }
        return routePlanApi.getAvoidedCount();
    }

    /**
     * 得到避让点
     * 
     * @param index
     * @return
     */
    public static HPRPPosition getAvoid(int index) {
        HPRPPosition avoid = new HPRPPosition();
        // A negative index or an empty avoid list returns an empty position; the upper bound is
        // left to the engine.
        if (index < 0 || routePlanApi == null || getNumOfAvoid() <= 0) {
            return avoid;
        }
        routePlanApi.getAvoided(index, avoid);
        return avoid;
    }
    
    /** 获取所有的避让点*/
    public static ArrayList<HPRPPosition> getAllAvoid(){
        // Reads every avoid point from the engine in index order.
        ArrayList<HPRPPosition> avoidList = new ArrayList<HPRPPosition>();
        int count = getNumOfAvoid();
        for(int i = 0; i < count; i++){
            avoidList.add(getAvoid(i));
        }
        return avoidList;
    }

    /**
     * 得到经由点
     * 
     * @param index
     * @return
     */
    public static HPRPPosition getPass(int index) {
        HPRPPosition pass = new HPRPPosition();
        if (index < 0 || routePlanApi == null || getNumOfPass() <= 0) {
            return pass;
        }
        routePlanApi.getPassed(index, pass);
        return pass;
    }
    
    /**获取所有途经点*/
    public static ArrayList<HPRPPosition> getAllPass(){
        // Reads every pass point from the engine in index order.
        ArrayList<HPRPPosition> passList = new ArrayList<HPRPPosition>();
        int count = getNumOfPass();
        for(int i = 0; i < count; i++){
            passList.add(getPass(i));
        }
        return passList;
    }
    
    /**获取未经过的途经点*/
    public static  ArrayList<HPRPPosition>  getAllUnPass(){
        // Keeps only pass points whose coordinates are both positive.
        ArrayList<HPRPPosition> passList = new ArrayList<HPRPPosition>();
        int count = getNumOfPass();
        if(count == 0){
            return passList;
        }
        for(int i = 0; i <count; i++){
            HPRPPosition pass = getPass(i);
            if(pass.getPoint().x > 0 && pass.getPoint().y > 0){
            	passList.add(pass);
            }
        }
        return passList;
    }
    
    public static HPRPPosition getDestination() {
        HPRPPosition destination = new HPRPPosition();
        if (routePlanApi != null) {
            routePlanApi.getDestination(destination);
        }
        return destination;
    }
    
    public static void setStartDestRoad(HPRPUniRoad startPos, HPRPUniRoad dest){
    	// Passed straight to the engine, nulls included.
    	routePlanApi.setStartDestRoad(startPos, dest);
    }
    
    /**
     * Failure codes sent by avoidRoadByUIDs: -1 for bad input or a route that still uses an
     * avoided road, -2 when 20 or more roads are already avoided, -3 when every candidate is
     * already avoided, or else the engine or plan result.
     */
    public interface IAvoidRoadListner {
        public void onAvoidSucess();
        public void onAvoidFail(int nFailReason);
    }
    
    /**
     * 选择详细路口某一段进行回避
     * 
     * @param index
     * @param avoidRoadListner
     * @return
     */
    public static void avoidRoadByRoadDetailItem(int index, IAvoidRoadListner avoidRoadListner) {
        // 详细路口不能选择首项和末项（起终点所在路段）
        if(index <= 0 || index  >= CldGuide.getNumOfRouteDetailItem() - 1){
            if (avoidRoadListner != null) {
                avoidRoadListner.onAvoidFail(-1);
            }
            return;
        }
        
        // The first and last detail items are refused. For example, with 10 items only indexes 1
        // to 8 work. The item's road UIDs are then avoided asynchronously.
        List<HPRoadUID> avoidRoadUIDs = CldGuide.getRouteDetaiUIDs(index);
        avoidRoadByUIDs(avoidRoadUIDs, avoidRoadListner);
    }
    
    /**
     * 是否存在还未走的回避点
     * @param avoidUnPass 回避点
     * @return 回避点为空返回true,若当前回避点存在还未经过的回避点,返回false
     */
    public static boolean checkAvoidIsSuccess(List<HPRPPosition> avoidUnPass) {
		// Maps each avoid point to the nearest road within 10 pixels and drops points whose UID
		// and CellID are both 0. Returns true when nothing is left to check and false when there
		// is no engine.
		if (null == avoidUnPass || avoidUnPass.size() == 0) {
			return true;
		}
		if (null != routePlanApi) {

			List<HPRoadUID> avoidUIDRoadUIDs = new ArrayList<HPRoadUID>();
			for (HPRPPosition hpPosition : avoidUnPass) {
				HPRoadUID hpRoadUID = getNearestRoadUIDByPoint(hpPosition.getPoint(), 10);
				if (0 != hpRoadUID.UID || 0 != hpRoadUID.CellID) {
					avoidUIDRoadUIDs.add(hpRoadUID);
				}
			}
			if (avoidUIDRoadUIDs.size() == 0) {
				return true;
			}

			return checkAvoidIsSucces(avoidUIDRoadUIDs);
		}
		return false;
	}

	/**
	 * 当前路线是否已避开全部回避路段
	 * @param avoidRoadUIDs 回避路段UID
	 * @return 列表非空且路线不经过其中任一路段时返回true,否则返回false
	 */
	public static boolean checkAvoidIsSucces(List<HPRoadUID> avoidRoadUIDs) {
		// Compares each route detail UID with the given list by UID alone. The labelled break ends
		// the scan at the first route UID found in the list, which gives false. An empty list also
		// gives false.
		List<HPRoadUID> copyList = new ArrayList<HPRoadUID>();
		copyList.addAll(avoidRoadUIDs);
		boolean isAllPassed = true;
		int total = CldGuide.getNumOfRouteDetailItem();
		OUT: for (int i = 0; i < total; i++) {
			List<HPRoadUID> routeDetaiUIDs = CldGuide.getRouteDetaiUIDs(i);
			for (int j = 0; j < routeDetaiUIDs.size(); j++) {
				int needAvoidUID = routeDetaiUIDs.get(j).UID;
				int needAvoidCellID = routeDetaiUIDs.get(j).CellID;
				for (int k = copyList.size() - 1; k >= 0; k--) {
					int UID = copyList.get(k).UID;
					int cellID = copyList.get(k).CellID;
					if (UID == needAvoidUID) {
						isAllPassed = false;
						copyList.remove(k);
						break OUT;
					}
				}
			}
		}
		return isAllPassed && avoidRoadUIDs.size() > 0;
	}

    /**
     * 回避指定路段
     */
    public static void avoidRoadByUIDs(final List<HPRoadUID> needAvoidRoadUIDLst, final IAvoidRoadListner avoidRoadListner){
    	// Work runs on CldTask. An empty or null list, or no engine, fails synchronously with -1.
    	mRoutePlaneType = RoutePlaneType.eAvoid;
    	for (HPRoadUID uid : needAvoidRoadUIDLst) {
			CldLog.i("RP", "需要回避的UID集 : needAvoidRoadUIDLst = uid:" + uid.UID + "cellid" + uid.CellID);
		}
    	
        if(routePlanApi != null && needAvoidRoadUIDLst != null && needAvoidRoadUIDLst.size() > 0){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Roads already avoided in the engine, at most 30.
                    List<HPRoadUID> avoidRoadUIDLst = CldRoute.getAvoidRoadUIDs();
                    int result = 0;
                    final List<HPRoadUID> tempStartAndTotalRoadUIDLst = new ArrayList<HPRoadUID>();
                    //只回避首尾路段
                    if(needAvoidRoadUIDLst.size() <= 1){
                    	tempStartAndTotalRoadUIDLst.add(needAvoidRoadUIDLst.get(0));
                    }else{
	                    // Only the first and last UIDs are avoided. Example: [u1, u2, u3] becomes
	                    // [u1, u3]; a single UID stays as it is.
	                    tempStartAndTotalRoadUIDLst.add(needAvoidRoadUIDLst.get(0));
	                    tempStartAndTotalRoadUIDLst.add(needAvoidRoadUIDLst.get(needAvoidRoadUIDLst.size()-1));
                    }
                    // 回避路段数量上限
                    if (avoidRoadUIDLst.size() >= 20) {
                        // The limit is checked before adding, so 19 existing roads plus two new
                        // ones end at 21.
                        avoidRoadListner.onAvoidFail(-2);
                        isCancellingPlan  = false;
                        return;  
                    }
                    if(tempStartAndTotalRoadUIDLst.size() > 0){
	                    //去重避让点
						for (int i = 0; i < avoidRoadUIDLst.size(); i++) {
							// Duplicates are removed by UID. Each already-avoided road removes at
							// most one matching candidate, and the scan stops once no candidates
							// remain.
							HPRoadUID uid2 = avoidRoadUIDLst.get(i);
	                        for (int j = 0; j < tempStartAndTotalRoadUIDLst.size(); j++) {
	                            if (tempStartAndTotalRoadUIDLst.get(j).UID == uid2.UID) {
	                                tempStartAndTotalRoadUIDLst.remove(j);
	                                break;
	                            }
	                        }
	                        if (tempStartAndTotalRoadUIDLst.size() <= 0) {
	                            break;
	                        }
	                    }
                	}
                    if(tempStartAndTotalRoadUIDLst.size() > 0){
                    	// New candidates are appended. The engine route is backed up, and the full
                    	// avoid list is cleared and set again.
                    	avoidRoadUIDLst.addAll(tempStartAndTotalRoadUIDLst);
	                    routePlanApi.backup();
	                    CldRoute.clearAvoidRoadUIDs();
	                    for (HPRoadUID uid : avoidRoadUIDLst) {
	                        CldLog.i("RP", "去重等操作后传给引擎的UID集 : needAvoidRoadUIDLst = uid:" + uid.UID + "cellid" + uid.CellID);
	                    }
	                    result = setAvoidRoadUIDs(avoidRoadUIDLst);
	                    if (result == 0) {
	                        // Avoiding a road forces a single route: OP_MULT is removed and the
	                        // alternative count set to 0 before replanning.
	                        if ((planOption & CldRoute.RoutePlanOption.OP_MULT) == CldRoute.RoutePlanOption.OP_MULT) {
	                            planOption &= (~CldRoute.RoutePlanOption.OP_MULT);
	                            multRouteMum = 0;
	                        }
	                        int planResult = plan(getRoutePlanMode(), planOption);
	                        HPRPErrorInfo errInfo = new HPRPErrorInfo();
	                        routePlanApi.getErrorInfo(errInfo);
	                        // A replan that succeeds but still uses an avoided road is undone with
	                        // recover, and truck limits are restored; a failed replan is undone
	                        // the same way.
	                        if (planResult == 0){
		                        if(checkAvoidIsSucces(avoidRoadUIDLst)){
		                        	avoidRoadListner.onAvoidSucess();
		                        }else{
		                        	routePlanApi.recover();
		                        	if(RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType ){
		                        		CldRouteLimit.getIns().recoverLastLmt();
		                        	}
		                        	if(avoidRoadListner != null){
		                        		avoidRoadListner.onAvoidFail(-1);
		                        	}
		                        }
	                        }else{
	                        	routePlanApi.recover();
	                        	if(RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType ){
	                        		CldRouteLimit.getIns().recoverLastLmt();
	                        	}
	                        	if(avoidRoadListner != null){
	                        		avoidRoadListner.onAvoidFail(planResult);
	                        	}
	                        }
	                        CldLog.i("rp", "回避：getRoutePlanMode()：" + getRoutePlanMode() + "planOption:" + planOption + "planResult：" + planResult);
	                        List<HPRoadUID> avoidUids = CldRoute.getAvoidRoadUIDs();
	                        for (HPRoadUID uid : avoidUids) {
	                            CldLog.i("RP", "回避成功后的UID集 : needAvoidRoadUIDLst = uid:" + uid.UID + "cellid" + uid.CellID);
	                        }
	                    } else {
	                        CldLog.i("RP", "setAvoidRoadUIDs : result = " + result);
	                        routePlanApi.recover();
                        	if(RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType ){
                        		CldRouteLimit.getIns().recoverLastLmt();
                        	}
	                    	if(avoidRoadListner != null){
	                    		avoidRoadListner.onAvoidFail(result);
	                    	}
	                    }
                        // Every path where new candidates existed ends here; the code below runs
                        // only when all candidates were already avoided.
                        isCancellingPlan  = false;
                        return;
                    }
                    //回避路段均已存在
                    if(avoidRoadListner != null){
                        avoidRoadListner.onAvoidFail(-3);
                    }
                    isCancellingPlan  = false;
                }
            };
            CldTask.execute(runnable);
        }else{
            if(avoidRoadListner != null ){
                avoidRoadListner.onAvoidFail(-1);
            }
        }
    }
    
    /**
     * Callbacks for the cancel-avoid methods; failure codes are -1 or an engine or plan result.
     */
    public interface ICancelAvoidRoadListner {
        public void onCancelAvoidSucess();
        public void onCancelAvoidFail(int nFailReason);
    }
    
    /**
     * Runs synchronously. Saves the avoided road list, clears it, drops avoid points and replans.
     * Multi-route plans are replanned with OP_REQUEST_TMC only. If any step fails, the saved road
     * list is set again.
     */
    public static void clearAvoidInfo(ICancelAvoidRoadListner cancleAvoidRoadListner){
    	mRoutePlaneType = RoutePlaneType.eCancleAvoid;
    	List<HPRoadUID> avoidRoadUIDLst = CldRoute.getAvoidRoadUIDs();
    	int result = clearAvoidRoadUIDs();
        if(result == 0){
            if((planOption & CldRoute.RoutePlanOption.OP_MULT) == CldRoute.RoutePlanOption.OP_MULT){
                planOption = CldRoute.RoutePlanOption.OP_REQUEST_TMC;
            }
            CldRoute.clearAvoid();
            int planResult = plan(getRoutePlanMode(), planOption);
            if (planResult == 0) {
                if ((planOption & CldRoute.RoutePlanOption.OP_MULT) != CldRoute.RoutePlanOption.OP_MULT) {
                    if (routePlanApi.getNumOfRoutes() == 0) {
                        HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
                        routePlanApi.getErrorInfo(rpErrorInfo);
                        if (rpErrorInfo.routes > 0) {
                            int condition = getMulRouteIndexCondition(1, planMode);
                            routePlanApi.select(condition);
                        }
                    }
                }
                if (cancleAvoidRoadListner != null) {
                    cancleAvoidRoadListner.onCancelAvoidSucess();
                }
                saveParams();
            } else {
                setAvoidRoadUIDs(avoidRoadUIDLst);
                if (cancleAvoidRoadListner != null) {
                    cancleAvoidRoadListner.onCancelAvoidFail(planResult);
                }
            }
            CldLog.i("RP", "cancleAvoidRoad : planResult = " + result);
        } else {
            CldLog.i("RP", "cancleAvoidRoad : result = " + result);
            setAvoidRoadUIDs(avoidRoadUIDLst);
            if (cancleAvoidRoadListner != null) {
                cancleAvoidRoadListner.onCancelAvoidFail(result);
            }
        }
    }
    
    /**
     * Deletes avoid points through deleteAvoided(-1) and replans on CldTask. On failure, the
     * avoided road UIDs captured at call time are set again.
     */
    public static void cancelAvoidPos(final ICancelAvoidRoadListner cancleAvoidRoadListner){
    	mRoutePlaneType = RoutePlaneType.eAvoid;
    	final List<HPRoadUID> avoidRoadUIDLst = CldRoute.getAvoidRoadUIDs();
        if(routePlanApi != null){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int planResult = 0;
                    if((planOption & CldRoute.RoutePlanOption.OP_MULT) == CldRoute.RoutePlanOption.OP_MULT){
                        planOption = CldRoute.RoutePlanOption.OP_REQUEST_TMC;
                    }
                    routePlanApi.deleteAvoided((short) -1);
					planResult = plan(getRoutePlanMode(), planOption);
                    if(planResult == 0){
                        if ((planOption & CldRoute.RoutePlanOption.OP_MULT) != CldRoute.RoutePlanOption.OP_MULT) {
                            if (routePlanApi.getNumOfRoutes() == 0) {
                                HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
                                routePlanApi.getErrorInfo(rpErrorInfo);
                                if (rpErrorInfo.routes > 0) {
                                    int condition = getMulRouteIndexCondition(1, planMode);
                                    routePlanApi.select(condition);
                                }
                            }
                        }
                        if(cancleAvoidRoadListner != null){
                            cancleAvoidRoadListner.onCancelAvoidSucess();
                        }
                        CldRoute.saveParams();
                    }else{
                        CldRoute.setAvoidRoadUIDs(avoidRoadUIDLst);
                        if(cancleAvoidRoadListner != null){
                            cancleAvoidRoadListner.onCancelAvoidFail(planResult);
                        }
                    }
                    CldLog.i("RP", "cancleAvoidRoad : planResult1 = " + planResult);
                    isCancellingPlan  = false;
                }
            };
            CldTask.execute(runnable);
        }else{
            if(cancleAvoidRoadListner != null ){
                cancleAvoidRoadListner.onCancelAvoidFail(-1);
            }
        }
    	
    }
    
    /**
     * Removes the given UIDs from the avoided list by UID, one removal per requested UID. Example:
     * avoided [A, B, C] with cancel [B] leaves [A, C], which is set again before replanning. If
     * the engine has no avoided roads, the list is cleared and the listener gets -1.
     */
    public static void cancleAvoidInfoByUids(final ArrayList<HPRoadUID> needCancleAvoidRoadUIDLst,final ICancelAvoidRoadListner cancleAvoidRoadListner){
    	mRoutePlaneType = RoutePlaneType.eCancleAvoid;
        if (routePlanApi != null && needCancleAvoidRoadUIDLst != null && needCancleAvoidRoadUIDLst.size() > 0) {
            final List<HPRoadUID> avoidRoadUIDLst = CldRoute.getAvoidRoadUIDs();
            if(avoidRoadUIDLst.size() > 0 && needCancleAvoidRoadUIDLst.size() > 0){
                Runnable runnable = new Runnable(){
                    @Override
                    public void run() {
                        int planResult = 0;
                        int result = 0;
                        List<HPRoadUID> tempAvoidRoadUIDLst = new ArrayList<HPRoadUID>();
                        tempAvoidRoadUIDLst.addAll(avoidRoadUIDLst);
                        for(int i = 0; i < needCancleAvoidRoadUIDLst.size(); i++){
                            HPRoadUID needCancleUID = needCancleAvoidRoadUIDLst.get(i);
                            for (int j = 0; j < tempAvoidRoadUIDLst.size(); j++) {
                                if (tempAvoidRoadUIDLst.get(j).UID == needCancleUID.UID) {
                                    tempAvoidRoadUIDLst.remove(j);
                                    break;
                                }
                            }
                            if(tempAvoidRoadUIDLst.size() <= 0){
                                break;
                            }
                        }
                        if(tempAvoidRoadUIDLst.size() > 0){
                        	CldRoute.clearAvoidRoadUIDs();
                            result = CldRoute.setAvoidRoadUIDs(tempAvoidRoadUIDLst);
                        } else{
                            CldRoute.clearAvoidRoadUIDs();
                            result = 0;
                        }
                        if(result == 0){
                            if((planOption & CldRoute.RoutePlanOption.OP_MULT) == CldRoute.RoutePlanOption.OP_MULT){
                                planOption = CldRoute.RoutePlanOption.OP_REQUEST_TMC;
                            }
							planResult = plan(getRoutePlanMode(), planOption);
                            if(planResult == 0){
                                if ((planOption & CldRoute.RoutePlanOption.OP_MULT) != CldRoute.RoutePlanOption.OP_MULT) {
                                    if (routePlanApi.getNumOfRoutes() == 0) {
                                        HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
                                        routePlanApi.getErrorInfo(rpErrorInfo);
                                        if (rpErrorInfo.routes > 0) {
                                            int condition = getMulRouteIndexCondition(1, planMode);
                                            routePlanApi.select(condition);
                                        }
                                    }
                                }
                                if(cancleAvoidRoadListner != null){
                                    cancleAvoidRoadListner.onCancelAvoidSucess();
                                }
                            }else{
                                CldRoute.setAvoidRoadUIDs(avoidRoadUIDLst);
                                if(cancleAvoidRoadListner != null){
                                    cancleAvoidRoadListner.onCancelAvoidFail(planResult);
                                }
                            }
                            CldLog.i("RP", "cancleAvoidRoad : planResult1 = " + result);
                            List<HPRoadUID> avoidUids = CldRoute.getAvoidRoadUIDs();
                            for (HPRoadUID uid : avoidUids) {
                                CldLog.i("RP", "取消回避后的UID集 : needAvoidRoadUIDLst = uid:" + uid.UID + "cellid" + uid.CellID);
                            }
                        }else{
                            CldLog.i("RP", "cancleAvoidRoad : result1 = " + result);
                            CldRoute.setAvoidRoadUIDs(avoidRoadUIDLst);
                            if(cancleAvoidRoadListner != null){
                                cancleAvoidRoadListner.onCancelAvoidFail(result);
                            }
                        }
                        isCancellingPlan  = false;
                    }
                };
                CldTask.execute(runnable);
            }else{
                CldRoute.clearAvoidRoadUIDs();
                if(cancleAvoidRoadListner != null){
                    cancleAvoidRoadListner.onCancelAvoidFail(-1);
                }
            }
        }else{
            if(cancleAvoidRoadListner != null ){
                cancleAvoidRoadListner.onCancelAvoidFail(-1);
            }
        }
    }

    // ///////////////////////////////////////////// Start 工具方法
    /**
     * 得到指定索引范围UID
     * 
     * @param start
     * @param num
     * @return
     */
    public static ArrayList<HPRoadUID> getRoadUids(int start, int num) {
        // The buffer is filled with fresh objects, and count tells the engine its capacity and
        // receives the real count. Entries whose UID and CellID are both 0 are dropped.
        ArrayList<HPRoadUID> list = new ArrayList<HPRoadUID>();
        HPRoadUID[] uids = new HPRoadUID[ONE_ROAD_MAX_UIDS_NUM];
        for (int j = 0; j < uids.length; j++) {
            uids[j] = new HPRoadUID();
        }
        HPLongResult count = new HPLongResult();
        count.setData(ONE_ROAD_MAX_UIDS_NUM);
        int result = getRoadUids(start, num, uids, count);
        CldLog.i(TAG, " CldRoute.getRoadUids ret:"+ result);
        for (int i = 0; i < count.getData(); i++) {
            if (uids[i] != null && (uids[i].CellID != 0 || uids[i].UID != 0)) {
                list.add(uids[i]);
            }
        }
        return list;
    }

    public static int getRoadUids(int start, int num, HPRoadUID[] uids, HPLongResult count) {
        // The caller's count must hold the array's capacity on entry.
        return routePlanApi.getUIDs(start, num, uids, count);
    }

    /**
     * Finds the detail-link index range for a link list. The first link's first unique ID and the
     * last link's last unique ID are looked up, then detail links are scanned from 0. Returns -1
     * for an empty list or when either ID is not found; a buffer of 20 IDs is used per link.
     */
    private static int getDetailIndexRangeByLink(List<HPRPLink> links, HPIntResult begin, HPIntResult end) {
        int firstIndex = -1;
        int lastIndex = -1;

        int nNumShapes = 20;
        HPUniqueLinkId[] uniqueLinkIds = new HPUniqueLinkId[nNumShapes];
        HPLongResult actualRet = new HPLongResult();
        int count = links.size();
        if (count > 0) {
            HPRPLink firstLink = links.get(0);
            for (int i = 0; i < uniqueLinkIds.length; i++) {
                uniqueLinkIds[i] = new HPUniqueLinkId();
            }
            HPUniqueLinkId firstHPUniqueLinkId = null;
            HPUniqueLinkId endHPUniqueLinkId = null;
            actualRet.setData(uniqueLinkIds.length);
            routePlanApi.getDetailUniLinks(firstLink.CellID, firstLink.DistrictOrder, firstLink.LinkID, uniqueLinkIds, actualRet);
            if (actualRet.getData() > 0) {
                firstHPUniqueLinkId = uniqueLinkIds[0];
                // Slot 0 gets a fresh object, because firstHPUniqueLinkId refers to the old one
                // and the second query would overwrite it.
                uniqueLinkIds[0] = new HPUniqueLinkId();
            }
            // Capacity is reset because the previous call wrote the real count into actualRet.
            actualRet.setData(uniqueLinkIds.length);
            HPRPLink endLink = links.get(count - 1);
            routePlanApi.getDetailUniLinks(endLink.CellID, endLink.DistrictOrder, endLink.LinkID, uniqueLinkIds, actualRet);
            if (actualRet.getData() > 0) {
                endHPUniqueLinkId = uniqueLinkIds[actualRet.getData() - 1];
            }
            if (null != firstHPUniqueLinkId && null != endHPUniqueLinkId) {
                HPUniqueLinkId hPUniqueLinkId = new HPUniqueLinkId();
                int nIndex = 0;
                // Scans until the end link matches or the engine reports no more detail links; the
                // first match of the start link sets firstIndex.
                while (0 == routePlanApi.getDetailUniLinkByIndex(nIndex, hPUniqueLinkId)) {
                    if (firstIndex == -1 && hPUniqueLinkId.CellID == firstHPUniqueLinkId.CellID
                            && hPUniqueLinkId.LinkID == firstHPUniqueLinkId.LinkID
                            && hPUniqueLinkId.DistrictOrder == firstHPUniqueLinkId.DistrictOrder) {
                        firstIndex = nIndex;
                    }
                    if (hPUniqueLinkId.CellID == endHPUniqueLinkId.CellID
                            && hPUniqueLinkId.LinkID == endHPUniqueLinkId.LinkID
                            && hPUniqueLinkId.DistrictOrder == endHPUniqueLinkId.DistrictOrder) {
                        lastIndex = nIndex;
                        break;
                    }
                    nIndex++;
                }
            }
        }
        if (firstIndex < 0 || lastIndex < 0) {
            return -1;
        }
        begin.setData(firstIndex);
        end.setData(lastIndex);
        return 0;
    }

    /**
     * 获取经过路段
     * 
     * @param start
     *            从位置多少米
     * @param length
     *            长度
     */
    public static List<HPRPLink> getLinksByDistance(int start, int length) {
        // Walks links segment by segment, adding their lengths. A link is kept once the running
        // total passes start, and the walk stops after it passes start + length. Example: lengths
        // 100, 200, 300 with start 150 and length 200 keep the 200 and 300 links. A return of -2
        // moves to the next segment and -1 ends the walk.
        int distance = 0;// 计算的距离
        List<HPRPLink> links = new ArrayList<HPRPLink>();
        short i = 0;
        short j = 0;
        while (true) {
            HPRPLink link = new HPRPLink();
            int ret = routePlanApi.getLinkByIndex(i, j, link);
            if (ret == 0) {
                distance += link.Length;
                if (distance > start) {
                    links.add(link);
                }
                if (distance > start + length) {
                    break;
                }
                j++;
            } else {
                if (ret == -2) {
                    i++;
                    j = 0;
                } else if (ret == -1) {
                    break;
                }
            }
        }
        return links;
    }

    /**
     * 通过link取得路径或该段路的点坐标
     * 
     * @param links 路段
     * @param lstPoints 返回的坐标集
     * @return 点个数
     */
    public static int getRoadShapePointsByLink(List<HPRPLink> links, List<HPWPoint> lstPoints) {
        // Appends the shape points of every detail index in the link range, up to 200 per index.
        // Returns the list size, including points already in it.
        HPIntResult begin = new HPIntResult();
        HPIntResult end = new HPIntResult();
        HPWPoint[] hpWPoints = new HPWPoint[200];

        if (0 == getDetailIndexRangeByLink(links, begin, end)) {
            int first = begin.getData();
            int last = end.getData();

            for (int i = 0; i < hpWPoints.length; i++) {
                hpWPoints[i] = new HPWPoint();
            }

            for (int i = first; i <= last; i++) {
                HPLongResult count = new HPLongResult();
                count.setData(200);
                routePlanApi.getShapePointsByDetailIndex(i, hpWPoints, count);
                for (int j = 0; j < count.getData(); j++) {
                    lstPoints.add(hpWPoints[j]);
                    // The slot gets a new point so the next engine call does not overwrite a point
                    // already added.
                    hpWPoints[j] = new HPWPoint();
                }
            }
        }
        return lstPoints.size();
    }

    /**
     * 通过uid获取单道路形状点
     * 
     * @param uid
     *            道路uid
     * @param points
     * @param pointCount
     * @return
     */
    public static int getRoadUShapePointByUid(HPRoadUID uid, HPWPoint[] points, HPLongResult pointCount) {
        return routePlanApi.getShapePointsOfRoadUID(uid, points, pointCount);
    }
    
    /**批量获取单道路形状点
     */
    public static int getShapePointsOfRoadUIDEx2(HPRoadUID[] uidRange, int num ,int[] outSegLinkIndex, HPLongResult pointCount){
        return routePlanApi.getShapePointsOfRoadUIDEx2(uidRange,num,outSegLinkIndex,pointCount,-1);
    }
    /**
     * 通过点取得最近道路UID
     * 
     * @param point
     * @param pixel
     * @return
     */
    public static HPRoadUID getNearestRoadUIDByPoint(HPWPoint point, int pixel) {
        // Returns an all-zero UID while any plan or replan runs. An engine failure is only logged,
        // and the UID is returned as the engine left it.
        HPRoadUID uid = new HPRoadUID();
        if (isPlanningRoute() || isYawingReplanningRoute()) {
            return uid;
        } else {
            if (routePlanApi != null) {
                if (0 != routePlanApi.getNearestRoadUIDByPoint(point, pixel, uid)) {
                    CldLog.i("RP", "Route:getNearestRoadUIDByPoint Exception!");
                }
            }
            return uid;
        }
    }

    /**
     * 获取回避路段
     * @return List<HPRoadUID>
     */
    public static List<HPRoadUID> getAvoidRoadUIDs() {
        // Returns an empty list when there is no engine, the count reports an error, or no roads
        // are avoided.
        List<HPRoadUID> avoidRoadUIDLst = new ArrayList<HPRoadUID>();
        if (routePlanApi != null) {

            HPRoadUID[] uidRange = new HPRoadUID[ONE_UID_MAX_SHAPES_NUM];//最多取30条回避路段

            for (int i = 0; i < uidRange.length; i++) {
                uidRange[i] = new HPRoadUID();
            }
            HPLongResult count = new HPLongResult();
            count.setData(ONE_UID_MAX_SHAPES_NUM);
            routePlanApi.getARoadUIDs(uidRange, count);
            if (count.getErrorCode() == 0 && count.getData() > 0) {
                for (int i = 0; i < count.getData(); i++) {
                    avoidRoadUIDLst.add(uidRange[i]);
                }
            }
        }
        return avoidRoadUIDLst;
    }

    /**
     * 设置回避路段
     * 
     * @param uidRange
     *            回避路段
     * @return 成功或失败
     */
    protected static int setAvoidRoadUIDs(List<HPRoadUID> uidRange) {
        // Copies UID and CellID into fresh objects before handing them to the engine; an empty
        // list clears all avoided roads instead.
        if ((routePlanApi == null) || uidRange == null) {
            return -1;
        }
        int result = 0;

        if (uidRange.size() > 0) {
            HPRoadUID roadUID[] = new HPRoadUID[uidRange.size()];
            for (int i = 0; i < uidRange.size(); i++) {
                HPRoadUID uid = uidRange.get(i);
                roadUID[i] = new HPRoadUID();
                roadUID[i].UID = uid.UID;
                roadUID[i].CellID = uid.CellID;
            }
            result = routePlanApi.setARoadUIDs(roadUID, (short) roadUID.length, (short) 1);
        } else {
            clearAvoidRoadUIDs();
        }
        return result;
    }

    /**
     * 清除回避路段记录
     * 
     * @return 成功或失败
     */
    public static int clearAvoidRoadUIDs() {
        // Sends a null list with length 0 to the engine; returns 0 without an engine.
        int result = 0;
        if (routePlanApi != null) {
            result = routePlanApi.setARoadUIDs(null, (short) 0, (short) 1);
        }
        return result;
    }

    // ///////////////////////////////////////////// End 工具方法

    /**
     * 路径清除
     */
    public static void clearRoute() {
        // Under the engine lock: an unselected preview is committed to route 1, truck limits are
        // cleared when bit 2 is set, and the engine route and all parameters (mask 0xFF) are
        // cleared and saved. Cached state is then reset.
        if (routePlanApi == null){
            return;
        }
        synchronized (routePlanApi) {
            if (routePlanApi != null) {
                if(isPlannedRoute() && getNumOfMulRoute() > 0 && !isMulRouteSelected()){
                    selectMulRoute(1);
                }
                if ((CldEngine.getInstance().enginInitType & 2) == 2) {
                    CldRouteLimit.getIns().clearRoute();
                }
                routePlanApi.clearRoute();
                // 清除所有设置的点记录与线路
                routePlanApi.clearParams(0xFF);
                // 保存设置
                routePlanApi.saveParams();
                resetCurRouteParams();
            }
        }
    }
    
    /**
     * 获取在线/离线算路类型。
     * @return
     */
    public static int getRoutePlanNetMode() {
        // Reports online when there is no engine.
        int netMode = RoutePlanNetMode.NET_MODE_ONLINE;
        if (routePlanApi != null) {
            netMode = routePlanApi.getOnlineType();
        }
        return netMode;
    }

    /**
     * 切换在线/离线算路。
     */
    public static int setRoutePlanNetMode(int netMode) {

        // Returns the engine's switch result, or -1 without an engine.
        if (routePlanApi != null) {
            return routePlanApi.switchOnline(netMode);
        } else {
            return -1;
        }
    }

    /**
     * 获取算路模式
     * 
     * @return
     */
    public static int getRoutePlanMode() {
        // MOD_ALL is replaced by the user's chosen selectMode.
        if (planMode == RoutePlanMode.MOD_ALL) {
            return selectMode;
        }
        return planMode;
    }

    /**
     * 获取上次算路参数
     * 
     * @return
     */
    public static RoutePlanParam getLastRoutePlanParam() {
        return lastRoutePlanParam;
    }

    /**
     * 获取算路参数
     * 
     * @return
     */
    public static RoutePlanParam getCurrRoutePlanParam() {
        return currRoutePlanParam;
    }
    
    public static  void addCurrentRoutePass(HPRPPosition pos){
        // Only this list changes; engine pass points are unaffected.
        currentPasses.add(pos);
    }
    
    public static void clearCurrentRoutePasses(){
        currentPasses.clear();
    }
    public static ArrayList<HPRPPosition> getCurrentRoutePasses(){
        return currentPasses;
    }

    /**
     * 保存算路参数
     */
    public static void saveParams() {
        // Persists the engine's current planning parameters.
        if (routePlanApi != null) {
            routePlanApi.saveParams();
        }
    }

    /**
     * 释放资源
     */
    public static void unInit() {
        syncLock = null;
    }

    /**
     * 反向算路
     * 
     * @param rpParam
     * @param routPlanListener
     */
    public static void reverseRoute(final RoutePlanParam rpParam, final IRoutePlanListener routPlanListener) {
        // Always asynchronous, with no validation. Passes, avoids and avoided roads are dropped,
        // so the reversed plan uses only the given start and destination.
        final HPRPPosition start = rpParam.start;
        final HPRPPosition destination = rpParam.destination;
        final int planMode = rpParam.planMode;
        final int planNetMode = rpParam.planNetMode;
        final HPRPErrorInfo errInfo = rpParam.errInfo;
        mRoutePlaneType = RoutePlaneType.eReverse;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                isNeedOnline2OffLine = false;
                setPlanningRoute(true);
                routPlanListener.onRoutePlanStart();

                ArrayList<HPRPPosition> tempPassLst = new ArrayList<HPRPPosition>();
                ArrayList<HPRPPosition> tempAvoidLst = new ArrayList<HPRPPosition>();

                for (int i = 0; i < getNumOfPass(); i++) {
                    tempPassLst.add(getPass(i));
                }
                for (int i = 0; i < getNumOfAvoid(); i++) {
                    tempAvoidLst.add(getAvoid(i));
                }
                // Clears passes and avoids, sets the endpoints, then clears avoided roads and
                // cached route state before choosing the net mode.
                clearPass();
                clearAvoid();
                CldRoute.setStart(start);
                if(isPrintLog){
                    CldLog.i("RP", "start : reverseStartBak.x = " + start.getPoint().x);
                    CldLog.i("RP", "start : reverseStartBak.Y = "  + start.getPoint().y);
                    CldLog.i("RP", "start : reverseStartBak.name = "  + start.uiName);
                    CldLog.i("RP", "destination : destination.X = "  + destination.getPoint().x);
                    CldLog.i("RP", "destination : destination.Y = "  + destination.getPoint().y);
                    CldLog.i("RP", "destination : destination.name = "  + destination.uiName);
                    CldLog.i("RP", "planMode = " + planMode);
                    String strStart = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(start.getPoint());
                    String strDest = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(destination.getPoint());
                    CldLog.d("RP", "Start - " + strStart);
                    CldLog.d("RP", "Dest - " + strDest);
                }

                CldRoute.setDestination(destination);
                clearAvoidRoadUIDs();

                resetCurRouteParams();
                int result = -1;
                boolean hasException = false;
                // Same net mode resolution as normalRoutePlan.
                switch (planNetMode) {
                case RoutePlanNetMode.NET_MODE_OFFLINE:
                case RoutePlanNetMode.NET_MODE_ONLINE:
                    CldRoute.setRoutePlanNetMode(planNetMode);
                    break;
                case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
                    if (isCanOffLineCalc(rpParam)) {
                        // 设置离线算路
                        CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
                    } else {
                        CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
                    }
                    break;
                case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
                    if (CldPhoneNet.isNetConnected()) {
                        CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
                    }else{
                    CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
                    }
                    break;
                default:
                    break;
                }
                
				// Here the engine route is also cleared before switching to offline for lack of
				// network.
				if ((CldRoute.getRoutePlanNetMode()==RoutePlanNetMode.NET_MODE_ONLINE)&&!CldPhoneNet.isNetConnected()) {
					routePlanApi.clearRoute();
					CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
					CldLog.i("RP", "无网络，将在线切到离线！");
				}
                CldLog.i("RP", "HPRPOption：" + planOption);
                // On failure the caller's errInfo is filled if given, a cancel is remembered and
                // the route is cleared. On success, route 1 is selected only when the caller
                // supplied errInfo and it reports alternatives.
                result  = CldRoute.reverse(planMode);
                if (result != 0) {
                    if (null != errInfo) {
                        routePlanApi.getErrorInfo(errInfo);
                        CldLog.i("RP", "在线计算错误：errInfo.lRpRet:" + errInfo.lRpRet);
                        CldLog.i("RP", "在线计算错误：errInfo.ret:" + errInfo.ret);
                    }
                    
                    hasException = isUsrCancelPlan;
                    CldRoute.clearRoute();
                } else {
                    if(null != errInfo){
                        routePlanApi.getErrorInfo(errInfo);
                        if(errInfo.routes > 0){
                            CldRoute.selectMulRoute(1);
                        }
                    }
                }
                if(isPrintLog){                    
                    CldLog.i("RP", "planRoute : result1 = " + result);
                }

                setPlanningRoute(false);
                CldRoute.saveParams();
                if(routPlanListener != null){
                    // A cancel takes priority over the result when notifying the listener.
                    if(isUsrCancelPlan || hasException){
                        isCancellingPlan  = false;
                        routPlanListener.onRoutePlanCancle();
                    }else if(result ==0){
                        routPlanListener.onRoutePlanSucess();
                    } else {
                        routPlanListener.onRoutePlanFail(result);
                    }
                }
                isCancellingPlan  = false;
            }
        };
        CldTask.execute(runnable);
    }

    /**
     * 当前的选择模式
     * 
     * @return
     */
    public static int getSelectMode() {
        return selectMode;
    }

    /**
     * 设置选择的模式
     * 
     * @param planMode
     */
    public static void setSelectMode(int planMode) {
        CldRoute.selectMode = planMode;
    }

    /**
     * 根据路线索引取得该条路线的算路模式
     * 
     * @param index
     * @return
     */
    public static int getPlanModeOfMulRouteByIndex(int index, boolean isChangePlan) {
        // The MIN_TIME bit wins, then LESS_HIGHWAY, otherwise recommend. Example: condition 0x12
        // has both bits and returns MOD_MIN_TIME.
        HPLongResult condition = new HPLongResult();
        HPLongResult attributes = new HPLongResult();
        routePlanApi.getEachConditionByIdx(index, condition, attributes);
        if ((condition.getData() & RoutePlanMode.MOD_MIN_TIME) == RoutePlanMode.MOD_MIN_TIME) {
            return RoutePlanMode.MOD_MIN_TIME;
        } else if ((condition.getData() & RoutePlanMode.MOD_LESS_HIGHWAY) == RoutePlanMode.MOD_LESS_HIGHWAY) {
            return RoutePlanMode.MOD_LESS_HIGHWAY;
        } else {
            if (isChangePlan) {
                return RoutePlanMode.MOD_RECOMMEND;
            } else {
                return RoutePlanMode.MOD_RECOMMEND;
            }
        }
    }

    /**
     * 是否为离线多路线
     * 
     * @return
     */
    public static boolean isOfflineMulRoute() {
        // Offline net mode combined with the OP_MULT bit.
        return isOfflineRoute() && (planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT;
    }

    /**
     * 是否为离线路线
     * 
     * @return
     */
    public static boolean isOfflineRoute() {
        return getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE;
    }

    /**
     * 是否为在线路线
     * 
     * @return
     */
    public static boolean isOnlineRoute() {
        return getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE;
    }

    /**
     * 是否为多路线
     * 
     * @return
     */
    public static boolean isMulRoute() {
        return (planOption & RoutePlanOption.OP_MULT) == RoutePlanOption.OP_MULT;
    }
    
    /**
     * 同步缓存显示多路线
     * @return
     */
    public static int mulRouteCachePlanSync(){
    	// Same as mulRouteCachePlan, but replans with getRoutePlanMode, so MOD_ALL becomes
    	// selectMode.
    	int ret  =  -1;
    	int numOfMulRoute = getNumOfMulRoute();
    	if(numOfMulRoute > 0){
        	isSelectMulRoute =  false;
        	if(numOfMulRoute > 1){
        		ret = CldRoute.plan(getRoutePlanMode(), planOption,CldRoute.RoutePlanOption.OP_USER_RECOVER);
            }
        }
    	return ret;
    }

	/**
     * 获取路线简单描述
     * @param routeIndex 路线索引
     * @param type   主路个数
     * @return RouteOverview
     */
    public static RouteOverview getRouteMainRoadSimpleDescEx(int routeIndex, int type) {
    	// Without a committed alternative, route routeIndex is selected so guidance reads its
    	// data, and truck limits are built for index routeIndex - 1. Description, toll, online
    	// traffic lights and (without bit 2) the tag are gathered before the preview is restored.
    	// With a committed alternative, the current route is read whatever routeIndex is.
    	long start = System.currentTimeMillis();
    	long tempSyncTimes = System.currentTimeMillis();
    	CldLog.i("hy268_performance_hmi","getRouteMainRoadSimpleDescEx_start:" + "routeIdx=" + routeIndex + ",isSelectMulRoute(isSelectMulRouteTemp)=" + isSelectMulRoute);
        RouteOverview mRouteOverview = new RouteOverview();
        boolean isSelectMulRouteTemp = isSelectMulRoute;
        if(!isSelectMulRouteTemp){
            selectMulRoute(routeIndex);
            if((CldEngine.getInstance().enginInitType & 2) == 2)
            	CldRouteLimit.getIns().createLmt(planMode, planOption,routeIndex - 1);
        }
        mRouteOverview.routeDesc = getRouteMainRoadSimpleDescEx(type);
        mRouteOverview.routeCost = CldGuide.getTollRoadTotal();
        if(isOnlineRoute()){
            mRouteOverview.trafficLightNum = CldGuide.getTrafficLightNum();
        }
        if((CldEngine.getInstance().enginInitType & 2) != 2){
            mRouteOverview.routeTag = getRouteTag(routeIndex, null);
        }
        
        if(!isSelectMulRouteTemp){
        	mulRouteCachePlanSync();
        }
        CldLog.i("hy268_performance_hmi","getRouteMainRoadSimpleDescEx:" + "PlanSync kill=" + (System.currentTimeMillis() - tempSyncTimes));
        CldLog.i("hy268_performance_hmi","getRouteMainRoadSimpleDescEx_end" + " total kill=" + (System.currentTimeMillis() - start));
        return mRouteOverview;
    }
    
    /**
     * 得到指定路线标签
     * @return 
     */  
    public static String getRouteTag(int index, String routeTag){
        // No preset tag and no highway figures, so the engine and guidance supply them.
        return getRouteTag(index, routeTag, -1, -1);
    }
    
	/**
	 * In multi-route mode the tag comes from routeTag or the engine attributes. An empty tag falls
	 * back to the truck no-highway label, then to the labels for PREFERENCE values 2 and 16, else
	 * the default label. A non-empty tag may then be renamed and checked for duplicates.
	 */
	public static String getRouteTag(int index, String routeTag, int highWayDistance, int highWayTime) {
        HPString tag = new HPString();
        HPLongResult serverEta = new HPLongResult();
        HPLongResult eDayTime = new HPLongResult();
        String routeAtt;
		if (isMulRoute()) {
            if(!TextUtils.isEmpty(routeTag)){
                tag.setData(routeTag);
            }else{
                routePlanApi.getAttributesByIndex(index, tag, serverEta, eDayTime);
            }
            routeAtt = tag.getData();
        } else {
            routeAtt = null;
        }
        if(TextUtils.isEmpty(routeAtt)){
            if((CldEngine.getInstance().enginInitType & 2) == 2 && CldRouteLimit.getIns().isForbiddenHightway()){
                return "不走高速";
            }
            if(CldSetting.getInt(PREFERENCE, 1) == 2){
                return "高速优先";
            }
			if (CldSetting.getInt(PREFERENCE, 1) == 16) {
				return "少走高速";
			}
			return "推荐路线";
        }
        // Index becomes 0-based, with 0 clamped. Example: route 3 becomes 2. The numeral table has
        // ten entries, so numbered labels need an index of 9 or less.
        index = index - 1 < 0 ? 0 : index - 1; 
        String[] chinese = {"一","二","三","四","五","六","七","八","九","十"};
        tag.setData(routeAtt);
        //如果货车限行策略点完全相同，只要有两条点不同，写作：“方案1”、“方案2”
        if((CldEngine.getInstance().enginInitType & 2) == 2){
            
            // For trucks, the label compared here becomes a numbered plan label when more than one
            // alternative has no limits. The next label becomes numbered when another alternative
            // has the fewest limits.
            if("避开限行".equals(routeAtt)){
                    int cont = 0;
                    for(int i = 0;i<multRouteMum;i++){
                        if(CldRouteLimit.getIns().getRouteAtt(i).getRouLimitList(true).size() == 0){
                            cont ++;
                        }
                    }
                    if(cont > 1){
                        tag.setData("方案" + chinese[index]);
                    }
            }else if("限行较少".equals(routeAtt)){
                int minSize = Integer.MAX_VALUE, min= -1;
                for(int i = 0;i<multRouteMum;i++){
                    RouteAttInfo attInfo = CldRouteLimit.getIns().getRouteAtt(i);
                    if(attInfo.lstLimit.size() < minSize){
                        minSize = attInfo.lstLimit.size();
                        min = i;
                    }
                }
                if(min != -1 && min != index){
                    tag.setData("方案" + chinese[index]);
                }
                            
            }
            
        }
        //如果路线标签与实际高速情况不符，则走推荐路线标签处理
        if ("不走高速".equals(routeAtt)) {
        	// A no-highway tag turns into the default label when the route has positive highway
        	// distance. A highway-first tag turns into it when highway distance is 0. The distance
        	// comes from the arguments when both are not -1, otherwise from guidance.
        	HPLongResult hDis= new HPLongResult();
        	HPLongResult hTime= new HPLongResult();
        	if (highWayDistance != -1 && highWayTime != -1) {
        		hDis.setData(highWayDistance);
        		hTime.setData(highWayTime);
        	} else {
        		HPGuidanceAPI guide = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
                guide.getHighWayTotalDistanceAndTime(hDis, hTime);
        	}
            if (0< hDis.getData()) {
                tag.setData("推荐路线");
            }
        }else if("高速优先".equals(routeAtt)){
                HPLongResult hDis= new HPLongResult();
                HPLongResult hTime= new HPLongResult();
            	if (highWayDistance != -1 && highWayTime != -1) {
            		hDis.setData(highWayDistance);
            		hTime.setData(highWayTime);
            	} else {
            		HPGuidanceAPI guide = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
                    guide.getHighWayTotalDistanceAndTime(hDis, hTime);
            	}
                if(0== hDis.getData()) {
                    tag.setData("推荐路线");
                }
        }
            
        // Counts entries up to and including this index whose stored tag equals the new one; the
        // first route with the default label is not checked. Any match reverts to the engine's
        // original tag.
        int sameTagCount = 0;
        if((index == 0) && (routeAtt.equals("推荐路线"))){
            //首条推荐路线不查重
        }else{
            //只比较当前及之前的路线
            for(int i = 0; i < multRouteMum && i <= index;i++){
                if(routeDescs[i] != null && tag.getData().equals(routeDescs[i].routeTag )){
                    sameTagCount++;
                }
            }
        }
        
        if(sameTagCount > 0){
            //相同则取原标签
            tag.setData(routeAtt);
        }
        // Stores the final tag in the matching overview when the array has that entry.
        if(routeDescs != null && index < routeDescs.length && routeDescs[index] != null){
            routeDescs[index].routeTag = tag.getData();
        }
        return tag.getData();
	}
	
    /**
     * 得到指定路线的预计时间
     * @return 
     */
    public static long getETATime(int index){
        // Reads the engine attributes of alternative index and returns only the ETA.
        HPString tag = new HPString();
        HPLongResult eta = new HPLongResult();
        HPLongResult eDayTime = new HPLongResult();
        routePlanApi.getAttributesByIndex(index, tag, eta, eDayTime);
        return eta.getData();
    }
    
    /**
     * Builds one item for each detail index except the last. Each item's length is the next item's
     * lLength minus its own, for example 3500 - 1200 = 2300. Names are cut before the first "<".
     * With fewer than two detail items the list is empty.
     */
    protected static  ArrayList<RouteDetailItem> createHmiGdRdGroup(){
    	int start = 0;
        int end =   CldGuide.getNumOfRouteDetailItem() -1;
        ArrayList<RouteDetailItem> rdList = new  ArrayList<RouteDetailItem> ();
        HPGuidanceAPI  hpGuid  =   CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        for (int i = start; i < end; i++) {
            HPGDRDInfo hpRdItem = new HPGDRDInfo();
            HPGDRDInfo hpNextRdItem  = new HPGDRDInfo();
            hpGuid.getRDItem(i, hpRdItem);
            hpGuid.getRDItem(i+1, hpNextRdItem);
            RouteDetailItem rdItem  =  new RouteDetailItem();
            rdItem.hpRdItem = hpRdItem;
            rdItem.orgRdIndex = i;
            String roaName = hpRdItem.uiName;
            if(!TextUtils.isEmpty(roaName)&&  roaName.contains("<")&&  roaName.contains(">")){
                roaName = roaName.substring(0, roaName.indexOf("<"));
            }
            rdItem.roadName  = roaName;
            rdItem.roadLen = hpNextRdItem.lLength-hpRdItem.lLength;
            rdList.add(rdItem);
        }
        return rdList;
    }
    
    /**
     * 详细路口按照长度降序取主路
     * @param maxCount 最大主路个数
     * @return 主路信息
     */
    public static String getRouteMainRoadSimpleDescEx(int maxCount ){
    	// Takes up to maxCount of the longest roads with distinct names, skipping blank names and
    	// the current-position label, and joins them in route order with arrows. Returns "" when
    	// there are fewer than two detail items or on any exception.
    	try {
    	    if (CldGuide.getNumOfRouteDetailItem() < 2) {
                return "";
            }
        	ArrayList<RouteDetailItem> rdItemList = createHmiGdRdGroup();
            ArrayList<RouteDetailItem> sortRdItem = new ArrayList<RouteDetailItem>();

            for (int i = 0; i < rdItemList.size(); i++) {
                sortRdItem.add(rdItemList.get(i));
            }
            Collections.sort(sortRdItem, new RouteDetailItemComparator());

            // The array is sized with the requested count before maxCount is lowered to the number
            // of items.
            int[] indexs = new int[maxCount];
            Arrays.fill(indexs, -1);
            int num = 0;
            if (sortRdItem.size() < maxCount) {
                maxCount = sortRdItem.size();
            }
            for (int i = 0; i < sortRdItem.size(); i++) {
                RouteDetailItem item = sortRdItem.get(i);
                if (TextUtils.isEmpty(item.roadName) || item.roadName.equals("我的位置")) {
                    continue;
                }
                // 按照详细路口长度添加，跳过与已选道路同名的路段
                for (int j = 0; j < rdItemList.size(); j++) {
                    RouteDetailItem orgItem = rdItemList.get(j);
                    // equals finds the sorted item's position in route order; a name that was
                    // already picked is skipped.
                    if (item.equals(orgItem)) {
                        boolean isSameNamed = false;
                        for (int k = 0; k < num; k++) {
                            if (rdItemList.get(indexs[k]).roadName.equals(item.roadName)) { 
                                isSameNamed = true;
                                break;
                            }
                        }
                        if (!isSameNamed) {
                            indexs[num] = j;
                            num++;
                            break;
                        }
                    }
                }
                if (num == maxCount) {
                    break;
                }
            }
            // 按照详细路口排序
            CldNaviUtil.bubbleSort(indexs);
    		// Unused slots stay -1 and are skipped when names are joined.
    		String roadName = "";
    		// The join loop covers at least three slots even when fewer roads were picked.
    		if(num < 3){
    			num = 3;
    		}
    		boolean isFirst = true;
            for(int i = 0;i < num; i++){
                if(indexs[i] != -1){
                    String name = rdItemList.get(indexs[i]).roadName;
                    if(isFirst){
                        isFirst = false;
                    }else{
                        roadName += "→";
                    }
                    roadName +=  name;
               }
            }
            rdItemList.clear();
            sortRdItem.clear();
            return roadName;
            
		} catch (Exception e) {
			e.printStackTrace();
			return "";		
		}
        
    }

    public static void setMultRouteMum(int max) {
        // Overrides the alternative count without touching descriptions or selection.
        multRouteMum = max;
    }

    protected static void setMulRouteDesc(int max){
       // Builds a fresh array; each entry comes from the per-route overview, which selects the
       // route and restores the preview. For trucks, tags are recomputed from the route limit tag
       // and the highway figures of each route.
       routeDescs = new RouteOverview[max];
       for(int i = 0;i<max;i++){
           routeDescs[i] = getRouteMainRoadSimpleDescEx(i+1, 3);
       }
        if((CldEngine.getInstance().enginInitType & 2) == 2){
            HPIntResult nRestrictNum = new HPIntResult();
            HPIntResult nAlterNum = new HPIntResult();
            for(int i = 0;i<max;i++){
                if(routeDescs[i] != null){
                    String routeAtt = CldRouteLimit.getIns().getRouteTagByIdx(i);
                    nRestrictNum.setData(0);
                    nAlterNum.setData(0);
                    CldRouteLimit.getIns().getRouteHwInfoByIdx(i, nRestrictNum, nAlterNum);
                    routeDescs[i].routeTag = getRouteTag(i+1, routeAtt, nRestrictNum.getData(), nAlterNum.getData());
                }
            }
       }
    }

    public static RouteOverview getMulRouteDesc(int routeIndex){
        // Takes a 1-based index; out of range or no descriptions gives null.
        if(routeDescs == null || routeDescs.length == 0 || ((routeIndex <= 0 || routeIndex > routeDescs.length))){
            return null;
        }else{
            return routeDescs[routeIndex - 1];
        }
    }
	
	public static int getRouteTmcStateNum(){
        // Returns 0 while any plan or replan is running.
        if (isPlanningRoute() || isYawingReplanningRoute()) {
            return 0;
        }
        return routePlanApi.getRpRoadTMCStateNum();
	}

	public static int getRouteTmcItem(int idx, HPLongResult seg,NaviMdRPRoadTmcStateItem routesItem){
	    // Direct engine query for the traffic state item at idx.
	    return routePlanApi.getRpRoadTMCStateItem(idx, seg, routesItem);
	}
	
    /**
     * 偏航重算是否由在线转为离线算路成功
     */
    public static boolean isYWOnline2Offline() {
        return isYWOnline2Offline;
    }

    public static void setYWOnline2Offline(boolean isYWOnline2Offline) {
        // Lets callers clear the flag after showing the online-to-offline result.
        CldRoute.isYWOnline2Offline = isYWOnline2Offline;
    }
    /**
     * 是否需要先在线转离线算路
     * 
     * @return
     */
    public static boolean isNeedOnline2OffLine() {
        return isNeedOnline2OffLine;
    }
    /**
     * 检测是否具备全部城市地图数据
     */
    public static void  checkHasAllCityData(){
        // Any city whose status is not 32, 64 or 256 marks map data as partial. A missing map list
        // counts as complete.
        CnvMapListInfo mapListInfo = CnvMapMgr.getInstance().getMapListInfo();
        if (null != mapListInfo) {
            for (CnvProvince cnvProv : mapListInfo.prov) {
                for (CnvMapInfo cnvMap : cnvProv.city) {
                    if (cnvMap.Status != 32 && cnvMap.Status != 64 && cnvMap.Status != 256) {
                        isPartMapData = true;
                        return;
                    }
                }
            }
        }
        isPartMapData = false;
    }   
    
    /**
     * Variant of normalRoutePlan. It waits for any cancel in progress and takes the option from
     * handlePlanOptionVar. Any result except 0, 4 or 5 is retried once in the other mode, and
     * online priority falls back to offline without error filtering. Restoration goes through
     * recoveryParam.
     */
    private static int csRoutePlan(final RoutePlanParam rpParam, final IRoutePlanListener routPlanListener) {
		final HPRPPosition start = rpParam.start;
		final HPRPPosition destination = rpParam.destination;
		final ArrayList<HPRPPosition> passLst = rpParam.passLst;
		final ArrayList<HPRPPosition> avoidLst = rpParam.avoidLst;
		final int planMode = rpParam.planMode;
		final int planNetMode = rpParam.planNetMode;
		final int planOption = rpParam.planOption;
		final boolean isRecoverLastRoute = rpParam.isRecoverLastRoute;
		final boolean bClearAvoidUids = rpParam.isClearAvoidUids;
		final HPRPErrorInfo errInfo = rpParam.errInfo;
		final ArrayList<String> passRoutes = rpParam.passRoutes;
		currRoutePlanParam = rpParam;
		if (!checkRPPoint(start) || !checkRPPoint(destination) || routePlanApi == null) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return -1;
		}
		if (planNetMode == RoutePlanNetMode.NET_MODE_OFFLINE && !isCanOffLineCalc(rpParam)) {
			if (routPlanListener != null) {
				routPlanListener.onRoutePlanFail(-1);
			}
			return -1;
		}
		setPlanningRoute(true);

		CldTask.execute(new Runnable() {
			@Override
			public void run() {
				int result = -1;
				boolean isCancelled = false;
				boolean isTooLong = false;
				boolean isFinished = false;
				try {
					if ((CldEngine.getInstance().enginInitType & 2) == 2) {
						resetCurRouteParams();
					}
					routPlanListener.onRoutePlanStart();
					// 上次算路仍在取消中时等待
					while (isCancellingPlan) {
						// Waits while any cancel is in progress, not only one that started before
						// this call.
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ArrayList<HPRPPosition> tempPassLst = new ArrayList<HPRPPosition>();
					ArrayList<HPRPPosition> tempAvoidLst = new ArrayList<HPRPPosition>();
					ArrayList<HPRPPosition> tempPointLst = new ArrayList<HPRPPosition>();
					for (int i = 0; i < getNumOfPass(); i++) {
						tempPassLst.add(getPass(i));
					}
					for (int i = 0; i < getNumOfAvoid(); i++) {
						tempAvoidLst.add(getAvoid(i));
					}
					clearPass();
					if (bClearAvoidUids) {
						clearAvoid();
					}
					if (isPlannedRoute() && !isRecoverLastRoute || planMode == RoutePlanMode.MOD_WALK) {
						clearRoute();
					}
					setStart(start);
					if (isPrintLog) {
						CldLog.i("RP", "start : start.x = " + start.getPoint().x);
						CldLog.i("RP", "start : start.Y = " + start.getPoint().y);
						CldLog.i("RP", "destination : destination.X = " + destination.getPoint().x);
						CldLog.i("RP", "destination : destination.Y = " + destination.getPoint().y);
						CldLog.i("RP", "planMode = " + planMode);
						String strStart = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(start.getPoint());
						String strDest = HPAppEnv.getSysEnv().getCommonAPI().worldToKCode(destination.getPoint());
						CldLog.d("RP", "Start - " + strStart);
						CldLog.d("RP", "Dest - " + strDest);
					}

					if (passLst != null) {
						for (int i = 0; i < passLst.size(); i++) {
							addPass(passLst.get(i));
						}
					}

					if (avoidLst != null) {
						for (int i = 0; i < avoidLst.size(); i++) {
							HPRPPosition avoid = avoidLst.get(i);
							if (checkRPPoint(avoid)) {
								addAvoid(avoid);
							}
						}
					}
					setDestination(destination);

					tempPointLst.add(getStart());
					for (int i = 0; i < getNumOfPass(); i++) {
						HPRPPosition pass = getPass(i);
						if (pass.getPoint().x != 0 && pass.getPoint().y != 0) {
							tempPointLst.add(pass);
						}
					}
					tempPointLst.add(getDestination());
					int distance = 0;
					for (int i = 0; i < tempPointLst.size() - 1; i++) {
						distance += CldSearchUtils.getDistances((int) tempPointLst.get(i).getPoint().x,
								(int) tempPointLst.get(i).getPoint().y,
								(int) tempPointLst.get(i + 1).getPoint().x,
								(int) tempPointLst.get(i + 1).getPoint().y);
					}
					if (distance > 5000000) {
						if (isRecoverLastRoute) {
							clearPass();
							for (int i = 0; i < tempPassLst.size(); i++) {
								if (checkRPPoint(tempPassLst.get(i))) {
									addPass(tempPassLst.get(i));
								}
							}
							clearAvoid();
							for (int i = 0; i < tempAvoidLst.size(); i++) {
								HPRPPosition avoid = tempAvoidLst.get(i);
								if (checkRPPoint(avoid)) {
									addAvoid(avoid);
								}
							}
						}
						isTooLong = true;
						throw new Exception("route too long");
					}

					List<HPRoadUID> avoidRoadUIDs = null;
					if (bClearAvoidUids) {
						avoidRoadUIDs = CldRoute.getAvoidRoadUIDs();
						CldRoute.clearAvoidRoadUIDs();
					}
					if ((CldEngine.getInstance().enginInitType & 2) != 2) {
						resetCurRouteParams();
					}
					switch (planNetMode) {
					case RoutePlanNetMode.NET_MODE_OFFLINE:
					case RoutePlanNetMode.NET_MODE_ONLINE:
						CldRoute.setRoutePlanNetMode(planNetMode);
						break;
					case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY:
						if (isCanOffLineCalc(rpParam)) {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						} else {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						}
						break;
					case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY:
						if (CldPhoneNet.isNetConnected()) {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
						} else {
							CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						}
						break;
					default:
						break;
					}
					if ((CldRoute.getRoutePlanNetMode()==RoutePlanNetMode.NET_MODE_ONLINE)&&!CldPhoneNet.isNetConnected()) {
						CldRoute.setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
						CldLog.i("RP","无网络，将在线切到离线！");
					}
					CldLog.i("RP", "HPRPOption：" + planOption);
					if (passRoutes.size() > 0) {
						StringBuffer passR = new StringBuffer();
						passR.append(passRoutes.get(0));
						for (int i = 1; i < passRoutes.size(); i++) {
							passR.append(",");
							passR.append(passRoutes.get(i));
						}
						routePlanApi.setPassRoads(2, URLEncoder.encode(passR.toString()));
					}
					if (!isAlreadyCheckHasAllCity) {
						checkHasAllCityData();
						isAlreadyCheckHasAllCity = true;
					}
					// Adds bit 4 when offline with partial data, using the mode set just above.
					int option = CldRoute.handlePlanOptionVar(planOption,planOption);
					startPlan(true);
					result = CldRoute.plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option);
					endPlan(true, result);
					if (CldRoute.isUserCancelPlan()) {
						// 用户主动取消导航
						isCancelled = true;
						throw new Exception("cancle route plan");
					}
					if (result != 0 && isRecoverLastRoute){
						if(!checkRPPoint(getStart()) || !checkRPPoint(getDestination())){
							setStart(start);
							recoveryParam(tempPassLst, tempAvoidLst, avoidRoadUIDs);
							setDestination(destination);
						}						
					}
					if (isPrintLog) {
						CldLog.i("RP", "planRoute : result1 = " + result);
					}
					// 算路出错则切换在线/离线再进行一次算路
					if (result != 0 && result != 4 && result != 5) {
						switch (planNetMode) {
						case RoutePlanNetMode.NET_MODE_OFFLINEPRIORITY: // 离线优先
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE) {
								setStart(start);
								setDestination(destination);
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_ONLINE);
								// Offline priority resolved offline: retry online with start and
								// destination set again.
								result = plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option);
							}
							break;
						case RoutePlanNetMode.NET_MODE_ONLINEPRIORITY: // 在线优先
							// Online priority resolved online: retry offline when all points have
							// offline maps, resetting only start and destination.
							if (getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_ONLINE && isCanOffLineCalc(rpParam)) {
								setStart(start);
								setDestination(destination);
								setRoutePlanNetMode(RoutePlanNetMode.NET_MODE_OFFLINE);
								result = plan(planMode, isRecoverLastRoute ? option | CldRoute.RoutePlanOption.OP_RECOVER : option);
							}
							break;
						default:
							break;
						}
						if (isPrintLog) {
							CldLog.i("RP", "planRoute : result2 = " + result);
						}
					}

					if (CldRoute.isUserCancelPlan()) {
						isCancelled = true;
						throw new Exception("cancle route plan");
					}
					if (result == 0) {
						CldRoute.planMode = planMode;
						CldRoute.planOption = option;

						if (CldRoute.RoutePlanOption.OP_MULT == (option & CldRoute.RoutePlanOption.OP_MULT)) {
							HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
							routePlanApi.getErrorInfo(rpErrorInfo);
							multRouteMum = rpErrorInfo.routes;
							setMulRouteDesc(multRouteMum);
							CldLog.i("RP", "errInfo.routes:" + multRouteMum);
							highlightMulRoute(1);
						} else {
							if (routePlanApi.getNumOfRoutes() == 0) {
								HPRPErrorInfo rpErrorInfo = new HPRPErrorInfo();
								routePlanApi.getErrorInfo(rpErrorInfo);
								if (rpErrorInfo.routes > 0) {
									int condition = getMulRouteIndexCondition(1, planMode);
									routePlanApi.select(condition);
								}
							}
							if(isOfflineRoute()){
                                CldGuide.getNumOfRouteDetailItem();
                            }
						}
					} else if (null != errInfo) {
						routePlanApi.getErrorInfo(errInfo);
						CldLog.i("RP", "计算错误：errInfo.lRpRet:" + errInfo.lRpRet);
						CldLog.i("RP", "计算错误：errInfo.ret:" + errInfo.ret);
					}
					if (passRoutes.size() > 0) {
						routePlanApi.setPassRoads(2, null);
						if (rpParam != null && rpParam.passLst != null) {
							rpParam.passLst.clear();
						}
					}

					// 恢复上条规划线路
					if (result != 0 && isRecoverLastRoute) {
						recoveryParam(tempPassLst, tempAvoidLst, avoidRoadUIDs);
					}
					setPlanningRoute(false);
					saveParams();
					if (result == 0) {
						lastRoutePlanParam = rpParam;
					}
					sysEnv.getHistoryPositionAPI().setSameItemTopmost(true);
					isFinished = true;
					if (routPlanListener != null) {
						if (isUsrCancelPlan) {
							routPlanListener.onRoutePlanCancle();
						} else if (result == 0) {
							routPlanListener.onRoutePlanSucess();
						} else {
							routPlanListener.onRoutePlanFail(result);
						}
					}
				} catch (Exception e) {
					if (!isCancelled && !isTooLong) {
						e.printStackTrace();
					}
					if (!isFinished && routPlanListener != null) {
						if (isCancelled) {
							if (isUsrCancelPlan) {
								isCancellingPlan = false;
								routPlanListener.onRoutePlanCancle();
							}
						} else if (isTooLong) {
							routPlanListener.onRoutePlanFail(100);
						} else {
							routPlanListener.onRoutePlanFail(-1);
						}
					}
				} finally{
					if (CldRoute.isUserCancelPlan()){
						clearRoute();
					}
					setPlanningRoute(false);
					isCancellingPlan  = false;
				}
			}
		});

		return 0;
    }
    
	/**
	 * Always clears passes and avoids, adds back the valid snapshot entries, and reapplies avoided
	 * road UIDs when there are any.
	 */
	private static void recoveryParam(ArrayList<HPRPPosition> tempPassLst, ArrayList<HPRPPosition> tempAvoidLst,
		 List<HPRoadUID> avoidRoadUIDs) {
		clearPass();
		if (tempPassLst != null && tempPassLst.size() > 0) {
			for (int i = 0; i < tempPassLst.size(); i++) {
				if (checkRPPoint(tempPassLst.get(i))) {
					addPass(tempPassLst.get(i));
				}
			}
		}
		clearAvoid();
		if (tempAvoidLst != null && tempAvoidLst.size() > 0) {
			for (int i = 0; i < tempAvoidLst.size(); i++) {
				HPRPPosition avoid = tempAvoidLst.get(i);
				if (checkRPPoint(avoid)) {
					addAvoid(avoid);
				}
			}
		}
		if (avoidRoadUIDs != null && avoidRoadUIDs.size() > 0) {
			setAvoidRoadUIDs(avoidRoadUIDs);
		}

	}

	/**
	 * 是否为多路线规划模式
	 * @return boolean true 表示多路线规划模式
	 */
	public static boolean isOptionContainedMulti(){
		// Reads the OP_MULT bit of the current request; false when there is no request.
		return currRoutePlanParam != null && (currRoutePlanParam.planOption & RoutePlanOption.OP_MULT) > 0;
	}


	/**
	 * 根据设置填入算路选项
	 * @param isFlightRoute 为true时按单路线设置
	 */
	public static void setRoutePlanParam(RoutePlanParam rRouPlanParm, boolean isFlightRoute) {
		// Four outcomes: single-route requests get SINGLE. Otherwise MULT is used unless bit 2 is
		// set and the truck planner lacks multi-route support. Example: avoid busy on with bit 2
		// clear gives 0x30 | 0x08 = 0x38.
		if (isFlightRoute) {
			if (CldSetting.getBoolean(ISAVOIDBUSY, false)) {
				rRouPlanParm.planOption = RoutePlanOption.OP_AVOID_TMC | RoutePlanOption.OP_SINGLE;
			} else {
				rRouPlanParm.planOption = RoutePlanOption.OP_REQUEST_TMC | RoutePlanOption.OP_SINGLE;
			}
		} else {
			if (CldSetting.getBoolean(ISAVOIDBUSY, false)) {
				if ((CldEngine.getInstance().enginInitType & 2) == 2
						&& !CldHyRoute.isHyMultiRoute()) {
					rRouPlanParm.planOption = RoutePlanOption.OP_AVOID_TMC | RoutePlanOption.OP_SINGLE;
				} else {
					rRouPlanParm.planOption = RoutePlanOption.OP_AVOID_TMC | RoutePlanOption.OP_MULT;
				}

			} else {
				if ((CldEngine.getInstance().enginInitType & 2) == 2
						&& !CldHyRoute.isHyMultiRoute()) {
					rRouPlanParm.planOption = RoutePlanOption.OP_REQUEST_TMC | RoutePlanOption.OP_SINGLE;
				} else {
					rRouPlanParm.planOption = RoutePlanOption.OP_REQUEST_TMC | RoutePlanOption.OP_MULT;
				}

			}
		}
	}

    // 离线且地图数据不全时追加选项4
    private static int handlePlanOptionVar(int planOption ,int planopt) {
        // Returns planOption | 4 when offline with partial data, otherwise the second argument.
        if(CldRoute.getRoutePlanNetMode() == RoutePlanNetMode.NET_MODE_OFFLINE &&  isPartMapData){
        	return planOption | 4;
        }
        return  planopt;
    }
	
	 /**
     * 判断错误码是否允许转离线重算
     * @param errCode
     * @return
     */
    protected static boolean filterPlanError(int errCode) {
        // -1 and codes 101 to 114 block the offline retry; any other code allows it. Example: 100
        // gives true and 105 gives false.
        if (errCode != -1) {
            if (errCode < 101 || errCode > 114) {
                return true;
            }
        }else{
            return false;
        }
        
        return false;
    }

	public static void endPlan(boolean bForeground, int nRet) {
    }

    /**
     * 判断算路失败后是否需要再算一次
     * @param errCode
     * @return
     */
    protected static boolean isRoutePlanAgain(int errCode) {
        // No retry for codes 4, 5, 7 to 14 and 66 to 71; every other code, negative ones included,
        // allows one retry.
        if (errCode == 4 || errCode == 5 ||
        errCode == 7 || errCode == 8 || errCode == 9 || errCode == 10 ||
        errCode == 11 || errCode == 12 || errCode == 13 || errCode == 14 ||
        errCode == 66 || errCode == 67 || errCode == 68 || errCode == 69 ||
        errCode == 70 || errCode == 71
        ) {
            return false;
        }
        return true;
    }
	
	private static void prompt(HPRPPosition start, HPRPPosition destination) {

		if (getRoutePlanNetMode() != RoutePlanNetMode.NET_MODE_OFFLINE) {
			return;
		}
		if (start == null || destination == null) {
			// invalid start and dest position
			return;
		}
		HPWPoint startPos = start.getPoint();
		HPWPoint destinationPos = destination.getPoint();
		if (startPos == null || destinationPos == null) {
			return;
		}
		int startX = (int) startPos.x;
		int startY = (int) startPos.y;
		int destinationX = (int) destinationPos.x;
		int destinationY = (int) destinationPos.y;
		if (startX <= 0 || startY <= 0 || destinationX <= 0 || destinationY <= 0) {
			return;
		}
		double meterDis = HPAppEnv.getSysEnv().getMathAPI().getLengthByMeter(startX, startY, destinationX, destinationY);
		if (meterDis > 300000) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
	
	public static void csAvoidSuccess() {
		endPlan(true, 0);
	}
	
    public static boolean isRouteHide() {
        // A hidden route counts only while a route is planned.
        return isPlannedRoute() && isRouteHide;
    }
    
    public static int  getHighLightMulRouteIndex(){
        return highLightMulRouteIndex;
    }

    /**
     * 获取限行点所在位置
     */
    public static HPWPoint getRestructPos(HPRPSuggestRestrictInfo info) {
        // Returns the end node of the link before a restriction. LinkIndex above 0 uses the
        // previous link of the same segment. LinkIndex 0 in a later segment uses the last link of
        // the previous segment; for example segment 2, link 0 gives segment 1's last link.
        // Otherwise the given link is used.
        HPRPLink link = new HPRPLink();
        if (info.LinkIndex > 0) {
            routePlanApi.getLinkByIndex(info.SegIndex, (short) (info.LinkIndex - 1), link);
        } else if (info.LinkIndex == 0 && info.SegIndex > 0) {
            // 取上一段的最后一个link
            HPRPSegment segment = new HPRPSegment();
            routePlanApi.getSegmentByIndex((short) (info.SegIndex - 1), segment);
            routePlanApi.getLinkByIndex((short) (info.SegIndex - 1), (short) (segment.NumOfLinks - 1), link);
        } else {
            routePlanApi.getLinkByIndex(info.SegIndex, info.LinkIndex, link);
        }
        HPWPoint point = new HPWPoint();
        point.x = link.ToNodeX;
        point.y = link.ToNodeY;
        return point;
    }

    public static int getRoadUidByLinkId(int cellId, int districtOrder, int linkId, short num, HPRoadUID[] uids) {
        // District order and link ID are cast to short for the engine.
        return routePlanApi.getRoadUIDByLinkID(cellId, (short) districtOrder, (short) linkId, num, uids);
    }
	
	/**
	 * Modes 0 and 1 display the selected condition and set the map's route display mode to 1 for
	 * mode 1, 0 otherwise. Mode 2 calls display(0). Other values return -1.
	 */
	public static int setRouteShowMode(int showmode){
		if(routePlanApi == null)
			return -1;
		int result = -1;
		switch (showmode) {
		case 0:
		case 1: {
			routePlanApi.display(routePlanApi.getCurSelectedCondition());
			HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
			HPMapUserSettings userSetting = new HPMapUserSettings();
			mapView.getUserSettings(userSetting);
			userSetting.eDisplayRouteMode = (short) (showmode != 0 ? 1 : 0);
			result = mapView.setUserSettings(userSetting);
		}
			break;
		case 2:
			result = routePlanApi.display(0);
			break;
		default:
			break;
		}
		return result;
	}

    /**
     * 按算路参数重新设置起终点、途经点和避让点
     */
    protected static void checkRpData(RoutePlanParam rpParam) {
        // Reloads the endpoints, valid passes and valid avoids from the request; null lists count
        // as empty.
        if (rpParam == null) {
            return;
        }
        setStart(rpParam.start);
        setDestination(rpParam.destination);
        ArrayList<HPRPPosition> passLst = rpParam.passLst;
        int passCount = passLst != null ? passLst.size() : 0;
        clearPass();
        for (int i = 0; i < passCount; i++) {
            if (checkRPPoint(passLst.get(i))) {
                addPass(passLst.get(i));
            }
        }
        ArrayList<HPRPPosition> avoidLst = rpParam.avoidLst;
        int avoidCount = avoidLst != null ? avoidLst.size() : 0;
        clearAvoid();
        for (int i = 0; i < avoidCount; i++) {
            if (checkRPPoint(avoidLst.get(i))) {
                addAvoid(avoidLst.get(i));
            }
        }
    }

    public static void setPlanMode(int planMode) {
        CldRoute.planMode = planMode;
    }

    public static void setPlanOption(int planOption) {
        CldRoute.planOption = planOption;
    }

    public static int getPlanCondition() {
        // Low byte of the selected condition, run through the engine's condition helper.
        return HPRoutePlanAPI.NAVI_HC_RP_GETCONDITION((byte) routePlanApi.getCurSelectedCondition());
    }

    public static int getShapePointsOfRoadUIDEx(HPRoadUID[] uidRange, int num, int[] outSegLinkIndex, HPLongResult pointCount) {
        return routePlanApi.getShapePointsOfRoadUIDEx(uidRange, num, outSegLinkIndex, pointCount);
    }

    public static boolean isWalkPlan() {
        return routeType == RouteType.WALK;
    }

    public static boolean isHyPlan() {
        return routeType == RouteType.FREIGHT;
    }

    public static int getDistanceToStart(HPWPoint point, HPLongResult distance) {
        // Only positive coordinates are queried, with 50 passed to the engine; otherwise -1.
        if (point != null && point.x > 0 && point.y > 0) {
            return routePlanApi.getPointToStartDistance(point, 50, distance, new HPLongResult());
        }
        return -1;
    }

    /**
     * 获取多路线中指定路线的红绿灯个数
     */
    public static int getMulTrafficLightCount(int index) {
        // Temporarily selects the alternative, reads its traffic light count, restores the
        // preview, and re-highlights the stored alternative for online routes.
        boolean mulRouteSelected = isMulRouteSelected();
        if (!mulRouteSelected) {
            selectMulRoute(index);
        }
        int count = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI().getTrafficLightCount();
        if (!mulRouteSelected) {
            mulRouteCachePlanSync();
            if (isOnlineRoute()) {
                highlightMulRoute(getHighLightMulRouteIndex());
            }
        }
        return count;
    }

    public static int getYvsBRestrictionNumByIndex() {
        return routePlanApi.getYvsBRestrictionNumByIndex(-1);
    }

    /**
     * 计算从当前位置起剩余路线中的高速距离
     */
    public static int getTotalHightWayDisOfRoute(int index) {
        // Adds up highway links from the current segment and link to the route end. The very first
        // link adds StartToNodeDistance and the very last adds NodeToEndDistance instead of
        // Length. Later segments start from link 0.
        HPLongResult curSegResult = new HPLongResult();
        HPLongResult curLinkResult = new HPLongResult();
        HPLongResult segIdxResult = new HPLongResult();
        HPLongResult linkIdxResult = new HPLongResult();
        routePlanApi.getCurSegIdxAndLinkIdx(curSegResult, curLinkResult, segIdxResult, linkIdxResult);
        // The segment index is cast to short before being widened back to int.
        int segIdx = (short) segIdxResult.getData();
        short linkIdx = (short) linkIdxResult.getData();
        HPLongResult itemResult = new HPLongResult();
        HPLongResult segCountResult = new HPLongResult();
        routePlanApi.getNumOfItems(itemResult, segCountResult);
        int segCount = segCountResult.getData();
        HPRPLink link = new HPRPLink();
        HPRPSegment segment = new HPRPSegment();
        int j = linkIdx;
        int total = 0;
        while (segIdx < segCount) {
            short seg = (short) segIdx;
            if (routePlanApi.getSegmentByIndex(seg, segment) == 0) {
                int numOfLinks = segment.NumOfLinks;
                for (; j < numOfLinks; j++) {
                    if (routePlanApi.getLinkByIndex(seg, (short) j, link) == 0 && 1 == link.IfHighway) {
                        if (segIdx == 0 && j == 0) {
                            total += segment.StartToNodeDistance;
                        } else if (segIdx == segCount - 1 && j == numOfLinks - 1) {
                            total += segment.NodeToEndDistance;
                        } else {
                            total += link.Length;
                        }
                    }
                }
            }
            segIdx++;
            j = 0;
        }
        return total;
    }

    public static int getCellIdByPoint(LatLng latLng) {
        // Builds a ±1 box around the integer latitude and longitude and returns the first cell ID
        // at the level-0 scale, or 0 when none is found or latLng is null.
        if (latLng != null) {
            HPLRect rect = new HPLRect();
            rect.top = (int) latLng.latitude - 1;
            rect.bottom = (int) latLng.latitude + 1;
            rect.left = (int) latLng.longitude - 1;
            rect.right = (int) latLng.longitude + 1;
            int[] cellIds = new int[1];
            if (commonAPI.getCellIDsByRect(rect, CldNvBaseEnv.getHpSysEnv().getMapView().getScaleValue(0), cellIds,
                    cellIds.length) > 0) {
                return cellIds[0];
            }
        }
        return 0;
    }

    public static HPRPUniRoad getRoadDescByUID(int uid, LatLng latLng) {
        // Looks up the cell at the coordinate, then fills the road from the first link of the
        // unique ID; returns null when no cell is found.
        int cellId = getCellIdByPoint(latLng);
        if (cellId > 0) {
            HPRPUniRoad road = new HPRPUniRoad();
            road.CellID = cellId;
            HPLongResult count = new HPLongResult();
            count.setData(1);
            HPUniqueLinkId[] ids = {new HPUniqueLinkId()};
            commonAPI.getAllLinkIDsByUniqueID(cellId, uid, count, ids);
            road.DistrictOrder = ids[0].DistrictOrder;
            road.LinkID = (short) ids[0].LinkID;
            return road;
        }
        return null;
    }

    public static HPRPUniRoad getRoadDescByUID(int uid, int cellId) {
        // Same lookup with a known cell ID; a cell ID of 0 or less gives null.
        if (cellId > 0) {
            HPRPUniRoad road = new HPRPUniRoad();
            road.CellID = cellId;
            HPLongResult count = new HPLongResult();
            count.setData(1);
            HPUniqueLinkId[] ids = {new HPUniqueLinkId()};
            commonAPI.getAllLinkIDsByUniqueID(cellId, uid, count, ids);
            road.DistrictOrder = ids[0].DistrictOrder;
            road.LinkID = (short) ids[0].LinkID;
            return road;
        }
        return null;
    }

    public static boolean hasLoadDriverRoute(){
        return hasLoadDriverRoute;
    }

    public static void setHasLoadDriverRoute(boolean loadDR){
        hasLoadDriverRoute = loadDR;
    }

    // 多路线条件编码：高8位为路线索引，低8位为算路模式
    public static int getMulRouteCondition(int condition) {
        return condition & 0xff;
    }

    public static int getMulRouteIndexCondition(int index, int planMode) {
        // Example: index 2 with mode 2 gives (2 << 8) | 2 = 514. getMulRouteindex(514) returns 2
        // and getMulRouteCondition(514) returns 2. Values above 255 are truncated, so index 257
        // encodes as 1.
        return (index & 0xff) << 8 | planMode & 0xff;
    }

    public static int getMulRouteindex(int condition) {
        return condition >> 8 & 0xff;
    }

    public static boolean isOptionContainedMulti(int option) {
        // Any option with the OP_MULT bit set counts as multi-route.
        return (option & RoutePlanOption.OP_MULT) > 0;
    }
	
    public static void startPlan(boolean b) {
        
    }
	
}
