/*
 * Static helpers for the navigation screen that build spoken start-of-navigation text, change map
 * display controls, play voice prompts, move the map centre and switch between day and night
 * rendering. Most methods read a settings struct from the shared map view, change a few fields and
 * write the whole struct back, so settings they do not touch are kept. Building display goes from
 * switchMapShowCtrl through updateBuildShow to setBuildShowMode, which picks a mode and applies it
 * to the map view and the GL layer. Day and night checks keep two static timestamps that limit how
 * often the render mode may change.
 */
package com.belbetra.navisdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.log.CldLog;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.setting.CldMapSetting;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;
import hmi.packages.HPGLAPI;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPMathAPI;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPVoiceAPI;

import java.util.Date;
import java.util.List;

public class CldModeUtils {
    /**
     * Shared handler, created lazily by getHandler or injected by setHandler; it stays null until
     * one of those runs.
     */
    private static Handler mHandler;
    /**
     * Time in milliseconds of the last day/night check that passed the 10 second throttle.
     */
    private static long mLoastCheckMs;
    /**
     * Time in milliseconds of the last automatic render-mode change; 0 means no hold is active,
     * and a non-zero value blocks checks for 30 minutes.
     */
    private static long mLoastChangeMs;
    /**
     * Set when the class is initialised, so a read before any setBackMapCusorMode call returns the
     * cursor mode current at that moment.
     */
    private static int mBackMapCusorMode = CldMapApi.getMapCursorMode();

    public static Handler getHandler() {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so the
        // first caller decides which thread the shared handler posts to.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Unlike getHandler this never creates a handler and may return null.
     */
    public static Handler getUndefineHandler() {
        return mHandler;
    }

    /**
     * Freight routes get one of five bracketed texts chosen by three facts: whether any limits
     * remain, whether the first limit lies on the current road segment, and whether any were
     * avoided. Other routes get a text with the time appended only when one is available.
     */
    public static String getNvStartText(HPGuidanceAPI.HPGDInfo info) {
        String strLeftTimeText = getTimeStr(info);
        boolean isTruck = CldRoute.routeType == RouteType.FREIGHT;
        String startText = null;
        if (isTruck) {
            int limitNum = CldTruckUtil.getLimitNum();
            int avoidNum = CldTruckUtil.getAvoidLimitNum();
            RouteAttInfo routeAtt = CldRouteLimit.getIns().getRouteAtt();
            List<RouLimitObject> limitNews = null;
            boolean isRouVehLimit = false;
            if (routeAtt != null) {
                limitNews = routeAtt.getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
                if (limitNews != null && limitNews.size() > 0) {
                    // The vehicle counts as already on a limited road when the first listed limit
                    // has segment index 0.
                    if (0 == limitNews.get(0).rdIndex) {
                        isRouVehLimit = true;
                    }
                }
            }
            // Example: limitNum 2, avoidNum 3 and first limit at index 0 give the first text, with
            // 3 and 2 placed after the avoided and remaining phrases.
            if (limitNum > 0) {
                if (isRouVehLimit) {// 行驶在限行路段；
                    if (avoidNum > 0) {
                        startText = "[W]\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info)
                                + ",\u5df2\u4e3a\u60a8\u56de\u907f\u4e86" + avoidNum + "\u4e2a\u9650\u884c,\u8fd8\u6709"
                                + limitNum
                                + "\u4e2a\u9650\u884c\u9700\u6ce8\u610f\uff0c\u8bf7\u7559\u610f\u9650\u884c\u63d0\u9192\u3002\u6b63\u884c\u9a76\u5728\u9650\u884c\u8def\u6bb5\u4e0a\uff0c\u6ce8\u610f\u907f\u514d\u8fdd\u7ae0[W]";
                    } else {
                        startText = "[W]\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info) + ",\u6709" + limitNum
                                + "\u4e2a\u9650\u884c\u9700\u6ce8\u610f\uff0c\u8bf7\u7559\u610f\u9650\u884c\u63d0\u9192\u3002\u6b63\u884c\u9a76\u5728\u9650\u884c\u8def\u6bb5\u4e0a\uff0c\u6ce8\u610f\u907f\u514d\u8fdd\u7ae0[W]";
                    }
                } else {
                    if (avoidNum > 0) {
                        String msg = "[W]\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info)
                                + ",\u5df2\u4e3a\u60a8\u56de\u907f\u4e86" + avoidNum + "\u4e2a\u9650\u884c,\u8fd8\u6709"
                                + limitNum
                                + "\u4e2a\u9650\u884c\u9700\u6ce8\u610f\uff0c\u8bf7\u7559\u610f\u9650\u884c\u63d0\u9192[W]";
                        startText = msg;
                    } else {
                        String msg = "[W]\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info) + ",\u6709" + limitNum
                                + "\u4e2a\u9650\u884c\u9700\u6ce8\u610f\uff0c\u8bf7\u7559\u610f\u9650\u884c\u63d0\u9192[W]";
                        startText = msg;
                    }
                }
            } else {
                startText = "[W]\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info)
                        + ",\u5df2\u4e3a\u60a8\u56de\u907f\u9650\u884c[W]";
            }

        } else {

            // An empty or null time string leaves out the duration clause.
            if (TextUtils.isEmpty(strLeftTimeText)) {
                startText = "\u5bfc\u822a\u73b0\u5728\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info);
            } else {
                startText = "\u5bfc\u822a\u73b0\u5728\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info)
                        + ",\u5927\u7ea6\u9700\u8981" + strLeftTimeText + "\u3002";
            }
        }
        return startText;
    }

    private static String getTimeStr(HPGuidanceAPI.HPGDInfo info) {
        return CldDataFromat.formateTimeStr(info.lTotalTime);
    }

    /**
     * Builds the kilometre form first, then replaces it with whole metres when the total is under
     * 100; for example 85 becomes "85" followed by the short-distance suffix.
     */
    private static String getDisStr(HPGuidanceAPI.HPGDInfo info) {
        int totalDis = info.lTotalDistance;
        StringBuffer disBuf = new StringBuffer();
        float disKm = CldDataFromat.m2Km(totalDis, 1);
        String formatStr = CldDataFromat.formateDigit(disKm);
        disBuf.append(formatStr).append("\u516c\u91cc");
        if (totalDis < 100) {// 小于100米用米
            disBuf.delete(0, disBuf.length());
            disBuf.append(totalDis).append("\u7c73");
        }
        return disBuf.toString();
    }

    /**
     * 切换地图符号并开启地铁显示
     */
    public static void switchMapShowCtrl(boolean isNav) {
        // Display control and system settings are both read before any change so that their other
        // fields are written back unchanged.
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapDisCtrl mapCtrl = new HPMapAPI.HPMapDisCtrl();
        mapView.getDisCtrl(mapCtrl);
        HPMapAPI.HPMapSysSettings mapSetting = new HPMapAPI.HPMapSysSettings();
        HPMapAPI.HPMapBeforeInit beforeInit = new HPMapAPI.HPMapBeforeInit();
        mapView.getSysSettings(mapSetting, beforeInit);
        try {
            CldMapApi.switchMapSymbol(0);
        } catch (CldMapApi.MapSymbolChangeException e) {
            e.printStackTrace();
        }
        // The metro display flag and the metro polygon flag are both set on each call, whatever
        // isNav is.
        mapCtrl.eDisplayMetroMode = 1;
        beforeInit.eDisplayMetroPolygon = 1;
        // The display control is written before updateBuildShow runs; setBuildShowMode reads it
        // again and writes it back, so writing this copy afterwards would undo the building
        // values.
        mapView.setDisCtrl(mapCtrl);
        mapView.setSysSettings(mapSetting, beforeInit);
        CldModeUtils.updateBuildShow(isNav);
    }

    /**
     * 更新楼块显示状态
     */
    public static int updateBuildShow(boolean isNav) {
        // 导航
        if (isNav) {
            // Navigation always hides buildings and reports 0 without touching the GL layer
            // settings.
            setBuildShowMode(MAPBUILD_SHOWMODE.MOD_GONE);
            return 0;
        }
        // 巡航
        int mapview = CldMapApi.getMapAngleView();
        // Angle views 0 and 1 get the invisible mode; every other value gets the visible mode, and
        // the result of setBuildShowMode is returned.
        if (mapview == 0 || mapview == 1) {
            return setBuildShowMode(MAPBUILD_SHOWMODE.MOD_INVISIBLE);
        } else {
            return setBuildShowMode(MAPBUILD_SHOWMODE.MOD_VISIBLE);
        }
    }

    /**
     * 设置图面显示楼块设置
     */
    public static int setBuildShowMode(int showMode) {
        // Stays 0 for MOD_GONE, which changes only the display control and makes no GL call.
        int result = 0;
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapDisCtrl mapCtrl = new HPMapAPI.HPMapDisCtrl();
        mapView.getDisCtrl(mapCtrl);
        CldLog.i("setBuildShowMode:" + showMode);
        HPGLAPI glApi;
        switch (showMode) {
            case MAPBUILD_SHOWMODE.MOD_GONE:
                mapCtrl.lBuildingMaxScaleValue = 1;
                break;
            case MAPBUILD_SHOWMODE.MOD_VISIBLE:
                mapCtrl.lBuildingMaxScaleValue = 4777;
                mapCtrl.floorHeightCM = 300;
                glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                HPGLAPI.HPGLControlParams params = new HPGLAPI.HPGLControlParams();
                // An empty no-display layer list lets every GL layer draw.
                params.getNoDisLayer().numOfLayerId = 0;
                result = glApi.setContrlParam(params, 1L);
                break;
            case MAPBUILD_SHOWMODE.MOD_INVISIBLE:
                mapCtrl.lBuildingMaxScaleValue = 4777;
                mapCtrl.floorHeightCM = 0;
                glApi = CldNvBaseEnv.getHpSysEnv().getGLAPI();
                HPGLAPI.HPGLControlParams param = new HPGLAPI.HPGLControlParams();
                // One layer id is put in the no-display list and its count set to 1, so the GL
                // layer skips exactly that layer.
                HPOSALDefine.CNV_GL_NODISLAYERID mNoDisLayer = param.getNoDisLayer();
                int[] layerids = mNoDisLayer.getLayerId();
                layerids[0] = 11;
                mNoDisLayer.numOfLayerId = 1;
                result = glApi.setContrlParam(param, 1L);
                CldLog.i("setBuildShowMode：ret=", result + "");
                break;
            // Unknown modes return -1, yet the unchanged display control is still written back
            // below.
            default:
                result = -1;
        }
        // The display control is written back for every mode, after any GL call.
        mapView.setDisCtrl(mapCtrl);
        return result;
    }

    /**
     * 设置是否清除导航路线
     *
     * @param bCledar 是否清楚
     */
    public static void setNaviClearRoute(boolean bCledar) {
        HPMapView mapView = CldNvBaseEnv.getHpSysEnv().getMapView();
        HPMapAPI.HPMapUserSettings userSetting = new HPMapAPI.HPMapUserSettings();
        mapView.getUserSettings(userSetting);
        // true stores 1 and false stores 0; all other user settings are written back as read.
        userSetting.eDisplayRouteMode = (short) (bCledar ? 1 : 0);
        mapView.setUserSettings(userSetting);
    }

    public static String getEmuNvStartText(HPGuidanceAPI.HPGDInfo info) {
        String destName = "";
        StringBuffer startTxt = new StringBuffer();
        startTxt.append(destName).append("\u6a21\u62df\u5bfc\u822a\u5f00\u59cb,\u5168\u7a0b" + getDisStr(info));
        return startTxt.toString();
    }

    /**
     * Plays one text entry; the text flag tells the voice API to speak warnTxt rather than a
     * stored sound.
     */
    public static void PlayVoice(String warnTxt, int voiceID) {
        HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
        HPVoiceAPI.HPVoiceId[] ids = new HPVoiceAPI.HPVoiceId[1];
        ids[0] = new HPVoiceAPI.HPVoiceId();
        ids[0].blUText = true;
        ids[0].setText(warnTxt);
        voiceAPI.play(ids, 1, voiceID);
    }

    /**
     * 播放警告提示音
     */
    public static void playWarningVoice() {
        // Plays one stored sound by id 2 with the text flag off, and passes -1 where PlayVoice
        // passes its voiceID.
        HPVoiceAPI voiceAPI = CldNvBaseEnv.getHpSysEnv().getVoiceAPI();
        HPVoiceAPI.HPVoiceId[] ids = new HPVoiceAPI.HPVoiceId[1];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new HPVoiceAPI.HPVoiceId();
            ids[i].blUText = false;
            ids[i].setText("");
            ids[i].lID = 2;
        }
        voiceAPI.play(ids, 1, -1);
    }

    /**
     * 地图中心点平滑移动
     */
    public static boolean smoothMoveMap(Context context, final HPDefine.HPWPoint smStart, final HPDefine.HPWPoint smEnd, final boolean isNeedFocus,
                                        final ISmoothMoveMapListener listener) {
        // A null context skips the move and the callback yet still returns true; only a
        // non-Activity context returns false.
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Begin is set before end; the listener fires right after both calls on
                        // the UI thread, with the same end point.
                        CldMapApi.setMapBegin(smStart.x, smStart.y, true);
                        CldMapApi.setMapEnd(smEnd.x, smEnd.y);
                        if (listener != null) {
                            listener.onMoveEnd(smEnd);
                        }
                    }
                });
            } else {
                return false;
            }
        }
        // The return value only reports that the move was posted; it comes back before the
        // runnable runs.
        return true;
    }

    /**
     * 地图中心点平滑移动，移动开始、结束或未能移动时回调
     */
    public static boolean smoothMoveMap(Context context, HPDefine.HPWPoint smStart, HPDefine.HPWPoint smEnd, boolean isNeedFocus,
                                        final IPlayMoveAnimCallback callback) {
        // onAniStart fires before the move is tried, so it is called even when the move then
        // fails.
        if (callback != null) {
            callback.onAniStart();
        }
        boolean ret = smoothMoveMap(context, smStart, smEnd, isNeedFocus, new ISmoothMoveMapListener() {
            @Override
            public void onMoveEnd(HPDefine.HPWPoint end) {
                if (callback != null) {
                    callback.onAniFinish();
                }
            }
        });
        // A false result means the context was not an Activity; with a null context the result is
        // true but onAniFinish is never called.
        if (!ret && callback != null) {
            callback.onAniCancel();
        }
        return ret;
    }

    /**
     * Callbacks for the second smoothMoveMap overload: start before the attempt, finish after the
     * move, cancel when it could not be posted.
     */
    public interface IPlayMoveAnimCallback {
        void onAniStart();

        void onAniFinish();

        void onAniCancel();
    }

    public interface ISmoothMoveMapListener {
        // 地图中心点移动结束后的回调
        public abstract void onMoveEnd(HPDefine.HPWPoint end);
    }

    /**
     * Return codes from route planning, grouped as codes 1 to 14, 65 to 73 and 100; no two
     * constants share a value, so each code maps to one name.
     */
    public static final class HMIRoutePlanReturnId {
        /**
         * 没有找到,算路不到
         **/
        public static final int HC_ERRORCODE_NOT_FOUND = 1;

        /**
         * 授权错误
         **/
        public static final int HC_ERRORCODE_LICENSE = 2;

        /**
         * 内存不足
         **/
        public static final int HC_ERRORCODE_NOT_ENOUGH_MEM = 3;

        /**
         * 漫游原因算路失败
         **/
        public static final int THROUGH_OPERATION = 72;

        /**
         * 没有算路失败nReturnedId
         **/
        public static final int HC_ERRORCODE_RP_ROAD_FAIL = 73;

        /**
         * 靠近终点
         **/
        public static final int HC_ERRORCODE_RP_NEARBYEND = 4;

        /**
         * 靠近起点
         **/
        public static final int HC_ERRORCODE_RP_NEARBYBEGIN = 5;

        /**
         * 未搜索到起点
         **/
        public static final int HC_ERRORCODE_RP_NOT_SD = 6;

        /**
         * 起点范围过大
         **/
        public static final int HC_ERRORCODE_RP_RANGE_SD = 8;

        /**
         * 中间点范围过大
         **/
        public static final int HC_ERRORCODE_RP_RANGE_SA = 9;

        /**
         * 目的地范围过大
         **/
        public static final int HC_ERRORCODE_RP_RANGE_DA = 11;

        /**
         * 非道路中心点
         **/
        public static final int HC_ERRORCODE_RP_RANGE_SP = 7;

        /**
         * 非道路中心点
         **/
        public static final int HC_ERRORCODE_RP_RANGE_PA = 10;

        /**
         * 道路连通性有问题
         **/
        public static final int HC_ERRORCODE_RP_ROAD_SD = 70;

        /**
         * 起点到途经点
         **/
        public static final int HC_ERRORCODE_RP_ROAD_SP = 65;

        /**
         * 起点已近越界
         **/
        public static final int HC_ERRORCODE_RP_ROAD_SA = 12;

        /**
         * 目的地已经越界
         **/
        public static final int HC_ERRORCODE_RP_ROAD_DA = 14;

        /**
         * 起点和目的地不合法
         **/
        public static final int HC_ERRORCODE_RP_ROAD_PD = 69;

        /**
         * 起点和中间点不合法
         **/
        public static final int HC_ERRORCODE_RP_ROAD_PA = 13;

        /**
         * 终点和途经点不合法
         **/
        public static final int HC_ERRORCODE_RP_ROAD_PP = 67;

        public static final int HC_ERRORCODE_RP_RANGE_PP = 66;

        public static final int HC_ERRORCODE_RP_RANGE_PD = 68;

        public static final int HC_ERRORCODE_RP_ROAD_TOO_LONG = 100;

        public static final int HC_ERRORCODE_OUTSCREEN = 71;


    }

    /**
     * 是否为竖屏、是高度大于宽度的屏幕
     */
    public static boolean isPortraitScreen() {
        Configuration conf = CldNvBaseEnv.getAppContext().getResources().getConfiguration();
        // The value 1 equals Configuration.ORIENTATION_PORTRAIT, so square or undefined
        // orientations return false.
        final int ORIENTATION_PORTRAIT = 1;
        return conf.orientation == ORIENTATION_PORTRAIT;
    }

    public static int dip2px(float dipValue) {
        final float scale = CldNaviSdkUtils.getDisplayScale();
        // Adding 0.5 before the int cast rounds to the nearest pixel; 11 dip at scale 1.5 gives
        // 16.5 plus 0.5, which is 17.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void updateZoomBtnStatus(Button zoomPlus,
                                           Button zoomMinus,
                                           ImageView ivZoomPlus,
                                           ImageView ivZoomMinus) {
        // If any of the four views is null nothing is changed, not even the views that are
        // present.
        if (zoomPlus == null || zoomMinus == null || ivZoomPlus == null || ivZoomMinus == null) {
            return;
        }
        // The maximum scale is tested first, so if both limits reported true only zoom-in would be
        // disabled.
        if (CldMapApi.isMaxScal()) {
            // 已经达到了 地图最大等级
            zoomPlus.setEnabled(false);
            ivZoomPlus.setEnabled(false);
            zoomMinus.setEnabled(true);
            ivZoomMinus.setEnabled(true);
        } else if (CldMapApi.isMinScal()) {
            // 已经达到了 地图最小等级
            zoomPlus.setEnabled(true);
            ivZoomPlus.setEnabled(true);
            zoomMinus.setEnabled(false);
            ivZoomMinus.setEnabled(false);
        } else {
            zoomPlus.setEnabled(true);
            ivZoomPlus.setEnabled(true);
            zoomMinus.setEnabled(true);
            ivZoomMinus.setEnabled(true);
        }
    }

    /**
     * 检测白天、黑夜模式
     */
    @SuppressLint("SimpleDateFormat")
    public static void checkDayNight(boolean isForce) {
        long curTimeMs = System.currentTimeMillis();
        // An automatic change in the last 30 minutes blocks the check, and this early return holds
        // even when isForce is true.
        if (mLoastChangeMs > 0 && curTimeMs - mLoastChangeMs < 30 * 60 * 1000) {
            return;
        }
        // Forced calls skip the 10 second throttle but still update the check timestamp.
        if (isForce || curTimeMs - mLoastCheckMs > 10 * 1000) {
            //每10秒
            mLoastCheckMs = curTimeMs;
            int disMode = CldModeUtils.getMapDisplayMode();
            // -1 means no position was available, so the render mode is left as it is.
            if (disMode == -1) {
                return;
            }
            int oldRenderMode = CldMapSetting.getMapRenderMode();
            // Display modes other than 1 and 2 leave the render mode as it is.
            if (1 == disMode) {
                CldMapSetting.setMapRenderMode(1);
            } else if (2 == disMode) {
                CldMapSetting.setMapRenderMode(2);
            }
            if (!isForce) {
                //无强制刷新
                if (oldRenderMode == 1 || oldRenderMode == 2) { //原值为黑夜或白天模式
                    int newRenderMode = CldMapSetting.getMapRenderMode();
                    if (newRenderMode != oldRenderMode) { //当前模式不一致
                        mLoastChangeMs = curTimeMs;
                    }
                }
            } else {
                // A forced check clears the hold, so the next non-forced check is throttled only
                // by the 10 second rule.
                mLoastChangeMs = 0;
            }
        }
    }

    public static int getMapDisplayMode() {
        HPDefine.HPWPoint pos = CldLocator.getLocationPosition();
        int ret = -1;
        if (pos == null) {
            return ret;
        }
        // Position is cut to whole map units before it reaches the native calculation.
        int x = (int) pos.x;
        int y = (int) pos.y;
        CldLocator.GPSInfo sat = CldLocator.getGpsInfo();
        boolean isOpenGps = CldLocator.isGpsValid();
        // GPS time is used only when GPS is valid and reports a time; a valid fix with a null time
        // leaves the result at -1.
        if (isOpenGps && sat != null) {
            HPDefine.HPSysTime time = sat.time;
            if (time != null) {
                ret = CldAppUtilJni.getMapDisplayMode(time.Year, time.Month, time.DayOfWeek, time.Day
                        , time.Hour, time.Minute, time.Second, x, y);
            }
        } else {
            @SuppressWarnings("deprecation")
            Date date = new Date();
            // The device clock is used here; Date counts years from 1900 and months from 0, hence
            // the two adjustments, and day of week is passed as 0.
            ret = CldAppUtilJni.getMapDisplayMode(date.getYear() + 1900, date.getMonth() + 1, 0, date.getDate()
                    , date.getHours(), date.getMinutes(), date.getSeconds(), x, y);
        }

        return ret;

    }

    public static Animation getShowAnimation(Animation.AnimationListener listener) {
        // Slides the view in from one full own height above its place to its rest position over
        // 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(400);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static Animation getHiddenAnimation(Animation.AnimationListener listener) {
        // The reverse of getShowAnimation: slides from the rest position up by one full own height
        // over 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(400);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static void setBackMapCusorMode(int backMapCusorMode) {
        CldModeUtils.mBackMapCusorMode = backMapCusorMode;
    }

    public static int getBackMapCusorMode() {
        return mBackMapCusorMode;
    }

    /**
     * Returns an empty string unless both target coordinates are positive.
     */
    public static String getDistanceByLoc(long x, long y, boolean isEnglish) {
        if (x > 0 && y > 0) {
            String disStr = "";
            HPDefine.HPWPoint locPt = CldLocator.getCurrentPositionEx();
            HPMathAPI mathAPI = CldNvBaseEnv.getHpSysEnv().getMathAPI();
            int distance = 0;
            // Without a valid current location or math API the distance stays 0 and is then raised
            // to 1, so the text shows 1 metre.
            if (null != locPt && locPt.x > 0 && locPt.y > 0 && mathAPI != null) {
                distance = (int) mathAPI.getLengthByMeter((int) locPt.x, (int) locPt.y, (int) x, (int) y);
            }
            if (distance < 1) {
                distance = 1;
            }
            if (distance != 0) {
                String unit;
                // 距离转换成显示字符串
                int nKm = distance / 1000;
                int nM = distance % 1000;
                // Example: 123456 m gives 123 km with the fraction dropped; 2500 m goes to the
                // middle branch; 450 m gives "450m" in English.
                if (nKm >= 100) {
                    unit = nKm + (isEnglish ? "km" : "\u516c\u91cc");
                    disStr = String.format(unit);
                } else if (nKm > 0 && nKm < 100) {
                    String disPrex = String.valueOf(CldDataFromat.m2Km(distance, 1));
                    // Every ".0" substring is removed, so a value printed as 5.0 shows as 5 while
                    // 2.5 stays as it is.
                    String after = disPrex.replace(".0", "");
                    unit = after + (isEnglish ? "km" : "\u516c\u91cc");
                    disStr = String.format(unit);

                } else {
                    unit = nM + (isEnglish ? "m" : "\u7c73");
                    disStr = String.format(unit);
                }
            }
            return disStr;
        }
        return "";
    }

    /**
     * Build display modes taken by setBuildShowMode; the fields are compile-time constants, which
     * lets them serve as switch labels, and any other value makes setBuildShowMode return -1.
     */
    public class MAPBUILD_SHOWMODE {
        public static final int MOD_GONE = 1;
        public static final int MOD_VISIBLE = 2;
        public static final int MOD_INVISIBLE = 3;
    }
}
