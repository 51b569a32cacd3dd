/*
 * Configures the restriction engine's display type, vehicle filter and drive-time filter, and
 * answers queries for restrictions under a screen point, near a world point, or at the car
 * position. Every query path ends in pubFetchInfo. It wraps each engine item in a DisLimitObject,
 * parses it through mHyEnv.lmtMgr, caches the parsed objects in a two-generation map, and stamps
 * each rule with road name, distance and inner key before handing the list to a LimitDRet. Later
 * calls such as getDisObject, isDLimitValid, getTimeRange and getDateRange read objects back from
 * that cache, so they only find objects that an earlier query fetched and that have not aged out.
 * Visibility, weight and not-impact flags live in mHyEnv and are persisted through MxxUtil only
 * when they change.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.nv.hy.base.DLimit;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.HpExs;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.MxxUtil;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;
import hmi.packages.HPVector2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CldDisLimit extends CldBaseLimit {
    /**
     * Last display type the caller asked for, before any scale-based override.
     * setTypeOnScaleChange replays it so the override is re-evaluated.
     */
    private int mSetGeoType = 0;//设定的渲染类型
    private static final String LOG_TAG = CldDisLimit.class.getSimpleName();


    /**
     * Lazy holder singleton: the instance is created on the first getIns call. The constructor
     * stays public, so separate instances with their own caches are possible.
     */
    public static CldDisLimit getIns() {
        return CldDisLimitHolder.sDisLimiter;
    }

    private static class CldDisLimitHolder {
        private static final CldDisLimit sDisLimiter = new CldDisLimit();
    }

    public CldDisLimit() {
        super();
        // hisLmtMap is the current cache generation and hisLmtMap_0 is the previous one, so
        // lookups can still find recently rotated entries.
        hisLmtMap = new HashMap<>();
        hisLmtMap_0 = new HashMap<>();
    }

    /**
     * Reads the type the engine is actually using. This can be 4 while mSetGeoType holds another
     * value, because setTypeFilter substitutes 4 at coarse scales.
     */
    public int getTypeFilter() {
        HPRestrictAPI.HPRestrictUserSetting setting = new HPRestrictAPI.HPRestrictUserSetting();
        mRestrictAPI.getUserSetting(setting);
        return setting.eDisplayType;
    }

    /**
     * Entries with a null or empty key are not cached. A duplicate key replaces the older object.
     */
    protected void cacheLimitObject(DisLimitObject obj) {
        if (hisLmtMap != null) {
            String key = obj.getKey();
            if (!TextUtils.isEmpty(key)) {
                hisLmtMap.put(key, obj);
            }
        }
    }

    /**
     * 缓存超过500条时，将当前缓存转为旧缓存，并新建一个空缓存
     */
    protected void checkLimitCache() {
        // Rotation example: when the current map reaches 501 entries, it becomes the old
        // generation and the previous old generation is dropped. Objects can therefore vanish from
        // getHisObject after two rotations.
        if (hisLmtMap.size() > 500) {
            hisLmtMap_0 = hisLmtMap;
            hisLmtMap = new HashMap<>();
        }
    }

    /**
     * Searches the newer generation first, so a key present in both maps returns the fresher
     * object. Returns null for an empty key or a miss.
     */
    protected DisLimitObject getHisObject(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (hisLmtMap != null && hisLmtMap.containsKey(key)) {
                return hisLmtMap.get(key);
            }

            if (hisLmtMap_0 != null && hisLmtMap_0.containsKey(key)) {
                return hisLmtMap_0.get(key);
            }
        }
        return null;
    }

    //记录最近一次设置的过滤时间及设置次数
    private int mLastDisLimitTime = 0;
    /**
     * Counts every setTimeFilter call. Together with mLastDisLimitTime, callers can tell whether
     * the filter was rewritten since they last looked.
     */
    private int mDisLimitSetFilterCount = 0;
    /**
     * -1 means the threshold has not been read yet. It is read from the user setting on first need
     * and then reused without being re-read.
     */
    private int mDisplayIndex = -1;//限行显示上限等级

    /**
     * 地图层级切换时，影响限行的显示交互
     */
    public void setTypeOnScaleChange() {
        setTypeFilter(mSetGeoType);
    }

    /**
     * 设置过滤类型
     *
     * @param mtype 显示类型
     */
    public void setTypeFilter(int mtype) {
        mSetGeoType = mtype;
        // The current scale index decides whether the requested type or the fallback type 4 is
        // applied.
        int scaleIndex = mSysEnv.getMapView().getScaleIndex();
        // Type 0 is never overridden. Example: if mDisplayIndex is 5, the scale is 7 and type 7 is
        // requested, type 4 is written while mSetGeoType stays 7.
        if (mtype != 0){//比例尺超过平台限行显示等级时改用类型4
            if (mDisplayIndex == -1) {
                mDisplayIndex = HyModule.getIns().getHCUserSetting().b5DisplayIndex;
            }
            if (scaleIndex > mDisplayIndex){
                mtype = 4;
            }
        }
        HPRestrictAPI.HPRestrictUserSetting setting = new HPRestrictAPI.HPRestrictUserSetting();
        mRestrictAPI.getUserSetting(setting);
        // The engine is written only when the effective type differs from what it already holds.
        if (mtype == setting.eDisplayType){
            return;
        }

        setting.eDisplayType = (short) mtype;
        mRestrictAPI.setUserSetting(setting);
    }

    /**
     * 设置车辆属性
     *
     * @param vehicles 车辆属性对象
     */
    public void setHcParamOfVeh(VehicleBean vehicles) {
        // A null argument falls back to the environment's vehicles, which is how resetHcParamOfVeh
        // works.
        if (vehicles == null) {
            vehicles = mHyEnv.vehicles;
        }
        VehAssistor af = vehicles.assistor();
        // Filter slot 2 receives the vehicle restriction settings. The weight-display flag is
        // passed in, so toggling weight visibility requires this call to run again.
        setFilterParam(2, af.createDisHPSetting(mHyEnv.bShowWeight));   //设置车辆的限制属性
        // The truck setting and the route-plan vehicle setting are built from the same vehicle, so
        // route planning uses the same vehicle as the restriction display. The first flag is true
        // when carmode is 0.
        HPOSALDefine.HPTruckSetting sd = af.createHPSetting(
                vehicles.carmode == 0,
                true,
                false);
        HPRoutePlanAPI.HPRPVehicleSetting s2 = af.createHPRPVehicleSetting();
        rpApi.setVehicleParams(sd, s2);
    }

    public void resetHcParamOfVeh() {
        setHcParamOfVeh(null);
    }

    /**
     * 设置车辆属性
     *
     * @param vehicles 车辆属性对象
     */
    public void setVehFilter(VehicleBean vehicles) {
        // Vehicle parameters are written first, then the time filter is rebuilt with -1, so no
        // departure time is forced.
        setHcParamOfVeh(vehicles);
        //-1 表示不强制指定出发时间
        setTimeFilter(-1);   //设置行驶时间的限制属性
    }

    public void setTimeFilter(int time) {
        setTimeFilter(time, false);
    }

    /**
     * 是不是使用serverVehicle 的时间
     */
    public boolean isVehSDateValid() {
        return mHyEnv.bSDateValid;
    }

    /**
     * 是不是使用serverVehicle 的时间
     */
    public boolean isVehSTimeValid() {
        return mHyEnv.bSTimeValid;
    }

    /**
     * 设置行驶时间的限制条件
     *
     * @param time   -1：不指定时间，否则为一天内的分钟数
     * @param bForce 是否强行将 FromTime 写入 FilterParam
     */
    public void setTimeFilter(int time, boolean bForce) {
        HPRestrictAPI.HPRestrictDriveCondition curDriveCond = new HPRestrictAPI.HPRestrictDriveCondition();
        // Every negative value is normalised to -1 ("no time").
        if (time < 0) {
            time = -1;
        }

        getFilterParam(1, curDriveCond);//获取现有设置
        boolean bSDateValid = mHyEnv.bSDateValid;
        boolean bSTimeValid = mHyEnv.bSTimeValid;
        VehAssistor vehAs = mHyEnv.vehicles.assistor();
        // The drive condition is rebuilt from the vehicle settings each time. The date and time
        // validity flags are passed inverted.
        HPRestrictAPI.HPRestrictDriveCondition param = vehAs.createHPDrive(vehAs.createDisHPSetting(mHyEnv.bShowWeight),
                !bSDateValid, !bSTimeValid);
        // Reads as bForce || (!bSTimeValid && time > 0). Example: time 1500 without force and
        // without a server time gives FromTime 60. Time 0 is written only when forced. With bForce
        // and time -1, Java's remainder keeps FromTime at -1.
        if (bForce || !bSTimeValid && time > 0) {//强制写入or默认使用
            param.FromTime = (short) (time % 1440);
        }

        setFilterParam(1, param);
        // Records the FromTime actually written, which may come from the vehicle-derived condition
        // rather than from the time argument.
        mLastDisLimitTime = param.FromTime;
        mDisLimitSetFilterCount += 1;
    }

    /**
     * 获取FromTime
     */
    public int getDriveFromTime() {
        // Reads FromTime back from filter slot 1. This is the same read that getFilterTime
        // performs.
        HPRestrictAPI.HPRestrictDriveCondition now = new HPRestrictAPI.HPRestrictDriveCondition();
        getFilterParam(1, now);
        return now.FromTime;
    }

    public int getDisLimitSetFilterCount() {
        return mDisLimitSetFilterCount;
    }

    public int getLastDisLimitTime() {
        return mLastDisLimitTime;
    }

    public int getFilterTime() {
        HPRestrictAPI.HPRestrictDriveCondition curDriveCond = new HPRestrictAPI.HPRestrictDriveCondition();
        getFilterParam(1, curDriveCond);//获取现有设置
        return curDriveCond.FromTime;
    }

    /**
     * 判断一个点上有没有要显示的限行规则
     *
     * @param wPoint       世界坐标
     * @param out_limitRet 为null时只判断，不提取限行信息
     */
    public boolean isHitLimit(HPDefine.HPWPoint wPoint, LimitDRet out_limitRet) {
        // Converts the world point to screen coordinates and delegates to the screen-point
        // overload. A null conversion result yields false without querying the engine.
        HPDefine.HPPoint sPoint = CldCoordUtil.world2ScreenLocked(wPoint.x, wPoint.y);
        if (sPoint != null) {
            HPVector2D sPtInner = new HPVector2D();
            sPtInner.x = sPoint.x;
            sPtInner.y = sPoint.y;
            return isHitLimit(sPtInner, out_limitRet);
        }

        return false;
    }

    /**
     * 判断一个点上有没有要显示的限行规则
     *
     * @param sPoint       屏幕坐标
     * @param out_limitRet 为null时只判断，不提取限行信息
     */
    public boolean isHitLimit(HPVector2D sPoint, LimitDRet out_limitRet) {
        int geoType;
        // Scale index 6 hit-tests geoType 1, indexes below 6 hit-test geoType 3, and any index
        // above 6 returns false without asking the engine.
        int scaleIndex = mSysEnv.getMapView().getScaleIndex();
        if (scaleIndex == 6) {
            geoType = 1;
        } else if (scaleIndex <= 6) {
            geoType = 3;
        } else {
            return false;
        }
        return isHitLimit(sPoint, geoType, out_limitRet, 0);
    }

    /**
     * 判断一个点上有没有要显示的限行规则
     *
     * @param sPoint       屏幕坐标
     * @param out_limitRet 为null时只判断，不提取限行信息
     */
    private boolean isHitLimit(HPVector2D sPoint, int geoType, LimitDRet out_limitRet, int nsWhat) {
        boolean fetchLimit = out_limitRet == null ? false : true;//不提取就是判断一下
        int numOfRestrict = 0;
        HPDefine.HPLPoint sPtInner = new HPDefine.HPLPoint();
        sPtInner.x = (long) sPoint.x;
        sPtInner.y = (long) sPoint.y;
        HPRestrictAPI.HPRestrictItem LimitItem[];
        // The array has one slot and the count is preset to 1, so at most one restriction is
        // reported per hit test.
        LimitItem = new HPRestrictAPI.HPRestrictItem[1];
        for (int j = 0; j < 1; j++) {
            LimitItem[j] = new HPRestrictAPI.HPRestrictItem();
        }
        HPDefine.HPLongResult plNumofRestrict = new HPDefine.HPLongResult();
        plNumofRestrict.setData(1);
        // The engine fills LimitItem and writes the number of items found back into
        // plNumofRestrict.
        int result = mRestrictAPI.hittestRestrict(sPtInner, LimitItem, plNumofRestrict, geoType);

        // The screen point is converted back to world coordinates to serve as the reference
        // position for road name and distance.
        HPDefine.HPWPoint mLonLat = CldCoordUtil.screen2WorldLocked((int) sPoint.x, (int) sPoint.y);
        // A hit requires both a zero return code and a positive count. When out_limitRet is null,
        // the method only answers yes or no.
        if (result == 0) {
            numOfRestrict = plNumofRestrict.getData();
            if (numOfRestrict > 0) {
                if (fetchLimit) {
                    pubFetchInfo(LimitItem, numOfRestrict, out_limitRet, mLonLat);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 为限行对象的每条规则填写所在道路名、距离和内部key
     *
     * @param lmtObj 限行对象
     * @param wWhere 参考位置，可为null
     */
    private void setRemainInfo(DisLimitObject lmtObj, HPDefine.HPWPoint wWhere) {
        List<DLimit> dList = lmtObj.getDList();

        HPDefine.HPWPoint atPoint = wWhere;
        // Point restrictions always use their own point and ignore wWhere.
        if (lmtObj.isPointType()) {//点限制不改变位置
            atPoint = lmtObj.getWPoint();
        } else if (lmtObj.isLineType()) {//线限制要将位置更新为线段上的位置
            HPRestrictAPI.HPRestrictItem restItem = lmtObj.itself();
            HPDefine.HPWPoint shapePtList[] = new HPDefine.HPWPoint[2];
            for (int j = 0; j < 2; j++) {
                shapePtList[j] = new HPDefine.HPWPoint();
            }

            HPDefine.HPLongResult plNumofShape = new HPDefine.HPLongResult();
            plNumofShape.setData(2);
            int ret = rstApi.getShapePointByItem(restItem, shapePtList, plNumofShape);
            if (ret == 0 && plNumofShape.getData() >= 2) {
                // When wWhere is not null, the caller's point object itself is overwritten with
                // the midpoint. pubFetchInfo passes the same point for every item in a batch, so
                // later items see that midpoint as their reference.
                if (wWhere == null) {
                    wWhere = new HPDefine.HPWPoint();
                }
                wWhere.x = (shapePtList[0].x + shapePtList[1].x) / 2;
                wWhere.y = (shapePtList[0].y + shapePtList[1].y) / 2;
                lmtObj.setLineWpt(wWhere);

                atPoint = wWhere;
            } else {
                // If the engine call fails or returns fewer than two points, the object's own
                // point is used instead.
                atPoint = lmtObj.getWPoint();
            }
        } else if (wWhere == null) {//未给定位置时使用对象自身的点
            atPoint = lmtObj.getWPoint();
        }
        String road = getLimitRoadName(lmtObj, atPoint, false);
        int dis = getLimitDistance(atPoint);

        long innerKey = lmtObj.getId();
        if (dList != null && dList.size() > 0) {
            // The road name is written only when it is non-empty, so existing names survive.
            // Distance and inner key are written to every rule.
            boolean onlyOneRoad = !TextUtils.isEmpty(road);
            for (int j = 0; j < dList.size(); j++) {
                if (onlyOneRoad) {
                    dList.get(j).road = road;
                }
                dList.get(j).distance = dis;
                dList.get(j).setInnerKey(innerKey);
            }
        }
    }

    /**
     * 解析一条限行对象：法规类、占道类、注释类、限高、施工/封路、点限制；解析成功则加入缓存
     *
     * @param i           该对象在本批结果中的序号
     * @param disLimitObj 限行对象
     * @return 是否解析成功
     */
    private boolean parseDisLimit(int i, DisLimitObject disLimitObj) {
        // Only objects that parse successfully are cached. The size check runs only for the first
        // item of a batch, so one batch can push the map past 500 before rotation happens on the
        // next batch.
        boolean pBret = mHyEnv.lmtMgr.parseDisLimit(disLimitObj);
        if (pBret) {
            if (i == 0) {//处理第一条时检查缓存大小
                checkLimitCache();
            }
            cacheLimitObject(disLimitObj);
        }
        return pBret;
    }

    /**
     * 在不解析限行条件的前提下，返回具体的限行对象
     *
     * @param innerKey 限行对象的内部key
     */
    public DisLimitObject getDisObject(String innerKey) {
        // Reads the cache only. It returns null for objects never fetched or rotated out of both
        // generations.
        DisLimitObject obj = getHisObject(innerKey);
        return obj;
    }

    /**
     * 在点击限行区的时候，将限行要素的轮廓设置为高亮显示效果
     *
     * @return 高亮显示的要素id号
     */
    public int setHighLightItem(DisLimitObject disLimitObj) {
        return setHighLightItem(disLimitObj, 0);
    }

    /**
     * 在点击限行区的时候，将限行要素的轮廓设置为高亮显示效果
     *
     * @return 高亮显示的要素id号
     */
    public int setHighLightItem(DisLimitObject disLimitObj, int id) {
        // A null object is forwarded to the base class as a null item.
        HPRestrictAPI.HPRestrictItem limitItem = null;
        if (disLimitObj != null) {
            limitItem = disLimitObj.itself();
        }
        return setHighLightItem(limitItem, id);
    }

    /**
     * 是否显示限行
     *
     * @param show 是否显示
     */
    public void setLimitVisible(boolean show) {
        // sLmtType 6 limits display to the planned route, 7 shows everything, and 0 hides
        // restrictions. The chosen type still passes through the scale override in setTypeFilter.
        if (show) {
            if (!mShowAll && CldRoute.isPlannedRoute()) {
                mHyEnv.sLmtType = 6;//只有路线才显示限行
            } else {
                mHyEnv.sLmtType = 7;
            }
        } else {
            mHyEnv.sLmtType = 0;
        }

        // The flag is persisted only when it actually changes, which avoids redundant writes on
        // repeated calls.
        if (mHyEnv.bShowFlag != show) {
            mHyEnv.bShowFlag = show;
            MxxUtil.setKValue("navi_layer_limit_state", show);
        }

        setTypeFilter(mHyEnv.sLmtType);
    }

    /**
     * 是否显示了限行
     */
    public boolean isLimitVisible() {
        // Before mHyEnv exists, this reports false.
        if (mHyEnv != null) {
            return mHyEnv.bShowFlag;
        }
        return false;
    }

    /**
     * 是否显示了限重
     */
    public boolean isWtLimitVisble() {
        if (mHyEnv != null) {
            return mHyEnv.bShowWeight;
        }
        return false;
    }

    /**
     * 是否显示限载
     *
     * @param show 是否显示
     */
    public void setWtLimitVisible(boolean show) {
        // A change in the weight flag rebuilds the vehicle and time filters, because that flag
        // feeds createDisHPSetting.
        if (mHyEnv != null && mHyEnv.bShowWeight != show) {
            mHyEnv.bShowWeight = show;
            MxxUtil.setKValue("navi_layer_limit_weight", show);
            setVehFilter(null);
        }
    }

    /**
     * 将底层获取的限行规则封装成DisLimitObject 对象并存入结果<br/>
     *
     * @param ruleItems    底层类HPRestrictAPI.getNearestRestrict 等接口返回限行对象
     * @param rimitCount   限行对象数量
     * @param out_limitRet 存放封装结果
     * @param wPoint       参考位置
     */
    private void pubFetchInfo(HPRestrictAPI.HPRestrictItem[] ruleItems, int rimitCount,
                                     LimitDRet out_limitRet, HPDefine.HPWPoint wPoint) {
        List<DisLimitObject> disLimitObjList = new ArrayList<>();
        // Every item is wrapped, annotated and returned even when parsing fails; only caching
        // depends on the parse result.
        for (int k = 0; k < rimitCount; k++) {
            DisLimitObject disLimiObj = new DisLimitObject(ruleItems[k]);
            parseDisLimit(k, disLimiObj);
            setRemainInfo(disLimiObj, wPoint);
            disLimitObjList.add(disLimiObj);
        }
        // With zero items, out_limitRet is left untouched, so it keeps whatever it held before the
        // call.
        if (disLimitObjList.size() > 0) {
            out_limitRet.setList(disLimitObjList);
        }
    }


    /**
     * 获取指定范围内的附近规则getNearestRestrict()
     *
     * @param wPoint  世界坐标
     * @param geoType 限行服务类型
     * @param nFlag   查询类型
     * @param radius  查询半径
     * @param plNum   返回的最大要素个数
     */
    private boolean getNearLimitSyn(HPDefine.HPWPoint wPoint, int geoType,
                                           int nFlag, int radius, int plNum,
                                           LimitDRet out_limitRet) {
        // A call made while another near query is in progress returns false immediately and
        // records an error on the result.
        if (mHyEnv.nearApiCounter.get() > 0) {//说明上一次方法还没有执行完毕
            DebugUtil.log("hy268_display", "getNearLimitSyn is busying, try later!");
            if (out_limitRet != null) {
                out_limitRet.setError("getNearLimitSyn is busying, try later!");
            }
            return false;
        }

        // The counter is raised here and lowered at the end of the method. Every break in the
        // do-while(false) block falls through to that decrement.
        mHyEnv.nearApiCounter.incrementAndGet();
        StringBuilder hisInfo;//用于记录历史的附近限行查询信息
        hisInfo = new StringBuilder(128);
        hisInfo.append("getNearLimitSyn:");
        if (wPoint == null) {
            hisInfo.append("in_wPoint==null");
        } else {
            hisInfo.append("in_wPoint==(");
            hisInfo.append(wPoint.x);
            hisInfo.append(",");
            hisInfo.append(wPoint.y);
            hisInfo.append(")");
        }
        hisInfo.append(",geoType=");
        hisInfo.append(geoType);
        hisInfo.append(",nflag=");
        hisInfo.append(nFlag);
        hisInfo.append(",radius=");
        hisInfo.append(radius);
        hisInfo.append(",maxNums=");
        hisInfo.append(plNum);

        boolean bResult = false;
        DebugUtil.log("hy268_display", hisInfo.toString());
        // do-while(false) exists so that break can skip to the shared cleanup and logging.
        do {
            if (wPoint != null) {
                if (out_limitRet == null) {
                    break;
                }
                // Example: plNum 0 or -3 becomes 6 slots.
                if (plNum <= 0) {//没有设置阈值的话，默认是自定义6个
                    plNum = 6;
                }
                // geoType 0 performs no query, so the result stays false.
                if (geoType != 0) {
                    //[1]准备容器数组
                    HPRestrictAPI.HPRestrictItem LimitItem[] = new HPRestrictAPI.HPRestrictItem[plNum];
                    for (int j = 0; j < plNum; j++) {
                        LimitItem[j] = new HPRestrictAPI.HPRestrictItem();
                    }
                    //[2]回填数组维数
                    HPDefine.HPLongResult plNumofRestrict = new HPDefine.HPLongResult();
                    // The array capacity is passed in, and the engine replaces it with the number
                    // of items actually returned.
                    plNumofRestrict.setData(plNum);
                    //[3]调用拾取
                    int result = rstApi.getNearestRestrict(wPoint, radius, LimitItem, plNumofRestrict, geoType, nFlag);
                    hisInfo.setLength(0);
                    hisInfo.append("getNearLimitSyn:");
                    hisInfo.append("ret=");
                    hisInfo.append(result);
                    hisInfo.append(",plNumofRestrict=");
                    hisInfo.append(plNumofRestrict.getData());
                    if (result == 0) {
                        if (plNumofRestrict.getData() > 0) {
                            // A null reference point makes setRemainInfo fall back to each
                            // object's own point, or to the midpoint for line objects.
                            pubFetchInfo(LimitItem, plNumofRestrict.getData(), out_limitRet, null);//拾取相关要素信息
                        }
                        // Success is judged by out_limitRet's total count, which includes any
                        // entries it held before this call.
                        bResult = out_limitRet.count() > 0;
                        hisInfo.append(",bResult=");
                        hisInfo.append(bResult);
                        hisInfo.append(",out_limitRet.count()=");
                        hisInfo.append(out_limitRet.count());
                    }
                }
            }
        } while (false);
        mHyEnv.nearApiCounter.decrementAndGet();
        DebugUtil.log("hy268_display", hisInfo.toString());

        return bResult;
    }

    /**
     * 附近限行异步获取
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param nFlag         查询类型
     * @param radius        搜索的范围
     * @param num           搜索返回条数
     * @param limitListener 搜索结果的回调接口
     * @return 是否已发起查询
     */
    private boolean getNearLimitAsyn(final HPDefine.HPWPoint wPoint, final int geoType,
                                            final int nFlag, final int radius, final int num,
                                            final ItfSets.ILimitDRetListener limitListener) {
        boolean ret = false;
        if (limitListener != null) {
            ret = true;
            // The query runs inside a CldTask. The listener is called from that task, not on the
            // caller's stack.
            CldTask.execute(new Runnable() {

                @Override
                public void run() {
                    LimitDRet limitRst = new LimitDRet();
                    int what = 0;
                    boolean bRet = getNearLimitSyn(wPoint, geoType, nFlag, radius, num, limitRst);
                    if (bRet) {
                        if (limitRst.count() == 0) {
                            limitRst.setError("附近无限行吧");
                        } else if (limitRst.count() > 0) {
                            limitRst.setError("获取成功");
                        } else {
                            limitRst.setError("无影响规则");
                        }
                        // On success the listener receives code 0 with the item count. The failure
                        // path below sends -1 with count 0.
                        limitListener.setResult(what, limitRst, limitRst.count());
                    } else {
                        limitRst.setError("获取失败[接口调用返回失败]");
                        limitListener.setResult(-1, limitRst, 0);
                    }
                }
            });
        }
        return ret;
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param listener      搜索结果的回调接口
     */
    public boolean getNearLimit(HPDefine.HPWPoint wPoint, int geoType, ItfSets.ILimitDRetListener listener) {
        // Defaults: radius 5, at most 6 items, and the query flag from getOnlineFlag for this
        // point.
        return getNearLimitAsyn(wPoint, geoType, getOnlineFlag(wPoint), 5, 6, listener);
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param out_limitRet  搜索结果
     */
    public boolean getNearLimit(HPDefine.HPWPoint wPoint, int geoType, LimitDRet out_limitRet) {
        return getNearLimitSyn(wPoint, geoType, getOnlineFlag(wPoint), 5, 6, out_limitRet);
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param listener      搜索结果的回调接口
     */
    public boolean getNearLimitAuto(HPDefine.HPWPoint wPoint, int geoType, ItfSets.ILimitDRetListener listener) {
        // The Auto variants fix the query flag at 2 instead of deriving it from the point.
        return getNearLimitAsyn(wPoint, geoType, 2, 5, 6, listener);
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param out_limitRet  搜索结果
     */
    public boolean getNearLimitAuto(HPDefine.HPWPoint wPoint, int geoType, LimitDRet out_limitRet) {
        return getNearLimitSyn(wPoint, geoType, 2, 5, 6, out_limitRet);
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param wPoint        当前点，世界地图坐标
     * @param geoType       限行服务类型
     * @param radius        搜索的范围
     * @param num           搜索结果的最大个数
     * @param out_limitRet  搜索结果
     */
    public boolean getNearLimitRadar(HPDefine.HPWPoint wPoint, int geoType, int radius, int num, LimitDRet out_limitRet) {
        // The caller chooses radius and item count here. A non-positive count becomes 6 inside
        // getNearLimitSyn.
        return getNearLimitSyn(wPoint, geoType, getOnlineFlag(wPoint), radius, num, out_limitRet);
    }

    /**
     * 搜索当前点附近的限行点
     *
     * @param kCode         四维码
     * @param geoType       限行服务类型
     * @param listener      搜索结果的回调接口
     */
    private boolean getNearLimit(String kCode, int geoType, ItfSets.ILimitDRetListener listener) {
        boolean ret = false;
        // If the code cannot be converted to a point, this returns false and the listener is never
        // called.
        HPDefine.HPWPoint wPoint = CldCoordUtil.kcodeToCLD(kCode);
        if (wPoint != null){
            ret = getNearLimitAsyn(wPoint, geoType, getOnlineFlag(wPoint), 5, 6, listener);
        }
        return ret;
    }

    /**
     * 返回定位点当前所在位置的限行。
     */
    public List<DLimit> getCarLimit() {
        return getCarLimit(1);
    }

    /**
     * 返回定位点当前所在位置的限行，同一位置5秒内使用缓存结果。
     */
    public List<DLimit> getCarLimit(int geoType) {
        HPDefine.HPWPoint carPos = getCarPos();
        long curTime = System.currentTimeMillis();
        // Cache example: calls at t=0 and t=3000 ms from the same coordinates return the same
        // list. A call at t=6000 ms, or from any moved position, queries the engine again.
        if (mHyEnv.lstCarLimit != null && mHyEnv.mCarPos != null
                && Math.abs(curTime - mHyEnv.tickWhen) < 5000L
                && carPos.x == mHyEnv.mCarPos.x && carPos.y == mHyEnv.mCarPos.y) {
            return mHyEnv.lstCarLimit;
        }

        int plNum = 6;
        //[1]准备容器数组
        HPRestrictAPI.HPRestrictItem limitSet[] = new HPRestrictAPI.HPRestrictItem[plNum];
        for (int i = 0; i < plNum; i++) {
            limitSet[i] = new HPRestrictAPI.HPRestrictItem();
        }
        //[2]回填数组维数
        HPDefine.HPLongResult pNum = new HPDefine.HPLongResult();
        pNum.setData(plNum);

        // The engine returns at most 6 restrictions covering the car position.
        int result = rstApi.getCarPositionItem(limitSet, pNum, geoType);
        if (result == 0 && pNum.getData() > 0){
            LimitDRet preLimitRet = new LimitDRet();
            pubFetchInfo(limitSet, pNum.getData(), preLimitRet, carPos);//拾取相关要素信息
            if (preLimitRet.count() > 0){
                List<DLimit> dlimitList = preLimitRet.getCorpList();
                //定位点所在的限行，距离统一置为0
                for (int j = 0; j < dlimitList.size(); j++) {
                    DLimit dlimit = dlimitList.get(j);
                    if (dlimit.distance > 0){
                        dlimit.distance = 0;
                    }
                }
                // Only non-empty results are cached. Empty results return null and are re-queried
                // on every call.
                mHyEnv.lstCarLimit = dlimitList;
                mHyEnv.mCarPos = carPos;
                mHyEnv.tickWhen = System.currentTimeMillis();
                return dlimitList;
            }
        }
        return null;
    }

    /**
     * 是否需要隐藏目前不影响路线的限行提示
     */
    public boolean isHideNotImpact() {
        return mHyEnv.bHideNotImpact;
    }

    /**
     * 设置为隐藏目前不影响路线的限行提示
     *
     * @param isHide 是否隐藏
     */
    public void setNoImpactLimit(boolean isHide) {
        // Persisted only when the flag changes.
        if (mHyEnv.bHideNotImpact != isHide) {
            mHyEnv.bHideNotImpact = isHide;
            MxxUtil.setKValue("navi_filter_not_impact_limit", isHide);
        }
    }

    /**
     * 判断某个考虑时间因素的限行是否生效
     */
    public boolean isDLimitValid(DLimit dlimt) {
        int result = 0;
        if (mHyEnv != null && mHyEnv.lmtMgr != null && dlimt != null) {
            // The cached object may be null here and is passed to lmtMgr as is. The computed 1 or
            // 0 is written back into dlimt.valid.
            DisLimitObject disLimitObj = getHisObject(dlimt.innerKey());
            result = mHyEnv.lmtMgr.isDLimitValid(disLimitObj, dlimt) ? 1 : 0;
            if (result != dlimt.valid) {
                dlimt.valid = result;
            }
        }
        return result != 0 ? true : false;
    }

    /**
     * 获取全时类限行的每日时间区间
     */
    public List<HpExs.TimeRange> getTimeRange(DLimit dlimt) {
        // Ranges are returned only for time-type rules whose object is still cached and is not a
        // point restriction. Every other case returns null.
        if (mHyEnv != null && mHyEnv.lmtMgr != null && dlimt != null && dlimt.isTimeLimit()) {
            DisLimitObject disLimitObj = getHisObject(dlimt.innerKey());
            if (disLimitObj != null && !disLimitObj.isPointType()) {
                return disLimitObj.getTimeRangeList(dlimt.ruid);
            }
        }
        return null;
    }

    /**
     * 获取全时类限行的每年时间区间
     */
    public List<HpExs.DateRange> getDateRange(DLimit dlimt) {
        if (mHyEnv != null && mHyEnv.lmtMgr != null && dlimt != null && dlimt.isTimeLimit()) {
            DisLimitObject disLimitObj = getHisObject(dlimt.innerKey());
            if (disLimitObj != null && !disLimitObj.isPointType()) {
                return disLimitObj.getDateRangeList(dlimt.ruid);
            }
        }
        return null;
    }

    /**
     * 是否总弹出车辆货重不匹配提示
     *
     * @param pop 是否总弹出
     */
    public void setAlwayPopWDlg(boolean pop) {
        // Persisted only when the flag changes.
        if (mHyEnv != null && mHyEnv.bAlwayPopWDlg != pop) {
            mHyEnv.bAlwayPopWDlg = pop;
            MxxUtil.setKValue("navi_alway_pop_weight_dlg", pop);
        }
    }

    /**
     * 车辆货重不匹配提示是否永远弹出
     */
    public boolean isAlwayPopWDlg() {
        if (mHyEnv != null) {
            return mHyEnv.bAlwayPopWDlg;
        }
        return false;
    }

    /**
     * The new value affects only the next setLimitVisible call, which chooses between type 6 and
     * type 7.
     */
    public void setShowAll(boolean bShowAll){
        this.mShowAll = bShowAll;
    }
    private boolean mShowAll = false;
}
