/*
 * Wraps the routing and guidance engine behind a lazily created singleton. calculateDriveRoute
 * converts NaviLatLng points into a RoutePlanParam, chooses online or offline planning from
 * network state, and reports the outcome through the registered ICldNaviListener. startNavi
 * launches mode 1, 2 or 3 and changes map, hotspot and setting state, which stopNavi puts back;
 * naviType, rcEventOpen and isEDogMode carry that state between the two calls, so stopNavi should
 * follow the startNavi it undoes. getNaviGuideList builds per-segment slider items by merging
 * route detail items with traffic state keyed by road UID. Every callback reads naviListener when
 * it fires, so the listener should be set before planning or launching.
 */
package com.belbetra.nbapi.navi;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nbapi.navi.model.CalcRouteResult;
import com.belbetra.nbapi.navi.model.CarInfo;
import com.belbetra.nbapi.navi.model.NaviGuide;
import com.belbetra.nbapi.navi.model.NaviLatLng;
import com.belbetra.nbapi.navi.model.RoadTmcInfo;
import com.belbetra.nbapi.navi.model.TrafficStatus;
import com.belbetra.nbapi.navi.tmc.CldEDogSetting;
import com.belbetra.nbapi.navi.tmc.CldEdogSpeedApi;
import com.belbetra.nbapi.navi.util.CldMapUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.guide.simulate.SimulateSpeedLevel;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.assist.CldMap3DRoadDispalyType;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPKintrAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: CldNavi</p>
 * <p>Description: 算路、导航的接口</p>
 */
public class CldNavi {
    /**
     * volatile makes a thread that skips the synchronized block in getInstance see a fully
     * constructed object.
     */
    private static volatile CldNavi instance = null;
    /**
     * Overwritten by every startNavi call, even for unsupported values or failed launches;
     * stopNavi reads it to decide whether to restore rcEventOpen.
     */
    private int naviType = 1; //导航类型
    private ICldNaviListener naviListener;//算路、导航监听器
    /**
     * Set by startNavi(3) and cleared by stopNavi.
     */
    private boolean isEDogMode = false;
    /**
     * Holds the view-rc-event setting captured when mode 2 starts, so that stopNavi can write it
     * back.
     */
    private boolean rcEventOpen = false;

    //私有化构造方法
    private CldNavi(){

    }

    /**
     * @return 获取实例
     */
    public static CldNavi getInstance(){
        // Double-checked locking: the outer test avoids locking once the instance exists, and the
        // inner test stops two racing threads from each creating one.
        if( instance == null ){
            synchronized( CldNavi.class ){
                if (instance == null) {
                    instance = new CldNavi();
                }
            }
        }
        return instance;
    }


    /**
     * 进行驾车路线规划
     * @param startPos  起点
     * @param endPos    终点
     * @param passPositions 途经点
     * @param avoidPositions 避让点
     * @param planMode  按照哪种规则进行路线计算  分为 时间优先 路程优先 推荐或经济
     * @return 是否进行路线等计算
     */
    public boolean calculateDriveRoute(NaviLatLng startPos, NaviLatLng endPos, List<NaviLatLng>passPositions,
                                       List<NaviLatLng>avoidPositions, int planMode){
        // A null start or end returns false with no planning and no listener callback.
        if(startPos == null){
            return false;
        }

        if(endPos == null){
            return false;
        }

        // Pass points named "我的位置" are renamed in place, so the caller's own NaviLatLng objects
        // are changed before conversion.
        if(passPositions != null){
            for (int i = 0; i < passPositions.size(); i++) {
                NaviLatLng naviLatLng = passPositions.get(i);
                if(null != naviLatLng){
                    String name = naviLatLng.name;
                    if("我的位置".equals(name)){
                        naviLatLng.name = "地图上的点";
                    }
                }
            }
        }

        final RoutePlanParam routePlanParam = new RoutePlanParam();
        // Null pass or avoid lists stay null in the parameter rather than becoming empty lists.
        routePlanParam.passLst = convertRoutePositions(passPositions);
        routePlanParam.destination = convertRoutePosition(endPos);
        routePlanParam.planMode = planMode;
        routePlanParam.isRecoverLastRoute = true;
        routePlanParam.start = convertRoutePosition(startPos);
        routePlanParam.avoidLst = convertRoutePositions(avoidPositions);
        routePlanParam.errInfo = new HPRoutePlanAPI.HPRPErrorInfo();

        // 无网络且不能离线算路时不算路
        if (!CldRouteUtis.isCanOffLineCalc(routePlanParam) && !CldPhoneNet.isNetConnected()) {
            return false;
        }
        // 无网络时改用离线算路
        if (CldRouteUtis.isCanOffLineCalc(routePlanParam) && !CldPhoneNet.isNetConnected()) {
            routePlanParam.planOption = 68;
            routePlanParam.planNetMode = 0;
        }
        // Connectivity is pushed to the engine on every plan request: 0 when connected, 1 when
        // not.
        if (CldPhoneNet.isNetConnected()) {
            HPKintrAPI.setInvalidNetWork(0);
        } else {
            HPKintrAPI.setInvalidNetWork(1);
        }

        // The planning outcome arrives through this listener, so the true returned below only
        // means the request was handed to CldRoute.
        CldRoute.planRoute(routePlanParam, new IRoutePlanListener(){
            private long mStartPlanMs = 0L;
            private long mStartPlanFl = 0L;

            @Override
            public void onRoutePlanSucess() {
                // The whole route is shown on the map before the listener is told.
                CldMapApi.showWholeRoute();
                if(naviListener != null){
                    naviListener.onCalculateRouteSuccess(new CalcRouteResult());
                }
            }

            @Override
            public void onRoutePlanFail(int errCode) {
                if(naviListener != null){
                    // Failure is delivered through onCalculateRouteSuccess as well, with errorCode
                    // set; a success passes a fresh CalcRouteResult with its default errorCode, so
                    // listeners tell the two apart by that field.
                    CalcRouteResult result = new CalcRouteResult();
                    result.errorCode = errCode;
                    naviListener.onCalculateRouteSuccess(result);
                }
            }

            @Override
            public void onRoutePlanCancle() {
            }

            @Override
            public void onRoutePlanStart() {
            }
        });

        return true;
    }

    /**
     * 进行步行路线计算
     * @param startPos 起点
     * @param endPos 终点
     * @return
     */
    public boolean calculateWalkRoute(NaviLatLng startPos, NaviLatLng endPos){
        return false;
    }

    /**
     * @param index
     * @return 选择算出来的可用路线
     */
    public boolean selectRoute(int index){
        return false;
    }

    /**
     * @param index
     * @return 重新计算路线
     */
    public boolean reCalculateRoute(int index){
        return false;
    }

    /**
     * 设置车辆信息
     */
    public void setCarInfo(CarInfo carInfo){

    }

    /**
     * 设置路线规划监听
     *
     * @param listener
     */
    public void setNaviListener(ICldNaviListener listener){
        naviListener = listener;
    }

    /**
     * 获取路线规划监听
     */
    public ICldNaviListener getNaviListener(){
        return naviListener;
    }

    /**
     * 开启导航
     * 1：真实导航，2：模拟导航，3：电子狗
     */
    public boolean startNavi(int naviType) {
        // Stored before any check, so a rejected or failed launch still changes what getNaviType
        // and stopNavi see.
        this.naviType = naviType;
        if (naviType == 2) {
            // An emulation already in progress makes this call return false without touching map
            // state.
            if (CldGuide.isInNaviEmuStatus()) {
                return false;
            }
            // If several alternative routes were planned and none was chosen, the highlighted one
            // is selected so the simulation follows a single route.
            if (CldRoute.isMulRouteSelected() == false && CldRoute.getNumOfMulRoute() > 0) {
                CldRoute.selectMulRoute(CldRoute.getHighLightMulRouteIndex());
            }
            CldGuide.setNaviRefreshType(1);
            CldMapApi.setMapCursorMode(1);
            CldHotSpotManager.getInstatnce().isDrawHotSpot = false;
            // The setting is captured before it is switched off; stopNavi restores it only when
            // naviType is still 2.
            rcEventOpen = CldKclanSetting.isViewRcEventOpen();
            CldKclanSetting.setViewRcEventOpen(false);
            if (CldMapApi.isWholeRoute()) {
                CldMapApi.cancelWholeRoute();
            }
            CldMapApi.setZoomLevel(1);
            CldMapApi.setMapAngleView(0);

            // prepare runs before the launch, while start and the NORMAL speed level are applied
            // only after the guider reports success.
            CldSimulate.getInstance().prepare();
            // Mode 2 returns here, so the branches below never run for it.
            return CldGuide.launchNavigation(CldGuiderType.SIMULATE, new CldGuiderLaunchListener() {

                @Override
                public void onSuccess(CldGuider guider) {
                    CldSimulate.getInstance().start();
                    CldSimulate.getInstance().setStartLevel(SimulateSpeedLevel.NORMAL);
                    if (null != naviListener) {
                        naviListener.onStartNavi(2);
                    }
                }

                @Override
                public void onInterupt(Bundle arg0) {
                }

                @Override
                public void onFinish() {
                    if (null != naviListener) {
                        naviListener.onEndEmulatorNavi();
                    }
                }

                @Override
                public void onFail(int arg0) {

                }

                @Override
                public void onCancle(Bundle arg0) {

                }
            });
        }
        if (naviType == 1) {
            return CldGuide.launchNavigation(CldGuiderType.REAL, new CldGuiderLaunchListener() {

                @Override
                public void onSuccess(CldGuider guider) {
                    // These map and guidance adjustments happen only in onSuccess, so a failed
                    // real launch leaves the map as it was.
                    CldMapApi.setMapCursorMode(0);
                    CldMapUtils.switchMapShowCtrl(true);
                    CldRoute.setRouteShowMode(1);
                    CldGuide.setNaviRefreshType(1);
                    CldMapApi.setSugRouteOverpassJVIsEnabled(false);
                    CldGuide.setJvVisible(false);

                    CldMapApi.set3DRoadnameDisplayType(CldMap3DRoadDispalyType.UPRIGHT);
                    if (null != naviListener) {
                        naviListener.onStartNavi(1);
                    }
                }

                @Override
                public void onInterupt(Bundle arg0) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFail(int arg0) {

                }

                @Override
                public void onCancle(Bundle arg0) {

                }
            });
        }
        // Mode 3 starts only when no route is being planned, replanned after yawing or already
        // planned; otherwise control falls through to return false.
        if (naviType == 3 && !CldRoute.isPlanningRoute() && !CldRoute.isYawingReplanningRoute()
                && !CldRoute.isPlannedRoute()) {
            CldGuide.setNaviRefreshType(1);
            // Cursor mode 1 is switched to 0 on entry, and stopNavi switches it back to 1.
            if (CldMapApi.getMapCursorMode() == 1) {
                CldNvBaseEnv.getHpSysEnv().getMapView().setCursorMode(0);
            }
            // The e-dog setup and the onStartNavi(3) callback run only on the first entry after a
            // stop. Later calls still return true without setting it up again.
            if (!isEDogMode) {
                // The NaviCmaFile directory is created before the e-dog settings and speed service
                // start.
                checkEDogDir();
                CldEDogSetting.setEdogSetting();
                CldGuide.setInEDogMode(true);
                CldEdogSpeedApi.getInstance().start();
                if (null != naviListener) {
                    naviListener.onStartNavi(3);
                }
            }
            isEDogMode = true;
            return true;
        }
        return false;
    }

    /**
     * 停止导航
     *
     */
    public void stopNavi() {
        // Every mode is torn down here regardless of which one is active: simulation, guidance,
        // the guider, e-dog mode and its settings.
        CldSimulate.getInstance().stop();
        CldGuide.forceEndNavigation(null);
        // Re-enables hotspot drawing that mode 2 turned off.
        CldHotSpotManager.getInstatnce().isDrawHotSpot = true;
        // Only mode 2 captures rcEventOpen, so the setting is written back only when that mode was
        // the last one started.
        if (naviType == 2) {
            CldKclanSetting.setViewRcEventOpen(rcEventOpen);
        }
        CldGuider guider = CldGuide.getNavigator();
        if (null != guider) {
            guider.doDestroy();
        }
        CldGuide.setNaviRefreshType(3);
        // isEDogMode is cleared here, so a later startNavi(3) sets the e-dog mode up again.
        isEDogMode = false;
        CldGuide.setInEDogMode(false);
        CldEdogSpeedApi.getInstance().stop();
        CldEDogSetting.recoveryNaviSetting();
        // Mirrors the cursor switch made when mode 3 starts.
        if (CldMapApi.getMapCursorMode() != 1) {
            CldNvBaseEnv.getHpSysEnv().getMapView()
                    .setCursorMode(1);
        }
    }

    /**
     * 获取导航类型
     *
     */
    public int getNaviType() {
        return naviType;
    }

    /**
     * 设置模拟导航速度
     *
     * @param speedLevel
     */
    public void setEmulatorNaviSpeed(int speedLevel) {

    }

    /**
     * 获取路况等状态
     *
     */
    public List<TrafficStatus> getTrafficStatuses() {
        return null;
    }

    /**
     * 获取每条路的导航信息用于拖动条使用
     */
    public List<NaviGuide> getNaviGuideList(boolean isReverse, boolean againstTraffic) {
        // Each route detail item becomes one NaviGuide; with againstTraffic, each item also gets
        // the strongest traffic status found among its road UIDs and the length that status
        // covers.
        int dataCount = CldGuide.getNumOfRouteDetailItem();
        List<NaviGuide> naviGuideModels = new ArrayList<NaviGuide>();
        int length = 0;
        Map<Integer, RoadTmcInfo> tmcInfos = null;

        int numOfTmcItem = 0;
        // Without againstTraffic, numOfTmcItem stays 0, so every item gets tmcStatus 4, tmcCount 0
        // and tmcLength 0.
        if (againstTraffic) {
            numOfTmcItem = CldRoute.getRouteTmcStateNum();
            tmcInfos = new HashMap<Integer, RoadTmcInfo>(
                    numOfTmcItem);

            // 将TMC数据按道路UID：解析后的TMC数据HashMap排列
            for (int i = numOfTmcItem - 1; i >= 0; i--) {
                RoadTmcInfo roadTmcInfo = new RoadTmcInfo();

                // 道路编号
                HPOSALDefine.NaviMdRPRoadTmcStateItem roadTmcData = new HPOSALDefine.NaviMdRPRoadTmcStateItem();

                // 道路长度
                HPDefine.HPLongResult roadLen = new HPDefine.HPLongResult();

                // roadLen and roadTmcData are out parameters filled by this call.
                CldRoute.getRouteTmcItem(i, roadLen, roadTmcData);

                roadTmcInfo.length = roadLen.getData();
                roadTmcInfo.status = roadTmcData.status;
                roadTmcInfo.uid = roadTmcData.uid;
                roadTmcInfo.connectedNext = roadTmcData.connectedNext;

                tmcInfos.put(roadTmcData.uid, roadTmcInfo);
            }
        }

        for (int i = 0; i < dataCount; i++) {
            NaviGuide naviGuideModel = new NaviGuide();
            // 路况抽样
            int index = isReverse ? i : dataCount - i - 1;

            HPGuidanceAPI.HPGDRDInfo routeInfo = CldGuide
                    .getRouteDetailItem(index);
            // 4 is the status used when no matching TMC entry changes maxTmcStatus; -1 marks that
            // none has been seen yet.
            int tmcStatus = 4;
            int maxTmcStatus = -1;
            int tmcCount = 0;
            length = 0;

            if (numOfTmcItem > 0) {
                // 将路况数据，按下标（导航数据中，TMC与UI中的GuideInfo一一对应）抽样到路名与符号中显示
                List<HPRoutePlanAPI.HPRoadUID> uids = CldGuide.getRouteDetaiUIDs(index);

                for (int k = 0; k < uids.size(); k++) {
                    HPRoutePlanAPI.HPRoadUID rpRoadUID = uids
                            .get(k);
                    // 开始解析本路段的到路况
                    if (tmcInfos != null && (tmcInfos.containsKey(rpRoadUID.UID))) {

                        RoadTmcInfo info = tmcInfos
                                .get(rpRoadUID.UID);
                        // A null entry stops the scan of this item's remaining UIDs, keeping what
                        // has been gathered so far.
                        if (info == null) {
                            break;
                        }
                        // tmcCount counts every matched UID, including those whose status changes
                        // nothing below.
                        tmcCount++;
                        //上一个路段有一个封锁的，这个路段就是封锁
                        // 获取当前TMC信息
                        int tmpStatus = info.status;
                        // Status 5 takes over unless 3 was already reached: its length restarts on
                        // entry and adds up while it stays 5. Statuses 2, 5, 3 with lengths 40,
                        // 70, 90 end as 5 with length 70, because 3 is below 5 in the next check;
                        // statuses 3, 5 end as 3.
                        if((tmpStatus == 5) && (maxTmcStatus != 3)) {
                            if(maxTmcStatus != 5) {
                                length = 0;
                            }
                            maxTmcStatus = 5;
                            length = length + info.length;
                        }

                        // Statuses 1 to 3 keep the highest value and add up lengths of equal ones:
                        // statuses 1, 2, 2 with lengths 100, 50, 30 give 100, then 50, then 80,
                        // ending as status 2 with length 80. Statuses 0 and 4 never change the
                        // result.
                        if (tmpStatus < 4 && tmpStatus > 0) {
                            // 取最大的路况，相同路况累加长度
                            if ((tmpStatus >= maxTmcStatus)) {
                                if(tmpStatus > maxTmcStatus) {
                                    length = info.length;
                                }else {
                                    length = length + info.length;
                                }
                                maxTmcStatus = tmpStatus;
                            }
                        }
                    }
                }
            }
            //状态异常处理
            if (maxTmcStatus != -1) {
                tmcStatus = maxTmcStatus;
            }


            //tmc状态
            naviGuideModel.tmcStatus = tmcStatus;
            String fullName = "";
            // Items with icon type 2 get a full name: an empty uiName falls back to "我的位置",
            // otherwise the road number is joined to the name through roadNoAppendName.
            if (routeInfo.eIconType == 2) {
                StringBuilder temp = new StringBuilder();    // 临时存放复合路名
                String temp_uiName = "";
                if (TextUtils.isEmpty(routeInfo.uiName)) {
                    temp_uiName = "我的位置";
                } else {
                    String roadName = routeInfo.uiName;
                    temp_uiName = CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(routeInfo.uiRoadNo, roadName);
                }
                temp.append(temp_uiName);
                fullName = temp.toString();
            }
            // In both orders, startInfo lands only on the item built from detail index 0, which is
            // first in the list when reversed and last otherwise.
            if (isReverse) {
                if (i == 0) {
                    naviGuideModel.startInfo = fullName;
                }
            } else {
                if (i == dataCount - 1) {
                    naviGuideModel.startInfo = fullName;
                }
            }
            naviGuideModel.roadType = routeInfo.eIconType;
            naviGuideModel.tmcCount = tmcCount;
            // length is always 0 here; the traffic length computed above goes into tmcLength.
            naviGuideModel.length = 0;

            StringBuilder sb = new StringBuilder();

            // roadName is set only for items whose icon type is not 2, which instead get their
            // name through startInfo.
            if (routeInfo.eIconType != 2) {
                // 从普通字段取值
                String roadName = routeInfo.uiName;
                // A null name becomes "未知路名", but an empty string is kept and passed on like any
                // other name.
                roadName = roadName == null ? "未知路名" : roadName;
                // 与底图保持一致异常出口与辅道进行可选区分
                if ((routeInfo.ePulledOutRoadType == 1
                        && routeInfo.eIconType != 0
                        && routeInfo.eIconType != 1
                        && routeInfo.eIconType != 2)) {
                    roadName += "辅道";
                }
                // Only known names get the road number added; the placeholder "未知路名" is kept as it
                // is.
                if (roadName.equals("未知路名")) {
                    sb.append(roadName);
                } else {
                    roadName = CldNvBaseEnv.getHpSysEnv().getCommonAPI().roadNoAppendName(routeInfo.uiRoadNo, roadName);
                }
                naviGuideModel.roadName = roadName;
            }
            naviGuideModel.tmcLength = length;

            naviGuideModels.add(naviGuideModel);
        }
        return naviGuideModels;
    }

    /**
     * Copies the name and the x and y coordinates into an engine position; a null point gives
     * null.
     */
    private HPRoutePlanAPI.HPRPPosition convertRoutePosition(NaviLatLng naviLatLng){
        if(naviLatLng == null){
            return null;
        }
        HPRoutePlanAPI.HPRPPosition hpRPPosition = new HPRoutePlanAPI.HPRPPosition();

        hpRPPosition.uiName = naviLatLng.name;
        HPDefine.HPWPoint hpwPoint = new HPDefine.HPWPoint();
        hpwPoint.x = naviLatLng.x;
        hpwPoint.y = naviLatLng.y;
        hpRPPosition.setPoint(hpwPoint);

        return hpRPPosition;
    }

    /**
     * A null list gives null, and null elements become null entries, so the result has the same
     * size and order as the input.
     */
    private ArrayList<HPRoutePlanAPI.HPRPPosition> convertRoutePositions(List<NaviLatLng> naviLatLngs){
        if(naviLatLngs == null){
            return null;
        }

        ArrayList<HPRoutePlanAPI.HPRPPosition> positions = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
        for(NaviLatLng naviLatLng : naviLatLngs){
            positions.add(convertRoutePosition(naviLatLng));
        }

        return positions;
    }

    /**
     * mkdir creates only the final directory, so the app path itself must already exist for
     * NaviCmaFile to be made.
     */
    private void checkEDogDir() {
        File dir = new File(CldNvBaseEnv.getAppPath() + "/NaviCmaFile");
        if (!dir.exists()) {
            dir.mkdir();
        }
    }
}
