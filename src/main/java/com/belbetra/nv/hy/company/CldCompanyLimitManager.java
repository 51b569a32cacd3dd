/*
 * Gathers the data for an enterprise road-limit request. It reads the remaining guidance distance,
 * fetches the road UIDs over that span, joins them into one string, and adds the truck dimensions
 * from the last successful route plan. A single shared instance is created on first use.
 */
package com.belbetra.nv.hy.company;

import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlanner;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;

public class CldCompanyLimitManager {

    private static CldCompanyLimitManager instance;

    /**
     * Creates the instance on the first call and then returns it from every later call.
     */
    public static CldCompanyLimitManager getInstance() {
        if (instance == null) {
            instance = new CldCompanyLimitManager();
        }
        return instance;
    }

    public int renewEnterpriseLimit(String curTaskCorpId) {
        HPDefine.HPLongResult hpDistance = new HPDefine.HPLongResult();
        HPDefine.HPLongResult hpTime = new HPDefine.HPLongResult();
        // The remaining distance read here becomes the span passed to getRoadUids below.
        CldGuide.getRemainDistanceAndTime(-1, hpDistance, hpTime);
        ArrayList<HPRoutePlanAPI.HPRoadUID> curRoadUids = CldRoute.getRoadUids(
                40, hpDistance.getData());
        StringBuilder strBuilder = new StringBuilder();
        // Joins the UIDs with "|" between them and none at the end; for example, 11, 22 and 33
        // give "11|22|33", and an empty list gives "".
        for (int i = 0; i < curRoadUids.size(); i++) {
            strBuilder.append(curRoadUids.get(i).UID);
            if (i != curRoadUids.size() - 1) {
                strBuilder.append("|");
            }
        }
        CldSapKDeliveryParam.CldDeliCorpLimitRouteParm routeParm = new CldSapKDeliveryParam.CldDeliCorpLimitRouteParm();
        routeParm.curTaskCorpId = curTaskCorpId;
        routeParm.req = 0;
        routeParm.uid = strBuilder.toString();

        CldLog.i("CLDLOG", "onGetCorpLimitResult curTaskCorpId:" + routeParm.curTaskCorpId);
        CldLog.i("CLDLOG", "onGetCorpLimitResult uid:" + routeParm.uid);

        // 获取车辆参数
        RoutePlanParam lastRouteSucessPlanParam = CldRoutePlanner.lastRouteSucessPlanParam;
        // Truck fields are copied only when a successful plan exists and carried a truck setting;
        // otherwise they keep the values from the param's constructor.
        if (lastRouteSucessPlanParam != null
                && lastRouteSucessPlanParam.truckSetting != null) {
            HPOSALDefine.HPTruckSetting truckSetting = lastRouteSucessPlanParam.truckSetting;
            routeParm.tht = truckSetting.iHeight;
            routeParm.tad = truckSetting.iAxleLoad;
            routeParm.twh = truckSetting.iWidth;
            routeParm.twt = truckSetting.iWeight;
            routeParm.tvt = truckSetting.ulVehicleType;
        }

        // Returns 0 on every path.
        return 0;
    }
}
