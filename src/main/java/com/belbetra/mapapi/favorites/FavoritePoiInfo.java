package com.belbetra.mapapi.favorites;

import com.belbetra.mapapi.model.LatLng;

/**
 * 收藏点信息
 */
public class FavoritePoiInfo {

    /** 序号 */
    public int id;
    /** 用户命名 */
    public String name;
    /** 显示名称 */
    public String displayName;
    /** 地址 */
    public String address;
    /** 坐标 */
    public LatLng location;
}
