/*
 * Builds request payloads for an online map search service. Each public builder fills one
 * parameter object (search, suggestion, geocode, reverse geocode or hot query) from its arguments,
 * URL-encoding any keyword, and passes it to dealParam. dealParam stamps app and user identity
 * through pubDeal and hands the object to the dispatcher from CldDalKSearch. It then serializes
 * the object with Gson, dropping a per-call list of field names, and stores
 * "param=<json>&ak=<key>" in the returned CldKReturn. Filter menus and key/value lists are merged
 * into a SearchParam by addMenuKV and parseKV, which decode small "key:value,key:value" strings
 * for sort rules and field filters.
 */
package com.belbetra.ols.module.search;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoShape;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.QueryType;
import com.belbetra.ols.module.search.parse.ProtCommon.SortRule;
import com.belbetra.ols.module.search.parse.ProtCommon.SortType;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoParam;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoParam;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoType;
import com.belbetra.ols.module.search.parse.ProtHotQuery.HotQueryParam;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSearch.DetailLevel;
import com.belbetra.ols.module.search.parse.ProtSearch.FilterMenu;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchFrom;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchParam;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestParam;
import com.belbetra.olsbase.CldKReturn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CldSapKSearch {
    public static String                TAG         = "sdk_ols_search";

    /**
     * Charset name passed to every URLEncoder.encode call. UTF-8 is a charset every Java platform
     * must support, so the UnsupportedEncodingException handlers are not expected to run with this
     * value.
     */
    private static String               codeType    = "utf-8";

    /**
     * Shared Gson instance that dealParam overwrites before each serialization with a new one
     * carrying that call's exclusion list. Its configuration at any moment is whatever the last
     * request used.
     */
    private static Gson                 gson        = new Gson();

    /**
     * Gson exclusion strategy that drops fields purely by simple name, wherever they occur in the
     * serialized object graph. Excluding "ascending" therefore also drops the ascending field
     * inside sort_rule, not only a top-level field of that name.
     */
    private static class SetterExclusionStrategy implements ExclusionStrategy{

        private String[] fields;
        /**
         * Keeps the array reference as given; a null array makes the strategy exclude nothing.
         */
        public SetterExclusionStrategy(String[] fields) {
            this.fields = fields;
        }

        /**
         * Linear scan: a field is skipped on an exact, case-sensitive name match with any entry.
         * Duplicate names in the array are harmless, and the declaring class is not considered.
         */
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            if(fields == null){
                return false;
            }
            for(String field : fields){
                if(f.getName().equals(field)){
                    return true;
                }
            }
            return false;
        }

        /**
         * Whole classes are never skipped; only the named fields are filtered.
         */
        @Override
        public boolean shouldSkipClass(Class<?> arg0) {

            return false;
        }
    }

    /**
     * Looks up one bus line by ID in the "busline" db with verbose detail. Every locating field
     * (city, center, bounds, shape, range, sort_rule and the routing flags) is excluded, so the
     * JSON carries the ID keyword, detail level, source and what pubDeal adds.
     */
    public static CldKReturn searchBusLineDetail(String keyword, SearchFrom from) {
        CldKReturn ckr = new CldKReturn();
        SearchParam busLineDetailParam = new SearchParam();

        busLineDetailParam.db     = "busline";
        busLineDetailParam.query_type    = QueryType.ID_QUERY;

        if (!TextUtils.isEmpty(keyword)) {
            busLineDetailParam.keyword = keyword;
            try {
                busLineDetailParam.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        busLineDetailParam.detail_level = DetailLevel.DETAIL_VERBOSE;
        busLineDetailParam.from = from;

        dealParam(ckr, busLineDetailParam, new String[]{"city","fields","category","center","range","bounds","shape","sort_rule","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});

        return ckr;
    }

    /**
     * Same ID lookup as searchBusLineDetail, but against the "poi" db and with the same exclusion
     * list.
     */
    public static CldKReturn searchPoiDetail(String keyword, GeoPoint center, SearchFrom from) {
        CldKReturn ckr = new CldKReturn();
        SearchParam busLineDetailParam = new SearchParam();

        busLineDetailParam.db     = "poi";
        // The center is assigned only when both coordinates are strictly positive, so a null
        // point, (0,0) or any negative coordinate leaves center unset.
        if (center != null && center.x > 0 && center.y > 0) {
            busLineDetailParam.center = center;
        }
        busLineDetailParam.query_type    = QueryType.ID_QUERY;

        if (!TextUtils.isEmpty(keyword)) {
            busLineDetailParam.keyword = keyword;
            try {
                busLineDetailParam.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        busLineDetailParam.detail_level = DetailLevel.DETAIL_VERBOSE;
        busLineDetailParam.from = from;

        dealParam(ckr, busLineDetailParam, new String[]{"city","fields","category","center","range","bounds","shape","sort_rule","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});

        return ckr;
    }

    // 获取推荐POI
    public static CldKReturn getRecommendPoi(String keyword,GeoPoint center, int start, int count, SearchFrom from) {
        // Recommendation query over the poi db. center, start and count are copied
        // unconditionally, so a null center stays null, and Gson as built in dealParam omits null
        // fields. detail_level is never set here and is also excluded from the JSON.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db       = "poi";

        param.query_type    = QueryType.POI_RECOMMEND;

        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        param.center =center;
        param.start =start;
        param.count =count;
        param.from = from;
        dealParam(ckr, param, new String[]{"detail_level","city","fields","category","range","bounds","shape","sort_rule","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});

        // File logging is gated by CldKSearchAPI.mLogToFile. This method never sets ckr.url
        // itself, so the logged URL is whatever dealParam's dispatcher call left there.
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u83b7\u53d6\u63a8\u8350POI\uff1a"+ckr.url);
        }
        return ckr;
    }


    /**
     * Keyword search in the "bus" db with a type-only sort rule and the caller's detail level.
     * city, bounds, sort_rule and detail_level stay in the JSON; shape, range and the routing
     * flags are excluded.
     */
    public static CldKReturn searchBusLine(String keyword,String city,GeoPoint leftup,GeoPoint rightdown,GeoPoint center, int start,int count, SortType sortType,DetailLevel detail_level, SearchFrom from){

        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db       = "bus";
        param.query_type    = QueryType.BASIC_QUERY;
        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A city name takes precedence over a box. Bounds are built only when city is empty and
        // both corners are non-null, as the two-element list [leftup, rightdown].
        if(!TextUtils.isEmpty(city)){
            param.city = city;
        }else{
            if(leftup!=null && rightdown!=null){
                List<GeoPoint> bounds = new ArrayList<GeoPoint>();
                bounds.add(leftup);
                bounds.add(rightdown);
                param.bounds =bounds;
            }
        }

        param.center =center;
        param.start =start;
        param.count =count;
        // A fresh SortRule carries only the type. Its field stays at its default, and "ascending"
        // is in this call's exclusion list, so no ascending value reaches the JSON.
        SortRule sortRule = new SortRule();
        sortRule.type = sortType;

        param.sort_rule = sortRule;
        param.detail_level = detail_level;
        param.from = from;
        dealParam(ckr, param, new String[]{"fields","category","center","range","shape","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u67e5\u8be2\u516c\u4ea4\u7ebf\u8def\u4fe1\u606f\uff1a"+ckr.url);
        }
        return ckr;
    }
    // KCode检索
    public static CldKReturn searchByKCode(String kcode,
                                           DetailLevel detail_level, SearchFrom from) {
        // Looks up a POI by K-code with BASIC_QUERY. Only literal space characters are removed
        // before encoding, so "AB 12 CD" is sent as "AB12CD", while tabs or other whitespace would
        // be kept and encoded.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db = "poi";
        param.query_type = QueryType.BASIC_QUERY;

        if (!TextUtils.isEmpty(kcode)) {
            param.keyword = kcode.replace(" ", "");
            try {
                param.keyword = URLEncoder.encode(param.keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        param.detail_level = detail_level;

        param.from = from;

        // All location and sort fields are excluded, leaving the code, detail level, source and
        // the pubDeal identity fields.
        dealParam(ckr, param, new String[]{"city","fields","category","center","range","bounds","shape","sort_rule","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});
        return ckr;
    }

    public static CldKReturn searchInBounds(String keyword,
                                            List<GeoPoint> polygon, int start, int count,
                                            List<String> categoryArr, DetailLevel detail_level,
                                            SortType sortType,SearchFrom from, boolean isrouting, boolean isBusline) {

        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db = "poi";
        // Polygon search: the vertices travel as a delta-encoded shape rather than as a point
        // list.
        param.query_type = QueryType.POLYGON_QUERY;

        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // Encodes the polygon as its first point plus one delta per later vertex. The first delta
        // is taken from the base and each later one from the previous vertex. For example,
        // (100,200),(110,205),(115,190) gives base (100,200), x_diff [10,5] and y_diff [5,-15]. A
        // single-point list gives empty delta arrays.
        if(polygon!=null && polygon.size()>0){
            GeoPoint base = polygon.get(0);
            int[] x_diff = new int[polygon.size()-1];
            int[] y_diff = new int[polygon.size()-1];
            GeoShape gshape = new GeoShape();

            for(int i=1;i<polygon.size();i++){
                // A null vertex leaves its own slot at 0, and the next slot too, since that delta
                // needs both neighbours non-null.
                if(i==1){
                    if(polygon.get(i)!=null){
                        int xdiff = polygon.get(i).x - base.x;
                        int ydiff = polygon.get(i).y - base.y;
                        x_diff[i-1] = xdiff;
                        y_diff[i-1] = ydiff;
                    }
                }else{
                    if(polygon.get(i)!=null && polygon.get(i-1)!=null){
                        int xdiff = polygon.get(i).x - polygon.get(i-1).x;
                        int ydiff = polygon.get(i).y - polygon.get(i-1).y;
                        x_diff[i-1] = xdiff;
                        y_diff[i-1] = ydiff;
                    }
                }
            }
            gshape.base = base;
            gshape.x_diff = x_diff;
            gshape.y_diff = y_diff;
            param.shape = gshape;
        }

        param.start = start;
        param.count = count;

        // As in the other builders, the sort rule carries only the caller's type, and "ascending"
        // is excluded below.
        SortRule sortRule = new SortRule();
        sortRule.type = sortType;

        param.sort_rule = sortRule;
        param.detail_level = detail_level;
        param.from = from;
        param.is_busline = isBusline;
        param.is_routing = isrouting;

        dealParam(ckr, param, new String[]{"city","fields","category","range","bounds","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u591a\u8fb9\u5f62\u641c\u7d22\uff1a"+ckr.url);
        }
        return ckr;

    }
    // 城市检索
    public static CldKReturn searchInCity(String keyword,
                                          List<String> categoryArr, String city, GeoPoint center, int start,
                                          int count, DetailLevel detail_level, SortType sortType,SearchFrom from,
                                          boolean iIsRoutingEnd, boolean iIsHorizontal,  boolean iNoJump, ProtSearch.FilterMenu menu,
                                          List<KVPair> array, boolean isrouting, boolean isBusline) {

        // City-scoped keyword search in the poi db. It carries categories, an optional center,
        // paging, a type-only sort rule and routing flags, plus optional filter-menu data that
        // changes which fields are serialized.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db = "poi";

        param.query_type = QueryType.BASIC_QUERY;

        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }

        // Joins category names with "|", so ["food","hotel"] becomes "food|hotel". A null or empty
        // list leaves category unset.
        if(categoryArr!= null && categoryArr.size()>0){
            String categoryStr = "";
            for(int i=0;i<categoryArr.size();i++){
                if(!TextUtils.isEmpty(categoryArr.get(i))){
                    if(i==0){
                        categoryStr = categoryArr.get(i);
                    }else{
                        categoryStr = categoryStr+"|"+categoryArr.get(i);
                    }
                }
            }
            param.category = categoryStr;
        }
        param.is_horizontal = iIsHorizontal;

        param.from = from;


        // Empty city or null center simply leave those fields unassigned; bounds and shape are
        // excluded in both branches below.
        if(!TextUtils.isEmpty(city)){
            param.city = city;
        }
        if(center!= null){
            param.center = center;
        }
        param.no_jump = iNoJump;

        param.start = start;
        param.count = count;

        SortRule sortRule = new SortRule();
        sortRule.type = sortType;

        param.sort_rule = sortRule;
        param.detail_level = detail_level;

        param.is_routing_end = iIsRoutingEnd;
        param.is_busline = isBusline;
        param.is_routing = isrouting;
        boolean noFields = false;
        // Filter data is applied only when both a menu and a non-empty pair list are given. Menu
        // selections are applied first and the explicit pairs after them. A pair in array
        // therefore overrides a menu value for sort, keyword, category, query_type or range, and
        // replaces or removes a menu filter with the same key.
        if(menu!=null && array!= null && array.size()>0){
            noFields = true;
            addMenuKV(menu, param);
            parseKV(array, param);
        }
        // With filter data the JSON keeps fields, range and ascending, which parseKV can fill
        // (range directly, ascending inside the sort rule). Without filter data those names are
        // excluded.
        if(noFields){
            dealParam(ckr, param, new String[]{"bounds","shape","dir","no_folding_sub_pois"});
        }else{
            dealParam(ckr, param, new String[]{"fields","range","bounds","shape","dir","no_folding_sub_pois","ascending"});
        }
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u57ce\u5e02\u68c0\u7d22\uff1a"+ckr.url);
        }
        return ckr;
    }

    public static CldKReturn searchInCityByBounds(String keyword,
                                                  List<String> categoryArr, GeoPoint leftup,GeoPoint rightdown,
                                                  GeoPoint center, int start, int count,
                                                  DetailLevel detail_level, SortType sortType,SearchFrom from,
                                                  boolean iIsRoutingEnd, boolean iIsHorizontal, boolean iNoJump,
                                                  ProtSearch.FilterMenu menu, List<KVPair> array, boolean isrouting, boolean isBusline) {

        // Like searchInCity, but the search is scoped by a bounding box instead of a city. city is
        // excluded from the JSON in both branches, and bounds is kept in both.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();

        param.db       = "poi";
        param.query_type    = QueryType.BASIC_QUERY;
        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(categoryArr!= null && categoryArr.size()>0){

            String categoryStr = "";
            for(int i=0;i<categoryArr.size();i++){
                if(!TextUtils.isEmpty(categoryArr.get(i))){
                    if(i==0){
                        categoryStr = categoryArr.get(i);
                    }else{
                        categoryStr = categoryStr+"|"+categoryArr.get(i);
                    }
                }
            }
            param.category = categoryStr;
        }
        param.is_horizontal = iIsHorizontal;

        param.from = from;

        // Bounds are set only when both corners are non-null, as [leftup, rightdown]. With either
        // corner missing the request has no area limit from this method.
        if(leftup!=null && rightdown!=null){
            List<GeoPoint> bounds = new ArrayList<GeoPoint>();
            bounds.add(leftup);
            bounds.add(rightdown);
            param.bounds = bounds;
        }
        if(center!= null){
            param.center = center;
        }
        param.no_jump = iNoJump;

        param.start = start;
        param.count = count;

        SortRule sortRule = new SortRule();
        sortRule.type = sortType;

        param.sort_rule = sortRule;
        param.detail_level = detail_level;

        param.is_routing_end = iIsRoutingEnd;
        param.is_busline = isBusline;
        param.is_routing = isrouting;
        boolean noCity = false;
        if(menu!=null && array!= null && array.size()>0){
            noCity = true;
            addMenuKV(menu, param);
            parseKV(array, param);
        }
        // pubDeal runs here and again inside dealParam. Both passes read the current init params
        // and write the same identity fields.
        pubDeal(param);
        // Unlike the other builders, this one sets ckr.url itself, from the configured search
        // domain plus "search", before the dispatcher receives ckr.
        ckr.url = CldPluginsManager.getSearchInitParam().getSearchDomain()+"search";
        if(noCity){
            dealParam(ckr, param, new String[]{"city","shape","dir","no_folding_sub_pois"});
        } else {
            dealParam(ckr, param, new String[]{"fields","range","city","shape","dir","no_folding_sub_pois","ascending"});
        }
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u56fe\u5e45\u786e\u5b9a\u57ce\u5e02\u641c\u7d22\uff1a"+ckr.url);
        }
        return ckr;
    }

    public static CldKReturn searchJourney(String keyword,
                                           List<String> categoryArr,
                                           List<GeoPoint> path,
                                           int range,
                                           int start,
                                           int count,
                                           DetailLevel detail_level,
                                           SortType sortType,
                                           SearchFrom from,
                                           ProtCommon.QueryDirection dir,
                                           boolean isrouting,
                                           boolean isBusline,
                                           ProtCommon.GeoPoint center) {
        // Along-route search using LINE_BUFFER_QUERY. The path is delta-encoded into shape with
        // the same scheme as searchInBounds, and range gives the buffer width around it.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();
        param.db = "poi";
        param.query_type = QueryType.LINE_BUFFER_QUERY;

        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (categoryArr != null && categoryArr.size() > 0) {

            String categoryStr = "";
            for (int i = 0; i < categoryArr.size(); i++) {
                if (!TextUtils.isEmpty(categoryArr.get(i))) {
                    if (0 == i) {
                        categoryStr = categoryArr.get(i);
                    } else {
                        categoryStr = categoryStr + "|" + categoryArr.get(i);
                    }
                }
            }
            param.category = categoryStr;
        }

        if (null != path && path.size() > 0) {
            GeoPoint base = path.get(0);
            // The deltas follow the same base-then-previous scheme used in searchInBounds.
            int[] x_diff = new int[path.size() - 1];
            int[] y_diff = new int[path.size() - 1];
            GeoShape gshape = new GeoShape();

            for (int i = 1; i < path.size(); i++) {
                if (1 == i) {
                    if (path.get(i) != null) {
                        int xdiff = path.get(i).x - base.x;
                        int ydiff = path.get(i).y - base.y;
                        x_diff[i - 1] = xdiff;
                        y_diff[i - 1] = ydiff;
                    }
                } else {
                    if (null != path.get(i) && null != path.get(i - 1)) {
                        int xdiff = path.get(i).x - path.get(i - 1).x;
                        int ydiff = path.get(i).y - path.get(i - 1).y;
                        x_diff[i - 1] = xdiff;
                        y_diff[i - 1] = ydiff;
                    }
                }
            }

            gshape.base = base;
            gshape.x_diff = x_diff;
            gshape.y_diff = y_diff;
            param.shape = gshape;
        }

        // -1 is the "not given" marker for range, start and count; only other values are copied,
        // including 0 or other negatives.
        if (-1 != range) {
            param.range = range;
        }

        if (-1 != start) {
            param.start = start;
        }
        if (-1 != count) {
            param.count = count;
        }

        // center needs both coordinates non-zero. Unlike searchPoiDetail, negative coordinates are
        // accepted here.
        if (center != null && 0 != center.x && 0 != center.y) {
            param.center = center;
        }
        SortRule sortRule = new SortRule();
        sortRule.type = sortType;

        param.sort_rule = sortRule;
        param.detail_level = detail_level;
        param.from = from;
        // dir is assigned only in this builder, and this is the only SearchParam builder whose
        // exclusion list keeps "dir".
        param.dir = dir;
        param.is_busline = isBusline;
        param.is_routing = isrouting;

        // center, range, shape and sort_rule stay in the JSON; city and bounds are dropped, so the
        // path alone scopes the search.
        dealParam(ckr, param, new String[] { "city", "fields", "bounds",
                "is_routing_end", "is_horizontal", "no_jump",
                "no_folding_sub_pois", "ascending" });
        if (CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log", "沿途搜索：" + ckr.url);
        }
        return ckr;
    }

    public static CldKReturn searchNearBy(String keyword, String city,
                                          List<String> categoryArr, GeoPoint center, int range, int start,
                                          int count, DetailLevel detail_level, SortType sortType,
                                          ProtSearch.FilterMenu menu, List<KVPair> array,SearchFrom from, boolean isrouting, boolean isBusline) {

        // Radius search around a point with AROUND_QUERY. Unlike the city search, the city is
        // optional context here, and a range of -1 leaves range unassigned.
        CldKReturn ckr = new CldKReturn();
        SearchParam param = new SearchParam();
        param.db = "poi";
        param.query_type = QueryType.AROUND_QUERY;
        if (!TextUtils.isEmpty(keyword)) {
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(city)){
            param.city = city;
        }
        if (categoryArr != null && categoryArr.size() > 0) {
            String categoryStr = "";
            for (int i = 0; i < categoryArr.size(); i++) {
                if (!TextUtils.isEmpty(categoryArr.get(i))) {
                    if (i == 0) {
                        categoryStr = categoryArr.get(i);
                    } else {
                        categoryStr = categoryStr + "|" + categoryArr.get(i);
                    }
                }
            }
            param.category = categoryStr;
        }
        if(range!=-1){
            param.range = range;
        }
        if(center!=null){
            param.center = center;
        }
        param.start = start;
        param.count = count;
        SortRule sortRule = new SortRule();
        sortRule.type = sortType;
        param.sort_rule = sortRule;
        param.detail_level = detail_level;
        param.from = from;
        param.is_busline = isBusline;
        param.is_routing = isrouting;
        boolean noFields = false;
        // Same menu-then-array order as searchInCity. With filter data, fields and ascending are
        // kept in the JSON; range is kept in both branches here.
        if(menu!=null && array!= null && array.size()>0){
            noFields = true;
            addMenuKV(menu, param);
            parseKV(array, param);
        }
        if(noFields){
            dealParam(ckr, param, new String[]{"bounds","shape","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois"});
        }else{
            dealParam(ckr, param, new String[]{"fields","bounds","shape","is_routing_end","is_horizontal","no_jump","dir","no_folding_sub_pois","ascending"});
        }
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u641c\u7d22\u5468\u8fb9\uff1a"+ckr.url);
        }
        return ckr;
    }

    /**
     * Hot-query request near point p. search_id is excluded from the JSON, and pubDeal adds app
     * and userid.
     */
    public static CldKReturn requestHotQuery(ProtCommon.GeoPoint p, int count, boolean isCategory){
        CldKReturn ckr = new CldKReturn();
        HotQueryParam param = new HotQueryParam();

        param.p = p;
        param.count = count;
        param.is_category = isCategory;
        dealParam(ckr, param, new String[]{"search_id"});
        return ckr;

    }

    /**
     * Forward geocode of an address, optionally restricted to the city. Unlike search keywords,
     * address and city are not URL-encoded here, and pubDeal adds only app for GeoParam, no
     * userid.
     */
    public static CldKReturn geoCode(String address,String city,boolean iRestricted){
        CldKReturn ckr = new CldKReturn();
        GeoParam param = new GeoParam();
        param.address = address;
        param.city = city;
        param.restricted = iRestricted;
        dealParam(ckr, param, new String[]{"score_filter","search_id"});
        return ckr;
    }

    /**
     * Wraps the single point in a one-element list because RGeoParam.p holds a list. pn and
     * show_address pass through unchanged.
     */
    public static CldKReturn reverseGeoCode(GeoPoint p,boolean isShowAddress,int pn){
        CldKReturn ckr = new CldKReturn();
        RGeoParam param = new RGeoParam();
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(p);
        param.p = points;
        param.pn = pn;
        param.show_address = isShowAddress;
        dealParam(ckr, param, new String[]{"range","search_id"});
        return ckr;
    }


    /**
     * 通过bounds获取对应的城市信息
     */
    public static CldKReturn locateByBounds(GeoPoint left, GeoPoint right){
        // Reverse geocode with point_type RGEO_BOUNDS. The two corners are sent in the given order
        // as a two-element p list, with pn fixed at 0 and addresses requested.
        CldKReturn ckr = new CldKReturn();
        RGeoParam param = new RGeoParam();
        param.point_type = RGeoType.RGEO_BOUNDS;
        List<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(left);
        points.add(right);
        param.p = points;
        param.pn = 0;
        param.show_address = true;
        dealParam(ckr, param, new String[]{"rang","search_id"});
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u901a\u8fc7bounds\u83b7\u53d6\u5bf9\u5e94\u7684\u57ce\u5e02\u4fe1\u606f\uff1a"+ckr.url);
        }
        return ckr;
    }

    /**
     * Suggestion request in the "bus" db. City is preferred, and bounds are used only when city is
     * empty and both corners are non-null. center is added whenever it is non-null, independently
     * of that choice.
     */
    public static CldKReturn requestBusSuggestion(String keyword, String city, GeoPoint leftup, GeoPoint rightdown,GeoPoint center){

        CldKReturn ckr = new CldKReturn();
        SuggestParam param = new SuggestParam();

        param.db = "bus";

        if(!TextUtils.isEmpty(keyword)){
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(city)){
            param.city = city;
        }else{
            if(leftup!=null && rightdown!=null){
                List<GeoPoint> bounds = new ArrayList<GeoPoint>();
                bounds.add(leftup);
                bounds.add(rightdown);
                param.bounds = bounds;
            }
        }
        if(center!=null){
            param.center = center;
        }
        dealParam(ckr, param, new String[]{"search_id"});
        if(CldKSearchAPI.mLogToFile) {
            CldLog.logToFileFast("search.log","\u83b7\u53d6\u641c\u7d22\u63d0\u793a(bus,\u4f18\u5148\u4f20\u57ce\u5e02ID)\uff1a"+ckr.url);
        }
        return ckr;
    }
    /**
     * Same suggestion flow as requestBusSuggestion, except db is never assigned, so it keeps
     * SuggestParam's own default, and nothing is written to search.log.
     */
    public static CldKReturn requestPoiSuggestion(String keyword, String city, GeoPoint leftup, GeoPoint rightdown,GeoPoint center){

        CldKReturn ckr = new CldKReturn();
        SuggestParam param = new SuggestParam();

        if(!TextUtils.isEmpty(keyword)){
            param.keyword = keyword;
            try {
                param.keyword = URLEncoder.encode(keyword, codeType);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(city)){
            param.city = city;
        }else{
            if(leftup!=null && rightdown!=null){
                List<GeoPoint> bounds = new ArrayList<GeoPoint>();
                bounds.add(leftup);
                bounds.add(rightdown);
                param.bounds = bounds;
            }
        }
        if(center!=null){
            param.center = center;
        }
        dealParam(ckr, param, new String[]{"search_id"});
        return ckr;
    }


    /**
     * Mutable key/value pair produced by getValueDev; both fields start as empty strings rather
     * than null.
     */
    public static class KeyValue{
        String key = "";
        String value = "";
    }
    /**
     * Splits "k1:v1,k2:v2" on commas and parses each piece with getValueDev. For example,
     * "field:price,ascending:true" gives [(field,price),(ascending,true)]. Malformed pieces are
     * dropped, and null or empty input yields an empty list, never null.
     */
    private static List<KeyValue> getValueDevLst(String str){
        List<KeyValue> arr = new ArrayList<KeyValue>();
        if(TextUtils.isEmpty(str)){
            return arr;
        }
        String[] strlstArr = str.split(",");
        if(strlstArr==null || strlstArr.length<=0){
            return arr;
        }
        for(int i=0; i<strlstArr.length; i++){
            KeyValue kv = getValueDev(strlstArr[i]);
            if(kv != null){
                CldLog.d("ols_search", kv.key+":"+kv.value);
                arr.add(kv);
            }
        }
        return arr;
    }

    /**
     * Turns one filter string into a single KVPair from the values of the first two parsed pieces,
     * by position; the piece keys are ignored. For example, "k:brand,v:red" gives key brand, value
     * red. Empty input or fewer than two valid pieces returns null, and later pieces do not affect
     * the result.
     */
    private static KVPair getValueDevSubLst(String str) {
        List<KeyValue> arr = new ArrayList<KeyValue>();
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        KVPair kvSub = null;
        String[] strlstArr = str.split(",");
        if (strlstArr == null || strlstArr.length <= 0) {
            return null;
        }
        for (int i = 0; i < strlstArr.length; i++) {
            KeyValue kv = getValueDev(strlstArr[i]);
            if (kv != null) {
                CldLog.d("ols_search", kv.key + ":" + kv.value);
                arr.add(kv);
            }
        }
        if (arr.size() > 1) {
            kvSub = new KVPair();
            kvSub.key = arr.get(0).value;
            String temp = TextUtils.isEmpty(arr.get(1).value) ? "" : arr.get(1).value;
            kvSub.value = temp;
        } else {
            kvSub = null;
        }
        return kvSub;

    }

    /**
     * Splits one "key:value" piece on ':' and keeps only the first two segments, so "time:10:30"
     * gives value "10". String.split drops trailing empty strings, so "key:" has one segment and
     * returns null, while "a::b" gives value "".
     */
    private static KeyValue getValueDev(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        String[] strTempArr = str.split(":");
        if(strTempArr == null || strTempArr.length<2 || (strTempArr[0]==null) || (strTempArr[1]==null)){
            return null;
        }
        KeyValue kv = new KeyValue();

        kv.key = strTempArr[0];
        kv.value = strTempArr[1];
        CldLog.d("ols_search", strTempArr[0]+","+strTempArr[1]);
        return kv;
    }
    /**
     * 搜索时如果有筛选器,解析出查询的参数
     * @param menu 二级菜单树
     */
    public static void addMenuKV(FilterMenu menu, SearchParam param) {
        // Walks the menu tree depth-first through sub_menus, starting with the root's children;
        // the root's own flags and params are never read. A node with children is only descended
        // into, and its checked flag and params are ignored. Each checked leaf with a non-empty
        // params list is applied through parseKV in tree order, so a later leaf can override an
        // earlier one for the same key.
        if(menu == null || param == null){
            return;
        }
        List<FilterMenu> menuList = menu.sub_menus;
        if(menuList==null){
            return;
        }
        for (int i = 0; i < menuList.size(); i++) {
            if(menuList.get(i).sub_menus != null && menuList.get(i).sub_menus.size()>0){
                addMenuKV(menuList.get(i), param);
            }else{

                if(menuList.get(i).checked){
                    if(menuList.get(i).params!=null && menuList.get(i).params.size() > 0){//如果选中了为所有，则参数不加
                        CldLog.d("ols_fm", "get checked item");
                        parseKV(menuList.get(i).params, param);
                    }
                }

            }

        }
    }

    /**
     * Applies recognised keys in list order, so for repeated keys the last one wins; filter is the
     * exception and merges by filter key. Null entries and empty keys are skipped, and unknown
     * keys are ignored without notice.
     */
    public static void parseKV(List<KVPair> kv, SearchParam param){
        if(kv==null || kv.size()<=0 || param==null){
            return;
        }
        for(int i=0;i<kv.size();i++){
            if(kv.get(i)==null){
                continue;
            }
            String key = kv.get(i).key;
            String value = kv.get(i).value;
            if(TextUtils.isEmpty(key)){
                continue;
            }
            // A sort entry replaces sort_rule entirely, so a type set by the builder is lost
            // unless the value repeats it. Any ascending value other than exactly "true" sets
            // false.
            if("sort".equals(key)){
                param.sort_rule = new SortRule();
                List<KeyValue> valueLst = getValueDevLst(value);
                for(int j=0;j<valueLst.size(); j++){
                    KeyValue curKeyValue = valueLst.get(j);
                    if("type".equals(curKeyValue.key)){
                        // Enum.valueOf needs an exact constant name; for any other name it throws
                        // IllegalArgumentException, which parseKV does not catch, so it reaches
                        // the caller.
                        SortType type = SortType.valueOf(curKeyValue.value);
                        param.sort_rule.type = type;
                    }else if("field".equals(curKeyValue.key)){
                        param.sort_rule.field = curKeyValue.value;
                    }else if("ascending".equals(curKeyValue.key)){
                        if("true".equals(curKeyValue.value)){
                            param.sort_rule.ascending = true;
                        }else{
                            param.sort_rule.ascending = false;
                        }
                    }
                }
            }else if("keyword".equals(key)){
                // keyword and category are stored as given, without the URL encoding the builder
                // entry points apply.
                param.keyword = value;
            }else if("category".equals(key)){
                param.category = value;
            }else if("query_type".equals(key)){
                // Overrides the builder's query type; the value must be an exact QueryType
                // constant name for the same valueOf reason as the sort type.
                ProtCommon.QueryType t = QueryType.valueOf(value);
                param.query_type = t;
            }else if("range".equals(key)){
                // A value that does not parse as an int, including null, is ignored and the
                // previous range is kept.
                try{
                    int t = Integer.parseInt(value);
                    param.range = t;
                }catch(Exception e){

                }
            }else if("filter".equals(key)){
               // An empty or null filter value clears every field filter at once.
               if(TextUtils.isEmpty(value)){
                   param.field_filters = null;
               }else{
                   boolean isRepeat = false;
                   // A non-empty value is decoded to one pair and merged by key; a value that does
                   // not decode to a pair is skipped.
                   KVPair curKV = getValueDevSubLst(value);
                   if(curKV==null){
                       continue;
                   }
                   int pos = 0;
                   // An existing filter with the same key is replaced, or removed when the new
                   // value is empty. For example, filters [(brand,red)] plus "k:brand,v:blue"
                   // become [(brand,blue)]. Keys are compared with strEqueal, so an empty key
                   // never matches.
                   if(param.field_filters!=null && param.field_filters.size()>0){
                       for(int j=0;j<param.field_filters.size();j++){
                           if(strEqueal(param.field_filters.get(j).key, curKV.key)){
                               isRepeat = true;
                               pos = j;
                               break;
                           }
                       }

                       if(isRepeat){
                           if(TextUtils.isEmpty(curKV.value)){
                               param.field_filters.remove(pos);
                           }else{
                               param.field_filters.set(pos, curKV);
                           }

                       }else{
                           // A new key is appended only when its value is non-empty; adding a key
                           // with an empty value does nothing.
                           if(!TextUtils.isEmpty(curKV.value)){
                               param.field_filters.add(curKV);
                           }
                       }

                   }else{
                       // The list is created lazily on the first non-empty filter. When the list
                       // is null or empty, a pair with an empty value leaves it untouched.
                       if(!TextUtils.isEmpty(curKV.value)){
                           param.field_filters = new ArrayList<ProtCommon.KVPair>();
                           param.field_filters.add(curKV);
                       }

                   }
               }

            }
        }
    }

    /**
     * 处理请求
     * @param ckr
     * @param obj
     * @param fields    序列化时要排除的成员变量名
     */
    private static void dealParam(CldKReturn ckr, Object obj,String[] fields){
        // Order matters. pubDeal runs first so the dispatcher and the JSON both see app, userid
        // and the flags. The dispatcher then receives the object, and the JSON is built only
        // afterwards, so fields the dispatcher changes appear in jsonPost. A missing dispatcher is
        // only logged. Any exception is printed and swallowed, leaving ckr with whatever was set
        // before it.
        try {
            pubDeal(obj);
            ICldSearchDispatcher ds = CldDalKSearch.getInstance().getDispatcher();
            if(ds!=null){
                ds.dealParam(ckr, obj);
            }else{
                CldLog.e("ols","search dispatcher is null!!");
            }
            SetterExclusionStrategy setterExclusionStrategy = new SetterExclusionStrategy(fields);
            // A new Gson is built for each call with this request's exclusions and stored in the
            // shared static field. serializeNulls is not enabled, so null fields such as an unset
            // center are left out.
            gson = new GsonBuilder().setExclusionStrategies(setterExclusionStrategy).create();
            String jsonParamStr = gson.toJson(obj);
            String ak = CldPluginsManager.getSearchInitParam().key;
            // The JSON is inserted as is, with no further encoding. Keyword values already hold
            // their URL-encoded form from the builders, and ak comes from the search init params.
            ckr.jsonPost = new StringBuilder().append("param").append("=").append(jsonParamStr)
                    .append("&ak=").append(ak).toString();
            CldLog.d("ols", ckr.url+"?param="+jsonParamStr);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stamps per-request identity onto the known parameter types by instanceof. A null or
     * unrecognised object is left untouched, and GeoParam gets app only.
     */
    private static void pubDeal(Object obj){
        if(obj != null){
            if (obj instanceof SearchParam) {
                ((SearchParam)obj).allow_third = CldPluginsManager.getSearchInitParam().isUseBaiduData;
                ((SearchParam)obj).app = getAppParm();
                ((SearchParam)obj).userid = getUserId();

                // no_filter_menu and no_correct are only ever set to true here. When the global
                // switch is off, the field keeps whatever value the object already held.
                if (CldDalKSearch.getInstance().isSearchNoFilterMenu()) {
                    ((SearchParam)obj).no_filter_menu = true;
                }
                if (CldDalKSearch.getInstance().isSearchNoCorrect()) {
                    ((SearchParam)obj).no_correct = true;
                }
            } else if (obj instanceof GeoParam) {
                ((GeoParam)obj).app = getAppParm();
            } else if (obj instanceof RGeoParam) {
                ((RGeoParam)obj).app = getAppParm();
                ((RGeoParam)obj).userid = getUserId();
            } else if (obj instanceof HotQueryParam) {
                ((HotQueryParam)obj).app = getAppParm();
                ((HotQueryParam)obj).userid = getUserId();
            } else if (obj instanceof SuggestParam) {
                ((SuggestParam)obj).app = getAppParm();
                ((SuggestParam)obj).userid = getUserId();
            }
        }
    }

    /**
     * Joins appname, apptype, prover and cid from the init params with "|" in that order. For
     * example, values a, 1, 2.0 and 9 give "a|1|2.0|9".
     */
    private static String getAppParm(){
        StringBuffer sb = new StringBuffer();

        sb.append(CldPluginsManager.getSearchInitParam().appname);

        sb.append("|").append(CldPluginsManager.getSearchInitParam().apptype);
        sb.append("|").append(CldPluginsManager.getSearchInitParam().prover);
        sb.append("|").append(CldPluginsManager.getSearchInitParam().cid);


        return sb.toString();
    }
    /**
     * Returns the duid alone when kuid is zero or negative, otherwise "duid|kuid". For example,
     * duid d1 with kuid 42 gives "d1|42".
     */
    private static String getUserId(){
        StringBuffer sb = new StringBuffer();
        if(CldPluginsManager.getSearchInitParam().getKuid()<=0){
            sb.append(CldPluginsManager.getSearchInitParam().getDuid());
        }else{
            sb.append(CldPluginsManager.getSearchInitParam().getDuid());
            sb.append("|").append(CldPluginsManager.getSearchInitParam().getKuid());
        }

        return sb.toString();
    }

    /**
     * Case-sensitive equality that treats null or empty on either side as unequal, so two empty
     * keys never match.
     */
    private static boolean strEqueal(String str1, String str2){
        if(TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)){
            return false;
        }
        if(str1.equals(str2)){
            return true;
        }
        return false;
    }


}
