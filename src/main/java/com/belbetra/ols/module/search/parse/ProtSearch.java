/*
 * Request and result structures for keyword search. SearchParam has no branch of its own in
 * CldDalKSearch's dispatcher, so it lands on the search interface. SearchResult is shared by every
 * search kind, with type holding one SearchResultType value. CldKTXSearchAPI fills only status,
 * type, count and pois, so the other fields are null on results from that path.
 */
package com.belbetra.ols.module.search.parse;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoShape;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.QueryDirection;
import com.belbetra.ols.module.search.parse.ProtCommon.QueryType;
import com.belbetra.ols.module.search.parse.ProtCommon.SortRule;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoItem;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoItem;
import com.belbetra.ols.module.search.parse.ProtSpec.BusLineSpec;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;

import java.util.List;

/**
 * 检索协议
 */
public class ProtSearch {

    /** 结果详细程度 */
    public enum DetailLevel {
        DETAIL_REGULAR, DETAIL_VERBOSE
    }

    /** 检索来源 */
    public enum SearchFrom {
        /**
         * The only value so far, and the default in CldOlsSearchParam.
         */
        FROM_UNKNOWN
    }

    /** 结果类型 */
    public enum SearchResultType {
        RESULT_SEARCH, RESULT_ROUTING, RESULT_LOCATION, RESULT_RGEO
    }

    /** 请求参数 */
    public static class SearchParam {
        /**
         * Mirrors CldOlsSearchParam's fields under protocol names, adding db, query_type, shape,
         * dir, app, userid and the server switches no_filter_menu and no_correct.
         */
        public String         db;
        public QueryType      query_type;
        public String         keyword;
        public String         city;
        public String         category;
        public GeoPoint       center;
        public int            range;
        public List<GeoPoint> bounds;
        public GeoShape       shape;
        public int            start;
        public int            count;
        public SortRule       sort_rule;
        public DetailLevel    detail_level;
        public SearchFrom     from;
        public boolean        is_routing_end;
        public boolean        is_horizontal;
        public boolean        no_jump;
        public QueryDirection dir;
        public boolean        is_busline;
        public boolean        is_routing;
        public List<KVPair>   field_filters;
        public boolean        allow_third;
        public String         app;
        public String         userid;
        public boolean        no_filter_menu;
        public boolean        no_correct;
    }

    /** 筛选菜单 */
    public static class FilterMenu {
        public String           name;
        public boolean          checked;
        public List<KVPair>     params;
        /**
         * Menus nest through sub_menus to whatever depth the response holds, so walking a menu
         * means recursing into each sub-list.
         */
        public List<FilterMenu> sub_menus;
    }

    /** 检索信息 */
    public static class SearchInfo {
        public List<GeoPoint> bounds;
        public String         keyword_correct;
        public String         new_city;
        public boolean        show_map;
    }

    /** 路由位置 */
    public static class RoutingLocation {
        public String        name;
        public boolean       my_loc;
        public List<GeoItem> geos;
        public List<PoiSpec> pois;
    }

    /** 路由结果 */
    public static class RoutingResult {
        public int             type;
        public RoutingLocation origin;
        public RoutingLocation destination;
    }

    /** 检索结果 */
    public static class SearchResult {
        public ErrorCode         status;
        public String            search_id;
        public SearchResultType  type;
        /**
         * Set separately from pois. The Tencent path copies it from the response's own count
         * field, so it need not equal pois.size().
         */
        public int               count;
        public List<PoiSpec>     pois;
        public int               busline_count;
        public List<BusLineSpec> buslines;
        public FilterMenu        filter_menu;
        public SearchInfo        info;
        public GeoItem           location;
        public RGeoItem          rgeo;
        public RoutingResult     route;
        public List<String>      city_suggestion;
        public List<String>      advices;

        /**
         * Same accessor as the geo and suggest results, so status can be read uniformly.
         */
        public ErrorCode getErrorcode() {
            return status;
        }
    }
}
