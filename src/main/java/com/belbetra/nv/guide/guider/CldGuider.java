/*
 * Runs the shared lifecycle of a guidance session. onCreat registers an engine notification
 * listener and resets guide and drive statistics, and onStart marks the session alive and records
 * its start time. Each exit path (doDestroy, doCancle, destroyInner) acts only while isAlive is
 * set: it clears the launch listener and handler, marks the session dead and asks CldGuiderManager
 * to drop the navigator. requestNewGuideInfomation is polled to refresh the cached HPGDInfo, fire
 * the near-destination notice and push HUD data built by onHudUpdate. Engine notifications are
 * reposted onto guiderHandler, so arrival handling runs on that handler's looper thread and is
 * dropped once the handler is cleared.
 */
package com.belbetra.nv.guide.guider;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nbapi.navi.CldNavi;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.CldHudModel.HudCamera;
import com.belbetra.nv.guide.CldHudModel.HudGps;
import com.belbetra.nv.guide.CldHudModel.HudGuide;
import com.belbetra.nv.guide.CldHudModel.HudJv;
import com.belbetra.nv.guide.CldHudModel.HudLane;
import com.belbetra.nv.guide.CldHudModel.HudSA;
import com.belbetra.nv.guide.CldHudUitl;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.location.CldLocator.GPSInfo;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldNumber;

import hmi.mapctrls.HPMapAPI.HPMapCarIconInfo;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPSysTime;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDJV;
import hmi.packages.HPGuidanceAPI.HPGDNTFParamsArrival;
import hmi.packages.HPGuidanceAPI.HPGDPinExInfo;
import hmi.packages.HPGuidanceAPI.HPGDPinInfo;
import hmi.packages.HPGuidanceAPI.HPGuidanceListener;
import hmi.packages.HPGuidanceAPI.HPOnNotifyInterface;
import hmi.packages.HPLocAPI;

import java.util.ArrayList;

/**
 * 导航业务逻辑 状态
 */

public abstract class CldGuider {
    public CldGuiderLaunchListener getNavigatorLaunchListener() {
        return navigatorLaunchListener;
    }

    /**
     * The listener set here is nulled when a live session ends, so it has to be set again for each
     * new session.
     */
    public void setNavigatorLaunchListener(
            CldGuiderLaunchListener navigatorLaunchListener) {
        this.navigatorLaunchListener = navigatorLaunchListener;
    }

    /**
     * Map center from the last accepted refresh. requestNewGuideInfomation skips work while the
     * center is unchanged, and CldRealityGuider measures driven distance against it before it is
     * overwritten.
     */
    protected HPWPoint lastPoint = new HPWPoint();
    
    protected CldGuiderLaunchListener navigatorLaunchListener;
    /**
     * Set only by the arrival runnable just before doDestroy, where it chooses onFinish over
     * onInterupt.
     */
    protected volatile boolean naviFinish = false; //导航是否成功结束
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Latches after the first near-destination notice, so later polls do not repeat it.
     */
    private boolean isNotifyApproachDest = false;
    /**
     * Counts destination notifications not yet handled. Only the first one posts the arrival
     * runnable, which resets the count to 0, so duplicates arriving before it runs are absorbed.
     */
    private volatile int postArriveCount = 0;
    /**
     * Gates every exit path, so teardown and listener callbacks run once per live session.
     */
    public volatile boolean isAlive = false;
    
    protected Handler guiderHandler = new Handler();
    /**
     * Last accepted guidance info. It is returned unchanged whenever a refresh is skipped.
     */
    protected HPGDInfo gdInfomationCache;
    /**
     * Static, so it holds the most recent HUD packet from any guider. It is re-sent once on
     * arrival and then cleared.
     */
    private static CldHudInfo lastHudGdInfo = null;

    /**
     * Returns -1 when no guidance API exists, or the engine's nonzero code if registering the
     * listener fails. Otherwise it returns 0 after resetting guide parameters and drive statistics
     * and priming the cache.
     */
    protected int onCreat(){
        CldLog.i(CldGuide.TAG, getClass().getName() + "onCreat");
        HPGuidanceAPI guiderAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        if (guiderAPI == null)
            return -1;
        HPGuidanceListener guiderListener = new HPGuidanceListener();
        guiderListener.setOnNotifyListener(new HPOnNotifyInterface() {
            @Override
            public boolean onNotify(final int ntfType, final Object param) {                
                // The posted runnable casts param to HPGDNTFParamsArrival to report which pass
                // point was reached.
                if(0 == ntfType){   //途经通知
                    if (guiderHandler != null) {
                        guiderHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CldGuide.isOverPass = true;
                                CldGuidePoster.getInstance().onArrivePass(param);
                                if(CldNavi.getInstance().getNaviListener() != null) {
                                    CldNavi.getInstance().getNaviListener().onArrivedPassPoint(
                                            ((HPGDNTFParamsArrival)param).passedOrder);
                                }
                            }
                        });
                    }
                }
                else if(1 == ntfType){  //终点通知
                    // The flag is set on every destination notification, but only the first
                    // pending one posts teardown work.
                    CldGuide.isPlayArriveDest = true;
                    postArriveCount++;
                    if(1 == postArriveCount && guiderHandler != null){
                        guiderHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                CldGuidePoster.getInstance().onArriveDest(param);
                                CldGuidePoster.getInstance().onHudUpdate(lastHudGdInfo);
                                lastHudGdInfo = null;
                                postArriveCount = 0;
                                // During looped simulation the runnable returns early, leaving the
                                // session alive and naviFinish false so the route can repeat.
                                CldGuider navigator = CldGuiderManager.getInstance().getNavigator();
                                if(navigator != null && (navigator instanceof CldSimulatelGuider)){
                                    if(CldSimulate.getInstance().isLoop()){
                                        return;
                                    }
                                }
                                // Must be set before doDestroy, or the end would be reported
                                // through onInterupt instead of onFinish.
                                naviFinish = true;
                                doDestroy();
                            }});
                    }
                }
                // Returns false for every notification type.
                return false;
            }
        });
        int ret = guiderAPI.setGuidanceListener(guiderListener);
        if (ret != 0)
            return ret;
        // The reset happens only after the listener registered successfully; a failed registration
        // returns before the previous state is touched.
        CldGuide.resetGuideParams();
        CldDriveAchievement.getInstance().resetParams();
        // Primes the cache so getNavigationInfomation and skipped refreshes have data before the
        // first poll.
        gdInfomationCache = CldGuide.getGdInfo(false);
        return 0;
    }
    
    protected void onStart(){
        isAlive = true;
        naviFinish = false;
        // uptimeMillis is unaffected by wall-clock changes, so the recorded drive time cannot jump
        // when the clock is set.
        startTime = SystemClock.uptimeMillis();
        CldGuide.getStartCityName();
        CldGuide.isOverPass = false;
        CldGuidePoster.getInstance().onStartGuide();
    }
    
    /**
     * Only revives isAlive and always returns false; it does not re-register anything.
     */
    public boolean onResume(){
        if(!isAlive){
            isAlive = true;
        }
        return false;
    }
    
    public boolean onPause(){
        return false;
    }
    
    /**
     * The elapsed time is truncated to whole seconds. For example, a start of 10000 ms and an end
     * of 75500 ms records 65.
     */
    private void recordNavigationTakeTime(){
        endTime = SystemClock.uptimeMillis();
        CldDriveAchievement.getInstance().setDriveTime((int)((endTime - startTime)/1000));
    }
    
    /**
     * 手动停止引导，清除状态
     */
    protected boolean destroyInner(){
        if(isAlive){
            isAlive = false;
            navigatorLaunchListener = null;
            guiderHandler = null;
            CldGuiderManager.getInstance().destoryNavigator();
        }
        return true;
    }
    
    protected boolean onDraw(){
        return false;
    }
    
    /**
     * 停止引导后的收尾工作
     */
    public boolean doDestroy(){
        if(isAlive){
            recordNavigationTakeTime();
            if(naviFinish){ //导航是否成功结束
                if(null != navigatorLaunchListener){
                    navigatorLaunchListener.onFinish();
                }
                CldLog.i(CldGuide.TAG, getClass().getName() + "onFinish");
            }
            else{
                if(null != navigatorLaunchListener){
                    Bundle bundle = new Bundle();
                    navigatorLaunchListener.onInterupt(bundle);
                }
                CldLog.i(CldGuide.TAG, getClass().getName() + "onInterupt");
            }
            // Nulling the handler stops new notifications from being posted. Runnables already
            // queued still run, and their doDestroy call is then a no-op because isAlive is false.
            navigatorLaunchListener = null;
            guiderHandler = null;
            isAlive = false;
            CldGuiderManager.getInstance().destoryNavigator();
        }
        return false;
    }

    /**
     * 强制停止当前导航。
     */
    public boolean forceEndNavigation(Bundle bundle){
        // The bundle is not used. The call behaves exactly like doDestroy, so it reports
        // onInterupt unless arrival already set naviFinish.
        return doDestroy();
    }
    
    /**
     * Returns the cache untouched while the session is not alive, while a route is being planned
     * or replanned, or when the engine has no usable data. A new result is accepted only after the
     * map center has moved.
     */
    public HPGDInfo requestNewGuideInfomation(){
        if (!isAlive || CldRoute.isPlanningRoute()
                || CldRoute.isYawingReplanningRoute())
            return gdInfomationCache;
        HPLocAPI locAPI = CldNvBaseEnv.getHpSysEnv().getLocAPI();
        HPGDInfo gdCaculation = CldGuide.getGdInfo(false);

        // Because && binds tighter than ||, a result with both remaining distance and remaining
        // time at zero is treated as no data.
        if (locAPI == null || gdCaculation == null
                || gdCaculation.lRemDistance == 0
                && gdCaculation.lRemTime == 0) {
            return gdInfomationCache;
        }
        
        if (gdCaculation.getJv() == null)
            return gdInfomationCache;

        // If the center is exactly the same as at the last refresh, the cache is returned even if
        // engine values changed.
        HPWPoint centerWPoint = CldMapApi.getNMapCenter();
        if (centerWPoint.x == lastPoint.x && centerWPoint.y == lastPoint.y) {
            return gdInfomationCache;
        }
        lastPoint.x = centerWPoint.x;
        lastPoint.y = centerWPoint.y;
        
        // On a highway without junction-view pictures, the engine result is filtered through
        // filterNoNameICJCSA before caching.
        if(locAPI.isHighWay() && !CldGuide.isDisplayJvPic()){
            gdInfomationCache = CldGuide.filterNoNameICJCSA(gdCaculation);
        }else{
            gdInfomationCache = gdCaculation;
        }

        // Fires once remaining distance reaches the threshold or less. For example, a threshold of
        // 500 and a remaining distance of 480 triggers it.
        if (gdInfomationCache.lRemDistance <= CldGuide.notifyApproachDestDis
                && !isNotifyApproachDest) {
            isNotifyApproachDest = true;
            CldGuidePoster.getInstance().onArriveDestNear();
        }

        // Exceptions from building the HUD packet are caught, so a bad packet cannot abort the
        // refresh or lose the new cache.
        if (CldGuide.isPostHud()) {
            try {
                onHudUpdate(gdInfomationCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (CldRoute.isHyPlan()) {
            CldRouteLimit.getIns().refreshLimit();
        }

        return gdInfomationCache;
    }
    
    /**
     * 主动取消引导，停止引导
     * 
     * @param bundle
     *            退出时带出的数据
     */
    public boolean doCancle(Bundle bundle) {
        if (isAlive) {
            recordNavigationTakeTime();
            if (navigatorLaunchListener != null) {
                navigatorLaunchListener.onCancle(bundle);
            }
            CldGuidePoster.getInstance().onCancleGuide();
            CldLog.i(CldGuide.TAG, getClass().getName() + "onCancle");
            navigatorLaunchListener = null;
            guiderHandler = null;
            isAlive = false;
            CldGuiderManager.getInstance().destoryNavigator();
        }
        return true;
    }
    
    public HPGDInfo getNavigationInfomation() {
        // Queries the engine directly only while nothing has been cached yet.
        return null == gdInfomationCache ? CldGuide.getGdInfo(false) : gdInfomationCache;
    }
    
    /**
     * 更新HUD数据
     */
    private static void onHudUpdate(HPGDInfo gdInfo) {

        if (null == gdInfo) {
            return;
        }
        HPGDJV jvInfo = gdInfo.getJv();
        if (null == jvInfo) {
            return;
        }

        GPSInfo gpsInfo = CldLocator.getGpsInfo();
        CldHudInfo hudInfo = new CldHudInfo();

        if (CldRoute.isPlannedRoute()) {
            HudGuide hudGuide = new HudGuide();
            hudGuide.direction = (short) jvInfo.eDirection;
            HPLongResult resultDistance = new HPLongResult();
            HPLongResult resultTime = new HPLongResult();
            // Remaining distance and time are queried fresh instead of being read from gdInfo. A
            // zero distance is raised to 1.
            CldGuide.getRemainDistanceAndTime(-1, resultDistance, resultTime);
            hudGuide.remDistance = resultDistance.getData();
            if(hudGuide.remDistance == 0){
                hudGuide.remDistance = 1;
            }
            hudGuide.remTime = resultTime.getData();

            // Direction is cleared when there are no pins and the remaining distance is over 500
            // m. With pins, it is cleared when the first pin is 5000 m or more away, or when that
            // pin's type is 1 or 2 and the remaining distance is over 500 m. For example, no pins
            // and 800 m gives 0, while 300 m keeps eDirection.
            if (jvInfo.ucNumber <= 0) {
                if (hudGuide.remDistance > 5000) {
                    hudGuide.direction = 0;
                } else if (hudGuide.remDistance > 500) {
                    hudGuide.direction = 0;
                }
            } else {
                HPGDPinInfo pinInfo = jvInfo.getPinInfo(0);
                short type = pinInfo.eSPGPType;
                if (pinInfo.lRemLength >= 5000) {
                    hudGuide.direction = 0;
                } else if (type == 1) {
                    if (hudGuide.remDistance > 500) {
                        hudGuide.direction = 0;
                    }
                } else if (type == 2) {
                    if (hudGuide.remDistance > 500) {
                        hudGuide.direction = 0;
                    }
                }
            }
            hudGuide.distance = jvInfo.getPinInfo(0).lRemLength;

            String uiName1 = jvInfo.getPinInfo(0).uiName1;
            String uiName2 = jvInfo.getPinInfo(0).uiName2;
            String uiRoadName = jvInfo.getPinInfo(0).uiRoadNo;

            // Both names give " A;B". With only the first name, the road number is prefixed unless
            // its second character equals the name's first character or the name already starts
            // with it. For example, "S1" and "Ring" give " S1Ring", while "S1" and "S1 Ring" give
            // " S1 Ring". With no name, a fixed fork-junction label is used.
            if (!TextUtils.isEmpty(uiName1)) {
                if (!TextUtils.isEmpty(uiName2))
                    hudGuide.roadName = " " + uiName1 + ";" + uiName2;
                else {
                    if (!TextUtils.isEmpty(uiRoadName)
                            && uiRoadName.length() > 1
                            && uiRoadName.charAt(1) == uiName1.charAt(0)
                            || (!TextUtils.isEmpty(uiRoadName) && uiName1
                                    .startsWith(uiRoadName))){
                        uiRoadName = null;
                    }
                    hudGuide.roadName = " "
                            + (TextUtils.isEmpty(uiRoadName) ? "" : uiRoadName)
                            + uiName1;
                }
            } else {
                hudGuide.roadName = " 岔路口";
            }
            // Speed, time and heading are filled only with valid GPS and either a created map view
            // or initialized GL.
            if (gpsInfo != null && CldLocator.isGpsValid()
                    && (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl)) {
                hudGuide.speed = (int) gpsInfo.dSpeed;
                HPSysTime pTime = gpsInfo.time;
                // Converts to seconds of the day; for example, 14:05:30 gives 50730.
                hudGuide.time = pTime.Hour * 3600 + pTime.Minute * 60
                        + pTime.Second;
                
                HPMapView map = CldNvBaseEnv.getHpSysEnv().getMapView();
                HPMapCarIconInfo carIconInfo = new HPMapCarIconInfo();
                map.getCarIconInfo(true, false, carIconInfo);
                // Maps the car icon direction through (450 - dir) % 360. For example, 0 gives 90,
                // 90 gives 0 and 180 gives 270.
                hudGuide.angle = (short) ((360 + (90 - carIconInfo.iCarDir)) % 360);
            }
            hudGuide.roadDescType = CldHudUitl.getNextEnterTip(gdInfo);

            if(hudGuide.roadDescType == 1){ //提示已进入道路
                // When the tip type is 1, the junction name is replaced by the located road name,
                // or by a fixed current-road label if that name is empty.
                String locRoadName = CldHudUitl.getLocRoadName();
                if(!TextUtils.isEmpty(locRoadName)){
                    hudGuide.roadName = " " +  locRoadName;
                }else{
                    hudGuide.roadName = " " +  "当前道路";
                }
            }

            hudInfo.setHudGuide(hudGuide);
        }

        CldLocator.GPSPosInfo gpsPosInfo = CldLocator.getGpsPosInfo();
        if (gpsInfo != null && gpsPosInfo != null && CldLocator.isGpsValid()) {
            HudGps hudGps = new HudGps();
                hudGps.course = 0;
                HPSysTime time = gpsInfo.time;
                // Joins year, month and day into one integer. The month is padded to two digits;
                // the day is written as is.
                hudGps.date = CldNumber.parseInt(String.format("%d%s%d",
                        time.Year, time.Month > 9 ? time.Month : "0"
                                + time.Month, time.Day));
                hudGps.time = time.Hour * 3600 + time.Minute * 60 + time.Second;
                hudGps.satalitenum = gpsInfo.iSatNum;
                hudGps.speed = (int) gpsInfo.dSpeed;
                hudGps.x = gpsPosInfo.x;
                hudGps.y = gpsPosInfo.y;
                hudGps.z = gpsPosInfo.z;
                hudInfo.setHudGps(hudGps);
        }

        // 设置电子眼数据
        HPGDPinExInfo pinExInfo = gdInfo.getPinEx();
        if (pinExInfo.eType != 0) {
            HudCamera hudCamera = new HudCamera();
            // For camera eType 2 the code is remapped as 20 + lCode - 1000, so 1003 becomes 23.
            // Otherwise lCode is used directly.
            hudCamera.type = (short) (pinExInfo.eType != 2 ? pinExInfo.lCode
                    : 20 + pinExInfo.lCode - 1000);
            hudCamera.distance = pinExInfo.lRemLength;
            hudCamera.speed = (short) pinExInfo.lSpeedLimit;
            // For code 4 with status 0x02, the range speed comes from the upper 16 bits of
            // lSpeedLimit, so 0x00500000 gives 80.
            if (4 == pinExInfo.lCode && pinExInfo.eStatus == 0x02) {
                int iSpeed = (pinExInfo.lSpeedLimit >> 16) & 0xFFFF;
                // In emulation, the simulator's speed level overrides the decoded speed with 40,
                // 100 or 180.
                if(CldGuide.isInNaviEmuStatus()){
                    SimulateSpeedLevel speedLevel = CldSimulate.getInstance()
                            .getSpeedLevel();
                    if (speedLevel == SimulateSpeedLevel.SLOW) {
                        iSpeed = 40;
                    }
                    if (speedLevel == SimulateSpeedLevel.NORMAL) {
                        iSpeed = 100;
                    }
                    if (speedLevel == SimulateSpeedLevel.FAST) {
                        iSpeed = 180;
                    }
                }
                // When the limit exceeds 1.1 times the average GPS speed, the average is used
                // instead. For example, an average of 60 and a limit of 80 (above 66) gives 60.
                hudCamera.rangeSpeed = CldLocator.isGpsValid() && gpsInfo != null && iSpeed > gpsInfo.dAvgSpeed*1.1 ? (int) gpsInfo.dAvgSpeed : iSpeed;
                hudCamera.rangeDistance = pinExInfo.lRemLength;
            }
            hudInfo.setHudCamera(hudCamera);
        }

        // 设置实景图数据
        if (jvInfo.eType != 0) {
            HPLongResult arg1 = new HPLongResult();
            HPLongResult arg2 = new HPLongResult();
            HPLongResult arg3 = new HPLongResult();
            // The junction-view id and index are added only when the engine call returns 0.
            int jvResult = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI()
                    .getCurrentJVID(arg1, arg2, arg3);
            if (jvResult == 0) {
                HudJv hudJv = new HudJv();
                hudJv.id = arg1.getData();
                hudJv.index = arg2.getData();
                hudInfo.setHudJv(hudJv);
            }
        }

        // 设置车道线数据
        byte laneCount = jvInfo.b5NumOfLanes;
        if (laneCount > 0) {
            HudLane hudLane = new HudLane();
            hudLane.count = laneCount;
            // Copies one state per lane, so lane_list must hold at least laneCount entries.
            for (int i = 0; i < laneCount; i++) {
                hudLane.lane_list[i] = jvInfo.getByteLaneStates(i);
            }
            hudInfo.setHudLane(hudLane);
        }

        // 设置顺路服务数据
        ArrayList<HPGDPinInfo> sas = CldGuide.getSAFromGd(gdInfo);
        int saCount = sas.size();

        if (saCount > 0) {
            HudSA hudSa = new HudSA();
            // At most two service areas are reported, taken from the first two entries of the
            // list.
            hudSa.count = saCount <= 2 ? saCount : 2;
            HPGDPinInfo sa = sas.get(0);
            hudSa.sa1Distance = sa.lRemLength;
            hudSa.sa1Name = sa.uiName1;
            if (saCount > 1) {
                HPGDPinInfo sa2 = sas.get(1);
                hudSa.sa2Distance = sa2.lRemLength;
                hudSa.sa2Name = sa2.uiName1;
            }
            hudInfo.hudSa = hudSa;
        }
        // Kept so the destination notification can re-send this final packet before clearing it.
        lastHudGdInfo = hudInfo;
        CldGuidePoster.getInstance().onHudUpdate(hudInfo);
    }
}
