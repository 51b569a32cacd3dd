/*
 * A Parcelable closed boundary made of an ordered list of LatLng points. The list starts empty.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域边界（一个闭合形状）
 */
public class GeoShape implements Parcelable {

    /** 形状点 */
    public List<LatLng> latLngs = new ArrayList<LatLng>();

    public GeoShape() {
    }

    protected GeoShape(Parcel in) {
        // Rebuilds the list through LatLng.CREATOR. writeTypedList writes the count first, so an
        // empty list comes back empty and a null list comes back null.
        latLngs = in.createTypedArrayList(LatLng.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(latLngs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GeoShape> CREATOR = new Parcelable.Creator<GeoShape>() {
        @Override
        public GeoShape createFromParcel(Parcel in) {
            return new GeoShape(in);
        }

        @Override
        public GeoShape[] newArray(int size) {
            return new GeoShape[size];
        }
    };
}
