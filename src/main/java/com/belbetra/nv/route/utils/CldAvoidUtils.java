/*
 * Static helpers around the engine's avoidance route information. refreshAcirtRouteInfo fetches a
 * fresh info object from the route planning API and caches it in a static field. isDisplayAcirtTip
 * and getSaveTime read only that cache, so they reflect the last refresh, while getAvoidInfo
 * refreshes before it returns. The avoidance switch is persisted in settings, defaulting to on,
 * and pushed to the engine as parameter 18. convertTimeZh formats a saved time in seconds as
 * Chinese hour and minute text.
 */
package com.belbetra.nv.route.utils;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.Locale;

public class CldAvoidUtils {

    /**
     * Cached result of the last refresh; it stays null until refreshAcirtRouteInfo or getAvoidInfo
     * runs, and readers treat null as no tip and no saved time.
     */
    private static HPRoutePlanAPI.HPRpAcirtRouteInfo hpRpAcirtRouteInfo;
    private static String AVOID_ROUTE_SWITCH = "avoid_route_switch";
    public final static String SWITCH_LINE_TIPS = "已为您切换至新路线导航";

    private static boolean bClickAvoidLine = false;

    public static void refreshAcirtRouteInfo() {
        HPRoutePlanAPI routePlanAPI = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
        HPRoutePlanAPI.HPRpAcirtRouteInfo routeInfo = new HPRoutePlanAPI.HPRpAcirtRouteInfo();
        // 调用导航引擎获取避让路线信息
        routePlanAPI.getAcirtRouteInfo(routeInfo);
        // A new object is filled first and then assigned, so the cache is replaced rather than
        // modified in place.
        hpRpAcirtRouteInfo = routeInfo;
    }

    public static boolean isDisplayAcirtTip() {
        if (hpRpAcirtRouteInfo != null) {
            return hpRpAcirtRouteInfo.bDisplayTip;
        }
        return false;
    }

    public static String getSaveTime() {
        String time = "";
        int saveTime = 0;
        if (hpRpAcirtRouteInfo != null) {
            saveTime = hpRpAcirtRouteInfo.lSaveTime;
        }
        // A zero or negative saved time yields an empty string instead of formatted text.
        if (saveTime > 0) {
            time = convertTimeZh(saveTime);
        }
        return time;
    }

    /**
     * @param timeDateinSeconds 总秒数，常用与时间距离转化等情景
     * @return 以小时、分钟表示的时间
     */
    public static String convertTimeZh(int timeDateinSeconds) {

        // Anything under a minute, including zero and negative input, is shown as 1 minute.
        if (timeDateinSeconds < 60) {
            return "1分钟";
        }

        if (timeDateinSeconds < 60 * 60) {
            if (timeDateinSeconds % 60 == 0) {
                return String.format(Locale.CHINA, "%d分钟", timeDateinSeconds / 60);
            }
        }

        // Below one hour the minutes are truncated, e.g. 150 s gives 2分钟.
        if (timeDateinSeconds < 60 * 60) {
            int mins = timeDateinSeconds / 60;
            return String.format(Locale.CHINA, "%d分钟", mins);
        }

        // Example: 3725 s is 62 whole minutes, 2 left over and 1 hour, giving 1小时2分钟. When the
        // leftover minutes are zero, as for 3630 s, only whole hours are shown (1小时).
        if (timeDateinSeconds % 3600 != 0) {
            int buildMins = timeDateinSeconds / 60;
            int mins = buildMins % 60;
            if (mins != 0) {
                int hours = buildMins / 60;
                return String.format(Locale.CHINA, "%d小时%d分钟", hours, mins);
            }
        }

        return String.format(Locale.CHINA, "%d小时", timeDateinSeconds / 3600);
    }

    public static void setAcirtDisplayTip(boolean bTip) {
        // The engine takes the flag as a byte: 1 for on, 0 for off.
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setAcirtDisplayTip((byte) (bTip ? 1 : 0));
    }

    // 避让路线信息
    public static HPRoutePlanAPI.HPRpAcirtRouteInfo getAvoidInfo() {
        refreshAcirtRouteInfo();
        return hpRpAcirtRouteInfo;
    }

    /**
     * 存储避让开关
     *
     * @param isOpen true:打开:false关闭
     */
    public static void setAvoidRouteSwitch(boolean isOpen) {
        // The value is saved to settings first; the engine then receives it as parameter 18 with
        // data 1 or 0.
        CldSetting.put(AVOID_ROUTE_SWITCH, isOpen);
        HPDefine.HPLongResult lParam = new HPDefine.HPLongResult();
        if (isOpen) {
            lParam.setData(1);
        } else {
            lParam.setData(0);
        }
        CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI().setParams(18, lParam);
    }

    public static void setAvoidRouteSwitch() {
        // Pushes the persisted switch value, default on, to the engine again without changing it.
        setAvoidRouteSwitch(isAvoidRouteOpen());
    }

    /**
     * 获取避让开关
     *
     * @return 开关状态，默认打开
     */
    public static boolean isAvoidRouteOpen() {
        return CldSetting.getBoolean(AVOID_ROUTE_SWITCH, true);
    }

    public static boolean importAvoidRoute() {
        int rc = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI()
                .importAcirtRoute();
        // Only an engine return code of 0 counts as success.
        return rc == 0;
    }


}
