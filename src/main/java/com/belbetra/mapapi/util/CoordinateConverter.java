/*
 * Two static converters that wrap CldCoordUtil. Each one turns null input into a new zero LatLng
 * instead of throwing.
 */
package com.belbetra.mapapi.util;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.location.CldCoordUtil;

import hmi.packages.HPDefine;

/**
 * SDK坐标（火星坐标，单位：度）与CLD坐标（单位：1/3600000度）互转
 */
public class CoordinateConverter {

    /**
     * 火星坐标转CLD坐标。已是CLD坐标（或不在国内范围）的点原样返回。
     *
     * @param latLng 火星坐标（度）
     * @return CLD坐标，latitude为y，longitude为x；入参为null时返回(0, 0)
     */
    public static LatLng LatLngConvertCld(LatLng latLng) {
        LatLng result = new LatLng();
        if (latLng == null) {
            return result;
        }
        // Only a point that getCoordType classifies as 1 goes through gcjToCLD. Any other point is
        // copied field by field into the new LatLng, and the input object is only read here.
        if (CldCoordUtil.getCoordType(latLng.latitude, latLng.longitude) == 1) {
            HPDefine.HPWPoint point = CldCoordUtil.gcjToCLD(latLng);
            result.latitude = point.y;
            result.longitude = point.x;
        } else {
            result.latitude = latLng.latitude;
            result.longitude = latLng.longitude;
        }
        return result;
    }

    /**
     * CLD坐标转火星坐标
     *
     * @param latLng CLD坐标（latitude为y，longitude为x）
     * @return 火星坐标（度）；入参为null时返回(0, 0)
     */
    public static LatLng CldConverLatLng(LatLng latLng) {
        // Unlike the forward direction, there is no type check. Every non-null point goes to
        // cldToGCJ, and its return value is passed back directly.
        if (latLng == null) {
            return new LatLng();
        }
        return CldCoordUtil.cldToGCJ(latLng);
    }
}
