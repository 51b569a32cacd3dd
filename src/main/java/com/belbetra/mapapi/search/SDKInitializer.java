/*
 * The entry point for the search module. initialize() only stores the init parameters with
 * CldPluginsManager. The nested CoordinateConvert passes a LatLng to
 * CoordinateConverter.LatLngConvertCld and returns its result.
 */
package com.belbetra.mapapi.search;

import android.content.Context;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.SearchInitParam;
import com.belbetra.mapapi.util.CoordinateConverter;

/**
 * 检索模块初始化
 */
public class SDKInitializer {

    /**
     * 初始化检索模块
     *
     * @param context 上下文
     * @param param 初始化参数
     */
    public static void initialize(Context context, SearchInitParam param) {
        CldPluginsManager.setSearchInitParam(param);
    }

    /**
     * 坐标转换
     */
    public static class CoordinateConvert {
        /**
         * 火星坐标转CLD坐标
         */
        public static LatLng latLng2Cld(LatLng latLng) {
            return CoordinateConverter.LatLngConvertCld(latLng);
        }
    }
}
