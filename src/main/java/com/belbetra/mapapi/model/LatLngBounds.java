/*
 * A rectangle given by its northeast and southwest corners, both null until set.
 */
package com.belbetra.mapapi.model;

/**
 * 矩形地理范围
 */
public class LatLngBounds {

    /** 东北角 */
    public LatLng northeast;
    /** 西南角 */
    public LatLng southwest;

    public LatLngBounds() {
    }
}
