package com.belbetra.mapapi.listener;

import com.belbetra.mapapi.model.LatLng;

/**
 * 位置变化监听
 */
public interface ILocationChangeListener {

    /**
     * @param latLng 当前位置（火星坐标，度）
     * @param time 定位时间
     * @param direction 方向
     */
    void onLocationChanged(LatLng latLng, long time, float direction);
}
