/*
 * Shows or hides the park hot-spot group on the map as the scale index changes. showOrHidePark
 * remembers the last scale index it handled and acts only on a change. Above 10 it removes the
 * KEYPARK group and redraws the map. At 10 or below it calls updateKParkToHotSpots.
 */
package com.belbetra.mapapi.kclan;

import android.graphics.drawable.Drawable;

import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;

/**
 * kc-lan停靠点的管理类
 */
public class CldKParkUtil {
    private final static float KPARKSCALE = 1.0f;
    private final static String KEYPARK = "CldKPark";
    /**
     * 停靠点切换标志
     */
    private static int lastScaleIndex = -1;

    /**
     * 停靠点是否显示
     */
    private static boolean isShowPark() {
        int scaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // Uses the same cut-off of 10 as showOrHidePark.
        if (scaleIndex <= 10) {
            return true;
        }
        return false;
    }

    /**
     * 获取停靠点Icon
     */
    private static int getMapParkIcon() {
        int icon = 0;
        int level = CldMapApi.getZoomLevel();

        // Zoom levels 0 to 7 get one icon and 8 to 10 another. Any other level returns 0.
        if (level >= 0 && level <= 7) {
            icon = 0xdeee;
        } else if (level >= 8 && level <= 10) {
            icon = 0xdeda;
        }
        return icon;
    }

    /**
     * 移除停靠点热点数据
     */
    public static void removeKPark() {
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(KEYPARK);
        // Forces a redraw so the removed group disappears at once.
        CldMapController.getInstatnce().updateMap(true);
    }

    /**
     * 根据比例尺切换停靠点显示
     */
    public static void showOrHidePark() {
        int builtMapScaleIndex = CldNvBaseEnv.getHpSysEnv().getMapView().getScaleIndex();
        // lastScaleIndex starts at -1, so the first call acts unless the scale index is -1. Repeat
        // calls at the same scale do nothing.
        if (lastScaleIndex == builtMapScaleIndex) {
            return;
        }
        lastScaleIndex = builtMapScaleIndex;
        if (builtMapScaleIndex > 10) {
            removeKPark();
        } else {
            updateKParkToHotSpots();
        }
    }

    /**
     * 获取停靠点图标
     */
    public static Drawable getParkIcon() {
        return CldMapSdkUtils.getDrawableByID(0xdeee);
    }

    public static boolean isParkOpen() {
        return false;
    }

    public static void setKParkSwitch(boolean isOpen) {

    }

    public static void updateKParkToHotSpots() {

    }
}
