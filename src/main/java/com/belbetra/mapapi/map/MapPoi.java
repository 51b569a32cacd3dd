package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;

/**
 * 地图上的POI标注（点击地图底图POI时返回）
 */
public class MapPoi {

    /** 名称 */
    public String name;
    /** 坐标 */
    public LatLng position;
}
