/*
 * Parameters for a circle overlay: centre position, radius, fill colour, border colour and border
 * width. Colours and sizes are ints, and this class exposes getters only.
 */
package com.belbetra.mapapi.map;

import com.belbetra.mapapi.model.LatLng;

/**
 * 圆形覆盖物参数
 */
public class CircleOptions extends OverlayOptions {

    private LatLng position;
    /**
     * An int radius; this class defines no unit for it.
     */
    private int radius;
    private int fillColor;
    private int borderColor;
    private int borderWidth;

    /** 圆心 */
    public LatLng getPosition() {
        return position;
    }

    /** 半径 */
    public int getRadius() {
        return radius;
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
