/*
 * Keeps one static list of CldSpot entries shared by all callers. The add, replace and clear
 * methods change it in place. sendUpdateMsg hands the whole list to the click listener registered
 * on CldMap. It does so only when the list has entries and a listener is set. Nothing here
 * synchronises access.
 */
package com.belbetra.mapapi.hotspots;

import com.belbetra.mapapi.map.CldMap;

import java.util.ArrayList;
import java.util.List;

public class CldSpotManager {

    /**
     * Private and assigned only here, so the null checks below always pass.
     */
    private static List<CldSpot> listHotSpots = new ArrayList<CldSpot>();

    public static void addToHotSpots(CldSpot cldSpot) {
        if (listHotSpots != null) {
            listHotSpots.add(cldSpot);
        }
    }

    /**
     * 更新热点
     */
    public static void addListToHotSpots(List<CldSpot> listSpots) {
        if (listHotSpots != null) {
            listHotSpots.addAll(listSpots);
        }
    }

    /**
     * 更新热点
     */
    public static void replaceHotSpots(List<CldSpot> listSpots) {
        if (listHotSpots != null) {
            listHotSpots.clear();
            // Clears before adding. A null listSpots throws NullPointerException at addAll, which
            // leaves the list already emptied.
            listHotSpots.addAll(listSpots);
        }
    }

    /**
     * 清空热点
     */
    public static void clear() {
        if (listHotSpots != null) {
            listHotSpots.clear();
        }
    }


    public static void sendUpdateMsg() {
        // An empty list sends nothing, so the listener is not told when all spots are cleared.
        if (listHotSpots.size() > 0) {
            if (CldMap.getMapHotSpotClickListener() != null) {
                // The listener gets the same list object, so later changes here are visible to it.
                CldMap.getMapHotSpotClickListener().onClickHotSpot(listHotSpots);
            }
        }
    }

    /**
     * Priority values are not unique. KU, PARK, NJ_ITS and most NR_ entries all equal 10, so these
     * kinds cannot be told apart by priority.
     */
    public static class HotSpotPriority {
        public static final int SEARCH_RESULT = 13;//poi详情
        public static final int DN_PARK = 12; //断面测速停靠点
        public static final int KU = 10; //KU
        public static final int OLD_DES = 9; //旧目的地
        public static final int PARK = 10; //停靠点
        public static final int NJ_ITS = 10; //停靠点
        public static final int NR_LIMIT_CHECK = 10;//抓拍上报
        public static final int CAL_POINT = 14 ;//校准点上报
        public static final int HY_LIMIT = 13 ;//行业限行
        public static final int NR_REPAIR = 10 ;//维修站（原汽车服务）
        public static final int NR_TIRE_REPAIR = 10 ;//补胎站（原汽车服务）
        public static final int NR_GAS = 11 ;//加/加气站（原汽车服务）
        public static final int NR_CHARGE = 10 ;//充电站
        public static final int NR_PARK = 11;//停车场
        public static final int NR_LOAD_ST = 10 ;//装卸货点
        public static final int NR_TOILET = 10 ;//卫生间
        public static final int NR_FOOD = 10 ;//餐馆
        public static final int NR_HOTEL = 10 ;//宾馆
        public static final int NR_ATM = 10 ;//ATM
        public static final int NR_CAR_REPAIR = 10 ;//汽车修理厂
        public static final int NR_SCENIC = 10 ;//风景点
        public static final int NR_AIR_GAS = 10 ;//充气站
    }


}
