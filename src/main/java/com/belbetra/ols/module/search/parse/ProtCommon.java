/*
 * Shared building blocks for the search protocol: error codes, integer points, shapes, key-value
 * pairs, administrative region and sort settings. Request and result classes in the other protocol
 * files are assembled from these. PCD alone can travel through an Android Parcel.
 */
package com.belbetra.ols.module.search.parse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 检索协议公共结构
 */
public class ProtCommon {

    /** 错误码 */
    public static class ErrorCode {
        public int    code;
        public String desc;

        public ErrorCode() {
        }

        public ErrorCode(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    /** 坐标点(凯立德坐标) */
    public static class GeoPoint {
        /**
         * Integer coordinates. CldKTXSearchAPI fills them from Tencent longitude and latitude by
         * adding an offset and scaling by about a million.
         */
        public int x;
        public int y;
    }

    /** 形状：基点加差分 */
    public static class GeoShape {
        /**
         * A shape is held as one base point plus the difference arrays x_diff and y_diff.
         */
        public GeoPoint base;
        public int[]    x_diff;
        public int[]    y_diff;
    }

    /** 形状集合 */
    public static class GeoShapes {
        public List<GeoShape> shapes;
    }

    /** 键值对 */
    public static class KVPair {
        public String key;
        public String value;
    }

    /** 省市区 */
    public static class PCD implements Parcelable {
        public String province;
        public String city;
        public String district;
        /** 行政区划编码 */
        public int    adcode;

        public PCD() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: three strings, then the int. Changing
         * one order without the other corrupts every unparceled value.
         */
        protected PCD(Parcel in) {
            province = in.readString();
            city = in.readString();
            district = in.readString();
            adcode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(district);
            dest.writeInt(adcode);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Parcelable needs this static field. The platform uses it to rebuild PCD objects and to
         * allocate PCD arrays when unparceling lists.
         */
        public static final Creator<PCD> CREATOR = new Creator<PCD>() {
            @Override
            public PCD createFromParcel(Parcel in) {
                return new PCD(in);
            }

            @Override
            public PCD[] newArray(int size) {
                return new PCD[size];
            }
        };
    }

    /** 查询类型 */
    public enum QueryType {
        BASIC_QUERY, AROUND_QUERY, POLYGON_QUERY, LINE_BUFFER_QUERY, ID_QUERY, POI_RECOMMEND
    }

    /** 沿途搜索方向 */
    public enum QueryDirection {
    }

    /** 排序类型 */
    public enum SortType {
        SORT_BY_DEFAULT
    }

    /** 排序规则 */
    public static class SortRule {
        public SortType type;
        public String   field;
        public boolean  ascending;
    }
}
