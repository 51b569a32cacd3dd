/*
 * A mutable latitude/longitude pair used by the other models here. It can be filled through the
 * constructor or the chaining setters, and it can be sent as a Parcelable.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 经纬度坐标点
 */
public class LatLng implements Parcelable {

    /** 纬度 */
    public double latitude;
    /** 经度 */
    public double longitude;

    /**
     * Leaves both values at 0.0.
     */
    public LatLng() {
    }

    /**
     * @param latitude 纬度
     * @param longitude 经度
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 设置纬度
     *
     * @return 本对象
     */
    public LatLng latitude(double latitude) {
        // Returns this so calls can chain, as in new LatLng().latitude(22.5).longitude(114.0).
        this.latitude = latitude;
        return this;
    }

    /**
     * 设置经度
     *
     * @return 本对象
     */
    public LatLng longitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * Latitude is read before longitude, the same order writeToParcel uses. Swapping either side
     * would silently swap the coordinates.
     */
    protected LatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public String toString() {
        // Produces text such as "latitude: 22.5, longitude: 114.0".
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
