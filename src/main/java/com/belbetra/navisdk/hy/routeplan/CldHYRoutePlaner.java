/*
 * Plans truck routes on top of the base planner through one lazily created shared instance. Each
 * planning call converts the nodes into engine parameters, folds in the truck profile and weight
 * flag, and stores that profile in CldTruckUtil. It then hands the request to CldRoute with a
 * listener that clears any old route when planning starts. Success and failure are posted to the
 * main thread before the caller's listener is told, while cancellation is not. Track planning
 * first writes its points into the shared CldRoute.mTrackPlanParam, which setTrackReplanParam then
 * tunes.
 */
package com.belbetra.navisdk.hy.routeplan;

import android.content.Context;

import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.util.view.CldProgress;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.TrackPlanParam;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.listener.IRoutePlanListener;
import com.belbetra.ols.tools.CldToolKit;

import hmi.packages.HPRoutePlanAPI;

import java.util.List;

public class CldHYRoutePlaner extends CldRoutePlaner {
    private static CldHYRoutePlaner routePlaner = null;

    /**
     * Returns the same instance as getHYInstance, typed as the base planner.
     */
    public static CldRoutePlaner getInstance() {
        return getHYInstance();
    }

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two racing threads from each creating one.
     */
    public static CldHYRoutePlaner getHYInstance() {
        if (routePlaner == null) {
            synchronized (CldHYRoutePlaner.class) {
                if (routePlaner == null) {
                    routePlaner = new CldHYRoutePlaner();
                }
            }
        }
        return routePlaner;
    }

    public void hyRoutePlan(final Context context, RoutePlanNode startNode, List<RoutePlanNode> viaNode, RoutePlanNode endNode, int planPreference, HYRoutePlanParm hyRoutePlanParm, final RoutePlanListener routePlanListener) {
        // Plans with mode 1, the same mode that trackPlan passes.
        hyRoutePlan(context, startNode, viaNode, endNode, planPreference, hyRoutePlanParm, routePlanListener, 1);
    }

    /**
     * 轨迹规划算路
     *
     * @param pTrackPoints 定位轨迹点
     * @param NumTrackPoints 定位轨迹点个数
     * @param eCoordinates 坐标类型
     * @param planPreference 算路偏好
     * @param hyRoutePlanParm 算路参数
     * @param routePlanListener 回调函数
     * */
    public void trackPlan(HPRoutePlanAPI.HPRpTrackPoint[] pTrackPoints, int NumTrackPoints, int eCoordinates, int planPreference, HYRoutePlanParm hyRoutePlanParm, final RoutePlanListener routePlanListener) {
        // A new parameter object replaces the earlier one on every call, so setTrackReplanParam
        // must be called after this to take effect.
        CldRoute.mTrackPlanParam = new TrackPlanParam();
        CldRoute.mTrackPlanParam.pTrackPoints = pTrackPoints;
        CldRoute.mTrackPlanParam.NumTrackPoints = NumTrackPoints;
        CldRoute.mTrackPlanParam.eCoordType = eCoordinates;
        // Start and end are the first and last track points, with Y passed before X.
        // NumTrackPoints must be at least 1 and within the array, or the indexing throws. No
        // Context is supplied.
        hyRoutePlan(null, new RoutePlanNode(pTrackPoints[0].Y, pTrackPoints[0].X, "", ""), null,
                new RoutePlanNode(pTrackPoints[NumTrackPoints - 1].Y, pTrackPoints[NumTrackPoints - 1].X, "", ""),
                planPreference, hyRoutePlanParm, routePlanListener, 1);
    }

    /**
     * 设置定位轨迹重新算路相关参数
     * @param distanceOfTrackPassedPos   由定位轨迹定位点提供，最长容忍的算路轨迹与型路轨迹无交集的点所累积的长度（超过则认为不能再按照定位轨迹算路，按常规方法算路）
     * @param distanceOfDeprecated       由定位轨迹定位点提供，最长容忍的定位点前“废弃”点的长度
     * @param maxCountOfTrackPassedReplan 由定位轨迹定位点提供，按型路算路的次数，超过该次数则暂时按常规方法算路
     */
    public void setTrackReplanParam(int distanceOfTrackPassedPos,
                                    int distanceOfDeprecated,
                                    int maxCountOfTrackPassedReplan) {
        // Does nothing until trackPlan has created the shared parameter object.
        if (CldRoute.mTrackPlanParam != null) {
            CldRoute.mTrackPlanParam.DistanceOfTrackPassedPos = distanceOfTrackPassedPos;
            CldRoute.mTrackPlanParam.DistanceOfDeprecated = distanceOfDeprecated;
            CldRoute.mTrackPlanParam.MaxCountOfTrackPassedReplan = maxCountOfTrackPassedReplan;
        }
    }

    public void hyRoutePlan(final Context context, RoutePlanNode startNode, List<RoutePlanNode> viaNode, RoutePlanNode endNode,
                            int planPreference, HYRoutePlanParm hyRoutePlanParm, final RoutePlanListener routePlanListener, int planMode) {
        RoutePlanParam rParam = CldRoutePreUtil.planParamsConvert(startNode, viaNode, null, endNode, planPreference, false, true, planMode);
        // When conversion yields null, the progress indicator is dismissed and failure code -1 is
        // reported with a fixed message; nothing is planned.
        if (rParam == null) {
            CldProgress.cancelProgress();
            if (routePlanListener != null) {
                routePlanListener.onRoutePlanFaied(-1, "无网络、不能离线规划，路径规划失败");
            }
            return;
        }
        // A missing profile falls back to the HYRoutePlanParm defaults, whose weight flag is
        // WT_AVOID_LIMIT.
        if (hyRoutePlanParm == null) {
            hyRoutePlanParm = new HYRoutePlanParm();
        }
        // The weight flag maps onto two booleans. WT_AVOID_LIMIT sets only truckWeightFlag,
        // WT_NO_AVOID_BUT_PLAY sets only truckWeightPalyFlag, and WT_NO_AVOID_NO_PLAY or any other
        // value leaves both false.
        rParam.truckWeightFlag = hyRoutePlanParm.weightFlag == HYRoutePlanParm.HYWeightFlag.WT_AVOID_LIMIT;
        rParam.truckWeightPalyFlag = hyRoutePlanParm.weightFlag == HYRoutePlanParm.HYWeightFlag.WT_NO_AVOID_BUT_PLAY;
        rParam.truckSetting = CldTruckUtil.newTrucksetting(hyRoutePlanParm,planMode);
        // The profile is kept in CldTruckUtil, so each new plan replaces the one other code reads
        // there.
        CldTruckUtil.setHYRoutePlanParm(hyRoutePlanParm);
        CldRoute.planRoute(rParam, new IRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {
                // Drops the previous route and its whole-route view before the new result arrives.
                if (CldRoute.isPlannedRoute()) {
                    CldMapApi.cancelWholeRoute();
                    CldRoute.clearRoute();
                }
            }

            @Override
            public void onRoutePlanSucess() {
                CldToolKit.runOnMainThreadAsync(new Runnable() {
                    @Override
                    public void run() {
                        CldRouteUtil.setRoutePlanType(1);
                        CldRoutePreUtil.setPlanPreference(planPreference);
                        CldProgress.cancelProgress();

                        // Any whole-route view still active is cancelled before the new one is
                        // shown, so the overview is set up again for this route.
                        if (CldMapApi.isWholeRoute()) {
                            CldMapApi.cancelWholeRoute();
                        }
                        CldMapApi.showWholeRoute();
                        if (routePlanListener != null) {
                            routePlanListener.onRoutePlanSuccessed();
                        }
                        // The map is refreshed last, after the listener has been told of success.
                        CldMapController.getInstatnce().updateMap(true);
                    }
                });
            }

            @Override
            public void onRoutePlanFail(final int errorCode) {
                CldToolKit.runOnMainThreadAsync(new Runnable() {
                    @Override
                    public void run() {
                        CldProgress.cancelProgress();
                        if (routePlanListener != null) {
                            String errorMsg = CldRouteUtil.formateError(errorCode);
                            routePlanListener.onRoutePlanFaied(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onRoutePlanCancle() {
                // Unlike success and failure, this is not posted to the main thread, so the
                // listener runs on whichever thread reports the cancel.
                CldProgress.cancelProgress();
                if (routePlanListener != null) {
                    routePlanListener.onRoutePlanCanceled();
                }
            }
        });
    }
}
