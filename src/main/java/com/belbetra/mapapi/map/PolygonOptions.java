/*
 * Holds polygon settings: a vertex list, a separate position point, fill and border colors, and a
 * border width. The colors and width default to 0, and getPoints() returns the stored list itself.
 */
package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;

import java.util.List;

/**
 * 多边形覆盖物参数
 */
public class PolygonOptions extends OverlayOptions {

    private List<LatLng> points;
    private LatLng position;
    private int fillColor;
    private int borderColor;
    private int borderWidth;

    /** 顶点 */
    public List<LatLng> getPoints() {
        return points;
    }

    /** 位置 */
    public LatLng getPosition() {
        return position;
    }

    /** 填充色 */
    public int getFillColor() {
        return fillColor;
    }

    /** 边框颜色 */
    public int getBorderColor() {
        return borderColor;
    }

    /** 边框宽度 */
    public int getBorderWidth() {
        return borderWidth;
    }
}
