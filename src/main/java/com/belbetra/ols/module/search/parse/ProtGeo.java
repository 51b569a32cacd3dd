/*
 * Request and result structures for geocoding (address to point) and reverse geocoding (point to
 * address). GeoParam and RGeoParam are the objects CldDalKSearch's default dispatcher sends to the
 * geo and rgeo interfaces. Both result types carry a status ErrorCode and a list of items built
 * from the shared ProtCommon types. Reverse-geocoding items also list nearby POIs as PoiSpec.
 */
package com.belbetra.ols.module.search.parse;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoShapes;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;

import java.util.List;

/**
 * 地理编码/逆地理编码协议
 */
public class ProtGeo {

    /** 地理编码请求参数 */
    public static class GeoParam {
        public String  address;
        public String  city;
        public boolean restricted;
        public String  app;
    }

    /** 逆地理编码点类型 */
    public enum RGeoType {
        RGEO_BOUNDS
    }

    /** 逆地理编码请求参数 */
    public static class RGeoParam {
        public RGeoType       point_type;
        /**
         * Takes a list of points rather than a single one, with point_type saying how they are to
         * be read.
         */
        public List<GeoPoint> p;
        public int            pn;
        public boolean        show_address;
        public String         app;
        public String         userid;
    }

    /** 地理级别 */
    public enum GeoLevel {
        GEO_COUNTRY, GEO_AREA, GEO_TOWN, GEO_VILLAGE, GEO_ROAD, GEO_NUMBER, GEO_AOI, GEO_POI
    }

    /** 地理节点 */
    public static class GeoNode {
        public GeoLevel level;
        public String   name;
        public GeoPoint xy;
    }

    /** 地理编码结果项 */
    public static class GeoItem {
        public List<GeoNode> matched;
        public PCD           pcd;
        public GeoPoint      p;
        public GeoShapes     shapes;
    }

    /** 地理编码结果 */
    public static class GeoResult {
        public ErrorCode     status;
        public List<GeoItem> results;

        /**
         * Uses the same accessor name as the other result types, so callers can read the status
         * the same way for each.
         */
        public ErrorCode getErrorcode() {
            return status;
        }
    }

    /** 逆地理编码结果项 */
    public static class RGeoItem {
        public PCD           pcd;
        public List<GeoNode> location;
        public String        address;
        public GeoPoint      xy;
        public List<PoiSpec> pois;
    }

    /** 逆地理编码结果 */
    public static class RGeoResult {
        public ErrorCode      status;
        public List<RGeoItem> results;

        public ErrorCode getErrorcode() {
            return status;
        }
    }
}
