/*
 * A Parcelable address record holding province, city, district, street and house number as
 * strings, plus an integer area code.
 */
package com.belbetra.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址结构信息
 */
public class AddressComponent implements Parcelable {

    /** 省份 */
    public String province;
    /** 城市 */
    public String city;
    /** 区县 */
    public String district;
    /** 街道 */
    public String street;
    /** 门牌号 */
    public String streetNumber;
    /** 行政区编码 */
    public int adCode;

    public AddressComponent() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then the int.
     * Changing one side without the other misreads every field after the change.
     */
    protected AddressComponent(Parcel in) {
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        adCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeInt(adCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<AddressComponent> CREATOR = new Parcelable.Creator<AddressComponent>() {
        @Override
        public AddressComponent createFromParcel(Parcel in) {
            return new AddressComponent(in);
        }

        @Override
        public AddressComponent[] newArray(int size) {
            return new AddressComponent[size];
        }
    };
}
