/*
 * Picks the guider for a navigation mode using the shared static CldRoute.routeType, which must be
 * set before createNavigator runs; only waybill routes get dedicated guiders.
 */
package com.belbetra.nv.hy.guide.guider;

import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderBuilder;
import com.belbetra.nv.guide.guider.CldGuiderType;
import com.belbetra.nv.hy.company.CldERRealityGuider;
import com.belbetra.nv.hy.company.CldERSimulatelGuider;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;

/**
 * 导航构建员，运单路线使用专用的真实/模拟导航
 */
public class CldHYCldGuiderBuilder extends CldGuiderBuilder {

    @Override
    public CldGuider createNavigator(CldGuiderType type) {
        // Read once per call, so a later route change affects only the next guider created.
        RouteType routeType = CldRoute.routeType;
        switch (type) {
        case REAL:
            switch (routeType) {
            case WAYBILL:
                return new CldERRealityGuider();
            default:
                break;
            }
            // Real guidance on non-waybill routes falls through to the parent builder below.
            break;
        case SIMULATE:
            switch (routeType) {
            case WAYBILL:
                return new CldERSimulatelGuider();
            default:
                break;
            }
            break;
        }
        // Also reached for any mode other than REAL or SIMULATE, whatever the route type.
        return super.createNavigator(type);
    }

}
