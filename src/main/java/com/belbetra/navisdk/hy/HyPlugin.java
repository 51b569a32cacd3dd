/*
 * Plugs truck-specific handling into navigation. Startup loads the truck base data, and a request
 * refreshes and draws restriction icons for freight and waybill routes. Each guidance update
 * decides whether the restriction panel is shown, reading restrictions from the shared route-limit
 * singleton and leaving the actual drawing to CldHyGuideDrawer.
 */
package com.belbetra.navisdk.hy;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.AbsHyPlugin;
import com.belbetra.navisdk.hy.utils.CldHyGuideDrawer;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.loader.CldHyBaseLoader;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;

import hmi.packages.HPGuidanceAPI;

import java.util.List;

public class HyPlugin extends AbsHyPlugin {
    @Override
    public void init() {
        // A new loader is created and initialised on every call.
        CldHyBaseLoader ins = new CldHyBaseLoader();
        ins.init();
    }

    @Override
    public void requestLimitData() {
        // Other route types are ignored. The limits on the route are refreshed before the icons
        // are drawn from them.
        if (RouteType.FREIGHT == CldRoute.routeType || RouteType.WAYBILL == CldRoute.routeType) {
            CldTruckUtil.updateLimitOnRoute();
            CldTruckUtil.drawLimitIcons();
        }
    }

    @Override
    public void dealHyLimitData() {
    }

    @Override
    public void updateLimitData(HPGuidanceAPI.HPGDInfo info, ReflectResource resource, View... params) {
        // The views must be, in order, the panel as a LinearLayout, an ImageView and a TextView,
        // because they are cast that way below. Any other count leaves the panel untouched.
        if (params == null || params.length != 3) {
            return;
        }
        RouteAttInfo attInfo = CldRouteLimit.getIns().getRouteAtt();
        // Until the current route has attributes, the panel keeps whatever visibility it had.
        if (attInfo == null) {
            return;
        }
        List<RouLimitObject> listLimit = attInfo.getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
        if (listLimit == null || listLimit.size() <= 0) {
            params[0].setVisibility(View.GONE);
        } else {
            // The panel is hidden in landscape when the jv has eType 3, and whenever a jv picture
            // or a bridge jv is displayed. Otherwise it is shown and filled.
            if ((CldModeUtils.isPortraitScreen() || info == null || info.getJv() == null || info.getJv().eType != 3)
                    && !CldGuide.isDisplayJvPic()
                    && !CldGuide.isPassBridgeJv()) {
                params[0].setVisibility(View.VISIBLE);
                CldHyGuideDrawer.drawLimit(resource, (LinearLayout) params[0], (ImageView) params[1],
                        (TextView) params[2], info);
            } else {
                params[0].setVisibility(View.GONE);
            }
        }
    }
}
