/*
 * A Parcelable pair of an address string and a LatLng location. The location starts as a 0,0 point
 * rather than null.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理编码信息
 */
public class GeoInfo implements Parcelable {

    /** 地址 */
    public String address;
    /** 坐标 */
    public LatLng location = new LatLng();

    public GeoInfo() {
    }

    protected GeoInfo(Parcel in) {
        address = in.readString();
        // This read must come after the address read to match writeToParcel. The class loader lets
        // the Parcel build the nested LatLng, and a location written as null reads back as null.
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeParcelable(location, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GeoInfo> CREATOR = new Parcelable.Creator<GeoInfo>() {
        @Override
        public GeoInfo createFromParcel(Parcel in) {
            return new GeoInfo(in);
        }

        @Override
        public GeoInfo[] newArray(int size) {
            return new GeoInfo[size];
        }
    };
}
