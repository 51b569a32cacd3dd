/*
 * Mutable point of latitude and longitude in degrees. It implements Serializable and holds only
 * two doubles, so it can be put into an Intent as an extra.
 */
package com.project.vpr.bean;

import java.io.Serializable;

/**
 * A point in degrees, passed between screens in an Intent.
 */
public class MyLatlng implements Serializable {

    private double lat;
    private double lon;

    public MyLatlng() {
    }

    public MyLatlng(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
