/*
 * Extends the base guider for real driving. It turns the navigation status on after a successful
 * create and off on every exit path before delegating to the base class. On each poll it refreshes
 * location and starts yaw replanning when the engine asks for it and the feature bit allows.
 * Otherwise it adds the movement since the last refresh to the driven distance and continues with
 * the base refresh.
 */
package com.belbetra.nv.guide.guider;

import android.os.Bundle;

import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldDriveAchievement;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.listener.IYawingRePlanListener;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDInfo;
import hmi.packages.HPLocAPI.HPLocRefreshResult;
import hmi.packages.HPMathAPI;

public class CldRealityGuider extends CldGuider {
    /**
     * When false, polls reuse the previous locRefreshResult instead of querying the engine again.
     */
    protected volatile boolean isLocRefresh = true;
    protected   HPLocRefreshResult locRefreshResult;
    
    @Override
    protected int onCreat() {
        int ret = super.onCreat();
        if (ret == 0) {
            CldGuide.setInNaviStatus(true);
        }
        return ret;
    }

    @Override
    public boolean doDestroy() {
        // The status is cleared before calling the base class, so it ends up off even when the
        // base does nothing because the session is not alive.
        CldGuide.setInNaviStatus(false);
        return super.doDestroy();
    }

    @Override
    public boolean doCancle(Bundle bundle) {
        CldGuide.setInNaviStatus(false);
        return super.doCancle(bundle);
    }

    @Override
    protected boolean destroyInner() {
        CldGuide.setInNaviStatus(false);
        return super.destroyInner();
    }

    @Override
    public boolean forceEndNavigation(Bundle bundle) {
        CldGuide.setInNaviStatus(false);
        return super.forceEndNavigation(bundle);
    }

    protected void yaWingRePlanRouteSuccess(Bundle yawingRePlanBundle) {
        CldGuidePoster.getInstance().onYaWingPlanSuccess(yawingRePlanBundle);
    }
    
    @Override
    public HPGDInfo requestNewGuideInfomation() {
        // While any route planning is running, cached info is returned without touching location.
        if(CldRoute.isYawingReplanningRoute() || CldRoute.isPlanningRoute()){//判断是否脱航重新规划路线或者其它类型规划路线时不再进行上一条消息
            return getNavigationInfomation();
        }
        if (isLocRefresh) {
            locRefreshResult = CldGuide.updateLocationOrNavigation();
        }
        // Yaw replanning is allowed only while bit 0x100 of mFuncSwitch is clear.
        boolean mLaunchYawing = ((CldBaseGlobalvas.mFuncSwitch & 0x100L) == 0x00l);

        // 开启脱航策略时进行偏航重规划
        if (CldRoute.isPlannedRoute()
                && null != locRefreshResult
                && locRefreshResult.blNeedToReplan
                && mLaunchYawing) {
            // The replanning path skips the distance update and the base refresh, and returns
            // cached info. Its callbacks forward to the poster, and success passes a null bundle.
            CldRoute.yawingReplanRoute(locRefreshResult,
                    new IYawingRePlanListener() {
                        @Override
                        public void onYaWingRePlanRouteFailed(int nErrCode) {
                            CldGuidePoster.getInstance().onYaWingPlanFail(nErrCode);
                        }

                        @Override
                        public void onYaWingRePlanRouteSuccess() {
                            yaWingRePlanRouteSuccess(null);
                        }

                        @Override
                        public void onYaWingRePlanRouteStart() {
                            CldGuidePoster.getInstance().onYaWingPlanStart();
                        }
                    });
        } else {
            HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
            HPWPoint centerWPoint = CldMapApi.getNMapCenter();
            // Measures from the current map center to lastPoint before the base refresh overwrites
            // lastPoint. Only steps above 0 and below 100 m are added, so 35 m counts while 120 m
            // is dropped as a jump.
            float distance = mathAPI.getLengthByMeter(
                    (int) centerWPoint.x, (int) centerWPoint.y,
                    (int) lastPoint.x, (int) lastPoint.y);
            float allDistance = CldDriveAchievement.getInstance()
                    .getDriveDistanceInner();
            if (distance > 0 && !(distance >= 100)) {
                CldDriveAchievement.getInstance().setDriveDistance(
                        allDistance + distance, distance);
            }
            return super.requestNewGuideInfomation();
        }
        return getNavigationInfomation();
    }
}
