/*
 * Wraps the engine's POI search API to look up a district ID from a coordinate, or district info
 * from an ID. Every call goes through the shared HPSysEnv from CldNvBaseEnv. The synchronous and
 * asynchronous ID lookups pass the same value as their second argument.
 */
package com.belbetra.mapapi.search;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

/**
 * 行政区查询
 */
public class CldDistrict {

    /**
     * 根据坐标取行政区ID
     *
     * @param x CLD坐标x
     * @param y CLD坐标y
     * @return 行政区ID，失败返回0
     */
    public static int getDistrictIDByCoord(int x, int y) {
        HPDefine.HPWPoint point = new HPDefine.HPWPoint();
        point.x = x;
        point.y = y;
        HPDefine.HPLongResult result = new HPDefine.HPLongResult();
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictIDByCoord(point, 20, result);
        // Any nonzero engine error code is turned into 0, the value this method documents as
        // failure.
        if (result.getErrorCode() != 0) {
            return 0;
        }
        return result.getData();
    }

    /**
     * 根据坐标异步取行政区ID（离线数据不存在时）
     *
     * @param point CLD坐标
     * @param listener 结果回调
     * @param requestId 请求标识，回调时原样带回
     * @return 引擎返回值
     */
    public static int getDistricIdByCoordAsync(HPDefine.HPWPoint point,
            HPPOISearchAPI.HPPSGetNearestInfoInterface listener, int requestId) {
        // Returns the engine's immediate return value. The district ID itself arrives later
        // through listener, tagged with requestId.
        return CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetDistrictIDByCoord(point, 20, listener,
                requestId);
    }

    /**
     * 取行政区信息
     *
     * @param districtId 行政区ID
     * @return 行政区信息（查询失败时为空信息）
     */
    public static HPPSDistrictInfo getDistrictInfo(int districtId) {
        HPPSDistrictInfo info = new HPPSDistrictInfo();
        // The info object is returned whatever the call's outcome, so a failed lookup gives back
        // the freshly constructed object.
        CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().getDistrictInfo(districtId, info, null);
        return info;
    }
}
