/*
 * Map display helpers: a clamped lookup of scale-bar labels, switching between a detailed
 * in-navigation map style and the normal style, and naming the next route feature from a guidance
 * record. switchMapShowCtrl sets the symbol skin, then the surface show type (2 for detailed, 0
 * for normal), then building display through updateBuildShow. The label table is static, so
 * replacing it affects every later lookup.
 */
package com.belbetra.nbapi.navi.util;

import com.belbetra.log.CldLog;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.assist.CldMapSkin;
import com.belbetra.nv.setting.CldKclanSetting;

import hmi.packages.HPGuidanceAPI;

public class CldMapUtils {
    /**
     * Labels are indexed by scale level, from finest to coarsest.
     */
    private static String[] scaleStr = { "10m", "25m", "50m", "100m", "200m", "500m", "1km", "2km",
            "3km", "5km", "10km", "20km", "50km", "100km", "200km", "500km", "1000km" };

    /**
     * The index is clamped to the table: -3 gives "10m", and 20 gives the last label, "1000km"
     * with the default table.
     */
    public static String getScaleText(int scale) {
        if (scale < 0)
            scale = 0;
        if (scale > scaleStr.length - 1) {
            scale = scaleStr.length - 1;
        }
        return scaleStr[scale];
    }

    /**
     * A null argument keeps the current table; otherwise the caller's array is stored as is, so
     * later changes to it show in the labels.
     */
    public static void setScaleTextDes(String[] scaleStr) {
        if (null != scaleStr)
            CldMapUtils.scaleStr = scaleStr;
    }

    /**
     * 地图显示模式
     * @param bMoreDetail	true:路况全部显示 false:普通模式
     */
    public static void switchMapShowCtrl(boolean bMoreDetail) {
        if (bMoreDetail) {
            try {
                // A failed skin switch is only printed; the show type and building mode are still
                // set.
                CldMapApi.switchMapSymbol(CldMapSkin.SKIN_IN_NAVI);
            } catch (CldMapApi.MapSymbolChangeException e) {
                e.printStackTrace();
            }
            CldMapApi.setMapMTRSerfaceShowType(2);
        } else {
            try {
                //普通模式 [地图编号0 自定义恢复原设置]
                CldLog.e(
                        "MAP",
                        "setMapRenderMode ret:"
                                + CldMapApi.switchMapSymbol(CldKclanSetting.isViewTmcOpen() ? CldMapSkin.SKIN_NORMAL : CldMapSkin.SKIN_NORMAL));
            } catch (CldMapApi.MapSymbolChangeException e) {
            	e.printStackTrace();
            }
            CldMapApi.setMapMTRSerfaceShowType(0);
        }
        updateBuildShow(bMoreDetail);
    }

    /**
     * Detailed mode sets building mode 1 and returns 0, since that call's result is not kept.
     * Otherwise the current angle view picks the mode: 0 or 1 sets mode 3, anything else sets mode
     * 2, and that call's result is returned.
     */
    public static int updateBuildShow(boolean bMoreDetail) {
        int ret = 0;
        if (bMoreDetail) {
            CldMapApi.setBuildShowMode(1);
        } else {
            int angleViewType = CldMapApi.getMapAngleView();
            if (angleViewType == 0 || angleViewType == 1) {
                ret = CldMapApi.setBuildShowMode(3);
            } else {
                ret = CldMapApi.setBuildShowMode(2);
            }
        }
        return ret;
    }

    /**
     * Returns a Chinese label for the feature ahead, or "未知路名" for null or unmatched input. eType
     * 3 or 4 also lets eSPType decide tunnel or toll station. Checks run in order, so the tunnel
     * wins over the rest: eType 3 with eSPType 13 gives "收费站", and eType 2 gives "大桥".
     */
    public static String convertNextCrossName(HPGuidanceAPI.HPGDJV jvectorInfo) {
        String info = "未知路名";
        if (null == jvectorInfo) {
            return info;
        }
        boolean isNextCross = false;
        if (jvectorInfo.eType == 3 || jvectorInfo.eType == 4) {
            isNextCross = true;
        }
        if (jvectorInfo.eType == 16 || (isNextCross && jvectorInfo.eSPType == 16)) {// 隧道
            info = "隧道";
        } else if (jvectorInfo.eType == 14 || jvectorInfo.eType == 15) {// 服务区
            info = "服务区";
        } else if (jvectorInfo.eType == 13
                || (isNextCross && jvectorInfo.eSPType == 13)) {// 收费站
            info = "收费站";
        } else if (jvectorInfo.eType == 2) { // 桥
            info = "大桥";
        }
        return info;
    }

}
