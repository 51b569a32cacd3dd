/*
 * Keeps the single truck profile held by HyModule in step with saved settings and route planning,
 * and draws truck restriction markers on the map. Getters read fields of the shared VehicleBean;
 * the save methods, clearTruckParam and both newTrucksetting overloads write into that same bean
 * and save it through its assistor, so the last writer decides what later reads and plans see.
 * Each of the three draw methods clears the other two hot spot groups, then rebuilds its own group
 * from CldRouteLimit's current route attributes. Markers drawn by drawLimitIcons carry their list
 * index, which isClickLimit later uses to look the restriction up again in getLimitInfoList.
 */
package com.belbetra.navisdk.hy.utils;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.navisdk.routeinfo.SpeedLimitItem;
import com.belbetra.navisdk.routeplan.LimitConfig;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldModeUtils;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.hy.main.HyModule;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.ols.module.feedback.CldKFeedBackAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldNumber;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All members are static, so the vehicle profile, plan parameters and click listener are shared by
 * every caller in the process.
 */
public class CldTruckUtil {

    /**
     * Setting keys; clearTruckParam writes the height, width, weight, length, axle, model,
     * province and number keys.
     */
    public static final String KEY_TRUCKPARAM_HEIGHTNAME_TWIN = "key_truckparam_heightname_twin";
    public static final String KEY_TRUCKPARAM_WIDTHNAME_TWIN = "key_truckparam_widthname_twin";
    public static final String KEY_TRUCKPARAM_WEIGHTNAME_TWIN = "key_truckparam_weightname_twin";
    public static final String KEY_TRUCKPARAM_LENGTHNAME_TWIN = "key_truckparam_lengthname_twin";
    public static final String KEY_TRUCKPARAM_CAR_AXLES = "key_truckparam_axle";
    public static final String KEY_TRUCKPARAM_VHTYPE_TWIN = "key_truckparam_vhtype_twin";
    public static final String KEY_TRUCKPARAM_CAR_PROVINCE = "key_truckparam_car_province";
    public static final String KEY_TRUCKPARAM_CAR_NUMBER = "key_truckparam_car_number";
    public static final String KEY_TRUCKPARAM_CAR_MODEL = "key_truckparam_car_model";
    public static final String KEY_Y1_TRUCKPARAM_HEIGHTNAME = "KEY_Y1_TRUCKPARAM_HEIGHTNAME";
    public static final String KEY_Y1_TRUCKPARAM_WIDTHNAME = "KEY_Y1_TRUCKPARAM_WIDTHNAME";
    public static final String KEY_Y1_TRUCKPARAM_WEIGHTNAME = "KEY_Y1_TRUCKPARAM_WEIGHTNAME";
    public static final String KEY_Y1_TRUCKPARAM_HASSET = "KEY_Y1_TRUCKPARAM_HASSET";


    public static final String KEY_IS_CLICK_COMPLETE = "IS_CLICK_COMPLETE";

    /**
     * These serve both as hot spot group names passed to CldHotSpotManager and as tags for
     * getLimitIconId.
     */
    public static final String LIMIT_CHECK = "limit_check";
    public static final String LIMIT_PASS = "limit_pass";
    public static final String LIMIT_ROAD = "limit_road";
    /**
     * Read once when the class is first loaded; later changes to the stored preference are not
     * reflected unless the field is reassigned.
     */
    public static boolean isAvoidBusy = CldRoutePreUtil.getAvoidBusy();
    public static boolean ishighway;
    public static boolean islessway;
    public static boolean isWeight_PlanRoute;

    public static String old_trukhigh = "";
    public static String old_trukweight = "";
    public static String old_trukwidth = "";

    /**
     * 写死初始车辆信息
     */
    public static void clearTruckParam() {
        // Overwrites the shared vehicle profile with fixed defaults; carmode is not reset, so
        // whatever value it already holds is saved and copied to KEY_TRUCKPARAM_CAR_MODEL.
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.vehno = "粤B12345";
        bean.vehtype = 4;
        bean.weight = 30.0f;
        bean.length = 9.6f;
        bean.width = 2.5f;
        bean.height = 3.5f;
        bean.axles = 4;
        bean.xweight = 36;
        bean.aweight = 17.0f;
        bean.vweight = 13.0f;
        bean.vehlctype = 8;
        bean.avoidwt = true;
        bean.isplaywt = true;
        bean.styear = 0;
        bean.stmonth = 0;
        bean.stday = 0;
        bean.sthour = 0;
        bean.stminute = 0;

        // The dimensions are mirrored into CldSetting. The province key is stored empty even
        // though the default plate keeps its province character inside vehno, so
        // getTruckCarProvince still returns that character.
        CldSetting.put(KEY_TRUCKPARAM_HEIGHTNAME_TWIN, bean.height);
        CldSetting.put(KEY_TRUCKPARAM_WIDTHNAME_TWIN, bean.width);
        CldSetting.put(KEY_TRUCKPARAM_WEIGHTNAME_TWIN, bean.weight);
        CldSetting.put(KEY_TRUCKPARAM_LENGTHNAME_TWIN, bean.length);
        CldSetting.put(KEY_TRUCKPARAM_CAR_AXLES, bean.axles);
        CldSetting.put(KEY_TRUCKPARAM_CAR_MODEL, bean.carmode);

        CldSetting.put(KEY_TRUCKPARAM_CAR_PROVINCE, "");
        CldSetting.put(KEY_TRUCKPARAM_CAR_NUMBER, bean.vehno);
        // Saving comes last, so the full set of defaults is persisted in one call.
        bean.assistor().save();
    }

    public static float getTruckHeight() {
        // A zero height short-circuits to 0 before formatting, which checkHasTruckParam relies on
        // to detect an unset value. Otherwise the float is turned into a string, passed through
        // CldRoutePreUtil.getFormatString with (2, 2) and parsed back, so the result is whatever
        // that formatting yields rather than the raw float.
        float height = HyModule.getIns().getVehicle().height;
        if (0 == height)
            return 0;
        String str = CldRoutePreUtil.getFormatString(height + "", 2, 2);
        return CldNumber.parseFloat(str);
    }

    public static float getTruckWeight() {
        // Same round trip as getTruckHeight, but with 3 as the second formatting argument where
        // height, width and length use 2.
        float weight = HyModule.getIns().getVehicle().weight;
        if (0 == weight)
            return 0;
        String str = CldRoutePreUtil.getFormatString(weight + "", 3, 2);
        return CldNumber.parseFloat(str);
    }

    public static float getTruckWidth() {
        float width = HyModule.getIns().getVehicle().width;
        if (0 == width)
            return 0;
        String str = CldRoutePreUtil.getFormatString(width + "", 2, 2);
        return CldNumber.parseFloat(str);
    }

    public static float getTruckLength() {
        float length = HyModule.getIns().getVehicle().length;
        if (0 == length)
            return 0;
        String str = CldRoutePreUtil.getFormatString(length + "", 2, 2);
        return CldNumber.parseFloat(str);
    }

    /**
     * Raw fields with no formatting; 0 counts as unset in checkHasTruckParam.
     */
    public static int getTruckCarAxles() {
        return HyModule.getIns().getVehicle().axles;
    }

    public static int getTruckCarModel() {
        return HyModule.getIns().getVehicle().vehtype;
    }

    public static String getTruckCarProvince() {
        // Province is taken as the first character of vehno; a null bean or empty plate gives a
        // fixed fallback character instead.
        VehicleBean bean = HyModule.getIns().getVehicle();
        if (null == bean || TextUtils.isEmpty(bean.vehno)){
            return "京";
        }
        return bean.vehno.substring(0, 1);
    }

    public static String getTruckCarNumber() {
        // Returns everything after the first character, the complement of getTruckCarProvince, or
        // an empty string when there is no plate.
        VehicleBean bean = HyModule.getIns().getVehicle();

        if (null == bean || TextUtils.isEmpty(bean.vehno)){
            return "";
        }
        return bean.vehno.substring(1, bean.vehno.length());
    }

    /**
     * Each single-field setter changes the shared bean and saves it immediately, so calling
     * several in a row saves several times; saveTruckParam sets three fields with one save.
     */
    public static void saveTruckHeight(float height) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.height = height;
        bean.assistor().save();
    }

    public static void saveTruckWeight(float weight) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.weight = weight;
        bean.assistor().save();
    }

    public static void saveTruckWidth(float width) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.width = width;
        bean.assistor().save();
    }

    public static void saveTruckLength(float length) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.length = length;
        bean.assistor().save();
    }

    public static void saveTruckCarAxles(int axles) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.axles = axles;
        bean.assistor().save();
    }

    public static void saveTruckCarModel(int carmodel) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.vehtype = carmodel;
        bean.assistor().save();
    }

    public static void saveTruckCarProvince(String province) {
        // Replaces only the first character of the plate and keeps the rest. Example: plate
        // XB12345 with province Y becomes YB12345; with no plate the province alone becomes vehno.
        VehicleBean bean = HyModule.getIns().getVehicle();
        if (!TextUtils.isEmpty(bean.vehno)) {
            bean.vehno = province + bean.vehno.substring(1, bean.vehno.length());
        } else {
            bean.vehno = province;
        }
        bean.assistor().save();
    }

    public static void saveTruckCarNumber(String number) {
        // Keeps the first character and replaces the rest. With no plate the number alone becomes
        // vehno, and a later saveTruckCarProvince would then overwrite its first character, so the
        // province should be saved first.
        VehicleBean bean = HyModule.getIns().getVehicle();
        if (!TextUtils.isEmpty(bean.vehno)) {
            bean.vehno = bean.vehno.substring(0, 1) + number;
        }else {
            bean.vehno = number;
        }
        bean.assistor().save();
    }

    /**
     * 保存车辆高宽重
     *
     * @param height
     *            高度
     * @param width
     *            宽度
     * @param weight
     *            重量
     */
    public static void saveTruckParam(float height, float width, float weight) {
        VehicleBean bean = HyModule.getIns().getVehicle();
        bean.height = height;
        bean.weight = weight;
        bean.width = width;
        bean.assistor().save();
        // After saving, the same three values are pushed to CldKFeedBackAPI so it holds the
        // dimensions just stored.
        CldKFeedBackAPI.getInstance().setTruckParm(height, width, weight);
    }

    /**
     * 判断有没有车辆参数
     *
     * @return true有，否则没有
     */
    public static boolean checkHasTruckParam() {
        // Returns true only when all six values are nonzero; the feedback API is updated only on
        // success, so an incomplete profile leaves it unchanged.
        float height = getTruckHeight();
        float width = getTruckWidth();
        float weight = getTruckWeight();
        float length = getTruckLength();
        int carAxles = getTruckCarAxles();
        int carModel = getTruckCarModel();
        if (height == 0 || width == 0 || weight == 0 || length == 0 || carAxles == 0 || carModel == 0) {
            return false;
        } else {
            CldKFeedBackAPI.getInstance().setTruckParm(height, width, weight);
            return true;
        }
    }


    /**
     * 判断车牌号码是否合法
     *
     * @param carnumber
     * @return true=合法，false=不合法
     */
    public static boolean isCarnumberNO(String carnumber) {
        carnumber = carnumber.toUpperCase();
        if (TextUtils.isEmpty(carnumber))
            return false;
        else {
            String s = "[\u4e00-\u9fa5]{1}[A-Z]{1}[DF]?[A-Z_0-9]{5}"; // 模糊匹配，如：“粤AB1234”也能通过
            return carnumber.matches(s);
        }
    }

    /**
     * 组装货运成SDK使用的实体
     *
     * @param flag
     *            1真，0或2假
     * @return
     */
    public static HPOSALDefine.HPTruckSetting newTrucksetting(HYRoutePlanParm parm, int flag) {
        // Returns null without touching the bean when parm is null.
        if (parm == null)
            return null;
        // Copies every plan parameter into the shared vehicle bean, so the planned truck becomes
        // the stored profile that the getters and later saves see.
        VehicleBean b = HyModule.getIns().getVehicle();
        b.length = parm.length;
        b.width = parm.width;
        b.height = parm.height;
        b.weight = parm.weight;
        b.axles = parm.axleCount;
        b.xweight = parm.xweight;
        b.vweight = parm.vweight;
        b.aweight = parm.aweight;
        b.vehtype = parm.truckType;
        b.vehlctype = parm.plateType;
        b.vehno = parm.carLicense;
        // avoidwt is true only for WT_AVOID_LIMIT and isplaywt is false only for
        // WT_NO_AVOID_NO_PLAY, so any other weight flag plays weight limits without avoiding them.
        b.avoidwt = parm.weightFlag == HYRoutePlanParm.HYWeightFlag.WT_AVOID_LIMIT;
        b.isplaywt = parm.weightFlag != HYRoutePlanParm.HYWeightFlag.WT_NO_AVOID_NO_PLAY;
        b.carmode = 1;
        // Stamps the current local time into the bean; Calendar.MONTH is zero based, so January is
        // stored as 0.
        Calendar c = Calendar.getInstance();
        b.styear = (short) c.get(Calendar.YEAR);
        b.stmonth = (short) c.get(Calendar.MONTH);
        b.stday = (short) c.get(Calendar.DAY_OF_MONTH);
        b.sthour = (short) c.get(Calendar.HOUR_OF_DAY);
        b.stminute = (short) c.get(Calendar.MINUTE);
        b.assistor().save();
        // Saves before building the setting; the first argument is false here, the second follows
        // avoidwt, and the third is true only when flag equals 1.
        return b.assistor().createHPSetting(false, b.avoidwt, 1 == flag);
    }

    /**
     * 组装货运成SDK使用的实体
     *
     * @param flag
     *            1真，0或2假
     * @return
     */
    public static HPOSALDefine.HPTruckSetting newTrucksetting(LimitConfig parm, int flag) {
        if (parm == null)
            return null;
        // Takes only length, width, height and plate from the config and sets the weight, axle and
        // type fields to fixed values, so a profile written by the other overload loses its weight
        // data once this runs.
        VehicleBean b = HyModule.getIns().getVehicle();
        b.length = parm.length;
        b.width = parm.width;
        b.height = parm.height;
        b.weight = 0;
        b.axles = 1;
        b.xweight = 0;
        b.vweight = 0;
        b.aweight = 0;
        b.vehtype = 0;
        b.vehlctype = 4;
        b.vehno = parm.vehno;
        b.avoidwt = false;
        b.isplaywt = false;
        b.carmode = 0;
        Calendar c = Calendar.getInstance();
        b.styear = (short) c.get(Calendar.YEAR);
        b.stmonth = (short) c.get(Calendar.MONTH);
        b.stday = (short) c.get(Calendar.DAY_OF_MONTH);
        b.sthour = (short) c.get(Calendar.HOUR_OF_DAY);
        b.stminute = (short) c.get(Calendar.MINUTE);
        b.assistor().save();
        // Unlike the other overload, the first argument is true and the weight-avoid argument is
        // always false.
        return b.assistor().createHPSetting(true, false, 1 == flag);
    }


    /**
     * 绘制窄路标志
     */
    public static void drawNarrowRoadIcons() {
        // Clears the check and pass groups before reading route data. If there are no route
        // attributes or no narrow roads it returns early, leaving any previous LIMIT_ROAD group in
        // place.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_CHECK);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_PASS);
        RouteAttInfo routeAtt = CldRouteLimit.getIns().getRouteAtt();
        if (routeAtt == null) {
            return;
        }
        List<NarrowRoad> allRoadLimit = routeAtt.lstNarrRoad;
        if (allRoadLimit == null || allRoadLimit.size() <= 0)
            return;
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        for (int j = 0; j < allRoadLimit.size(); j++) {
            NarrowRoad limit = allRoadLimit.get(j);
            MapMarker marker = new MapMarker();
            HPDefine.HPWPoint point = limit.mHPWPoint;
            Bundle bundle = new Bundle();
            // The index is stored under drawIndex, not limitindex, so isClickLimit does not treat
            // these markers as restriction clicks.
            bundle.putInt("drawIndex", j);
            marker.setDataEx(limit);
            // Every narrow-road marker uses the same fixed image, z index 13 and alignment 512.
            marker.setImageDesc(new MarkImageDesc().setImageData(getLimitIconId(LIMIT_ROAD))).setzIndex(13)
                    .setBundle(bundle);
            marker.setPosition(point);
            marker.setAlignType(512);
            marker.setScal(1);
            list.add(marker);
        }
        if (list == null || list.size() == 0)
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_ROAD);
        else
            CldHotSpotManager.getInstatnce().addHotSpotGroup(LIMIT_ROAD, 13, list);
    }

    public static void drawCheckIcons() {
        // Mirrors drawNarrowRoadIcons for check points: clears the pass and road groups, builds
        // one marker per check point with drawIndex set, and replaces LIMIT_CHECK.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_PASS);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_ROAD);
        RouteAttInfo routeAtt = CldRouteLimit.getIns().getRouteAtt();
        if (routeAtt == null) {
            return;
        }
        List<CheckPoint> allCheckLimit = routeAtt.lstCheckPoint;
        if (allCheckLimit == null || allCheckLimit.size() <= 0)
            return;
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        for (int j = 0; j < allCheckLimit.size(); j++) {
            CheckPoint limit = allCheckLimit.get(j);
            MapMarker marker = new MapMarker();
            HPDefine.HPWPoint point = limit.mHPWPoint;
            Bundle bundle = new Bundle();
            bundle.putInt("drawIndex", j);
            marker.setDataEx(limit);
            marker.setImageDesc(new MarkImageDesc().setImageData(getLimitIconId(LIMIT_CHECK))).setzIndex(13)
                    .setBundle(bundle);
            marker.setPosition(point);
            marker.setAlignType(512);
            marker.setScal(1);
            list.add(marker);
        }
        if (list == null || list.size() == 0)
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_CHECK);
        else
            CldHotSpotManager.getInstatnce().addHotSpotGroup(LIMIT_CHECK, 13, list);

    }


    /**
     * Index in the full restriction list of the first marker drawn by the latest drawLimitIcons
     * call; reset to 0 at the start of each call, so it is also 0 when nothing is drawn.
     */
    public static int firstLimitIndex = 0;

    /**
     * 重新绘制禁令标志
     */
    public static void drawLimitIcons() {
        firstLimitIndex = 0;
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_CHECK);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_ROAD);
        // Only freight and waybill routes get restriction markers; for other routes it returns
        // after clearing the check and road groups, leaving any previous LIMIT_PASS group.
        if (RouteType.FREIGHT != CldRoute.routeType && RouteType.WAYBILL != CldRoute.routeType)
            return;
        HPDefine.HPLongResult leftDis = new HPDefine.HPLongResult();
        // Route 1's total goes into leftDis and the guide's remaining distance for index -1 into
        // path; both time results are discarded.
        CldRoute.getMulRouteDisAndTime(1, leftDis, new HPDefine.HPLongResult());
        HPDefine.HPLongResult path = new HPDefine.HPLongResult();
        CldGuide.getRemainDistanceAndTime(-1, path, new HPDefine.HPLongResult());

        // 算出路线总长度－剩余路线长度=去到当前点的路线长度，若某限行mileage比这个长度大，则能都走到这个限行点
        int driven = leftDis.getData() - path.getData();

        RouteAttInfo routeAtt = CldRouteLimit.getIns().getRouteAtt();
        if (routeAtt == null) {
            return;
        }
        // Uses the same hideNotImpact flag as getLimitInfoList, so the limitindex stored on each
        // marker matches a position in that list as long as the route attributes do not change
        // between drawing and clicking.
        List<RouLimitObject> allLimit = routeAtt.getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
        if (allLimit == null || allLimit.size() <= 0) {
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_PASS);
            return;
        }
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        if (allLimit != null && allLimit.size() > 0) {
            boolean hasFirst = false;
            for (int j = 0; j < allLimit.size(); j++) {
                RouLimitObject limit = allLimit.get(j);
                // 前面已经走过的限行点不再绘制限行icon
                if (limit.disToStart < driven) {
                    continue;
                }
                MapMarker marker = new MapMarker();
                HPDefine.HPWPoint point = limit.wpt;
                Bundle bundle = new Bundle();
                // j is the index in allLimit, not in the marker list, since skipped restrictions
                // leave gaps.
                bundle.putInt("limitindex", j);
                marker.setDataEx(limit);
                // 记录第一个要绘制的限行点
                if (!hasFirst) {
                    // hasFirst turns true after the first drawn marker, so only the first
                    // non-skipped j is recorded.
                    firstLimitIndex = j;
                }
                int imageId = CldTruckUtil.getRouteLimitIcon(limit, 0);
                // The id from getRouteLimitIcon is multiplied by 100 before use as image data;
                // alignment here is 32 rather than the 512 used for narrow-road and check markers.
                marker.setImageDesc(new MarkImageDesc().setImageData(imageId * 100)).setzIndex(13).setBundle(bundle);
                marker.setPosition(point);
                marker.setAlignType(32);
                marker.setScal(1);
                list.add(marker);
                hasFirst = true;
            }
        }
        if (list != null && list.size() != 0) {
            CldHotSpotManager.getInstatnce().addHotSpotGroup(LIMIT_PASS, 13, list);
        } else {
            CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_PASS);
        }
    }

    private static int getLimitIconId(String tag) {
        // Maps a group tag to a fixed image id; an unknown tag gives 0.
        if (LIMIT_CHECK.equals(tag)) {
            return 7468000;
        } else if (LIMIT_PASS.equals(tag)) {
            return 7466000;
        } else if (LIMIT_ROAD.equals(tag)) {
            return 7467000;
        }
        return 0;
    }

    public static int getRouteLimitIcon(RouLimitObject icon, int iconType) {
        // Picks a single type from the restriction's rules through getSubLimitType, then asks
        // CldRouteLimit for the matching image for the requested icon type.
        int type = getSubLimitType(icon.lstRules);
        int iconId = CldRouteLimit.getIns().getImageId(type, iconType);
        return iconId;
    }

    /**
     * 获取最合适的一个提示icon
     *
     * @return 限行类型
     */
    private static int getSubLimitType(List<RLimit> list) {
        // A null list, or one whose rules are all filtered out, gives 0.
        if (list != null) {
            int count = 0;
            boolean hideNotImpact = CldDisLimit.getIns().isHideNotImpact();
            int tempType = -1;
            for (int i = 0; i < list.size(); i++) {
                RLimit limit = list.get(i);
                // A rule is skipped only when hiding non-impacting restrictions is on, the rule is
                // time based and its valid field is 0; every other rule counts.
                if (hideNotImpact && limit.isTimeLimit()) { // 过滤掉当前时间不限行的禁令
                    if (limit.valid == 0) {
                        continue;
                    }
                }
                count = count + 1;
                tempType = i;
            }
            // More than one counted rule gives 22; exactly one gives that rule's own type, found
            // through tempType, the index of the last counted rule. Example: three rules, one an
            // invalid time rule with hiding on, count two and return 22.
            if (count > 1) {
                return 22;
            } else if (count == 1) {
                return list.get(tempType).type;
            }
        }
        return 0;
    }

    public static void removeTruckOverlays() {
        // Clears all three groups drawn by this class.
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_CHECK);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_ROAD);
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(LIMIT_PASS);
    }

    public static int getAvoidLimitNum() {
        return CldRouteLimit.getIns().getAvNums();
    }

    public static int getLimitNum() {
        return CldRouteLimit.getIns().getLimitNums(true);
    }

    public static HYRoutePlanParm getHYRoutePlanParm() {
        return hyRoutePlanParm;
    }

    public static void setHYRoutePlanParm(HYRoutePlanParm parm) {
        hyRoutePlanParm = parm;
    }

    /**
     * Plan parameters held for later reads; within this class only setHYRoutePlanParm assigns it.
     */
    private static HYRoutePlanParm hyRoutePlanParm;

    /**
     * Single listener; setting a new one replaces the old, and isClickLimit calls it only after
     * posting the handler message.
     */
    private static IOnClickLimitListener mClickLimitListener;

    public static IOnClickLimitListener getClickLimitListener() {
        return mClickLimitListener;
    }

    public static void setmClickLimitListener(IOnClickLimitListener mClickLimitListener) {
        CldTruckUtil.mClickLimitListener = mClickLimitListener;
    }

    public static List<RouLimitObject> getLimitInfoList() {
        // Returns null when there are no route attributes, so callers indexing into the result
        // must handle that.
        RouteAttInfo routeAtt = CldRouteLimit.getIns().getRouteAtt();
        if (routeAtt != null) {
            List<RouLimitObject> allLimit = routeAtt
                    .getRouLimitList(CldDisLimit.getIns().isHideNotImpact());
            return allLimit;
        }
        return null;
    }

    public static boolean isClickLimit(ArrayList<Overlay> data) {
        if (data != null) {
            // Stops at the first overlay whose bundle has limitindex, which among the markers
            // drawn here only drawLimitIcons sets; every overlay must carry a bundle because
            // getBundle() is dereferenced directly.
            List<Overlay> list = new ArrayList<Overlay>();
            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                Overlay item = data.get(i);
                index = item.getBundle().getInt("limitindex", -1);
                if (index != -1) {
                    list.add(item);
                    index = item.getBundle().getInt("limitindex", -1);
                    break;
                }
            }
            if (list.size() > 0) {
                // The handler message is posted for any hit, and the listener is then given the
                // restriction at the same index in the current restriction list.
                Message msg = new Message();
                msg.what = 2034; //通知引导界面点击到了禁令
                msg.arg1 = index;
                CldModeUtils.getHandler().sendMessage(msg);
                if (mClickLimitListener != null) {
                    if (index != -1) {
                        RouLimitObject item = getLimitInfoList().get(index);
                        mClickLimitListener.onClick(index, item);
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false only when displayType is 1 and the marker's data is a RouLimitObject whose
     * pass is true; any other display type, missing data or other data type returns true.
     */
    public static boolean checkLimitValid(CldRouteLimitMarker limitItem) {
        // 判断该道路是否可以通行,true=不可以通行
        boolean canPass = limitItem.displayType == 1 && limitItem.getDataEx() != null
                && limitItem.getDataEx() instanceof RouLimitObject
                ? ((RouLimitObject) limitItem.getDataEx()).pass == false : true;
        return canPass;
    }

    public static void updateLimitOnRoute() {
        // Reads the last refresh count before asking CldRouteLimit to refresh the restrictions on
        // the current route; the count is not returned.
        CldRouteLimit.getIns().getLastLimitRefreshCnt();
        CldRouteLimit.getIns().refreshLimit();
    }

    public static SpeedLimitItem getSpeedLimit(LatLng myLocation, RoutePlanNode.CoordinateType coordType) {
        // An item with default fields is returned when the system environment or guidance API is
        // missing, without setting errorCode.
        SpeedLimitItem internalSpeedLimitItem = new SpeedLimitItem();
        if (null == CldNvBaseEnv.getHpSysEnv())
            return internalSpeedLimitItem;

        HPGuidanceAPI mHPGuidanceAPI = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
        if (null == mHPGuidanceAPI) {
            return internalSpeedLimitItem;
        }

        HPGuidanceAPI.CldCurrentPosition curPos = new HPGuidanceAPI.CldCurrentPosition();
        // Coordinates are used as given except for CLD, which is converted with latLng2Cld; WGS84
        // and GCJ02 only set the type code, and any other type leaves iCoordType at its default.
        curPos.dLatitude = myLocation.latitude;
        curPos.dLongitude = myLocation.longitude;
        if (coordType == RoutePlanNode.CoordinateType.CLD) {
            curPos.iCoordType = 0;
            LatLng latlng = SDKInitializer.CoordinateConvert.latLng2Cld(myLocation);
            curPos.dLatitude = latlng.latitude;
            curPos.dLongitude = latlng.longitude;
        } else if (coordType == RoutePlanNode.CoordinateType.WGS84) {
            curPos.iCoordType = 1;
        } else if (coordType == RoutePlanNode.CoordinateType.GCJ02) {
            curPos.iCoordType = 2;
        }
        // The API fills a one-element array, so only the first item is read.
        HPGuidanceAPI.CldSpeedLimitItem[] publicSpeedLimitItems = new HPGuidanceAPI.CldSpeedLimitItem[]{new HPGuidanceAPI.CldSpeedLimitItem()};
        Integer iItemCount = new Integer(1);
        int errorCode = mHPGuidanceAPI.getSpeedLimit(curPos, publicSpeedLimitItems, iItemCount);
        // errorCode is kept for every call; speeds, road name and road type are filled only when
        // it is 0.
        internalSpeedLimitItem.errorCode = errorCode;
        if (errorCode == 0) {
            // Puts the smaller of the two limits in truckSpeedLimit and the larger in
            // carSpeedLimit. Example: truck 100 and car 80 gives car 100 and truck 80; equal
            // values are copied unchanged.
            if (publicSpeedLimitItems[0].lTruckSpeedLimit < publicSpeedLimitItems[0].lCarSpeedLimit) {
                internalSpeedLimitItem.carSpeedLimit = publicSpeedLimitItems[0].lCarSpeedLimit;
                internalSpeedLimitItem.truckSpeedLimit = publicSpeedLimitItems[0].lTruckSpeedLimit;
            } else {
                internalSpeedLimitItem.carSpeedLimit = publicSpeedLimitItems[0].lTruckSpeedLimit;
                internalSpeedLimitItem.truckSpeedLimit = publicSpeedLimitItems[0].lCarSpeedLimit;
            }
            internalSpeedLimitItem.roadName = publicSpeedLimitItems[0].RoadName;
            internalSpeedLimitItem.roadType = publicSpeedLimitItems[0].eRoadType;
        }
        return internalSpeedLimitItem;
    }
}
