/*
 * Real-navigation guider for enterprise routes. On each guide-info request it checks whether the
 * engine reports that the route must be replanned. If so, and enterprise guidance was active at
 * creation and the device is online, it starts a waybill replan on a background task, spaced out
 * by the number of failed attempts. Otherwise it returns the superclass's guide info. The replan
 * counters are static, so every instance shares them.
 */
package com.belbetra.nv.hy.company;

import android.os.Bundle;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldRealityGuider;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlanner;
import com.belbetra.utils.CldTask;

import hmi.packages.HPGuidanceAPI;

import java.util.concurrent.atomic.AtomicInteger;

public class CldERRealityGuider extends CldRealityGuider {

    protected CldEnterpriseWarning lastPlayCldEnterpriseWarning;

    protected boolean isEnterpriseEnterGuide = false;

    @Override
    protected int onCreat() {
        isLocRefresh = false;
        // Captured once at creation, so later changes to CldWayBillRoute.isEnterpriseRouteActive
        // do not affect this guider.
        isEnterpriseEnterGuide = CldWayBillRoute.isEnterpriseRouteActive;
        return super.onCreat();
    }

    @Override
    public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
        // While a replan is running, returns the current info without refreshing the location.
        if (CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute()) {
            return getNavigationInfomation();
        }

        locRefreshResult = CldGuide.updateLocationOrNavigation();

        if (CldRoute.isPlannedRoute() && locRefreshResult != null && locRefreshResult.blNeedToReplan) {

            if (CldPhoneNet.isNetConnected() && CldRoute.isOnlineRoute() && isEnterpriseEnterGuide) {
                // Replans only when no roads are being avoided, a previous successful plan exists
                // to clone, and fewer than 6 attempts have failed in a row. When any of these
                // fails, control falls through to the superclass.
                if (CldRoute.getAvoidRoadUIDs().size() == 0
                        && CldRoutePlanner.lastRouteSucessPlanParam != null && autoReplanCount.get() < 6) {
                    long dAutoNowTime = System.currentTimeMillis();

                    // 重算间隔随失败次数递增，最长30秒
                    int count = autoReplanCount.get();
                    // The wait between attempts is the failure count times 5000 ms; for example, 2
                    // failures require 10000 ms since the last attempt. It is capped at 30000 ms
                    // online, and is 5000 ms if the network has dropped.
                    if (count > 0) {
                        long dReplanLimitTime = count * 5000;
                        if (CldPhoneNet.isNetConnected()) {
                            if (dReplanLimitTime >= 30000) {
                                dReplanLimitTime = 30000;
                            }
                        } else {
                            dReplanLimitTime = 5000;
                        }
                        if ((dAutoNowTime - lastAutoReplanTime) < dReplanLimitTime) {
                            return getNavigationInfomation();
                        }
                    }
                    // Stamped before the plan starts, so the wait is measured from the start of
                    // each attempt, not its end.
                    lastAutoReplanTime = dAutoNowTime;

                    CldLog.i(CldRoute.TAG, "isEnterpriseEnterGuide replan...");
                    // Set on the calling thread as well as in the task, so requests made before
                    // the task runs return early at the first check.
                    CldRoute.setYawingReplanningRoute(true);
                    CldGuidePoster.getInstance().onYaWingPlanStart();
                    // Works on a clone so the stored last-success param is not changed, replacing
                    // only the start with the current navigation position.
                    RoutePlanParam planParam = CldRoutePlanner.lastRouteSucessPlanParam.clone();
                    planParam.isRecoverLastRoute = true;
                    planParam.planOption = 33;
                    planParam.start = CldRoute.getCurNaviPos();

                    final CldRouteWayBillPlanner CldRouteEnterprisePlanner  =  new CldRouteWayBillPlanner(
                            planParam);

                    CldTask.execute(new Runnable() {

                        @Override
                        public void run() {
                            CldRoute.setYawingReplanningRoute(true);
                            final int ret =CldRouteEnterprisePlanner.plan();
                            // Success resets the failure count. If no enterprise route is active
                            // or planned afterwards, a bundle carrying a marker key is passed on;
                            // otherwise the bundle is null.
                            if(ret == 0){
                                autoReplanCount.getAndSet(0);
                                Bundle bundle = null;
                                if (!CldWayBillRoute.isEnterpriseRouteActive
                                        || CldWayBillRoute.getPlannedEnterpriseRoute() == null) {
                                    bundle = new Bundle();
                                    bundle.putString("YAWINGSUCCESSKEY",
                                            "USEENTERPRISEROUTEFAIL");
                                }
                                CldERRealityGuider.this.yaWingRePlanRouteSuccess(bundle);
                            }else{
                                CldGuidePoster.getInstance().onYaWingPlanFail(ret);
                                // Each failure adds 5000 ms to the next wait.
                                autoReplanCount.getAndIncrement();
                            }
                            // Cleared after both success and failure, so normal guide updates
                            // resume.
                            CldRoute.setYawingReplanningRoute(false);
                        }
                    });
                    return getNavigationInfomation();
                }
            }
        }
        HPGuidanceAPI.HPGDInfo navigationInfomation = super.requestNewGuideInfomation();
        if (CldRoute.routeType == RouteType.WAYBILL) {
            int totalDistance = navigationInfomation.lTotalDistance;
            int distance = navigationInfomation.lRemDistance;
        }
        return navigationInfomation;
    }

    /**
     * Static, so failure counts and the last attempt time carry over between guider instances.
     */
    private static AtomicInteger autoReplanCount = new AtomicInteger(0);

    private static long lastAutoReplanTime = 0;

}
