/*
 * Geographic helpers around the belbetra map SDK: straight-line distances between points, the
 * current position read from CldLocator, a truck route plan that opens NaviActivity on success,
 * and signing of a parameter map. Two of the distance overloads take their start point from
 * positions cached by LocationSevice, so those positions must be set before the call. The signing
 * path runs formatSource to build a key-sorted query string, appends the secret, and hashes the
 * result with MD5.
 */
package com.project.vpr.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.DistanceUtil;
import com.belbetra.navi.truck.TruckRouteUtils;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.olsbase.BubbleSort;
import com.belbetra.olsbase.MD5Util;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.bean.LocationBean;
import com.project.vpr.bean.MyLatlng;
import com.project.vpr.receiver.LocationSevice;

import hmi.packages.HPDefine;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /**
     * Returns DistanceUtil's value unscaled, unlike the one-argument forms below.
     */
    public static double GetDistence(com.belbetra.mapapi.model.LatLng start, com.belbetra.mapapi.model.LatLng end) {
        return DistanceUtil.getDistance(start,end);
    }

    public static double GetDistence(com.belbetra.mapapi.model.LatLng end) {
        // If LocationSevice has no position yet, the getLat call throws NullPointerException. The
        // result is divided by 1000, so a raw distance of 2500 becomes 2.5.
        LocationBean locationBean = LocationSevice.getMlocationBean();
        com.belbetra.mapapi.model.LatLng start = new com.belbetra.mapapi.model.LatLng(locationBean.getLat(),locationBean.getLon());
        return DistanceUtil.getDistance(start,end) / 1000d;
    }

    public static double GetDistenceMap(com.belbetra.mapapi.model.LatLng end) {
        // Works like GetDistence(end), but starts from the position kept by getMlocationBeanMap.
        LocationBean locationBean = LocationSevice.getMlocationBeanMap();
        com.belbetra.mapapi.model.LatLng start = new com.belbetra.mapapi.model.LatLng(locationBean.getLat(),locationBean.getLon());
        return DistanceUtil.getDistance(start,end) / 1000d;
    }

    public static void PlanningRoute(MyLatlng start, MyLatlng end,Context context) {
        TruckRouteUtils truckRoute = new  TruckRouteUtils();
        RoutePlanNode startNode = new RoutePlanNode(81425416, 410477604, "出发地", "");
        RoutePlanNode endNode = new RoutePlanNode(81559042, 410818263, "目的地", "");
        // The listener runs later, once planning ends: on success navigation opens in
        // NaviActivity, on failure the SDK's message is shown as a toast, and a cancel is only
        // logged.
        truckRoute.planRoute(context, "京A12345", startNode, endNode, new CldRoutePlaner.RoutePlanListener() {
            @Override
            public void onRoutePlanSuccessed() {
                LogUtils.e("ttttttttttttttttt1");
                int mulRoutSum = CldRoute.getNumOfMulRoute();
                // The Activity is started with the context passed in, so that context has to be
                // able to start activities.
                context.startActivity(new Intent(context, NaviActivity.class));
            }

            @Override
            public void onRoutePlanFaied(int i, String s) {
                LogUtils.e("ttttttttttttttttt2");
                ViewUtils.showToast(context,s);
            }

            @Override
            public void onRoutePlanCanceled() {
                LogUtils.e("ttttttttttttttttt3");
            }
        });
    }


    /**
     * 获取当前位置
     */
    public static LatLng getLoaction(){
        // Reads the locator's current point; x becomes the first LatLng argument and y the second.
        HPDefine.HPWPoint wPoint = CldLocator.getCurrentPosition().getPosition();
        return new LatLng(wPoint.x, wPoint.y);
    }

    /**
     * The signature is the MD5 of formatSource(params) with secret appended directly after it, so
     * the receiving side must sort and join the same keys and use the same secret.
     */
    public static String getGetParms(Map<String, Object> params,String requestType,String secret) {
        String source = MapUtils.formatSource(params);
        CldLog.d("ols",source);
        String sign = source + secret;
        return MD5Util.MD5(sign);
    }


    /**
     * Builds key=value pairs joined by &, in the order BubbleSort.sort leaves the keys; a null map
     * gives an empty string.
     */
    public static String formatSource(Map<String, Object> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = params.size();
        // The array is sized from params.size() and filled from the entry iterator, so the map
        // must not change while this method runs.
        String[] strings = new String[size];
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
                .iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            strings[i] = next.getKey();
            i++;
        }
        BubbleSort.sort(strings);
        for (int a = 0; a < strings.length; a++) {
            // Only index 0 is written without a leading &; keys that are null or empty are
            // skipped.
            if (a != 0 ) {
                if (!TextUtils.isEmpty(strings[a])){
                    // Values go through StringBuilder.append, so a null value is written as the
                    // text null and any other object through its toString.
                    sb.append("&").append(strings[a]).append("=").
                            append(params.get(strings[a]));
                }
            } else {
                if (!TextUtils.isEmpty(strings[a])) {
                    sb.append(strings[a]).append("=").append(params.get(strings[a]));
                }
            }
        }
        return sb.toString();
    }
}
