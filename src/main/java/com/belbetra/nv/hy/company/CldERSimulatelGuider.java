/*
 * Simulated-navigation guider that returns the superclass's guide info unchanged for every route
 * type, and declares lastPlayCldEnterpriseWarning, which nothing shown here sets.
 */
package com.belbetra.nv.hy.company;

import com.belbetra.nv.guide.guider.CldSimulatelGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;

import hmi.packages.HPGuidanceAPI;

public class CldERSimulatelGuider extends CldSimulatelGuider {

    protected CldEnterpriseWarning lastPlayCldEnterpriseWarning;

    @Override
    public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
        HPGuidanceAPI.HPGDInfo navigationInfomation = super.requestNewGuideInfomation();
        if (CldRoute.routeType == RouteType.WAYBILL) {
            int totalDistance = navigationInfomation.lTotalDistance;
            int distance = navigationInfomation.lRemDistance;
        }
        return navigationInfomation;
    }

}
