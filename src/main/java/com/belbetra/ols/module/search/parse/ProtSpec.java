/*
 * Describes the objects a search returns: POIs with optional child POIs, bus platforms, bus lines,
 * and parcelable deep-information holders. PoiSpec orders by distance, so a list can be sorted
 * nearest first. isCld_data marks results converted from Tencent, since CldKTXSearchAPI clears it.
 * DeepInfo and DeepDetail can cross component boundaries through an Android Parcel.
 */
package com.belbetra.ols.module.search.parse;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoShape;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;

import java.util.List;

/**
 * 检索结果中的对象描述
 */
public class ProtSpec {

    /** POI */
    public static class PoiSpec implements Comparable<PoiSpec> {
        public String       id;
        public String       name;
        public String       address;
        public GeoPoint     xy;
        public PCD          pcd;
        public List<String> tel_num;
        public int          type_code;
        public String       type_name;
        public int          distance;
        public boolean      preferred;
        /**
         * Child POIs are further PoiSpec objects in the same shape, so they can be nested and
         * walked recursively.
         */
        public SubPois      sub_pois;
        /** 是否凯立德数据(本地合并排序时区分来源) */
        public boolean      isCld_data = true;

        /**
         * 按距离由近到远
         */
        @Override
        public int compareTo(PoiSpec another) {
            // Compares rather than subtracts, so large distances cannot overflow int. Example: 120
            // against 300 gives -1, 300 against 120 gives 1, and equal distances give 0.
            // Collections.sort therefore puts the nearest first and, being stable, keeps ties in
            // their prior order.
            if (distance < another.distance) {
                return -1;
            }
            return distance == another.distance ? 0 : 1;
        }
    }

    /** 子POI */
    public static class SubPois {
        public List<PoiSpec> pois;
        public int[]         sub_types;
    }

    /** 公交站台 */
    public static class BusPlatformSpec {
        public String       id;
        public String       name;
        public String       address;
        public GeoPoint     xy;
        public List<KVPair> subways;
    }

    /** 公交站台列表 */
    public static class BusPlatforms {
        public List<BusPlatformSpec> platforms;
    }

    /** 公交线路 */
    public static class BusLineSpec {
        public String       id;
        public String       name;
        public String       type;
        public PCD          city;
        public String       start_time;
        public String       end_time;
        public String       length;
        public String       price;
        public int          metro_status;
        public GeoShape     shape;
        public BusPlatforms platforms;
    }

    /** 深度信息 */
    public static class DeepInfo implements Parcelable {
        public String deep_type;

        public DeepInfo() {
        }

        /**
         * Reads deep_type back as the single string writeToParcel wrote.
         */
        protected DeepInfo(Parcel in) {
            deep_type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deep_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this static field to rebuild DeepInfo objects and arrays when
         * unparceling.
         */
        public static final Creator<DeepInfo> CREATOR = new Creator<DeepInfo>() {
            @Override
            public DeepInfo createFromParcel(Parcel in) {
                return new DeepInfo(in);
            }

            @Override
            public DeepInfo[] newArray(int size) {
                return new DeepInfo[size];
            }
        };
    }

    /** 深度详情 */
    public static class DeepDetail implements Parcelable {

        public DeepDetail() {
        }

        /**
         * Nothing is written, so nothing is read. A field added here must be written and read in
         * the same order in both methods.
         */
        protected DeepDetail(Parcel in) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this even though DeepDetail carries no fields.
         */
        public static final Creator<DeepDetail> CREATOR = new Creator<DeepDetail>() {
            @Override
            public DeepDetail createFromParcel(Parcel in) {
                return new DeepDetail(in);
            }

            @Override
            public DeepDetail[] newArray(int size) {
                return new DeepDetail[size];
            }
        };
    }
}
