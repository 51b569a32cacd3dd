/*
 * Picks the guider subclass for a requested mode. REAL gives a real guider when the current route
 * type is car, freight or walk, and falls through to a simulated guider otherwise. SIMULATE always
 * gives a simulated guider, and any other mode yields null.
 */
package com.belbetra.nv.guide.guider;

import com.belbetra.log.CldLog;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;

public class CldGuiderBuilder {
    public CldGuiderBuilder() {
        
    }
    
    public CldGuider createNavigator(CldGuiderType type) {
        CldGuider ret;
        // The route type is read from CldRoute's static state at call time, so it reflects the
        // most recently planned route.
        RouteType routeType = CldRoute.routeType;

        switch (type) {
        case REAL:
            switch (routeType) {
            case CAR:
            case FREIGHT:
                ret = new CldRealityGuider();
                return ret;
            case WALK:
                ret = new CldRealityGuider();
                return ret;
            default:
                CldLog.e(CldRoute.TAG, "没有规划成功的路线！routeType:" + routeType);
                CldLog.e(CldRoute.TAG, "isplanedRoute:" + CldRoute.isPlannedRoute());
                break;
            }
            // 没有可用路线时继续执行 SIMULATE 分支
        case SIMULATE:
            ret = new CldSimulatelGuider();
            return ret;
        default:
            break;
        }
        return null;
    }

}
