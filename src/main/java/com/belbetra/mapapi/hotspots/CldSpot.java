/*
 * Result for a tapped map hot spot: a HotSpotType tag, plus an untyped data object whose class
 * depends on that tag. Both fields are only written here.
 */
package com.belbetra.mapapi.hotspots;

/**
 * 地图热点（点击地图时返回的对象）
 */
public class CldSpot {

    /**
     * 热点类型
     */
    public enum HotSpotType {
        /** K友 */
        KFELLOW
    }

    private HotSpotType type;
    private Object data;

    public void setType(HotSpotType type) {
        this.type = type;
    }

    /**
     * 设置热点数据（类型见 {@link HotSpotType}）
     */
    public void setData(Object data) {
        this.data = data;
    }
}
