package com.belbetra.mapapi.favorites;

import com.belbetra.mapapi.model.CoordinatePoint;

import java.util.List;

/**
 * 收藏路线信息
 */
public class FavoriteRouteInfo {

    /** 路线名称 */
    public String routeName;
    /** 起点 */
    public CoordinatePoint start;
    /** 终点 */
    public CoordinatePoint destination;
    /** 途经点 */
    public List<CoordinatePoint> passPoints;
}
