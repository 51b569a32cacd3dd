/*
 * Car route planner for offline calculation. It adds an offline-coverage check after the base
 * parameter check and, when planning starts, passes the offline map version to the map layer.
 */
package com.belbetra.nv.route.planner.impl;

import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlanner;
import com.belbetra.nv.route.utils.CldRouteUtis;

public class CldRouteOfflinePlanner extends CldRoutePlanner {

    public CldRouteOfflinePlanner(RoutePlanParam param) {
        super(param);
    }

    @Override
    protected int routePlanParamCheck() {
        int code = super.routePlanParamCheck();
        if (code != 0) {
            return code;
        }
        // Runs only after the base check returns 0, so base error codes win. It returns -1206 when
        // the start, the destination, any pass point or any avoid point lies outside installed
        // offline map data.
        if (!CldRouteUtis.isCanOffLineCalc(routePlanParam)) {
            return -1206;
        }
        return 0;
    }

    @Override
    protected void onPlanStart() {
        super.onPlanStart();
        CldMapApi.setSugRouteOverpassJVMapVersion(CldMapLoader.getOfflineMapver());
    }

    @Override
    public RouteType getRouteType() {
        return RouteType.CAR;
    }

}
