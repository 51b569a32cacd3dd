/*
 * A Parcelable point-of-interest record with names, address parts, phone, postcode, type code,
 * location and a nested list of child POIs. The Parcel constructor and writeToParcel must list the
 * fields in the same order, because the Parcel stores values without names.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * POI信息
 */
public class PoiInfo implements Parcelable {

    /** 名称 */
    public String name;
    /** 唯一标识 */
    public String uid;
    /** 地址 */
    public String address;
    /** 省份 */
    public String province;
    /** 城市 */
    public String city;
    /** 电话 */
    public String phoneNum;
    /** 邮编 */
    public String postCode;
    /** 类型码 */
    public int typeCode;
    /** 坐标 */
    public LatLng location = new LatLng();
    /** 是否有餐饮详情 */
    public boolean hasCaterDetails;
    /** 子节点 */
    public List<PoiInfo> sub_pois = new ArrayList<PoiInfo>();

    public PoiInfo() {
    }

    protected PoiInfo(Parcel in) {
        name = in.readString();
        uid = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        phoneNum = in.readString();
        postCode = in.readString();
        typeCode = in.readInt();
        // The location is nested as its own Parcelable and needs LatLng's class loader to be
        // rebuilt.
        location = in.readParcelable(LatLng.class.getClassLoader());
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        hasCaterDetails = in.readByte() != 0;
        // Child POIs are rebuilt recursively with this class's own CREATOR, and each child carries
        // its own sub_pois list in turn.
        sub_pois = in.createTypedArrayList(PoiInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(phoneNum);
        dest.writeString(postCode);
        dest.writeInt(typeCode);
        dest.writeParcelable(location, flags);
        dest.writeByte((byte) (hasCaterDetails ? 1 : 0));
        dest.writeTypedList(sub_pois);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
