package com.belbetra.mapapi.listener;

import com.belbetra.kclan.ktmc.CldEventInfo;

import java.util.List;

/**
 * 路况事件监听
 */
public interface CldKclanListener {

    /**
     * 分块路况事件更新
     *
     * @param events 当前分块内的事件
     */
    void onGetTileEvents(List<CldEventInfo> events);

    /**
     * 点击地图获取到的路况事件
     *
     * @param events 点击位置的事件
     */
    void onGetEventsByClickMap(List<CldEventInfo> events);
}
