/*
 * Finds which area restrictions cover a map point and how close the current time is to one of
 * their time windows, through one shared instance. searchPointPolygonLimits resolves the point's
 * city and loads that city's restriction items, reusing them while the city stays the same. It
 * then keeps the items whose shape polygon contains the point. getPointInvalidPolygon narrows
 * those to items whose rule check returns 0. getPointNearStart and getPointJustEnd then run
 * isRuleNearStart or isRuleJustEnd on each item, keeping the smallest positive minute count or
 * stopping at 0 when a window covers the current time.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.VehicleBean;

import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPMathAPI;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRestrictAPI.HPRestrictItem;
import hmi.packages.HPRestrictAPI.HPRestrictTimeRange;
import hmi.packages.HPRestrictAPI.HPRetrictLimitRule;

import java.util.ArrayList;
import java.util.Calendar;

public class CldRoamLimit extends HyObject {

    /**
     * Created eagerly, so the three cache fields below are shared by every caller of getIns.
     */
    static CldRoamLimit instance = new CldRoamLimit();
    /**
     * City id of the last restriction search; starts at 0, and a lookup whose city equals it
     * reuses mLastSearchItems and mLastSearchCount without searching again.
     */
    int                 mLastSearchDistrict;
    HPRestrictItem[]    mLastSearchItems;
    int                 mLastSearchCount;

    public static CldRoamLimit getIns() {
        return instance;
    }

    private CldRoamLimit() {
        mLastSearchDistrict = 0;
        mLastSearchItems = null;
        mLastSearchCount = 0;
    }
    
    // 返回值>0且<=disLimit:距禁行开始的分钟数，0:正在禁行(针对禁行时间是两个以上时间段的情况)，-1为不靠近禁行开始
    int isRuleNearStart(HPRestrictItem item, HPRetrictLimitRule rule,
            int disLimit) {
        // The vehicle's stored start hour and minute take the place of the clock when either is
        // nonzero.
        VehicleBean vb = HyModule.getIns().getVehicle();
        if (rule.LimitDateType == 0) { //时间禁行
            return -1;
        }
        int stMinute;
        HPLongResult bIsLimit = new HPLongResult();

        if (!isRuleValid(item.iDistrictOrder, rule.LimitID, rule.LimitUID,
                false, bIsLimit)) {

            return -1;
        }

        // An explicit start of 00:00 cannot be told apart from an unset one, so it falls back to
        // the current clock time.
        if (vb.sthour > 0 || vb.stminute > 0) {
            stMinute = vb.sthour * 60 + vb.stminute;
        } else {
            Calendar nowTime = Calendar.getInstance();
            stMinute = nowTime.get(Calendar.HOUR_OF_DAY) * 60
                    + nowTime.get(Calendar.MINUTE);
        }

        HPRestrictTimeRange timeRange = new HPRestrictTimeRange();
        HPLongResult lTimeIndex = new HPLongResult();
        HPLongResult lTrafficPeriodIndex = new HPLongResult();
        for (int i = 0; i < rule.NumTimeLimits; i++) {
            // Both index holders are reset on each pass, so every lookup starts from the item's
            // layer and object index rather than from whatever the previous lookup left in them.
            lTimeIndex.setData(item.lLayerIndex);
            lTrafficPeriodIndex.setData(item.lObjIndex);
            rstApi.getRuleTimeLimitByIndex(item.iDistrictOrder, rule, i,
                    timeRange, lTimeIndex, lTrafficPeriodIndex,
                    item.bOnline ? 1 : 0);

            // Ranges are checked in index order and the first hit returns, so the result is not
            // the smallest distance over all ranges. Example: now 07:30 is 450, and a range of 480
            // to 540 gives a distance of 30, which is returned when disLimit is 60.
            if (stMinute >= timeRange.FromTime && stMinute <= timeRange.ToTime) {
                return 0;
            }
            int distance = timeRange.FromTime - stMinute;
            if (distance > 0 && distance <= disLimit) { // 在时间段前
                return distance;
            }
        }
        return -1;
    }
    
    // 返回值>0且<=disLimit:禁行结束后的分钟数，0:正在禁行(针对禁行时间是两个以上时间段的情况)，-1为不在禁行刚结束时
    int isRuleJustEnd(HPRestrictItem item, HPRetrictLimitRule rule, int disLimit) {
        VehicleBean vb = HyModule.getIns().getVehicle();
        if (rule.LimitDateType == 0) { //时间禁行
            return -1;
        }
        int stMinute;
        HPLongResult bIsLimit = new HPLongResult();

        if (!isRuleValid(item.iDistrictOrder, rule.LimitID, rule.LimitUID,
                false, bIsLimit)) {

            return -1;
        }

        if (vb.sthour > 0 || vb.stminute > 0) {
            stMinute = vb.sthour * 60 + vb.stminute;
        } else {
            Calendar nowTime = Calendar.getInstance();
            stMinute = nowTime.get(Calendar.HOUR_OF_DAY) * 60
                    + nowTime.get(Calendar.MINUTE);
        }

        HPRestrictTimeRange timeRange = new HPRestrictTimeRange();
        HPLongResult lTimeIndex = new HPLongResult();
        HPLongResult lTrafficPeriodIndex = new HPLongResult();
        for (int i = 0; i < rule.NumTimeLimits; i++) {
            lTimeIndex.setData(item.lLayerIndex);
            lTrafficPeriodIndex.setData(item.lObjIndex);
            rstApi.getRuleTimeLimitByIndex(item.iDistrictOrder, rule, i,
                    timeRange, lTimeIndex, lTrafficPeriodIndex,
                    item.bOnline ? 1 : 0);
            if (stMinute >= timeRange.FromTime && stMinute <= timeRange.ToTime) {
                return 0;
            }
            // A minute equal to ToTime is caught by the range check above and returns 0, so this
            // branch only reports values from 1 up. Example: ToTime 540 and now 542 give 2, which
            // is within a disLimit of 2.
            int distance = stMinute - timeRange.ToTime;
            if (distance >= 0 && distance <= disLimit) { // 在时间段后
                return distance;
            }
        }
        return -1;

    }

    // 车辆类型编号转换为HC车辆类型标志
    int getCurrentVehicleType(int veType) {
        // Maps vehicle codes 1 to 4 to single-bit flags, from 0x100 down to 0x20; any other code
        // gives 0.
        int nCurVehicleType = 0;
        switch (veType) {
        case 1:
            nCurVehicleType = 0x100; /* HC_VEHICLE_TYPE_DANGEROUS危险品运输车 */
            break;
        case 2:
            nCurVehicleType = 0x80;/* HC_VEHICLE_TYPE_BUS 公车*/
            break;
        case 3:
            nCurVehicleType = 0x40;/* HC_VEHICLE_TYPE_TAXI 出租车*/
            break;
        case 4:
            nCurVehicleType = 0x20;/* HC_VEHICLE_TYPE_AUTO 小车 */
            break;
        default:
        }
        return nCurVehicleType;
    }

    ArrayList<HPRestrictItem> searchPointPolygonLimits(HPWPoint tagetPt) {

        HPPOISearchAPI sapi = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI();
        HPLongResult outDistId = new HPLongResult();
        // The city id below is derived from the district id written here for the given coordinate.
        sapi.getDistrictIDByCoord(tagetPt, 10, outDistId);

        // The 100 item slots are allocated once and refilled in place by later searches, so
        // returned items are shared objects that a search for a new city overwrites.
        if (mLastSearchItems == null) {
            mLastSearchItems = new HPRestrictItem[100];
            for (int i = 0; i < mLastSearchItems.length; i++) {
                mLastSearchItems[i] = new HPRestrictItem();
            }
        }

        int cityId = (int) CldSearchUtils.getCityId(sysEnv,
                outDistId.getData());

        HPLongResult lSize = new HPLongResult();

        if (cityId != this.mLastSearchDistrict) {
            // lSize goes in as the capacity (100) and comes back as the number of items found.
            lSize.setData(100);
            if (rstApi.search(cityId, mLastSearchItems, lSize, 4) >= 0)
                mLastSearchCount = lSize.getData();

            mLastSearchDistrict = cityId;
        }

        ArrayList<HPRestrictItem> items = new ArrayList<HPRestrictItem>();

        HPWPoint[] hPoints = new HPWPoint[2000];
        HPLongResult lPointSize = new HPLongResult();

        int MaxPtSize = 2000;

        // Flat buffer with x and y interleaved for the polygon test: point n goes to slots 2n and
        // 2n+1, so point 3 uses points[6] and points[7].
        int[] points = new int[2 * MaxPtSize];

        for (int i = 0; i < hPoints.length; i++) {
            hPoints[i] = new HPWPoint();
        }

        HPMathAPI mathapi = CldNvBaseEnv.getHpSysEnv().getMathAPI();

        for (int i = 0; i < mLastSearchCount; i++) {
            // Capacity must be reset before each item, because the previous call replaced it with
            // that item's point count.
            lPointSize.setData(MaxPtSize);
            if (rstApi.getShapePointByItem(mLastSearchItems[i], hPoints,
                    lPointSize) != 0)
                continue;

            for (int n = 0; n < lPointSize.getData(); n++) {
                int idx = 2 * n;
                points[idx + 0] = (int) hPoints[n].x;
                points[idx + 1] = (int) hPoints[n].y;
            }

            int result = mathapi.isPointInPolygon((int)tagetPt.x, (int)tagetPt.y, lPointSize.getData(), points);

            // Only a result of exactly 1 counts as inside; items whose shape lookup returned
            // nonzero were already skipped.
            if (result == 1) {
                items.add(mLastSearchItems[i]);
            }

        }

        // Returns null, not an empty list, when the point is in no polygon; callers test for null.
        if (items.size() <= 0)
            return null;

        return items;
    }
    
    private ArrayList<HPRestrictItem> getPointInvalidPolygon(HPWPoint point) {
        ArrayList<HPRestrictItem> polys = searchPointPolygonLimits(point);
        if (polys != null) {
            ArrayList<HPRestrictItem> invalids = null;
            // One rule object and one result holder are reused for every item, each being
            // overwritten by the next lookup.
            HPRetrictLimitRule lrule = new HPRetrictLimitRule();
            HPLongResult bIsLimit = new HPLongResult();
            for (HPRestrictItem item : polys) {
                if (rstApi.getLimitRuleByItem(item, 0, lrule) == 0
                        && CldDisLimit.getIns().checkDisLimitRuleByUID(
                            item.iDistrictOrder, lrule.LimitID, lrule.LimitUID, bIsLimit, -1) == 0) {
                    if (invalids == null) {
                        invalids = new ArrayList<HPRestrictItem>();
                    }
                    invalids.add(item);
                }
            }
            return invalids;
        } else {
            return null;
        }
    }

    /**
     * 
     * @param point
     * @return  > 0 距禁行开始的分钟数，== 0 正在禁行，-1 没有禁行点
     */
    public int getPointNearStart(HPWPoint point) {
        // -1 means no restricted polygon was found or none starts within 60 minutes; 0 wins at
        // once, and otherwise the smallest positive count across items is kept.
        int nearStart = -1;
        ArrayList<HPRestrictItem> invalids = (ArrayList<HPRestrictItem>)getPointInvalidPolygon(point);
        if (invalids != null) {
            HPRetrictLimitRule mRule = new HPRetrictLimitRule();
            for (HPRestrictItem item : invalids) {
                rstApi.getLimitRuleByItem(item, 0, mRule);
                int nearFL =  isRuleNearStart(item, mRule, 60);
                if (nearFL > 0) {
                    if (nearStart == -1 || nearFL < nearStart) {
                        nearStart = nearFL;
                    }
                } else if (nearFL == 0) {
                    nearStart = 0;
                    break;
                }
            }
        }
        return nearStart;
    }
    
    public boolean isRuleValid(int districtOrder, int idx, int id, boolean bHandled, HPLongResult outvalid) {
        int ret;
        if (bHandled) {
            // With bHandled true the rule is checked directly; otherwise it is checked against the
            // drive condition set to FromTime -1 (now) and TimeSpan 0. Either way, only a positive
            // result counts as valid.
            ret = rstApi.isValidRule(districtOrder, idx, id, outvalid);
        } else {
            HPRestrictDriveCondition rstDriver = CldDisLimit.getIns().getDriveCondition();
            rstDriver.FromTime = -1; //现在
            rstDriver.TimeSpan = 0;

            ret = CldDisLimit.getIns().checkLimitRuleByUID(districtOrder, idx, id, 2, rstDriver, outvalid);
        }
        
        if (ret > 0) {
            return true;
        }
        return false;
    }
    /**
     * 
     * @param point
     * @return  > 0 禁行结束后的分钟数，== 0 正在禁行，-1 没有禁行点
     */
    public int getPointJustEnd(HPWPoint point) {
        int nearEnd = -1;
        ArrayList<HPRestrictItem> invalids = (ArrayList<HPRestrictItem>)getPointInvalidPolygon(point);
        if (invalids != null) {
            HPRetrictLimitRule mRule = new HPRetrictLimitRule();
            for (HPRestrictItem item : invalids) {
                rstApi.getLimitRuleByItem(item, 0, mRule);
                // The window here is 2 minutes, against 60 in getPointNearStart, so only a
                // restriction that ended at most 2 minutes ago is reported.
                int endFL =  isRuleJustEnd(item, mRule, 2);
                if (endFL > 0) {
                    if (nearEnd == -1 || endFL < nearEnd) {
                        nearEnd = endFL;
                    }
                } else if (endFL == 0) {
                    nearEnd = 0;
                    break;
                }
            }
        }
        return nearEnd;
    }
    
}
