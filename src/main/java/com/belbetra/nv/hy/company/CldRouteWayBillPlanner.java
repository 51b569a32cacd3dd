/*
 * Online planner for waybill routes. onPlanStart hands the truck setting to the engine with the
 * weight adjusted by the plan flags. submitData2EnginCal turns the plan param into online route
 * params, asks the engine for a route URL, and, when enterprise parameters are present, sends that
 * URL with the corp and task ids through CldKDeliveryAPI. It then imports the returned route
 * package and records the enterprise route state in CldWayBillRoute's static fields. onPlanSucess
 * adds the destination to history, selects route 1 and renews the enterprise limits, and destroy
 * frees the shared waybill state.
 */
package com.belbetra.nv.hy.company;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.EnterpriseRoutePlanParam;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.impl.CldRouteOnlinePlanner;
import com.belbetra.ols.module.delivery.CldKDeliveryAPI;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CldRouteWayBillPlanner extends CldRouteOnlinePlanner {

    public CldRouteWayBillPlanner(RoutePlanParam routePlanParam) {
        super(routePlanParam);
    }

    /**
     * Reused across submits on the same planner; the TMC and multi-route flags are only ever set
     * to true, so they persist once set.
     */
    protected HPRoutePlanAPI.HPOnLineRouteParams onLineRouteParams = new HPRoutePlanAPI.HPOnLineRouteParams();

    /**
     * Starts true and changes only after a route package imports successfully.
     */
    private boolean isEnterpriseRoute = true;

    @Override
    protected void onPlanStart() {
        // The real weight is saved and swapped for 1 where the flags say so, then restored.
        // setParams gets 1 only when both flags are false; setTruckParams gets 1 unless
        // truckWeightFlag is set. For example, weight 20 with truckWeightFlag false and
        // truckWeightPalyFlag true sends 20, then 1, and leaves 20 in the param.
        HPOSALDefine.HPTruckSetting truckSetting = routePlanParam.truckSetting;
        if (truckSetting != null) {
            int weight = truckSetting.iWeight;
            if (!routePlanParam.truckWeightFlag && !routePlanParam.truckWeightPalyFlag) {
                truckSetting.iWeight = 1;
            }
            routePlanApi.setParams(
                    3,
                    truckSetting);
            routePlanApi.setTruckCalcRouteRule(0);
            if (!routePlanParam.truckWeightFlag) {
                truckSetting.iWeight = 1;
            } else {
                truckSetting.iWeight = (short) weight;
            }
            routePlanApi.setTruckParams(truckSetting);
            truckSetting.iWeight = (short) weight;
        }
        super.onPlanStart();
    }

    @Override
    public int destroy() {
        // Frees the shared waybill state before the superclass tears down.
        CldWayBillRoute.free();
        return super.destroy();
    }

    @Override
    protected void onPlanSucess() {

        // Limits are refreshed before the superclass handles success; afterwards the destination
        // is added to history, with a fixed label when it has no name.
        CldRouteLimit.getIns().refreshLimit();
        super.onPlanSucess();
        HPHistoryPositionAPI.HPHistoryPositionItem hpHistoryPositionItem = new HPHistoryPositionAPI.HPHistoryPositionItem();
        hpHistoryPositionItem.eType = 3;
        hpHistoryPositionItem.eSourceType = 1;
        HPDefine.HPWPoint hPWPoint = new HPDefine.HPWPoint();
        hPWPoint.x = routePlanParam.destination.getPoint().x;
        hPWPoint.y = routePlanParam.destination.getPoint().y;
        
        if (!TextUtils.isEmpty(routePlanParam.destination.uiName)) {
            hpHistoryPositionItem.uiName = routePlanParam.destination.uiName;
        } else {
            hpHistoryPositionItem.uiName = "地图上的点";
        }
        hpHistoryPositionItem.setPoint(hPWPoint);
        CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI().addItem(hpHistoryPositionItem);

        // enterpriseParam must be non-null here, or reading corpid throws NullPointerException.
        EnterpriseRoutePlanParam enterpriseParam = routePlanParam.enterpriseParam;
        CldRoute.selectMulRoute(1);
        CldCompanyLimitManager.getInstance().renewEnterpriseLimit(enterpriseParam.corpid);

        CldRoute.mulRouteCachePlanSync();
    }

    @Override
    protected int submitData2EnginCal() {

        HPDefine.HPString url = new HPDefine.HPString();
        int ret = -1;

        onLineRouteParams.setStart(routePlanParam.start);
        onLineRouteParams.setDest(routePlanParam.destination);
        // Reads planOption bits: 0x20 turns on downloadTMC, 0x08 turns on isMulti, and useTMC
        // needs both 0x10 and 0x20. For example, the guider's 33 (0x21) turns on only downloadTMC.
        if ((routePlanParam.planOption & 0x20) == 0x20) {
            onLineRouteParams.downloadTMC = true;
        }
        if ((routePlanParam.planOption & 0x08) == 0x08) {
            onLineRouteParams.isMulti = true;
        }
        if ((routePlanParam.planOption & 0x30) == 0x30) {
            onLineRouteParams.useTMC = true;
        }
        HPMapAPI.HPMapCarIconInfo hpMapCarIconInfo = new HPMapAPI.HPMapCarIconInfo();
        HPMapView mapview = CldNvBaseEnv.getHpSysEnv().getMapView();
        // Car icon info is read only once the map view or GL is ready; otherwise iCarDir keeps the
        // new object's default.
        if (CldMapApi.isMapViewCreated || CldBaseGlobalvas.getInstance().bInitGl) {
            mapview.getCarIconInfo(true, false, hpMapCarIconInfo);
        }
        CldLocator.GPSInfo locatorInfo = CldLocator.getGpsInfo();
        // Heading is sent only when the GPS speed is above 8; otherwise -1 is sent.
        if (locatorInfo != null && locatorInfo.dSpeed > 8) {
            onLineRouteParams.direction = hpMapCarIconInfo.iCarDir;
        } else {
            onLineRouteParams.direction = -1;
        }

        onLineRouteParams.eRpCondition = (byte) routePlanParam.planMode;

        ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = routePlanParam.passLst;
        ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = routePlanParam.avoidLst;
        // Null or empty lists leave numOfPass and numOfAvoid untouched; sizes are cast to short.
        if (passLst != null) {
            short passNum = (short) passLst.size();
            if (passNum > 0) {
                onLineRouteParams.numOfPass = passNum;
                HPRoutePlanAPI.HPRPPosition[] pass = new HPRoutePlanAPI.HPRPPosition[passNum];
                for (int i = 0; i < passNum; i++) {
                    pass[i] = passLst.get(i);
                }
                onLineRouteParams.setPass(pass);
            }
        }
        if (avoidLst != null) {
            short avoidNum = (short) avoidLst.size();
            if (avoidNum > 0) {
                onLineRouteParams.numOfAvoid = avoidNum;
                HPRoutePlanAPI.HPRPPosition[] avoid = new HPRoutePlanAPI.HPRPPosition[avoidNum];
                for (int i = 0; i < avoidNum; i++) {
                    avoid[i] = avoidLst.get(i);
                }
                onLineRouteParams.setAvoid(avoid);
            }
        }
        // Same substitution as onPlanStart, but only truckWeightFlag decides; the real weight is
        // restored afterwards.
        HPOSALDefine.HPTruckSetting truckSetting = routePlanParam.truckSetting;
        if (truckSetting != null) {
            int weight = truckSetting.iWeight;
            if (!routePlanParam.truckWeightFlag) {
                truckSetting.iWeight = 1;
            }
            onLineRouteParams.setTruckSetting(truckSetting);
            truckSetting.iWeight = (short) weight;
        }
        // ret starts as the engine's URL status and is replaced below when an enterprise request
        // is made.
        ret = routePlanApi.getRouteURL(onLineRouteParams, url);
        String curUrl = url.getData();
        CldLog.i(CldRoute.TAG, "getRouteURL:" + curUrl);
        CldLog.i(CldRoute.TAG, "getRouteURL ret:" + ret);
        // Without enterprise parameters, no server request is made and the URL status is returned
        // as is.
        if (url != null && this.routePlanParam.enterpriseParam != null) {
            final EnterpriseRoutePlanParam enterpriseParam = this.routePlanParam.enterpriseParam;
            CldSapKDeliveryParam.CldDeliCorpRoutePlanResult result = null;
            CldSapKDeliveryParam.CldCorpRouteInfo plannedEnterpriseRoute = CldWayBillRoute.getPlannedEnterpriseRoute();
            // While navigating an enterprise route already planned, its route and navi ids are
            // sent; otherwise 0s are sent.
            if (CldGuide.isInNaviStatus() && plannedEnterpriseRoute != null) {
                result = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
                        1, enterpriseParam.corpid, enterpriseParam.taskid,
                        plannedEnterpriseRoute.routeid,
                        plannedEnterpriseRoute.naviid, 0, curUrl);

            } else {
                result = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(
                        1, enterpriseParam.corpid, enterpriseParam.taskid, 0,
                        0, 0, curUrl);
            }
           
            // A missing server result fails with -1 whatever the URL status was.
            if (result == null) {
                return -1;
            }
            // When the URL step failed, the server's error code is returned instead.
            if (ret != 0) {
                CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:"
                        + result.errCode);
                ret = result.errCode;
            } else {
                CldLog.i(CldRoute.TAG, "onGetCorpRoutePlan ret:" + result.errCode);
                // A package of 64 bytes or fewer counts as failure, as does a missing one.
                if (result.rpData == null || result.rpData.length <= 64) {
                    if (result.rpData == null) {
                        CldLog.i(CldRoute.TAG,
                                "requestCorpRoutePlan :result.rpData is empty!");
                    }
                    return -1;
                }
                // 如果返回正确的导航包就算算路成功
                int callBackImporPackage = routePlanApi.importRoutePackage(
                        onLineRouteParams, result.rpData, result.rpData.length);
                CldLog.i(CldRoute.TAG, "cal importRoutePackage ret:"
                        + callBackImporPackage);
                CldLog.i(CldRoute.TAG, "cal result.routeInfo:"
                        + result.routeInfo);
                // Frees the previous waybill state before the new route info is stored below, so
                // old route data does not linger.
                if (callBackImporPackage == 0) {
                    CldWayBillRoute.free();
        
                }
                if (callBackImporPackage == 0) {
                    // True only when isRoute is 1 and routeInfo is present; for example, isRoute 1
                    // with no routeInfo gives false.
                    isEnterpriseRoute = result.isRoute == 1 ? true : false;
                    isEnterpriseRoute = result.routeInfo != null ? isEnterpriseRoute
                            : false;
                    if(result.routeInfo != null){
                        CldWayBillRoute.setPlannedEnterpriseRoute(result.routeInfo);
                    }
                    CldWayBillRoute.isEnterpriseRouteActive = isEnterpriseRoute;
                    CldWayBillRoute.enterpriseId = this.routePlanParam.enterpriseParam.corpid;
                    // The package is written only if this file already exists, overwriting it;
                    // write errors are printed and the plan still returns 0.
                    File enterpriseUmsFile = new File(CldNvBaseEnv.getAppPath()
                            + "/enterPrise.ums");
                    if (enterpriseUmsFile.exists()) {
                        FileOutputStream os;
                        try {
                            os = new FileOutputStream(enterpriseUmsFile);
                            os.write(result.rpData, 0, result.rpData.length);
                            os.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ret = 0;
                } else {
                    // The import failure code is returned, and the engine error is copied into
                    // errInfo when the caller supplied one.
                    ret = callBackImporPackage;
                    HPRoutePlanAPI.HPRPErrorInfo errInfo = routePlanParam.errInfo;
                    if (null != errInfo) {
                        routePlanApi.getErrorInfo(errInfo);
                        CldLog.i(CldRoute.TAG, "cal errInfo.getRpRet:"
                                + errInfo.lRpRet);
                    }
                }
            }

        }
        return ret;
    }
    
    @Override
    public RouteType getRouteType() {
        return RouteType.WAYBILL;
    }
}
