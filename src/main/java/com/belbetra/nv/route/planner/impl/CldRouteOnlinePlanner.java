/*
 * Car route planner for online calculation. When planning starts it chooses which map version to
 * pass to the map layer. Both plan() and submitData2EnginCal push any truck setting into the
 * engine before they delegate to the base class. After a successful plan it reads the engine's
 * route count, highlights route 1 when there is at least one route, and stores the count.
 */
package com.belbetra.nv.route.planner.impl;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlanner;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

public class CldRouteOnlinePlanner extends CldRoutePlanner {

    public CldRouteOnlinePlanner(RoutePlanParam param) {
        super(param);
    }

    @Override
    protected void onPlanStart() {
        // The online map version is used only when bit value 4 is clear in the engine init type
        // and the network type is neither 8 nor 16; otherwise the version is cleared to null. This
        // happens before super.onPlanStart runs.
        if ((CldEngine.getInstance().enginInitType & 4) != 4
                && CldPhoneNet.getNetworkType() != 8 && CldPhoneNet.getNetworkType() != 16) {
            CldMapApi.setSugRouteOverpassJVMapVersion(CldMapLoader.getOnlineMapver());
        } else {
            CldMapApi.setSugRouteOverpassJVMapVersion(null);
        }
        super.onPlanStart();
    }

    @Override
    public int plan() {
        setTruckParams();
        return super.plan();
    }

    @Override
    protected void onPlanSucess() {
        super.onPlanSucess();
        HPRoutePlanAPI.HPRPErrorInfo errInfo = new HPRoutePlanAPI.HPRPErrorInfo();
        routePlanApi.getErrorInfo(errInfo);
        int routes = errInfo.routes;
        // Highlighting is skipped when the engine reports zero routes, but the count is still
        // stored below.
        if (routes > 0) {
            CldRoute.highlightMulRoute(1);
        }
        CldRoute.setMultRouteMum(routes);
        CldLog.i("RP", "route num:" + errInfo.routes);
    }

    @Override
    public RouteType getRouteType() {
        return RouteType.CAR;
    }

    @Override
    protected int submitData2EnginCal() {
        setTruckParams();
        return super.submitData2EnginCal();
    }

    private void setTruckParams() {
        HPOSALDefine.HPTruckSetting truckSetting = routePlanParam.truckSetting;
        // A null truck setting skips both engine calls. A non-null one goes through the generic
        // setParams call with key 3 and also through the dedicated truck call.
        if (truckSetting != null) {
            routePlanApi.setParams(3, truckSetting);
            routePlanApi.setTruckParams(truckSetting);
        }
    }

}
