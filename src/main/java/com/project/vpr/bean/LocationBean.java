/*
 * Immutable location record. All seven values are set once by the constructor, which the location
 * service calls on each good reading, and only position, address and city have getters.
 */
package com.project.vpr.bean;

/**
 * One location fix: position in degrees and its address parts.
 */
public class LocationBean {

    private double lat;
    private double lon;
    private String address;
    private String adCode;
    private String province;
    private String city;
    private String district;

    /**
     * Argument order matters: two doubles come first, then five strings, so swapping latitude and
     * longitude or two of the address parts still compiles.
     */
    public LocationBean(double lat, double lon, String address, String adCode, String province, String city,
                        String district) {
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.adCode = adCode;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
