/*
 * A base class for overlay groups, where a subclass supplies its markers and a group key.
 * addToMap() hands all markers to the hot-spot manager as one group, and removeFromMap() drops
 * that group. zoomToSpan() fits the map to the markers' positions. Both addToMap() and
 * removeFromMap() take the key from getGroupKey(), so they always address the same group.
 */
package com.belbetra.mapapi.overlayutil;

import android.text.TextUtils;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理基类：一组覆盖物以 getKey() 为分组名加入地图热点层
 */
public abstract class OverlayManager {

    /**
     * 获取 Marker 覆盖物数据
     */
    public abstract List<Marker> getMarkers();

    /**
     * 覆盖物分组的 key
     */
    protected abstract String getKey();

    /**
     * 将所有 Marker 加入地图
     */
    public void addToMap() {
        ArrayList<Overlay> list = new ArrayList<Overlay>();
        List<Marker> markers = getMarkers();
        if (markers != null) {
            list.addAll(markers);
        }
        // A null marker list still adds a group, just an empty one.
        CldHotSpotManager.getInstatnce().addHotSpotGroup(getGroupKey(), 10, list, true);
    }

    /**
     * 将所有覆盖物从地图上移除
     */
    public void removeFromMap() {
        CldHotSpotManager.getInstatnce().removeHotSpotGroup(getGroupKey());
    }

    /**
     * 缩放地图，使所有 Marker 都在视野内
     */
    public void zoomToSpan() {
        List<Marker> markers = getMarkers();
        if (markers == null || markers.size() == 0) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (Marker marker : markers) {
            HPDefine.HPWPoint p = marker.getPosition();
            if (p != null) {
                // The engine point keeps x as longitude and y as latitude, so the two are swapped
                // into LatLng's (latitude, longitude) order.
                points.add(new LatLng(p.y, p.x));
            }
        }
        CldMapApi.zoomToSpan(points);
    }

    private String getGroupKey() {
        String key = getKey();
        // A null or empty key falls back to "OverLay", so every manager without a name shares that
        // one group.
        return TextUtils.isEmpty(key) ? "OverLay" : key;
    }
}
