/*
 * Formats distances and fills the on-screen restriction panel during guidance. drawLimit works out
 * how far along the route the car has travelled and writes each visited restriction's remaining
 * distance onto it. It shows the icon and formatted distance of the first restriction that lies
 * ahead within range, and hides the panel in the other cases.
 */
package com.belbetra.navisdk.hy.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.utils.CldDataFromat;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPGuidanceAPI;

import java.util.List;

public class CldHyGuideDrawer {
    /**
     * Last restriction chosen by drawLimit. It keeps its old value when the panel is hidden.
     */
    public static RouLimitObject drawingLimit;

    public static String formateDisWithEn(int distance) {
        // The distance is split into thousands and remainder. 12345 gives 12 and "12km", and 850
        // gives 0 and "850m". Values from 1000 to 9999 go through m2Km with one decimal, and every
        // ".0" in the result is then removed.
        int dis = distance / 1000;
        int dis2 = distance % 1000;
        String dis3;
        if (dis >= 10) {
            dis3 = String.format("" + dis + "km");
        } else if (dis > 0 && dis < 10) {
            dis3 = String.format(CldDataFromat.m2Km(distance, 1) + "km");
        } else {
            dis3 = String.format("" + dis2 + "m");
        }
        return dis3.replace(".0", "");
    }

    public static void drawLimit(ReflectResource res, LinearLayout llLimit, ImageView imgLayer, TextView txtLength, HPGuidanceAPI.HPGDInfo mHPGDInfo) {
        if (mHPGDInfo != null) {
            // Travelled distance is total minus remaining. With 50000 and 30000 it is 20000, so a
            // restriction with disToStart 20800 is 800 ahead and shows "800m".
            int passDis = mHPGDInfo.lTotalDistance - mHPGDInfo.lRemDistance;
            RouteAttInfo attInfo = CldRouteLimit.getIns().getRouteAtt();
            if (attInfo == null) {
                return;
            }
            List<RouLimitObject> listLimit = attInfo
                    .getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
            if (listLimit != null) {
                if (listLimit.size() > 0) {
                    for (RouLimitObject mRoadLimit : listLimit) {
                        int distance = mRoadLimit.disToStart - passDis;
                        mRoadLimit.disToCar = distance;
                        // A restriction behind the car or more than 60000 ahead hides the panel,
                        // and the loop moves on. The first one in range ends the method whether or
                        // not it has an icon, so disToCar is updated only up to that entry.
                        if (mRoadLimit == null || distance <= 0 || distance > 60000) {
                            llLimit.setVisibility(View.GONE);
                        } else {
                            drawingLimit = mRoadLimit;
                            int imgId = CldLimitUtils.getLimitIcon(drawingLimit);
                            if (imgId > 0) {
                                imgLayer.setImageDrawable(
                                        CldMapApi.getPicDrawable(imgId * 100));
                                txtLength.setText(formateDisWithEn(distance));
                                llLimit.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                llLimit.setVisibility(View.GONE);
                                return;
                            }
                        }
                    }
                } else {
                    llLimit.setVisibility(View.GONE);
                }
            }
        } else {
            llLimit.setVisibility(View.GONE);
        }
    }
}
