/*
 * Truck routing helpers. importMultiRoutePackages checks and Base64-decodes route packages, then
 * passes them as byte arrays to the route-plan API of the system environment. planRoute builds
 * truck parameters and calls the HY planner with the current plan preference. Each success raises
 * the shared static mRouteIdentifier before the outcome is relayed to the caller's listener.
 */
package com.belbetra.navi.truck;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.navisdk.hy.routeplan.CldHYRoutePlaner;
import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPRoutePlanAPI;

/**
 * 货车算路
 */
public class TruckRouteUtils {

    /**
     * 路线唯一id，每次算路成功后加一
     */
    public static int mRouteIdentifier = 0;

    /**
     * 点落到路线上时的最大垂直距离(米)
     */
    public static int mLVerticalDis = 1000;

    /**
     * A single shared slot. Setting a listener replaces the previous one, and null clears it.
     */
    private static IOnRoutePlanDoneListener mOnRoutePlanDoneListener = null;

    /**
     * 在线多路线路线包导入完成的回调
     */
    public interface IOnRoutePlanDoneListener {
        /**
         * @param param 在线算路参数
         * @param protobolContent 每条路线的路线包(Base64)，顺序与路线序号一致
         */
        void onRoutePlanDone(HPRoutePlanAPI.HPOnLineRouteParams param, String[] protobolContent);
    }

    public static void setOnRoutePlanDoneListener(IOnRoutePlanDoneListener listener) {
        mOnRoutePlanDoneListener = listener;
    }

    /**
     * 导入多路线路线包
     *
     * @param param 在线算路参数
     * @param protobolContent 每条路线的路线包(Base64)
     * @return 0 成功，其他为引擎错误码
     */
    public static int importMultiRoutePackages(HPRoutePlanAPI.HPOnLineRouteParams param, String[] protobolContent) {
        // A null or empty array returns -1 before the engine is reached. The loop below does the
        // same for any empty entry, so the engine never receives a partial set.
        if (protobolContent == null || protobolContent.length == 0) {
            return -1;
        }
        // One decoded array per route, kept in the same order as the strings so that route indexes
        // still match.
        byte[][] data = new byte[protobolContent.length][];
        for (int i = 0; i < protobolContent.length; i++) {
            if (TextUtils.isEmpty(protobolContent[i])) {
                return -1;
            }
            // A malformed Base64 string makes decode throw IllegalArgumentException, which is not
            // caught here.
            data[i] = Base64.decode(protobolContent[i], Base64.NO_WRAP);
        }
        return CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().importMultiRoutePackages(param, data);
    }

    /**
     * 货车路线规划，使用默认车辆参数和当前的算路偏好
     *
     * @param context
     * @param carLicense 车牌号
     * @param start 起点，为空时从当前位置出发
     * @param end 终点
     * @param listener 规划回调
     */
    public void planRoute(Context context, String carLicense, RoutePlanNode start, RoutePlanNode end,
            final CldRoutePlaner.RoutePlanListener listener) {
        HYRoutePlanParm parm = new HYRoutePlanParm();
        // An empty plate leaves carLicense as the new parameter object set it, instead of storing
        // an empty string.
        if (!TextUtils.isEmpty(carLicense)) {
            parm.carLicense = carLicense;
        }
        // No via point is passed. The plan preference is read at the moment of the call, not
        // cached.
        CldHYRoutePlaner.getHYInstance().hyRoutePlan(context, start, null, end,
                CldRoutePreUtil.getPlanPreference(), parm, new CldRoutePlaner.RoutePlanListener() {

                    @Override
                    public void onRoutePlanSuccessed() {
                        // The id is raised before the caller is notified, so the listener already
                        // sees the new value.
                        mRouteIdentifier++;
                        if (listener != null) {
                            listener.onRoutePlanSuccessed();
                        }
                    }

                    @Override
                    public void onRoutePlanFaied(int errorCode, String error) {
                        if (listener != null) {
                            listener.onRoutePlanFaied(errorCode, error);
                        }
                    }

                    @Override
                    public void onRoutePlanCanceled() {
                        if (listener != null) {
                            listener.onRoutePlanCanceled();
                        }
                    }
                });
    }
}
