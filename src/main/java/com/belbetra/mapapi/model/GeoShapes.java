/*
 * A Parcelable collection of GeoShape boundaries, so an area made of several separate shapes can
 * travel in one Parcel.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域边界集合
 */
public class GeoShapes implements Parcelable {

    /** 形状列表 */
    public List<GeoShape> shapes = new ArrayList<GeoShape>();

    public GeoShapes() {
    }

    protected GeoShapes(Parcel in) {
        // Each element is rebuilt through GeoShape.CREATOR, which in turn rebuilds its points
        // through LatLng.CREATOR, so the whole nesting is restored in order.
        shapes = in.createTypedArrayList(GeoShape.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(shapes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GeoShapes> CREATOR = new Parcelable.Creator<GeoShapes>() {
        @Override
        public GeoShapes createFromParcel(Parcel in) {
            return new GeoShapes(in);
        }

        @Override
        public GeoShapes[] newArray(int size) {
            return new GeoShapes[size];
        }
    };
}
