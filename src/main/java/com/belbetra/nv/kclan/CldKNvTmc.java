/*
 * Wraps the KTMC traffic service for the navigator. It configures the service, polls it on a
 * timer, and turns route events and road-status records into lists of CldEventInfo for display.
 * init sets server addresses and online upload parameters. setKNvTmcListener installs a callback
 * adapter whose update results flow into updateResultDealWith. startTask runs a one-second tick
 * that checks the network, counts failed ticks and calls update every 300 ticks, sharing static
 * flags and counters with the result handler. The query methods combine getEvents and getRouteRc,
 * which trim records by guidance distances and record roadState and routeEventNum for
 * getRouteStatus. The settings methods read, modify and write back HPTMCUserSettings so that other
 * fields keep their values.
 */
package com.belbetra.nv.kclan;

import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSvrAddrCfg;
import com.belbetra.kclan.ktmc.CldEventDesc;
import com.belbetra.kclan.ktmc.CldEventDetail;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.kclan.ktmc.CldKtmc;
import com.belbetra.kclan.ktmc.CldKtmcInitParam;
import com.belbetra.kclan.ktmc.CldKtmcRoamEvent;
import com.belbetra.kclan.ktmc.CldRoadStatus;
import com.belbetra.kclan.ktmc.CldRoadUID;
import com.belbetra.kclan.ktmc.ICldKtmcListener;
import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.frame.CldNvBaseManager;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.setting.CldKclanSetting;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.tools.CldToolKit;
import com.belbetra.utils.CldTask;

import hmi.mapctrls.HPMapView;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPCommonAPI.HPOnlineUppositionParams;
import hmi.packages.HPDefine;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPGuidanceAPI.HPGDVoiceSettings;
import hmi.packages.HPTMCAPI;
import hmi.packages.HPTMCAPI.HPTMCSysSettings;
import hmi.packages.HPTMCAPI.HPTMCUserSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldKNvTmc {

    /**
     * Single shared instance, created lazily by getInstance; the callback adapter and the query
     * helpers reach instance state through it.
     */
    private static CldKNvTmc cldKNvTmc = null;
    
    /**
     * Network state seen on the previous tick; it starts false, so the first tick that finds a
     * connection is handled as a reconnect and triggers an immediate update.
     */
    private boolean mLastNetStatus;

    /**
     * Receives UI notifications; it is only assigned from a non-null argument in
     * setKNvTmcListener, so a later null call keeps the previous listener.
     */
    private ICldKNvTmcListener listener;
    /**
     * Worst road status below 4 found by the last getRouteRc run, or -1 when none was found;
     * getRouteStatus reads it.
     */
    private int roadState = -1;
    /**
     * Count of route events kept by the last getEvents(1) call; getRouteStatus uses it to turn
     * status 4 into 0.
     */
    private int routeEventNum = 0;
    /**
     * Count of events kept by the last getEvents(2) call.
     */
    private int tileEventNum = 0;

    // 记录最近一次请求Tmc的UTC
    private long mLastUpdateUtc = 0l;
    /**
     * Cleared by the first update result, so the one-time success and failure callbacks in
     * updateResultDealWith fire at most once per instance.
     */
    private boolean isFirstUpdate = true;

    // 刷新Tmc定时器
    private ScheduledFuture<?> mTimer = null;

    /**
     * Cap on the road-status records fetched in getRouteRc.
     */
    public static final int MAX_ROUTE_RC_NUMS = 100;
    
    /**
     * Cap on the events fetched per property in getEvents.
     */
    public static final int MAX_ROUTE_EVENT_NUMS = 30;

    /**
     * Type given to events built from road status in rcConvertEvent, which keeps them apart from
     * service events.
     */
    public static final int ROUTE_RC_TYPE = 10000;
    
    /**
     * Size of the id buffer passed to hittestEvent, so one tap yields at most ten events.
     */
    private static final int NUM_AREA_RC = 10;

    /**
     * Tick modulus in startTask: at one tick per second, update runs every 300 ticks, about five
     * minutes.
     */
    public static final int UPDATE_TMC_TITLE_INTERVEL = 300;

    /**
     * Passed with online parameter code 20 in init.
     */
    public static final int UPDATE_ROAD_TMC_INTERVEL = 60; // 60s

    /**
     * Passed with code 13 in init; setRoadTmcIntervalS later writes the same code with its own
     * value.
     */
    public static final int UPDATE_TMC_INTERVEL = 60;

    /**
     * Ticks between repeated failure prompts after the first one in updateTMCfailVoiceTips.
     */
    public static final int UPDATE_TMC_FAILED_TOAST_INTERVEL = 1800;// 30分钟

    /**
     * Route update interval that setUpdateRouteIntervalS writes when route traffic is enabled; the
     * 900-second value below is written when it is disabled.
     */
    public static final short ROUTE_UPDATE_INTERVALS = 300;// 5分钟
    public static final int OFF_UPDATE_TMC_ROAD_LONG_INTERVEL = 900;// 15分钟

    /**
     * Failure tick count at which the first failure prompt fires.
     */
    public static final int UPDATE_TMC_FAILED_BUFFER_LONG = 180;// 3分钟
    /**
     * Passed with code 19 in init.
     */
    public static final int UPDATE_TMC_EXPIRED_TIME = 300; // 5分钟
    public static boolean isToastUpdateTMCSuccess = false;

    private static final String LOG_TAG = "tmc";

    /**
     * Result of the last update whose property was not 2, set in updateResultDealWith.
     */
    public static boolean isUpdateTMCRoadSuccess = true;
    /**
     * Result of the last property-2 update; while it is false, every online tick counts as a
     * failed tick.
     */
    public static boolean isUpdateTMCTitleSuccess = true;
    /**
     * Timer tick counter; it starts at 1, so the first periodic update comes on tick 300. It is
     * reset to 1 on reconnect and on a failed first result.
     */
    public static long lTmcUpdataCount = 1;
    /**
     * Ticks spent in failure, read by updateTMCfailVoiceTips; it is reset to 1 on reconnect, on
     * any successful result and on a failed first result.
     */
    public static int updateTMCfailTimeCount = 1;
    public static int updateTMCfailTimeIntervel = 0;


    /**
     * Ktmc回调监听
     */
    public static class CldKtmcListener implements ICldKtmcListener {

        /**
         * Adapter state: update results always go to the singleton, while roam broadcasts and
         * data-change notices go to this listener only when one was set; the other callbacks only
         * log or do nothing.
         */
        private ICldKNvTmcListener listener;

        /**
         * Null is ignored, so an adapter without a listener forwards nothing to the UI.
         */
        public void setCldNvKTmcListener(ICldKNvTmcListener listener) {

            if (listener != null) {
                this.listener = listener;
            }
        }

        @Override
        public void OnUpdateResult(int resultCode, int svrStatus, int property) {

            CldLog.d(LOG_TAG, "OnUpdateResult, ResultCode : " + resultCode + ", SvrStatus : " + svrStatus
                    + ", Property: " + property);
            
            // Routed to the singleton rather than to the adapter's listener, so the success flags
            // and failure counters update even when no UI listener is attached.
            CldKNvTmc.getInstance().updateResultDealWith(resultCode, svrStatus, property);
        }
        
                

        @Override
        public void OnUpdateStatusChanged(int property, int status) {


        }

        @Override
        public void OnAuditResult(int resultCode, int svrStatus) {

            CldLog.d(LOG_TAG, "OnAuditResult, ResultCode : " + resultCode + ", SvrStatus : " + svrStatus);

        }

        @Override
        public void OnUpdateRoamBroadcastResult(int resultCode, int svrStatus, int property, int numOfTmc,
                CldKtmcRoamEvent[] tmcEvent) {

            CldLog.d(LOG_TAG, "OnUpdateRoamBroadcastResult!!! numofTmc=" + numOfTmc);
            // Roam broadcast results reach the UI only when a listener was given to this adapter.
            if(listener != null){
                listener.OnUpdateRoamBroadcastResult(resultCode, svrStatus, property, numOfTmc, tmcEvent);
            }
        }

        @Override
        public void OnAuditEvent(int property, CldEventInfo event) {

        }

        @Override
        public void OnEventGuidance(String desc, CldEventInfo eventInfo) {

        }

        @Override
        public void OnGetEventDetailResult(int resultCode, int svrStatus) {

            CldLog.d(LOG_TAG, "OnGetEventDetailResult, ResultCode : " + resultCode + ", SvrStatus : " + svrStatus);

        }

        @Override
        public void OnReportEventResult(int resultCode, int svrStatus) {

        }

        @Override
        public void OnTMCDataChanged() {
            CldLog.d(LOG_TAG, "OnTMCDataChanged!!! " );
            if(listener != null){
                listener.OnTMCDataChanged();
            }
        }
    }

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private CldKNvTmc(){
        
    }

    /**
     * 自身实例化.
     * 
     * @return CldKNvTmc
     */
    public static CldKNvTmc getInstance() {
        // Creates the instance on the first call; later calls return the same object.
        if (cldKNvTmc == null) {
            cldKNvTmc = new CldKNvTmc();
        }
        return cldKNvTmc;
    }

    /**
     * 初始化Tmc.
     */
    public void init() {
        CldKtmcInitParam param = new CldKtmcInitParam();
        // The truck-event filter is on for every project type except 2.
        param.FilterTruckEvt = CldNvBaseEnv.getProjectType() != 2 ? 1 : 0; // 项目类型为2时不过滤货车事件
        CldKtmc.getInstance().init(param);
        // Domains for keys 7, 19 and 1016 become the cloud, position and RTI addresses in
        // setSvrAddr, in that order.
        String strSvr7 = CldKConfigAPI.getInstance().getSvrDomain(7);
        String strSvr19 = CldKConfigAPI.getInstance().getSvrDomain(19);
        String strSvr1016 = CldKConfigAPI.getInstance().getSvrDomain(1016);
        setSvrAddr(strSvr7, strSvr19, strSvr1016);

        // Points per GPS package are rate 1 divided by rate 0, with integer truncation; for
        // example rates of 5 and 62 give 12 points.
        int nIntervalGPSUp = CldKConfigAPI.getInstance().getSvrRate(0);
        int nPointCountsGPSUp = CldKConfigAPI.getInstance().getSvrRate(1) / nIntervalGPSUp;
        // 在线上报参数设置
        HPOnlineUppositionParams params = new HPOnlineUppositionParams();
        params.setGpsTimeIntervalS((short) nIntervalGPSUp); // GPS位置上报时间间隔
        params.setGpsPackagePoints((short) nPointCountsGPSUp); // GPS位置缓存最大数
        params.setBssTimeIntervalS((short) 30); // 运营统计上报时间间隔
        params.setBssPackagePoints((short) 6); // 运营统计上报请求缓存最大数
        params.setBlFileSavePoints(true); // GPS本地缓存
        params.setBlUseBigDataInter(true); // 支持大数据上传间隔
        params.setlFileMaxPoints(86400); // 本地缓存最大点数
        
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        CldNvBaseManager.getInstance().isCallMeSDK();
        // 设置在线上报参数
        commonAPI.setOnlineParams(9, params);
        
        // One HPLongResult is reused for three codes, so each setData must come right before its
        // own setOnlineParams call, or a code would get the previous value.
        HPLongResult result = new HPLongResult();
        result.setData(UPDATE_ROAD_TMC_INTERVEL);
        commonAPI.setOnlineParams(20, result);

        result.setData(CldKNvTmc.UPDATE_TMC_EXPIRED_TIME);
        commonAPI.setOnlineParams(19, result);
        
        result.setData(UPDATE_TMC_INTERVEL);
        commonAPI.setOnlineParams(13, result);
        
        // Runs after the service and the online parameters are configured.
        CldKclanSetting.init();
    }

    /**
     * A fresh adapter is installed into CldKtmc on every call. With null it carries no listener,
     * so only update results reach updateResultDealWith, and this.listener keeps its earlier
     * value.
     */
    public void setKNvTmcListener(ICldKNvTmcListener listener) {
        if (listener != null) {
            this.listener = listener;
            CldKtmcListener emapklistener = new CldKtmcListener();
            emapklistener.setCldNvKTmcListener(listener);
            CldKtmc.getInstance().setKtmcListener(emapklistener);
        } else {
            CldKtmcListener emapklistener = new CldKtmcListener();
            CldKtmc.getInstance().setKtmcListener(emapklistener);
        }

        // Icon view type 0 with the maximum count taken from CldKNvClanBase is reapplied on every
        // call.
        setEIconViewType(0, CldKNvClanBase.getInstance().getTMCIconNums());
    }

    /**
     * Recomputes the package size from a total interval; for example interval 60 with rate 0 of 5
     * gives 12 points. It returns without change when the interval is not positive or is shorter
     * than rate 0, which makes the quotient 0.
     */
    public void setGpsUppostionIntervel(short interval) {
        int gpsIntervel, nPointCountsGPSUp;
            gpsIntervel = CldKConfigAPI.getInstance().getSvrRate(0);
            nPointCountsGPSUp = interval / gpsIntervel;
        if (interval <= 0 || nPointCountsGPSUp <= 0) {
            return;
        }
        // 在线上报参数设置
        HPOnlineUppositionParams params = new HPOnlineUppositionParams();
        params.setGpsTimeIntervalS((short) gpsIntervel); // GPS位置上报时间间隔
        params.setGpsPackagePoints((short) nPointCountsGPSUp); // GPS位置缓存最大数
        params.setBssTimeIntervalS((short) 30); // 运营统计上报时间间隔
        params.setBssPackagePoints((short) 6); // 运营统计上报请求缓存最大数
        params.setBlFileSavePoints(true); // GPS本地缓存
        params.setBlUseBigDataInter(true); // 支持大数据上传间隔
        params.setlFileMaxPoints(86400); // 本地缓存最大点数
        CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                .setOnlineParams(9, params);
    }

    public void unInit() {
        CldKtmc.getInstance().uninit();
    }

    /**
     * Schedules only while no timer is active, so repeated calls do not stack timers; the first
     * tick comes after 2000 ms and then every 1000 ms.
     */
    public void startTask() {
        if (mTimer == null) {
            mTimer = CldTask.schedule(new TimerTask() {

                @Override
                public void run() {
                    // With the event-view setting off, the tick returns before any counting, so
                    // lTmcUpdataCount stops advancing until it is turned back on.
                    if(!CldKclanSetting.isViewRcEventOpen()){
                        return;
                    }
                    // Offline: it logs only on the connected-to-offline transition, but notifies
                    // the listener, counts a failed tick and may prompt on every tick.
                    if (!CldNaviUtil.isNetConnected()) {
                        if (mLastNetStatus) {
                            CldLog.d(LOG_TAG, "Net is not Connected!");
                        }
                        mLastNetStatus = false;
                        if (listener != null)
                            listener.onNetStatusExcept();
                         CldKNvTmc.updateTMCfailTimeCount++;
                        updateTMCfailVoiceTips();
                        return;
                    } else {
                        // 重新联网成功，马上更新tmc状态
                        if (!mLastNetStatus) {
                            // First connected tick after an offline tick, or the very first tick:
                            // it updates at once and resets the counters and both flags, so the
                            // failure prompt schedule starts over.
                            if (listener != null)
                                listener.onNetStatusNormal();
                            update(false);
                            CldKNvTmc.lTmcUpdataCount = 1;
                            CldKNvTmc.updateTMCfailTimeCount = 1;
                            CldKNvTmc.isUpdateTMCTitleSuccess = true;
                            CldKNvTmc.isUpdateTMCRoadSuccess = true;
                            mLastNetStatus = true;
                            CldLog.d(LOG_TAG, "Net is  Connected!");
                        }
                        // Online but the last title update failed, so the failure ticks keep
                        // counting toward the prompt.
                        if (!CldKNvTmc.isUpdateTMCTitleSuccess) {
                            CldKNvTmc.updateTMCfailTimeCount++;
                            // 播放更新失败提示语音
                            updateTMCfailVoiceTips();
                        }
                    }
                    // Every 300th counted tick, for example ticks 300 and 600, requests a
                    // non-forced update, which is still subject to the 10-second throttle.
                    if (lTmcUpdataCount % CldKNvTmc.UPDATE_TMC_TITLE_INTERVEL == 0) {
                        // 每5分钟更新一次
                        update(false);
                    }
                    lTmcUpdataCount++;
                }
                }, 2000, 1 * 1000);
            }
        }

    public void stopTask() {
        if (mTimer != null) {
            // cancel(false) lets a tick already running finish; clearing mTimer lets startTask
            // schedule again.
            mTimer.cancel(false);
            mTimer = null;
        }
    }

        /**
     * 更新Tmc数据.
     * 
     * @param bForce 是否强制更新
     */
    public void update(boolean bForce) {
        // No request is made while a route is being planned or re-planned after yawing.
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            // 算路或偏航重算中不更新
            return;
        }
        // Also skipped when the event-view setting is off or CldKNvClanBase is not in update mode.
        if(!CldKclanSetting.isViewRcEventOpen() || !CldKNvClanBase.getInstance().isKClanUpdateMode())
            return;
            
        long lCurrentUtc = System.currentTimeMillis();
        // Non-forced calls within 10 s of the last request are dropped; for example last 100000
        // ms, now 105000 ms gives 5000, which is skipped. The timestamp advances before the map
        // check, so a missing map view still restarts the throttle window.
        if (bForce || Math.abs(lCurrentUtc - mLastUpdateUtc) > 10 * 1000) {
            mLastUpdateUtc = lCurrentUtc;
            HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
            if (mapview != null) {
                // The scale value at the map's current scale index is passed as the last argument,
                // after the constants 2, 1 and 0.
                int center = mapview.getScaleIndex();
                int tempCount = mapview.getScaleValue(center);
                    int ret = CldKtmc.getInstance().update(2, 1,
                                                       0, tempCount);
                    CldLog.i(LOG_TAG, "CldKtmc.update ret:"+ret);
            }
        }
    }
    
    /**
     * 请求本地TMC数据
     */
    public void localUpdate() {
        // Unlike update, this has no route-planning check and no throttle; it depends only on the
        // view setting and the map view.
        if(!CldKclanSetting.isViewRcEventOpen())
            return;
        
        HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
        if (mapview != null) {
            int center = mapview.getScaleIndex();
            int tempCount = mapview.getScaleValue(center);
            CldKtmc.getInstance().localUpdate(tempCount);
        }
    }

    /**
     * 获取路线上的事件及路况，按距离排序.
     * 
     * @return 规划中或无数据时返回null
     */
    public CldEventInfo[] getRouteRcEvent() {
        // Returns null while no route is planned or one is being planned or re-planned.
        if (!CldRoute.isPlannedRoute() || CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            CldLog.e("rc", "can't get rc in planning!");
            return null;
        }

        List<CldEventInfo> eventList = new ArrayList<CldEventInfo>();
        // Route events (property 1) come first, then every route road status converted to an
        // event; unlike getBeHeavyRouteRcEvent, nothing is merged or dropped for overlap.
        List<CldEventInfo> routeEvents = getEvents(1);
        if (routeEvents.size() > 0) {
            eventList.addAll(routeEvents);
        }

        List<CldRoadStatus> rcList = getRouteRc();
        for (int i = 0; i < rcList.size(); i++) {
            eventList.add(rcConvertEvent(rcList.get(i)));
        }

        if (eventList.size() > 0) {
            // Sorted by ascending distance ahead; null when both sources are empty.
            return getDataShorting(getArrayByList(eventList));
        }
        return null;
    }

    /**
     * 获取点击区域内的事件.
     * 
     * @param x
     * @param y
     * @return 事件列表
     */
    public List<CldEventInfo> getClickAreaRC(float x, float y) {
        List<CldEventInfo> areaEvents = new LinkedList<CldEventInfo>();
        HPDefine.HPPoint point = new HPDefine.HPPoint();
        point.setXY(x, y);

        // Every slot gets an object before the call so hittestEvent has something to fill;
        // eventNum goes in as the capacity and is read back as the hit count.
        HPLongResult[] eventIds = new HPLongResult[NUM_AREA_RC];
        for (int i = 0; i < eventIds.length; i++) {
            eventIds[i] = new HPLongResult();
        }
        HPLongResult eventNum = new HPLongResult();
        eventNum.setData(eventIds.length);

        // Events are collected only when hittestEvent returns 0; otherwise an empty list is
        // returned.
        if (CldNvBaseEnv.getHpSysEnv().getTMCAPI().hittestEvent(point, eventIds, eventNum) == 0) {
            List<CldEventInfo> levelOneList = new LinkedList<CldEventInfo>();
            List<CldEventInfo> otherLevelList = new LinkedList<CldEventInfo>();
            List<CldEventInfo> sourceZeroList = new LinkedList<CldEventInfo>();
            for (int i = 0; i < eventNum.getData(); i++) {
                CldEventInfo event = new CldEventInfo();
                CldKtmc.getInstance().getEventByID(eventIds[i].getData(), event);
                // Source-0 events go last whatever their level; of the rest, level 1 goes before
                // other levels.
                if (event.Source == 0) {
                    sourceZeroList.add(event);
                } else if (1 == event.Level) {
                    levelOneList.add(event);
                } else {
                    otherLevelList.add(event);
                }
            }
            areaEvents.addAll(levelOneList);
            areaEvents.addAll(otherLevelList);
            areaEvents.addAll(sourceZeroList);
        }
        // Collections.sort is stable, so after sorting by reason priority the level and source
        // grouping above still decides the order between events of equal priority.
        sortEvent(areaEvents);
        return areaEvents;
    }

    /**
     * 事件按优先级排序.
     * 
     * @param eventList
     * @return
     */
    public List<CldEventInfo> sortEvent(List<CldEventInfo> eventList) {
        // Null is returned as given; otherwise the list is sorted in place and the same list is
        // returned.
        if (eventList == null) {
            return eventList;
        }
        Collections.sort(eventList, new EventComparator());
        return eventList;
    }

    /**
     * 根据事件获取事件对应的UID.
     * 
     * @param event
     * @return
     */
    public CldRoadUID[] getUidByEventId(CldEventInfo event) {

        // The buffer is sized by UIDNum and filled with empty objects for getEventUID to fill from
        // index 0; for events built by rcConvertEvent, UIDNum holds CellID.
        CldRoadUID[] uid = new CldRoadUID[event.UIDNum];
        Integer beginUID = new Integer(0);
        for (int i = 0; i < uid.length; i++) {
            uid[i] = new CldRoadUID();
        }
        CldKtmc.getInstance().getEventUID(event.eventDesc.EventID, uid, beginUID);
        return uid;
    }

    /**
     * 设置服务接口地址.
     * 
     * @param mobileSvr
     * @param positionSvr
     * @param routeSvr
     */
    public void setSvrAddr(String mobileSvr, String positionSvr, String routeSvr) {
        String roamCamera;
        String open;
        CldSvrAddrCfg svrAddrCfg = new CldSvrAddrCfg();
        svrAddrCfg.mKCloudSvr = mobileSvr;
        svrAddrCfg.mKPositionSvr = positionSvr;
        svrAddrCfg.mKRTISvr = routeSvr;
        // Statistic, roaming-camera, open-API and online addresses come from domain keys 10, 16,
        // 1014 and 18.
        svrAddrCfg.mStatisticSvr = CldKConfigAPI.getInstance().getSvrDomain(10);
        roamCamera = CldKConfigAPI.getInstance().getSvrDomain(16);
        open = CldKConfigAPI.getInstance().getSvrDomain(1014);

        // In test builds or E mode, nvconfig.ini section config may override the roaming-camera
        // and open-API addresses; an absent key keeps the configured value as the default.
        if (CldNaviUtil.isTestVerson() || CldNvBaseEnv.isEMode()) {
            String filePath = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
            CldIniFile file = new CldIniFile(filePath);
            roamCamera = (String) file.getValue("config", "eCamera", roamCamera);
            open = (String) file.getValue("config", "open", open);
        }
        svrAddrCfg.mRoamingCamera = roamCamera;
        svrAddrCfg.mOpenApiSvr = open;
        svrAddrCfg.mOnlineNave = CldKConfigAPI.getInstance().getSvrDomain(18);
        CldKclanEnv.getInstanc().SetSvrAddr(svrAddrCfg);
        CldLog.d("svrAddrCfg.mKCloudSvr:" + svrAddrCfg.mKCloudSvr);
        CldLog.d("svrAddrCfg.mKPositionSvr:" + svrAddrCfg.mKPositionSvr);
        CldLog.d("svrAddrCfg.mKRTISvr:" + svrAddrCfg.mKRTISvr);
        CldLog.d("svrAddrCfg.mStatisticSvr:" + svrAddrCfg.mStatisticSvr);
        CldLog.d("svrAddrCfg.mOpenApiSvr:" + svrAddrCfg.mOpenApiSvr);
    }

    /**
     * 设置是否显示电子眼图标
     * 
     * @param blDisplyEIcon
     */
    public void setEIconDisplayLocation(boolean blDisplyEIcon) {
        // Settings are read first so that only blDisplayEIcon changes and every other user setting
        // is written back unchanged.
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        setting.blDisplayEIcon = blDisplyEIcon;
        tmcapi.setUserSettings(setting);
    }

    /**
     * 是否显示红绿灯.
     * @param display
     */
    public void setBlDisplayREIcon(boolean display){
    	// When bit 4 of enginInitType is set, the icons are forced off whatever the caller asked
    	// for.
    	if((CldEngine.getInstance().enginInitType & 4)>0){
    		display = false;
    	}
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        setting.blDisplayREIcon = display;
        tmcapi.setUserSettings(setting);
    }
    
    /**
     * 是否更新TMC.
     * 
     * @param enable
     */
    public void enableTmc(boolean enable) {
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        // The flag is inverted: enabling TMC clears blClosed.
        setting.blClosed = !enable;
        tmcapi.setUserSettings(setting);
    }

    /**
     * 设置是否播放路况信息.
     */
    public void setIsPlayTmcVoice(boolean tmcVoice) {
        HPGuidanceAPI hpguidance = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        HPGDVoiceSettings hpvoice = new HPGDVoiceSettings();
        // Read, modify and write back, so only blTmc changes among the voice settings.
        hpguidance.getVoiceSettings(hpvoice);
        hpvoice.blTmc = tmcVoice;
        hpguidance.setVoiceSettings(hpvoice);
    }

    /**
     * 区域路况status转event.
     */
    public CldEventInfo rcConvertEvent(CldRoadStatus roadStatus) {
        // Null in gives null out; getRcEventByRoadId checks for this before adding.
        if (roadStatus == null) {
            return null;
        }

        CldEventInfo eventInfo = new CldEventInfo();
        // RoadUID becomes both the event ID and eventDesc.EventID, which is what getUidByEventId
        // queries.
        eventInfo.ID = roadStatus.RoadUID;
        eventInfo.Type = ROUTE_RC_TYPE; // 区域路况

        // With no event type the reason comes from the status: status 3 gives reason 8 and any
        // other status gives 2, which later ranks first and eighth in getEventPriority.
        if (roadStatus.EventType == 0) { // 如果没有事件类型
            eventInfo.Reason = getRcReasonByStatus(roadStatus.Status);
        } else {
            eventInfo.Reason = roadStatus.EventType; // 事件类型
        }

        eventInfo.Level = roadStatus.Degree;
        eventInfo.Direction = 0;
        eventInfo.Property = roadStatus.Status;
        eventInfo.IsOnRoad = 0;
        // Source is fixed to 1, so converted records never fall into the source-0 group or get a
        // description from CldKNvClanBase.
        eventInfo.Source = 1;
        eventInfo.SubSource = 0;
        eventInfo.RefCount = 0;
        eventInfo.Start = roadStatus.Start;
        eventInfo.End = roadStatus.End;
        eventInfo.StartTime = 0;
        eventInfo.Expired = 0;
        eventInfo.Length = roadStatus.Length;
        eventInfo.Distance = roadStatus.Distance;
        eventInfo.ShapePointNum = 0;
        // CellID goes into UIDNum, which getUidByEventId uses as its buffer size.
        eventInfo.UIDNum = roadStatus.CellID;

        CldEventDesc eventDesc = new CldEventDesc();
        eventDesc.EventID = roadStatus.RoadUID;
        // In the description, Distance carries the segment length and DistDesc the city name,
        // while the event's own Distance stays the distance along the route.
        eventDesc.Distance = roadStatus.Length;
        eventDesc.DistDesc = roadStatus.CityName;
        eventDesc.RoadDesc = roadStatus.RoadName;
        eventDesc.StartDesc = roadStatus.StartDesc;
        eventDesc.EndDesc = roadStatus.EndDesc;
        eventDesc.EventDesc = getRcDescByStatus(roadStatus.Status);

        eventInfo.eventDesc = eventDesc;

        return eventInfo;
    }

    /**
     * 列表转列数组.
     * 
     * @param list
     * @return
     */
    public CldEventInfo[] getArrayByList(List<CldEventInfo> list) {

        // Copies the elements in list order; an empty list gives an empty array, never null.
        CldEventInfo[] array = new CldEventInfo[list.size()];

        for (int i = 0; i < list.size(); i++) {

            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * 事件按距离排序.
     * 
     * @param array
     * @return
     */
    public CldEventInfo[] getDataShorting(CldEventInfo[] array) {

        if ((array != null) && (array.length > 0)) {

            Arrays.sort(array, new Comparator<CldEventInfo>() {

                @Override
                public int compare(CldEventInfo eventOne, CldEventInfo eventTwo) {

                    if (eventOne == null || eventTwo == null) {
                        return 0;
                    }

                    // Ascending by distance; for example 300 and 1200 give -900, so 300 comes
                    // first. A pair with a null counts as equal.
                    return eventOne.Distance - eventTwo.Distance;
                }
            });
        }

        return array;
    }

    /**
     * 获取tmc状态.
     * 
     * @return
     */
    public int getRouteStatus() {

        // roadState only ever holds -1 or a status below 4, so 4 comes only from -1. For example
        // -1 with two route events gives 0, -1 with none gives 4, and 2 stays 2.
        int nRet = 4;

        // 获得路径上最严重路况
        int status = (roadState == -1) ? nRet : roadState;

        if ((4 == status) && routeEventNum > 0) {
            // 路况为4且路线上有事件时返回0
            status = 0;
            return status;
        }

        return status;
    }

    /**
     * 去掉相同的路况.
     * 
     * @param rcList
     * @return
     */
    public List<CldRoadStatus> deleteHeavy(List<CldRoadStatus> rcList) {

        // 合并首尾相接且描述相同的相邻路段

        if (rcList.size() <= 1) {
            // Lists of zero or one entries are returned unchanged; longer lists are changed in
            // place.
            return rcList;
        }

        // An entry is merged with the next one when the names and descriptions match and its end
        // point equals the next start. The lengths are summed into the first, the second is
        // removed, and i-- checks the same entry against its new neighbour, so a chain of three
        // collapses into one.
        for (int i = 0; i < rcList.size(); i++) {
            CldRoadStatus status1 = rcList.get(i);
            if ((i + 1) < rcList.size()) {
                CldRoadStatus status2 = rcList.get(i + 1);
                if (status1.RoadName.equals(status2.RoadName)
                        && status1.StartDesc.equals(status2.StartDesc)
                        && status1.EndDesc.equals(status2.EndDesc)
                        && status1.GuideDesc.equals(status2.GuideDesc)
                        && status1.End.getX() == status2.Start.getX()
                        && status1.End.getY() == status2.Start.getY()) {

                    status1.Length += status2.Length;
                    rcList.set(i, status1);
                    rcList.remove(status2);
                    i--;
                }
            }
        }

        return rcList;
    }

    /**
     * 删除与类型为1的事件UID相同的区域路况;
     * @param eventList
     * @param rcList
     * @return
     */
    public List<CldRoadStatus> deleteRcByEvent(List<CldEventInfo> eventList, List<CldRoadStatus> rcList) {

        // Only type-1 events are used; each triggers a getEventUID call, and every road status
        // whose RoadUID matches one of its UIDs is removed.
        for (int i = 0; i < eventList.size(); i++) { // 遍历事件;
            CldEventInfo event = eventList.get(i);
            int nEventType = event.Type;
            if (1 == nEventType) {
                CldRoadUID[] uids = getUidByEventId(event); // 获取事件对应的UID
                for (int j = 0; j < uids.length; j++) {
                    for (int k = 0; k < rcList.size(); k++) {
                        if (rcList.get(k).RoadUID == uids[j].mUID) {
                            rcList.remove(k);
                            // Steps back after a removal so the element that shifted into slot k
                            // is checked too.
                            --k;
                        }
                    }
                }

            }
        }

        return rcList;
    }

    /**
     * 获取路线上所有事件以及区域路况，并去除重复;
     * @return
     */
    public CldEventInfo[] getBeHeavyRouteRcEvent() {

        // Route events plus route road status, with adjacent status records merged and those
        // covered by type-1 events dropped, then converted, appended and sorted by distance. It
        // returns an empty array, not null, when nothing remains.
        List<CldEventInfo> eventList = getEvents(1);
        CldLog.d("rc", "REvent:" + eventList.size());

        List<CldRoadStatus> rcList = getInstance().getRouteRc();
        CldLog.d("rc", "Rtmc:" + rcList.size());

        List<CldRoadStatus> layeredList = getInstance().deleteHeavy(rcList);
        layeredList = getInstance().deleteRcByEvent(eventList, layeredList);

        CldLog.d("rc", "RtmcDelete:" + layeredList.size());

        for (int i = 0; i < layeredList.size(); i++) {
            eventList.add(getInstance().rcConvertEvent(layeredList.get(i)));
        }

        CldEventInfo[] evtArray = getInstance().getArrayByList(eventList);

        if (evtArray == null) {
            CldLog.e("rc", "evtRoute==null");

        } else {

            CldLog.e("rc", "evtRoute" + evtArray.length);
        }

        return getInstance().getDataShorting(evtArray);
    }

    /**
     * 根据道路ID获取路线上的事件.
     * 
     * @param roadId
     * @return
     */
    public CldEventInfo[] getRcEventByRoadId(int roadId) {

        Integer pulNumber = new Integer(0);
        // pulNumber表示实际获得的事件数
        int nRet;
        // Six slots are shared: events fill them first and road status fills the rest; for example
        // 2 events leave 4 status slots.
        CldEventInfo[] eventRc = new CldEventInfo[6];
        for (int i = 0; i < eventRc.length; i++) {
            eventRc[i] = new CldEventInfo();
        }

        nRet = CldKtmc.getInstance().getRDEvents(roadId, eventRc, pulNumber);
        // A nonzero return is treated as zero events.
        if (nRet == 0) {
            nRet = pulNumber.intValue();
        } else {
            nRet = 0;
        }

        List<CldEventInfo> eventList = new ArrayList<CldEventInfo>();
        for (int i = 0; i < nRet; i++) {
            eventList.add(eventRc[i]); // 事件结果
        }

        if (nRet < eventRc.length) {
            pulNumber = new Integer(0);
            CldRoadStatus[] roadState = new CldRoadStatus[eventRc.length - nRet];

            for (int i = 0; i < roadState.length; i++) {
                roadState[i] = new CldRoadStatus();
            }

            nRet = CldKtmc.getInstance().getRDStatus(roadId, roadState, pulNumber);
            // Status records are filtered against the events by UID and converted, but are not
            // merged or trimmed by guidance distance.
            if (nRet == 0 && pulNumber.intValue() > 0) {

                List<CldRoadStatus> rcList = new ArrayList<CldRoadStatus>();
                for (int i = 0; i < pulNumber.intValue(); i++) {
                    rcList.add(roadState[i]); // 拥堵结果
                }
                // 区域路况层叠
                rcList = getInstance().deleteRcByEvent(eventList, rcList);

                for (int i = 0, len = rcList.size(); i < len; i++) {
                    CldEventInfo event = getInstance().rcConvertEvent(rcList.get(i));
                    if (event != null) {
                        eventList.add(event);
                    }
                }
            }
        }

        return getArrayByList(eventList);
    }

    public void updateResultDealWith(int resultCode, int svrStatus, int property) {

        // Property 2 sets the title flag; every other property sets the road flag.
        if (property == 2) {// 路名数据
            isUpdateTMCTitleSuccess = (resultCode == 0) ? true : false;

        } else { // 路线数据
            isUpdateTMCRoadSuccess = (resultCode == 0) ? true : false;

        }

        // On success the map is told to refresh. Because one flag was just set true, the inner
        // condition always holds, and any failure count above 1 is reset to 1.
        if (resultCode == 0) {
            if (listener != null) {
                listener.onUpdateSucessToUpdateMap();
            }
            if ((isUpdateTMCTitleSuccess || isUpdateTMCRoadSuccess)) {
                if (updateTMCfailTimeCount > 1) {
                    updateTMCfailTimeCount = 1;
                }
            }

        }

        // Only the first result takes this branch: a failure resets both counters and reports
        // failure, while a success is reported only when the event-view setting is on.
        if (isFirstUpdate) {

            isFirstUpdate = false;
            if (resultCode != 0) {
                lTmcUpdataCount = 1;
                updateTMCfailTimeCount = 1;
                if (listener != null)
                    listener.onUpdateUTmcFailed();

            } else {
                if (listener != null&&CldKclanSetting.isViewRcEventOpen()) {
                    listener.onUpdateUTmcSuccess();
                }
            }
        }

    }

    /**
     * 获取路线上更新状态
     * 
     * @return
     */
    public int  getRouteUpdateStatus(){
          // Update status for property 1.
          return CldKtmc.getInstance().getUpdateStatus(1);
    }
    
    public int getRoadStatusDepth() {
        return CldKtmc.getInstance().getRoadStatusDepth();
    }
    
    /**
     * 获取路线上路况.
     * 
     * @return
     */
    public List<CldRoadStatus> getRouteRc() {

        List<CldRoadStatus> routeRc = new ArrayList<CldRoadStatus>();
        
        // These early returns leave roadState untouched, so getRouteStatus keeps the value from an
        // earlier run.
        if(!CldKclanSetting.isRouteTmcOpen()){
            return routeRc;
        }
        
        // 没有规划算路；
        if (!CldRoute.isPlannedRoute() || CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            return routeRc;
        }

        // 路线上路况数
        int tempCount = CldKtmc.getInstance().getRoadStatusCount();
        // 最多取100条路况
        if (tempCount >= MAX_ROUTE_RC_NUMS) {
            tempCount = MAX_ROUTE_RC_NUMS;
        }
        // Reset only once a route is present, so a run that keeps no records leaves -1.
        roadState = -1;
        if (tempCount > 0) {

            Integer pulNumber = new Integer(0);

            CldRoadStatus[] currentRoadStatus = new CldRoadStatus[tempCount];

            for (int i = 0; i < currentRoadStatus.length; i++) {
                currentRoadStatus[i] = new CldRoadStatus();
            }

            int nRet = CldKtmc.getInstance().getAllRoadStatus(currentRoadStatus, pulNumber);
            if (nRet == 0 && pulNumber.intValue() > 0 && currentRoadStatus != null) {

                tempCount = pulNumber.intValue();

                // Passed distance is total minus remaining from guidance; with no guider both are
                // 0, so any record more than 0 ahead exceeds the remaining distance and is
                // dropped.
                int passDistance = getPassedDistance();
                int remDistance = getRemDistance();
                for (int j = 0; j < tempCount; j++) {
                    CldRoadStatus roadStatus = currentRoadStatus[j];
                    if (null != roadStatus) {

                        // Record distances count from the route start. For example Distance 5000
                        // and Length 2000 with 6000 passed give distance 0 and remaining length
                        // 1000, so it is kept. With 8000 passed the length becomes 0 and the
                        // record is dropped.
                        double distance = getEventDistance(roadStatus.Distance, passDistance);
                        if (distance == 0 && roadStatus.Length > 0) {
                            // 路段起点已经过，只保留剩余长度
                            roadStatus.Length = getEventDistance(roadStatus.Distance + roadStatus.Length, passDistance);
                        }
                        if (!(distance <= 0 && roadStatus.Length <= 0) && !(distance > remDistance)) { // 添加剩余路程判断
                            roadStatus.Distance = (int) distance;
                            routeRc.add(roadStatus);
                        } else {
                            continue;
                        }

                        int status = roadStatus.Status;
                        // Only statuses below 4 count toward the worst recorded status; rejected
                        // records are skipped before this check.
                        if (status < 4 && status > roadState) { // 记录路线上最严重的路况
                            roadState = roadStatus.Status;
                        }
                    }
                }
            }
        }

        return routeRc;
    }

    /**
     * 获取事件详细信息.
     * 
     * @param EventID
     * @param listener
     */
    public void getEventDetail(final long EventID, final IKtmcEvDetailListener listener) {

        // The fetch runs on a background task and the result is posted to the main thread; a null
        // listener just drops the result.
        CldTask.execute(new Runnable() {

            @Override
            public void run() {

                final CldEventDetail ktmcEventDetail = new CldEventDetail();

                final int errCode = CldKtmc.getInstance().getEventDetail(EventID, ktmcEventDetail);
                /* 获取结果返回给UI主线程执行 */
                CldToolKit.runOnMainThreadAsync(new Runnable() {

                    @Override
                    public void run() {

                        if (listener != null) {

                            listener.onGetResult(errCode, ktmcEventDetail);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置循环请求路线路况的间隔时间
     * 
     * @param openRouteTmc
     */
    private void setUpdateRouteIntervalS(boolean openRouteTmc) {
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        // 300 seconds when enabled, 900 when disabled.
        setting.updateRouteIntervalS = (short) (openRouteTmc ? ROUTE_UPDATE_INTERVALS : OFF_UPDATE_TMC_ROAD_LONG_INTERVEL);
        tmcapi.setUserSettings(setting);
    }
    
    /**
     * 设置漫游更新间隔，固定为0
     * 
     * @param openRouteTmc
     */
    private void setUpdateRoamIntervalS(boolean openRouteTmc) {
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        // Always 0; the argument is not used.
        setting.updateRoamIntervalS = (short) 0;
        tmcapi.setUserSettings(setting);
    }

    // 计算已走过的路程
    private int getPassedDistance() {
        HPGDInfo gdInfo = getHPGDInfo();
        if (null == gdInfo) {
            return 0;
        }
        // Clamped at 0 in case remaining exceeds total.
        int pass = gdInfo.lTotalDistance - gdInfo.lRemDistance;
        return pass < 0 ? 0 : pass;
    }

    // 计算剩余的路程
    private int getRemDistance() {
        HPGDInfo gdInfo = getHPGDInfo();
        if (null == gdInfo) {
            return 0;
        }
        int rem = gdInfo.lRemDistance;
        return rem < 0 ? 0 : rem;
    }

    // 计算诱导信息
    private HPGDInfo getHPGDInfo() {
        // With no navigator, null is returned and both distance helpers give 0.
        CldGuider nvGuider = CldGuide.getNavigator();
        HPGDInfo gdInfo = null;
        if (null != nvGuider) {
            gdInfo = nvGuider.getNavigationInfomation();
        }
        return gdInfo;
    }

    private void updateTMCfailVoiceTips() {
        // 更新失败提示;
        // 失败满3分钟时提示一次，之后每30分钟提示一次；
        int intervalTime = CldKNvTmc.updateTMCfailTimeCount - CldKNvTmc.UPDATE_TMC_FAILED_BUFFER_LONG;
        if (intervalTime >= 0) {
            if (CldKNvTmc.updateTMCfailTimeCount == CldKNvTmc.UPDATE_TMC_FAILED_BUFFER_LONG
                    || intervalTime % CldKNvTmc.UPDATE_TMC_FAILED_TOAST_INTERVEL == 0) {
                CldLog.d("updateTMCfailTimeCount", updateTMCfailTimeCount + "");
                if (listener != null) {
                    listener.onUpdateTmcFailed();
                }
            }
        }

    }

    // 设置显示电子眼图标的方式.
    private void setEIconViewType(int iconPos, int maxNum) {
        // Both values are narrowed to byte; notDisplayState and useRoadPoint are always set to 1.
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCSysSettings setting = new HPTMCSysSettings();
        tmcapi.getSysSettings(setting);
        setting.iconViewType = (byte) iconPos;
        setting.numOfIcons = (byte) maxNum;
        setting.notDisplayState = 1;
        setting.useRoadPoint = 1;
        tmcapi.setSysSettings(setting);
    }

    /**
     * 在相应条件下打开或关闭路线路况
     * 
     * @param canUpdate
     */
    public void openOrCloseKtmcByConditions(boolean canUpdate) {
        // When enabled, both icon kinds follow the event-view setting; when disabled, both are
        // turned off. Route and roam intervals are rewritten either way.
        enableTmc(canUpdate);
        if (canUpdate) {
            setBlDisplayREIcon(CldKclanSetting.isViewRcEventOpen());
            setEIconDisplayLocation(CldKclanSetting.isViewRcEventOpen());
        } else {
            setEIconDisplayLocation(false);
            setBlDisplayREIcon(false);
        }
        setUpdateRouteIntervalS(canUpdate);
        setUpdateRoamIntervalS(canUpdate);
    }

    /**
     * 清空路况缓存.
     */
    public void clearTmcCache() {
        // 清空Tmc缓存
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        // Code 4 is sent with a null parameter.
        commonAPI.setOnlineParams(4, null);
        CldLog.w(LOG_TAG,"clear TmcCache !!!");
    }

    /**
     * 设置路线路况更新间隔
     * 
     * @param tmcIntervalS
     * @return 原来的间隔
     */
    public int setRoadTmcIntervalS(int tmcIntervalS) {
        // Returns the previous route interval and also sends the new value under code 13,
        // replacing what init set there.
        HPTMCAPI tmcapi = CldNvBaseEnv.getHpSysEnv().getTMCAPI();
        HPTMCUserSettings setting = new HPTMCUserSettings();
        tmcapi.getUserSettings(setting);
        int mLastRouteTmcIntervalS = setting.updateRouteIntervalS;
        setting.updateRouteIntervalS = (short) tmcIntervalS;
        tmcapi.setUserSettings(setting);
        HPCommonAPI commonAPI = CldNvBaseEnv.getHpSysEnv().getCommonAPI();
        HPLongResult result = new HPLongResult();
        result.setData(tmcIntervalS);
        commonAPI.setOnlineParams(13, result);
        return mLastRouteTmcIntervalS;
    }

    /**
     * tile获取事件.
     * 
     * @return 事件列表
     */
    public List<CldEventInfo> getEventsByTile() {
        // Tile events (property 2) are returned without distance trimming or description
        // rewriting.
        return getEvents(2);

    }

    private List<CldEventInfo> getEvents(int property) {
        List<CldEventInfo> routeEvent = new ArrayList<CldEventInfo>();
        // With the route-event setting off, an empty list is returned and the stored counts keep
        // their old values.
        if (!CldKclanSetting.isRouteRcEventOpen()) {
            return routeEvent;
        }
        // 路线上事件数目
        int eventNum = CldKtmc.getInstance().getEventCount(property);
        if (eventNum >= MAX_ROUTE_EVENT_NUMS) {
            eventNum = MAX_ROUTE_EVENT_NUMS;
        }
        // 重置事件数
        if(1 == property){
            routeEventNum = 0;
        }else if(2 == property){
            tileEventNum = 0;
        }
        if (eventNum > 0) {
            // The capacity goes in as the starting count; after a 0 return the count read back
            // bounds the loop.
            Integer pulNumber = new Integer(eventNum);
            CldEventInfo[] routeTmc = new CldEventInfo[eventNum];
            for (int i = 0; i < routeTmc.length; i++) {
                routeTmc[i] = new CldEventInfo();
            }

            int nRet = CldKtmc.getInstance().getAllEventInfos(property, routeTmc, pulNumber);

            if (nRet == 0 && pulNumber.intValue() > 0 && routeTmc != null) {

                eventNum = pulNumber.intValue();

                int passDistance = getPassedDistance();
                int remDistance = getRemDistance();

                for (int j = 0; j < eventNum; j++) {

                    CldEventInfo event = routeTmc[j];
                    if (null != event) {
                        if(1 == property){
                            // Route events (property 1) are kept only if they are strictly ahead
                            // and within the remaining distance; an event at distance 0 is
                            // dropped, unlike road status, which keeps partly passed segments.
                            double distance = getEventDistance(event.Distance, passDistance);
                            // 过滤掉已经过以及剩余路程之外的事件
                            if ((distance <= 0) || (distance > remDistance)) {
                                continue;
                            }
                            event.Distance = (int) distance;
                            // Source-0 events get their description from CldKNvClanBase.
                            if (event.Source == 0) {
                                event.eventDesc.EventDesc = CldKNvClanBase.getInstance().getRcDescByEvent(event,1);
                                
                            }
                            routeEvent.add(event);
                         
                        }else{
                            routeEvent.add(event);
                        }

                    }
                }
            }

        }
        // The kept size, after filtering, is stored for getRouteStatus or as the tile count.
        int outSize = routeEvent.size();
        if(1 == property){
            routeEventNum = outSize;
        }else if(2 == property){
            tileEventNum = outSize;
        }
        return routeEvent;
    }

    private int getEventDistance(int eventDistance, int passDistance) {
        // Distance ahead, clamped at 0; for example 5000 with 6000 passed gives 0.
        int dist = eventDistance - passDistance;
        return dist < 0 ? 0 : dist;
    }

    /**
     * 获取事件优先级;
     * 
     * @param curEventReason
     * @return 优先级，数值越小优先级越高
     */
    private int getEventPriority(int curEventReason) {
        // A lower number ranks higher: reason 8 ranks first, 7 second and 3 third, and any
        // unlisted reason gets 12, after all listed ones.
        switch (curEventReason) {
            case 1:
                return 5;
            case 2:
                return 8;
            case 3:
                return 3;
            case 5:
                return 11;
            case 6:
                return 10;
            case 7:
                return 2;
            case 8:
                return 1;
            case 11:
                return 9;
            case 13:
                return 6;
            case 14:
                return 7;
            case 15:
                return 4;
            default:
                return 12;
        }
    }

    /**
     * 区域路况状态转换
     * 
     * @param status
     * @return
     */
    public String getRcDescByStatus(int status) {

        String strRcDesc;

        // Status 1, like any unlisted status, gets the same text; only 2, 3 and 5 differ.
        switch (status) {
            case 1:
                strRcDesc = "车多缓行";
                break;

            case 2:
                strRcDesc = "车多拥堵";
                break;

            case 3:
                strRcDesc = "道路封闭";
                break;
            case 5:
                strRcDesc = "严重拥堵";
                break;

            default:
                strRcDesc = "车多缓行";
                break;
        }

        
        
        return strRcDesc;
    }
    
   /**
    * 区域路况状态转事件原因
    * 
    * @param status
    * @return
    */
   public int getRcReasonByStatus(int status) {
       // Only status 3 maps to reason 8; every other status gives 2.
       int rcReason = 2;
        switch (status) {
            case 3:
                rcReason = 8;
                break;
            default:
                break;
        }
       return rcReason;
        
    }

    /**
     * Orders only by reason priority and returns 0 for equal priorities, so a stable sort keeps
     * the previous order among them.
     */
    public class EventComparator implements Comparator<CldEventInfo> {

        @Override
        public int compare(CldEventInfo eventOne, CldEventInfo eventTwo) {

            if (eventOne == null || eventTwo == null) {
                return 0;
            }

            int priorityOne = getEventPriority(eventOne.Reason);
            int priorityTwo = getEventPriority(eventTwo.Reason);

            if (priorityOne < priorityTwo) {
                // Logs only when the first event outranks the second.
                CldLog.d("rc", eventOne.eventDesc.EventDesc + "优先级高于" + eventTwo.eventDesc.EventDesc);
                return -1;
            } else if (priorityOne == priorityTwo) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /*--------------------------------接口-------------------------------------*/
    public interface ICldKNvTmcListener {

        /**
         * Called on every offline tick, not just once per outage.
         */
        void onNetStatusExcept();

        /**
         * Called once when the connection comes back after an offline tick, or on the first
         * connected tick.
         */
        void onNetStatusNormal();

        /**
         * Called for every successful update result.
         */
        void onUpdateSucessToUpdateMap();

        /**
         * Called at most once, on a successful first result while the event-view setting is on.
         */
        void onUpdateUTmcSuccess();

        /**
         * Called at most once, on a failed first result.
         */
        void onUpdateUTmcFailed();


        /**
         * Called on the failure prompt schedule worked out in updateTMCfailVoiceTips.
         */
        void onUpdateTmcFailed();
        
        /**
         * Forwarded as received from the adapter.
         */
        void OnUpdateRoamBroadcastResult(int resultCode, int svrStatus, int property, int numOfTmc,
                CldKtmcRoamEvent[] tmcEvent);
        
        /**
         * Forwarded from the adapter whenever the service reports changed data.
         */
        void OnTMCDataChanged();
    }
    
    
    /**
     * 异步请求事件详情返回;
     */
    public interface IKtmcEvDetailListener {

        /**
         * 异步获取事件详情返回;
         * 
         * @param code
         * @param ktmcEventDetail
         */
        void onGetResult(int code, CldEventDetail ktmcEventDetail);
    }
}
