/*
 * Static facade over the HPGuidanceAPI guidance engine, used while a planned route is being driven
 * or simulated. init must run first: it stores the HPSysEnv and its guidance API, and almost every
 * other method calls through them. Around the engine it keeps shared state: a remaining distance
 * and time cache, the last guidance info guarded by a lock, one reused safety-pin list, the
 * location refresh type, and the near-destination voice setting. Starting and ending navigation
 * goes through CldGuiderManager, and each switches the refresh type. The route-geometry helpers
 * turn road UIDs from the engine or CldRoute into shape points and coordinates.
 */
package com.belbetra.nv.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderManager;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.utils.CldRouteUtis;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPLocAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CldGuide {
    /**
     * Log tag used by getGdInfo and getStartCityName.
     */
    public static String TAG = "GD";
    private static HPGuidanceAPI gdApi;
    private static HPSysEnv sysEnv;
    private static final String ERROR_INIT_GUIDE = "cldguide init error.";
    /**
     * Set to true only by setParkingSetting and never cleared here; setNearDestDistance reads it
     * to choose the 1 or 5 meter near-destination distance over 75.
     */
    private static boolean userParkingSetting = false;
    /**
     * Records whether the 75 meter setting is in force. It starts true, so with no parking setting
     * the first setNearDestDistance call sends nothing to the engine.
     */
    private static boolean isNormalDistance = true;
    public  static volatile boolean isOverPass = false;
    /**
     * Defaults to 500 and can be changed through setNotifyApproachDestDis; nothing in this class
     * reads it.
     */
    public  static int notifyApproachDestDis = 500;
    private static String startCityName;
    /**
     * Together with remTimeCache, refreshed from the engine by getRemainDistanceAndTime whenever a
     * route exists, and handed back when none does.
     */
    private static int remDistanceCache;
    private static int remTimeCache;
    /**
     * Volatile so the navigation and simulation flags read correctly across threads;
     * resetGuideParams clears both.
     */
    private static volatile boolean isInNaviStatus = false;
    private static volatile boolean isInNaviEmuStatus = false;
    private static GetRemainDistanceAndTimeListent mGetRemainDistanceAndTimeListent;
    /**
     * Atomics for the pass-bridge junction-view state; resetGuideParams sets them back to false
     * and 0.
     */
    private static AtomicBoolean isPassBridgeJv = new AtomicBoolean(false);
    private static AtomicInteger passBridgeJvStatus = new AtomicInteger(0);
    private static boolean isInEDogMode = false;
    public static boolean isPlayArriveDest;
    /**
     * Returning 0 means the listener has filled distance and time itself, and the engine is then
     * not queried.
     */
    public interface GetRemainDistanceAndTimeListent{
        int onGetRemainDistanceAndTime(int type, HPDefine.HPLongResult distance,
                                       HPDefine.HPLongResult time);
    }
    
    /**
     * Clears only per-navigation state. The distance and time caches, refreshType, the voice
     * priority and the JV visibility mirror are left as they are.
     */
    public static void resetGuideParams() {
        saLst.clear();
        passBridgeJvStatus.set(0);
        isPassBridgeJv.set(false);
        isOverPass = false;
        startCityName = null;
        isInNaviStatus = false;
        isInNaviEmuStatus = false;
    }
    
    /**
     * Reads the volatile flag declared further down, which starts as true.
     */
    public static boolean isPostHud() {
        return isPostHud;
    }
    
    public static int getPassBridgeJvStatus() {
        return passBridgeJvStatus.get();
    }
    
    public static void setPassBridgeJvStatus(int status) {
        passBridgeJvStatus.set(status);
    }
    
    public static boolean isPassBridgeJv() {
        return isPassBridgeJv.get();
    }
    
    public static void setPassBridgeJv(boolean isPass) {
        isPassBridgeJv.set(isPass);
    }
    
    public static void setStartCityName(String cityName) {
        startCityName = cityName;
    }
    
    public static void setNotifyApproachDestDis(int distance) {
        notifyApproachDestDis = distance;
    }

    public static boolean isInNaviStatus() {
        return isInNaviStatus;
    }

    public static void setInNaviStatus(boolean isInNaviStatus) {
        CldGuide.isInNaviStatus = isInNaviStatus;
    }

    public static boolean isInNaviEmuStatus() {
        return isInNaviEmuStatus;
    }

    public static void setInNaviEmuStatus(boolean isNaviEmuStatus) {
        isInNaviEmuStatus = isNaviEmuStatus;
    }

    /**
     * 获取路线总距离和时间
     * @param 	flag:路线选择标志
     * @param 	totalDistance:距离
     * @param 	totalTime:时间
     */
	public static int getMulRouteTotalDistanceAndTime(int flag, HPDefine.HPLongResult totalDistance,
			HPDefine.HPLongResult totalTime) {
		// Passes straight through to the engine, so init must have run; the engine writes its
		// results into the two containers.
		return gdApi.getTotalDistanceAndTime(flag, totalDistance, totalTime);
	}
    
    /**
     * Throws IllegalArgumentException when env is null or has no guidance API. With the default
     * flags, the closing setNearDestDistance call sends no voice settings.
     */
    public static void init(HPSysEnv env) {
        sysEnv = env;
        if (sysEnv == null) {
           throw new IllegalArgumentException(ERROR_INIT_GUIDE);
        }
        gdApi = sysEnv.getGuidanceAPI();
        if (gdApi == null) {
            throw new IllegalArgumentException(ERROR_INIT_GUIDE);
        }
        setNearDestDistance();
    }
    /**
     * 
     * @return		null表示获取车道信息失败
     */
    public static byte[] getRoamLaneInfo(int laneNumIn) {
        // The argument is not read. The engine receives a 16-byte buffer, and the same 16 is
        // passed as the container's capacity; any nonzero return gives null.
        byte[] laneInfo = new byte[16];
        HPDefine.HPLongResult resultDataContainer = new HPDefine.HPLongResult();
        resultDataContainer.setData(16);
        int ret = gdApi.getRoamingLaneInfo(laneInfo, resultDataContainer);
        return ret != 0 ? null : laneInfo;
    }

    /**
     * Issues the same engine call as getRoamLaneInfo but returns the count the engine writes back
     * into the container, or 0 on failure.
     */
    public static int getRoamLaneNum(int laneNumIn) {
        byte[] laneInfo = new byte[16];
        HPDefine.HPLongResult resultDataContainer = new HPDefine.HPLongResult();
        resultDataContainer.setData(16);
        int ret = gdApi.getRoamingLaneInfo(laneInfo, resultDataContainer);
        return ret != 0 ? 0 : resultDataContainer.getData();
    }
    /**
     * Passing null removes the override, and the engine is used again.
     */
    public static void setGetRemainDistanceAndTimeListent(GetRemainDistanceAndTimeListent listent){
        mGetRemainDistanceAndTimeListent = listent;
    }
    /**
     * 
     * @param 		int_ere_type_in 类型
     * @param 		distance 距离
     * @param 		time 时间
     * @return		无路线时返回缓存的距离和时间
     */
    public static int getRemainDistanceAndTime(int int_ere_type_in, HPDefine.HPLongResult distance,
            HPDefine.HPLongResult time) {
        if (distance == null || time == null) {
            throw new IllegalArgumentException("getRemainDistanceAndTime params is null.");
        }
        // A listener that returns anything other than 0 falls through to the normal route or cache
        // logic.
        if (null != mGetRemainDistanceAndTimeListent &&
                mGetRemainDistanceAndTimeListent.onGetRemainDistanceAndTime(int_ere_type_in, distance, time) == 0) {
            return 0;
        }
        // Both caches are overwritten with whatever the containers hold after the call, even when
        // ret reports an error.
        if(CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().getNumOfRoutes()>0){
            int ret = gdApi.getRemDistanceAndTime(int_ere_type_in, CldRoute.getPlanCondition(), distance, time);
            remDistanceCache = distance.getData();
            remTimeCache = time.getData();
            return ret;
        } else {
            // With no route, the last cached values are returned with success. For example, a
            // cached 12000 and 900 are still reported after the route is cleared.
            distance.setData(remDistanceCache);
            time.setData(remTimeCache);
            return 0;
        }
    }
    /**
     * 
     * 算路中或获取失败时返回上一次的诱导信息
     */
    private static HPGuidanceAPI.HPGDInfo lastHPGDInfo = new HPGuidanceAPI.HPGDInfo();
    /**
     * The write lock serialises callers because any branch may replace lastHPGDInfo. The returned
     * object is the cached instance itself, so in-place edits such as those made by
     * filterNoNameICJCSA also change what later fallback calls return.
     */
    public static HPGuidanceAPI.HPGDInfo getGdInfo(boolean isparent) {
        HPGuidanceAPI.HPGDInfo getinfo = null;
        try {
            criticalSection.writeLock().lock();
            if (lastHPGDInfo != null && (CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute())) {
                getinfo = lastHPGDInfo;
            } else {
                getinfo = gdApi.getInfo(isparent);
                if (getinfo != null) {
                    lastHPGDInfo = getinfo;
                } else {
                    if (lastHPGDInfo == null) {
                        CldLog.e(TAG, "gdInfo and lastHPGDInfo are all null.");
                        // Reached only when the cache has been dropped by unInit; callers get an
                        // empty info object instead of null.
                        getinfo = new HPGuidanceAPI.HPGDInfo();
                    } else {
                        getinfo = lastHPGDInfo;
                    }
                }
            }
        } finally {
            criticalSection.writeLock().unlock();
        }
        return getinfo;
    }
    
    /**
     * 
     * @return		获取第一个扩展大头针的信息
     */
    public static Object getPinExInfo() {
        // Only index 0 is read, and both the summary call and the detail call must succeed. eType
        // 2 yields a safety object, 1 or 3 a camera, and any other type null.
        int nPinExNum = gdApi.getPinExInfoCount();
        Object pObj = null;
        // 前方没有扩展大头针
        if (nPinExNum <= 0) {
            return null;
        }

        HPGuidanceAPI.HPGDPinExInfo gdPinExInfoItem = new HPGuidanceAPI.HPGDPinExInfo();
        int nErrCode = gdApi.getPinExInfoByIndex(0, gdPinExInfoItem);

        HPGuidanceAPI.HPGDPinEXInfoDetail gdPinExInfoDetailItem = new HPGuidanceAPI.HPGDPinEXInfoDetail();
        int nErrPinCode = gdApi.getPinExDetailByIndex(0, gdPinExInfoDetailItem);

        if (nErrCode != 0 || nErrPinCode != 0) {
            return null;
        }
        // 安全信息
        if (gdPinExInfoItem.eType == 2) {
            HPCommonAPI.HPSafety safety = (HPCommonAPI.HPSafety) gdPinExInfoDetailItem.getSafety();
            pObj = safety;
        }
        // 其它电子眼
        else if (gdPinExInfoItem.eType == 1 || gdPinExInfoItem.eType == 3) {
            // Created up front but used only when the detail is a NaviCamera. Otherwise pObj stays
            // as the raw object returned by getCamera.
            HPCommonAPI.HPCamera pCamera = new HPCommonAPI.HPCamera();
            pObj = gdPinExInfoDetailItem.getCamera();
            if (pObj instanceof HPOSALDefine.NaviCamera) {
                HPOSALDefine.NaviCamera navCamrea = (HPOSALDefine.NaviCamera) pObj;
                {
                    pCamera.Direction = navCamrea.Direction;
                    pCamera.Distance = navCamrea.Distance;
                    pCamera.RoadName = navCamrea.RoadName;
                    pCamera.SpeedLimit = navCamrea.SpeedLimit;
                    pCamera.TypeCode = navCamrea.TypeCode;
                    pCamera.X = navCamrea.X;
                    pCamera.Y = navCamrea.Y;
                    pCamera.Z = navCamrea.Z;

                    pObj = pCamera;
                }
            }
        }

        return pObj;
    }
    
    /**
     * 
     * @return		返回起点所在城市名，为空时异步获取
     */
    public static String getStartCityName(){
        // When no name is cached, a district lookup starts asynchronously and the current empty
        // value is returned at once. Only a later call sees the name stored by the callback.
        if(TextUtils.isEmpty(startCityName)){
            HPRoutePlanAPI.HPRPPosition start = CldRoute.getStart();
            HPPOISearchAPI poiSearchAPI = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
            HPDefine.HPWPoint point = start.getPoint();
            // A valid GPS fix takes precedence over the planned start point as the lookup
            // coordinate.
            if(CldLocator.isGpsValid()){
                point  = CldLocator.getLocationPosition();
            }
            poiSearchAPI.asyncGetDistrictIDByCoord(point, 20, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
                
                @Override
                public void OnGetNearestInfo(int errorCode,
                        int targetType, String name, int districtID) {
                    // A negative errorCode leaves the name unset, so the next call starts another
                    // lookup.
                    if (errorCode >= 0) {
                        Object districtobject[] = CldSearchUtils
                                .getSingleDistrict(
                                        districtID,
                                        2);
                        // Element 2 of the district record is taken as the city name.
                        String currentCity = (String) districtobject[2];
                        setStartCityName(currentCity);
                        CldLog.i(TAG, "startCityName:" + startCityName);
                    } 
                }
            }, 1010);
        }
        return startCityName;
    }
    
    /**
     * Package-private and starts at -1; only the getter and setter below touch it.
     */
    static int playingGuideVoicePriority = -1;
    
    public static int getPlayingGuideVoicePriority() {
        return playingGuideVoicePriority;
    }
    
    public static void setPlayingGuideVoicePriority(int priority) {
        CldGuide.playingGuideVoicePriority = priority;
    }
    
    /**
     * One list is shared across calls. getSAFromGd returns this same instance, so a caller's
     * reference is cleared by the next getSAFromGd or resetGuideParams.
     */
    private static ArrayList<HPGuidanceAPI.HPGDPinInfo> saLst = new ArrayList<HPGuidanceAPI.HPGDPinInfo>();
    /**
     * Collects the junction-view pins with eHWGPType 1, then appends the valid far safety pins.
     * For example, 4 pins with two of type 1, plus one valid far pin, give a list of 3.
     */
    public static ArrayList<HPGuidanceAPI.HPGDPinInfo> getSAFromGd(HPGuidanceAPI.HPGDInfo info) {
        saLst.clear();
        HPGuidanceAPI.HPGDJV jv_ = info.getJv();
        // 大头针信息
        for (int i = 0; i < jv_.ucNumber; i++) {
            HPGuidanceAPI.HPGDPinInfo pinInfo = jv_.getPinInfo(i);
            if (pinInfo.eHWGPType == 1) {
                saLst.add(pinInfo);
            }
        }
        if (info.getJv().blFartherSAPins > 0) {
            ArrayList<HPGuidanceAPI.HPGDPinInfo> farSA = getFarSAs(info);
            if (farSA.size() > 0) {
                saLst.addAll(farSA);
            }
        }
        return saLst;
    }
    
    /**
     * 
     * 过滤无名路口，SA 保留
     */
    public static HPGuidanceAPI.HPGDInfo filterNoNameICJCSA(HPGuidanceAPI.HPGDInfo info){
        // Keeps a pin when eHWGPType is 1, when blVoiceHint is nonzero, or when eSPGPType is 1 or
        // 2. Kept pins are packed to the front of the same jv, and the passed-in info is returned
        // after being modified in place.
        HPGuidanceAPI.HPGDJV jv_ = info.getJv();
        if(null == jv_){
            return info;
        }
        ArrayList<HPGuidanceAPI.HPGDPinInfo> lst = new ArrayList<HPGuidanceAPI.HPGDPinInfo>();
        // The count is read once, because ucNumber is rewritten after the loop.
        int nPinCount = jv_.ucNumber;
        for (int i = 0; i < nPinCount; i++) {

            HPGuidanceAPI.HPGDPinInfo pinInfo = jv_.getPinInfo(i);
            // 过滤语音播报近时，已经播报过的IC无名路口, JC
            {
                if (pinInfo.eHWGPType == 1 || pinInfo.blVoiceHint != 0) {
                    lst.add(pinInfo);
                } else if (pinInfo.eSPGPType == 1 || pinInfo.eSPGPType == 2) // IC,
                                                                             // JV不过滤
                {
                    lst.add(pinInfo);
                }
            }
        }
        // Packs the kept pins into slots 0..n-1. For example, [SA, unnamed, IC] becomes [SA, IC]
        // with ucNumber 2, and slot 2 keeps its old entry beyond the new count.
        for (int i = 0; i < lst.size(); i++) {
            jv_.setPinInfo(i, lst.get(i));
        }
        jv_.ucNumber = (byte) lst.size();
        return info;
    }
    
    private static volatile boolean isPostHud = true;
    public static void setPostHud(boolean flag){
        isPostHud = flag;
    }

	/**
	 * Starts at 0, the field's default, until setNaviRefreshType changes it.
	 */
	public static int getNaviRefreshType() {
		return refreshType;
	}

	/**
	 * The location API is called only when the type changes, so repeating the same type costs
	 * nothing. The returned result is newly created and never passed to the engine.
	 */
	public static HPLocAPI.HPLocRefreshResult setNaviRefreshType(int type) {
		HPLocAPI.HPLocRefreshResult err = new HPLocAPI.HPLocRefreshResult();
		if (refreshType != type) {
			refreshType = type;
			CldNvBaseEnv.getHpSysEnv().getLocAPI().setRefreshType(type);
		}
		return err;
	}
	/**
	 * 刷新定位/导航，返回刷新结果
	 */
	public static HPLocAPI.HPLocRefreshResult updateLocationOrNavigation(){
		HPLocAPI.HPLocRefreshResult err = new HPLocAPI.HPLocRefreshResult();
		// The engine fills err during the refresh.
		CldNvBaseEnv.getHpSysEnv().getLocAPI().refreshNavigation(err);
		return err;
	}
		/**
		 * Because it starts at 0, the first setNaviRefreshType with 1 or 3 always reaches the
		 * location API.
		 */
		private static int refreshType;

    /**
     * 启动导航
     * @param guiderType
     * @param listener
     */
	public static boolean launchNavigation(CldGuiderType guiderType, CldGuiderLaunchListener listener){
	    // Navigation needs both a successfully planned route and a route type other than NONE. On
	    // failure both conditions are logged, and the refresh type is left unchanged.
	    if(CldRoute.isPlannedRoute() && CldRoute.routeType != RouteType.NONE){
	    		// Refresh type 1 is set before the guider launches; forceEndNavigation sets 3 when
	    		// it ends.
	    		setNaviRefreshType(1);
	        return  CldGuiderManager.getInstance().launchNavigation(guiderType, listener);
	    } else {
	        CldLog.e(CldRoute.TAG,"没有规划成功的路线！routeType:" + CldRoute.routeType);
	        CldLog.e(CldRoute.TAG,"isplanedRoute:" + CldRoute.isPlannedRoute());
	        return false;
	    }
	}
	public static CldGuider getNavigator(){
	    // May return null, which forceEndNavigation checks for.
	    return  CldGuiderManager.getInstance().getNavigator();
	}
   /**
    * 退出导航
    * @param args
    */
	public  static int forceEndNavigation(Bundle args){
		// Returns 0 after ending the guider and switching the refresh type to 3. Returns -1 when
		// no navigator exists, and the type is then not touched.
		CldGuider navigator = CldGuiderManager.getInstance().getNavigator();
		if (navigator != null) {
			navigator.forceEndNavigation(args);
			setNaviRefreshType(3);
			return 0;
		}
		return -1;
	}
	
	/**
	 * Mirror of the last value passed to setJvVisible, starting at true, so repeated calls are
	 * skipped. setDisplayJvPic goes to the map view and does not update it.
	 */
	private static boolean jvVisble = true;
	/**
	 * 是否显示放大图
	 */
	public static boolean isDisplayJvPic(){
	    // Uses sysEnv, so init must have run.
	    return sysEnv.getMapView().isDisplayJV();
	}
	
	public static void setDisplayJvPic(boolean visible){
	    sysEnv.getMapView().setDisplayJV(visible);
	}
	
	public static void setJvVisible(boolean isvisible){
	    if(jvVisble == isvisible){
            return;
        }
        // The mirror is updated even when the guidance API is null, so a later call with the same
        // value sends nothing.
        jvVisble = isvisible;
	    HPGuidanceAPI GudAPI = sysEnv.getGuidanceAPI();
	    if (GudAPI != null) {

	        HPGuidanceAPI.HPGDJVStatus JVStatus = new HPGuidanceAPI.HPGDJVStatus();

	        JVStatus.blNormalPic = isvisible; 		
	        JVStatus.blSpecPic = isvisible;     // 是否绘制模型效果图
	        // Only the normal and model pictures follow the argument; the thumbnail stays off.
	        JVStatus.blZV = false; 			// 是否绘制缩略图


	        GudAPI.setJVStatus(JVStatus);
	    }
	}

		public static HPGuidanceAPI.HPGDPinInfo getLinkGuidePoint(HPGuidanceAPI.HPGDInfo jvInfoEx) {
			// blCombined of the first pin is used as the index for getPinItem. The jv must hold at
			// least one pin, and the engine's return code is ignored.
			byte jvPoint = jvInfoEx.getJv().getPinInfo(0).blCombined;
			HPGuidanceAPI.HPGDPinInfo pinInfo = new HPGuidanceAPI.HPGDPinInfo();
			gdApi.getPinItem(jvPoint, pinInfo);
			return pinInfo;
		}
		/**
		 * Asks the engine for up to three far safety pins. The container carries 3 in as the
		 * capacity and the count out, and only pins with positive x and y are kept.
		 */
		public static ArrayList<HPGuidanceAPI.HPGDPinInfo> getFarSAs(HPGuidanceAPI.HPGDInfo jvInfoEx)
    {
        ArrayList<HPGuidanceAPI.HPGDPinInfo> FartherSAList = new	ArrayList<HPGuidanceAPI.HPGDPinInfo>();
        HPGuidanceAPI.HPGDJV jv_ex = jvInfoEx.getJv();
        if (gdApi == null || jvInfoEx == null || jv_ex == null) {
			return FartherSAList;
		}
        if (jv_ex.blFartherSAPins > 0) {
            //远距离安全点
            HPGuidanceAPI.HPGDPinInfo[] fartherSAPin = new HPGuidanceAPI.HPGDPinInfo[3];
            fartherSAPin[0] = new HPGuidanceAPI.HPGDPinInfo();
            fartherSAPin[1] = new HPGuidanceAPI.HPGDPinInfo();
            fartherSAPin[2] = new HPGuidanceAPI.HPGDPinInfo();
            HPDefine.HPLongResult NumberData = new HPDefine.HPLongResult();
            NumberData.setData(3);
            gdApi.getFartherSAPins(fartherSAPin, NumberData);
            for (int i = 0; i < NumberData.getData(); i++) {
                HPGuidanceAPI.HPGDPinInfo hpgdPinInfo = fartherSAPin[i];
                HPDefine.HPWPoint point = hpgdPinInfo.getPoint();
                if (null != hpgdPinInfo && (null != point && (point.x > 0 && point.y > 0))) {
                    FartherSAList.add(hpgdPinInfo);
                }
            }
            return FartherSAList;             
        }
        return FartherSAList;
    }
    
    /**
     * @return		路线详情条目数
     */
    public static int getNumOfRouteDetailItem() {
        // Returns 0 when init has not run.
        return gdApi != null ? gdApi.getRDCount() : 0;
    }
    
    /**
     * 
     * @param 		in_RDItemIndex 路况点信息下标
     */
    public static int avoidRoadByRouteDetaiItem(int in_RDItemIndex) {
        // Returns -1 when init has not run; otherwise the engine's result.
        return gdApi != null ? gdApi.setAvoidedRoadByRDItem(in_RDItemIndex) : -1; 
    }
    /**
     * 
     * @param 		in_RDItemIndex 路况点信息下标
     */
    public static HPGuidanceAPI.HPGDRDInfo getRouteDetailItem(int in_RDItemIndex) {
        // The engine's error code is dropped, so a failed lookup returns a default-filled item.
        HPGuidanceAPI.HPGDRDInfo guidanceItem = new HPGuidanceAPI.HPGDRDInfo();
        gdApi.getRDItem(in_RDItemIndex, guidanceItem);
        return guidanceItem;
    }
    
    /**
     * Fetches up to 1024 road UIDs between start and end, then up to 30 shape points for each
     * road. Points with positive coordinates are kept and exact repeats dropped, with y as
     * latitude and x as longitude. A nonzero ret gives an empty list.
     */
    public static ArrayList<LatLng> getRouteShapes(int start, int end){
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        HPRoutePlanAPI.HPRoadUID[] roadUids = new HPRoutePlanAPI.HPRoadUID[1024];
        for(int i=0;i<roadUids.length; i++){
            roadUids[i] = new HPRoutePlanAPI.HPRoadUID();
        }
        HPDefine.HPLongResult seg_num = new HPDefine.HPLongResult();
        seg_num.setData(roadUids.length);
        
        int ret = CldRoute.getRoadUids(start, end, roadUids, seg_num);
        if(ret == 0){
            for(int i=0; i<seg_num.getData(); i++){
                HPDefine.HPLongResult shapePointCnt = new HPDefine.HPLongResult();
                shapePointCnt.setData(30);
                HPDefine.HPWPoint[] shapePoints = new HPDefine.HPWPoint[30];
                for(int j=0; j<shapePoints.length; j++){
                    shapePoints[j] = new HPDefine.HPWPoint();
                }
                CldRoute.getRoadUShapePointByUid(roadUids[i], shapePoints, shapePointCnt);
                for(int j=0; j<shapePointCnt.getData(); j++){
                    if(shapePoints[j].x > 0 && shapePoints[j].y > 0){
                        boolean inArray = false;
                        // The duplicate check is a linear scan of every point collected so far, so
                        // the cost grows with the square of the point count.
                        for(LatLng point:points){
                            if(point.longitude == shapePoints[j].x && point.latitude == shapePoints[j].y){
                                inArray = true;
                                break;
                            }
                        }
                        if(!inArray){
                            points.add(new LatLng(shapePoints[j].y, shapePoints[j].x));
                        }
                    }
                }
            }
        }
        return points;
    }
    
    /**
     * Scratch buffer of 61440 ints, read as interleaved x,y pairs. It is created lazily and set to
     * null after each use that does not throw, so normally each call allocates it afresh.
     */
    private static int[] out_ptPoints;

    /**
     * Compacts the non-null UIDs from getRouteDetaiUIDs into an array and asks CldRoute for their
     * shape points. The returned count is read as a number of points, so a count of 3 reads ints 0
     * to 5. On an exception the stack trace is printed and the points gathered so far are
     * returned.
     */
    public static ArrayList<HPDefine.HPWPoint> getShapePointsOfRoad(int flag) {
        ArrayList<HPDefine.HPWPoint> routeTrail = new ArrayList<HPDefine.HPWPoint>();
        try {
            List<HPRoutePlanAPI.HPRoadUID> list = getRouteDetaiUIDs(flag);
            HPRoutePlanAPI.HPRoadUID[] roadUids = new HPRoutePlanAPI.HPRoadUID[list.size()];
            int roadUidsize = 0;
            for (HPRoutePlanAPI.HPRoadUID hpRoadUID : list) {
                if (hpRoadUID != null) {
                    roadUids[roadUidsize] = hpRoadUID;
                    roadUidsize++;
                }
            }
            if(out_ptPoints == null){
                out_ptPoints = new int[61440];
            }
            HPDefine.HPLongResult hpLongResult = new HPDefine.HPLongResult();
            hpLongResult.setData(out_ptPoints.length); 
            CldRoute.getShapePointsOfRoadUIDEx2(roadUids, roadUidsize, out_ptPoints, hpLongResult);
            if (out_ptPoints != null && hpLongResult.getData() > 0) {
                for (int i = 0; i < hpLongResult.getData(); i++) {
                    HPDefine.HPWPoint osalwPoint = new HPDefine.HPWPoint();
                    osalwPoint.x = out_ptPoints[2 * i];
                    osalwPoint.y = out_ptPoints[2 * i + 1];
                    if (osalwPoint != null && (osalwPoint.x > 0 && osalwPoint.y > 0)) {
                        routeTrail.add(osalwPoint);
                    }
                }
            }
            out_ptPoints = null;
            return routeTrail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routeTrail;
    }

    public static List<HPRoutePlanAPI.HPRoadUID> getRouteDetaiUIDs(int flag) {
    	// Holds at most 1024 UIDs. Entries are copied only when the count is positive and the
    	// container's error code is 0; otherwise, or before init, the list is empty.
    	List<HPRoutePlanAPI.HPRoadUID> roadUidList = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
    	if (gdApi != null) {
    		HPRoutePlanAPI.HPRoadUID[] roadUids = new HPRoutePlanAPI.HPRoadUID[1024];
        for (int i = 0; i < roadUids.length; i++) {
            roadUids[i] = new HPRoutePlanAPI.HPRoadUID();
        }
         HPDefine.HPLongResult getcount = new HPDefine.HPLongResult();
          getcount.setData(1024);
          gdApi.getRDUIDs(flag, roadUids, getcount);
        if (getcount.getData() > 0 && getcount.getErrorCode() == 0) {
            for (int i = 0; i < getcount.getData(); i++) {
                roadUidList.add(roadUids[i]);
            }
        }
    	}
        return roadUidList;
    }

    /**
     * 
     * @return		获取放大图跟箭头组合图
     */
    public static Bitmap getJvPicJoinTurn(int arrowPicId, int width, int height, int[] colorBuff) {
    	// Rejects a null buffer, a missing engine, a zero size, or a buffer shorter than
    	// width*height; for example, 400x300 needs at least 120000 ints. On success the engine
    	// writes ARGB pixels into colorBuff, and the Bitmap is built from them.
    	if (colorBuff == null || gdApi == null || width == 0 || height == 0) return null;
      if (width * height > colorBuff.length) return null;
      try {
      	HPDefine.HPLongResult dataSize=new HPDefine.HPLongResult();
          int ret = gdApi.getJVImageDataEx(colorBuff, arrowPicId, dataSize, width, height);
          return (ret == 0 ? Bitmap.createBitmap(colorBuff, width, height, Bitmap.Config.ARGB_8888) : null);
      } catch (Exception e) {
      	e.printStackTrace();
      }
      return null;
  }

    /**
     * Drops the SA list, the cached guidance info and the lock. These are created only when the
     * class loads, so init does not create them again.
     */
    public static void unInit() {
        if (saLst != null) {
            saLst.clear();
            saLst = null;
        }
        lastHPGDInfo = null;
        criticalSection = null;
    }

	// 沿路线查找到起点距离约为路线总长一半的点
	public static LatLng getCenterInRoute() {
		// A default LatLng is returned when there is no engine, no route-detail items, or a
		// non-positive half length.
		LatLng center = new LatLng();
		if (null == gdApi) {
			return center;
		}
		int nTipsCount = getNumOfRouteDetailItem();
		if (nTipsCount <= 0) {
			return center;
		}
		HPDefine.HPLongResult DataContainer = new HPDefine.HPLongResult();
		CldRoute.getMulRouteDisAndTime(1,DataContainer,null);
		// Half of the distance reported by getMulRouteDisAndTime with flag 1. For example, 20000
		// gives a target of 10000.
		int centerLength = DataContainer.getData()/2;
		if(centerLength <= 0){
			return center;
		}
		CldLog.v("CLDLOG", "centerLength:" + centerLength);
		// The search starts at the middle route-detail item. d is the direction: 0 undecided, 1
		// moving forward, -1 moving backward.
		int index = nTipsCount / 2;
		int d = 0;
    HPRoutePlanAPI.HPRoadUID[] roadUids = new HPRoutePlanAPI.HPRoadUID[1024];
    for (int i = 0; i < roadUids.length; i++) {
        roadUids[i] = new HPRoutePlanAPI.HPRoadUID();
    }
    List<HPRoutePlanAPI.HPRoadUID> roadUidList = new ArrayList<HPRoutePlanAPI.HPRoadUID>();
    // The bound stops below nTipsCount-1, so the last item is never scanned; leaving the range
    // returns the default center.
    while(index >= 0 && index < nTipsCount-1) {
    	//去掉前一次结果的残余
    	for (int i = 0; i < roadUids.length; i++) {
            roadUids[i].CellID  = 0;
            roadUids[i].UID = 0;
        }
    	roadUidList.clear();
    	HPDefine.HPLongResult getcount = new HPDefine.HPLongResult();
       getcount.setData(1024);
	     gdApi.getRDUIDs(index, roadUids, getcount);
	     if (getcount.getData() > 0) {
	         for (int i = 0; i < getcount.getData(); i++) {
	             roadUidList.add(roadUids[i]);
	         }
	     }
        HPRoutePlanAPI.HPRoadUID[] selectedRoadUids = new HPRoutePlanAPI.HPRoadUID[roadUidList.size()];
        int i = 0;
        Iterator<HPRoutePlanAPI.HPRoadUID> it = roadUidList.iterator();
        while(it.hasNext()){
            selectedRoadUids[i++] = it.next();
        }
          // Room for 30 shape points per UID, at two ints per point.
          int[] out_shapePoints = new int[30 * selectedRoadUids.length * 2];
          HPDefine.HPLongResult DataSize = new HPDefine.HPLongResult();
          DataSize.setData(out_shapePoints.length); 
          CldRoute.getShapePointsOfRoadUIDEx(selectedRoadUids, selectedRoadUids.length, out_shapePoints, DataSize);
          CldLog.v("CLDLOG", "index:" + index);
          if(null != out_shapePoints && DataSize.getData() > 0){
              HPDefine.HPWPoint shapePonit = new HPDefine.HPWPoint();
              int j = 0;
              int length = out_shapePoints.length;
              boolean inc = true;
              // When searching backward, points are scanned from the last one to the first, so the
              // point nearest the previous item is checked first.
              if (d == -1) {
                  j = DataSize.getData() - 1;
                  length = 0;
                  inc = false;
              }
              for (; inc ? j < DataSize.getData() : j >= length;) {
	    		shapePonit.x = out_shapePoints[2 * j];
	    		shapePonit.y = out_shapePoints[2 * j + 1];
	    		if (inc) {
	    		    ++j;
	    		} else {
	    		    --j;
	    		}
	    		// One point object is reused throughout. Points with non-positive coordinates are
	    		// skipped after the index has already moved on.
	    		if(shapePonit == null || (shapePonit.x <= 0 || shapePonit.y <= 0)){
	    			continue;
	    		}
	    		HPDefine.HPLongResult DataSizeEx = new HPDefine.HPLongResult();
	            CldRoute.getDistanceToStart(shapePonit, DataSizeEx);
	            CldLog.v("CLDLOG", "distance:" + DataSizeEx.getData()+",index:"+index);
	            // A point within 100 of the target ends the search at once. For example, a point
	            // at 9950 against 10000 is accepted.
	            if(Math.abs(centerLength - DataSizeEx.getData()) < 100){
	            	center.latitude = shapePonit.y;
			        center.longitude = shapePonit.x;
			        CldLog.v("CLDLOG", "center distance:" + DataSizeEx.getData()+",centerLength:"+centerLength);
		            return center;
	            }
	            // The first point past the target with d undecided turns the search backward.
	            // While moving forward, the first point past the target is returned.
	            if(DataSizeEx.getData()> centerLength){
	            	if(d == 1){
	            		center.latitude = shapePonit.y;
				        center.longitude = shapePonit.x;
				        CldLog.v("CLDLOG", "center distance:" + DataSizeEx.getData()+",centerLength:"+centerLength);
			            return center;
	            	} 
	            	if(0 == d){
	            		d = -1;
	            	}
	            	
	            }else{
	            	// Mirrors the branch above: a point short of the target turns an undecided
	            	// search forward, and while moving backward the first point back below the
	            	// target is returned.
	            	if(d == -1){
	            		center.latitude = shapePonit.y;
				        center.longitude = shapePonit.x;
				        CldLog.v("CLDLOG", "center distance:" + DataSizeEx.getData()+",centerLength:"+centerLength);
			            return center;
	            	} 
	            	if(0 == d){
	            		d = 1;
	            	}
	            }
			}
		}
    	// An item with no usable points leaves d at 0, so the search moves forward. Otherwise the
    	// index steps in the direction already chosen.
    	if(d == 0){
    		index++;
        	d = 1;
        	continue;
    	}else if(d == 1){
    		index++;
    		continue;
    	}else if(d == -1){
    		index--;
    		continue;
    	}
	}
    return center;
}
	
	/**
	 * Sets the parking flag for good and calls CldRouteUtis.setMinDistance(0). The voice setting
	 * changes only at the next setNearDestDistance call.
	 */
	public static void setParkingSetting() {
		userParkingSetting  = true;
		CldRouteUtis.setMinDistance(0);
	}
	
	/**
	 * In parking mode every call sends 1 meter for a walking plan, or 5 otherwise, and turns on
	 * blGdOtParking; the log line is written only on the switch. In normal mode 75 is sent once,
	 * when switching back, and isNormalDistance suppresses further sends.
	 */
	public static void setNearDestDistance() {
		if (null == gdApi) {
			return;
		}
		HPGuidanceAPI.HPGDVoiceSettings voiceSetting = new HPGuidanceAPI.HPGDVoiceSettings();
		
		if (userParkingSetting) {	
		    voiceSetting.uiNearDestDist=(short) (CldRoute.isWalkPlan()?1:5);
		    voiceSetting.blGdOtParking = true;
			gdApi.setVoiceSettings(voiceSetting);
			if (isNormalDistance) {
				isNormalDistance = false;
				CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath()+"/loc-jinzheng.log","setNearDestDist 5米");
			}
		} else {
			if (!isNormalDistance) {
			    voiceSetting.uiNearDestDist=75;
			    voiceSetting.blGdOtParking = false;
				gdApi.setVoiceSettings(voiceSetting);
				isNormalDistance = true;
				CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath()+"/loc-jinzheng.log","setNearDestDist 75米");
			}
		}
	}
	
	public static boolean isInEDogMode() {
		return isInEDogMode;
	}
	
	public static void setInEDogMode(boolean isEDog) {
		isInEDogMode = isEDog;
	}
	
	/**
	 * 获取收费道路总数
	 */
	public static int getTollRoadTotal() {
		return gdApi.getTollRoadTotal();
	}
	
	/**
	 * 获取路上红绿灯数量
	 */
	public static int getTrafficLightNum(){
		return gdApi.getTrafficLightCount();
	}
	/**
	 * 
	 * @param 		remainDist 剩余距离
	 * @param 		speedFromGps 车速，不大于0时返回0
	 * @return		根据速度计算出来的时间
	 */
	private static long calRemainTimeByGpsSpeed(int remainDist, double speedFromGps) {
		// If remainDist is in meters and the speed in km/h, dividing by speed/3.6 gives seconds;
		// for example, 1000 at 36 gives 100. A non-positive speed returns 0.
		if (speedFromGps > 0.0) {
			return (long) (remainDist * 3.6 / speedFromGps);
		}
		return 0L;
	}

	/**
	 * A non-fair lock; only its write lock is taken, in getGdInfo, so access there is fully
	 * exclusive.
	 */
	private static ReentrantReadWriteLock criticalSection = new ReentrantReadWriteLock(false);
}
