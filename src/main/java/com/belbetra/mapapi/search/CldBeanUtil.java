/*
 * Converts an offline engine POI into the search layer's CldPoiInfo, filling name, uid, type code,
 * coordinates, distance and district fields. The five-argument overload passes a null center,
 * which selects the two-argument getDistances call.
 */
package com.belbetra.mapapi.search;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPSysEnv;

/**
 * 引擎（离线）检索结果转换
 */
public class CldBeanUtil {

    /**
     * 把离线检索的POI转换为CldPoiInfo，距离按当前地图中心计算
     *
     * @param sysEnv 引擎环境
     * @param poi 离线POI
     * @param description POI描述
     * @param detail POI详情
     * @param isUserPoi 是否为用户POI
     * @return CldPoiInfo，坐标为CLD坐标
     */
    public static CldPoiInfo convertHppoi2PoiInfo(HPSysEnv sysEnv, HPPOISearchAPI.HPPOI poi,
            HPPOISearchAPI.HPPOIDescription description, HPPOISearchAPI.HPPOIDetail detail, boolean isUserPoi) {
        return convertHppoi2PoiInfo(sysEnv, poi, description, detail, isUserPoi, null);
    }

    /**
     * 把离线检索的POI转换为CldPoiInfo
     *
     * @param center 计算距离的中心点（CLD坐标），为null时按当前地图中心计算
     */
    public static CldPoiInfo convertHppoi2PoiInfo(HPSysEnv sysEnv, HPPOISearchAPI.HPPOI poi,
            HPPOISearchAPI.HPPOIDescription description, HPPOISearchAPI.HPPOIDetail detail, boolean isUserPoi,
            LatLng center) {
        CldPoiInfo info = new CldPoiInfo();
        // A null POI yields an empty CldPoiInfo rather than null.
        if (poi == null) {
            return info;
        }
        info.name = poi.Name;
        info.uid = String.valueOf(0);
        info.typeCode = poi.TypeCode;
        HPDefine.HPWPoint point = poi.getPoint();
        if (point != null) {
            // The engine point keeps x as longitude and y as latitude. The values are copied
            // without conversion, so location stays in the engine's coordinate system.
            info.location.longitude = point.x;
            info.location.latitude = point.y;
            if (center != null) {
                // Both points are cast to int before measuring, which drops any fraction. The
                // center's longitude pairs with x, and its latitude pairs with y.
                info.distance = (int) CldSearchUtils.getDistances((int) point.x, (int) point.y,
                        (int) center.longitude, (int) center.latitude);
            } else {
                info.distance = (int) CldSearchUtils.getDistances((int) point.x, (int) point.y);
            }
        }
        // The district fields are filled even when the point is null, since they depend only on
        // DistrictID.
        info.pcd = CldSearchUtils.getPcd(poi.DistrictID);
        info.address = CldSearchUtils.getDistrictName(sysEnv, poi.DistrictID);
        return info;
    }
}
