/*
 * Public entry point for online search: parameter holders, result-listener interfaces and static
 * request methods. Each search, suggestion and geocoding method passes its parameter and listener
 * unchanged to the CldBllKSearch singleton, and results come back through the listener. The switch
 * setters write into the shared CldDalKSearch instance, so they affect every later request, not
 * just the caller's. Parameter objects are plain mutable holders, and newInstance gives a copy
 * whose coordinates can be edited without touching the original.
 */
package com.belbetra.ols.module.search;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.SortType;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoResult;
import com.belbetra.ols.module.search.parse.ProtGeo.RGeoResult;
import com.belbetra.ols.module.search.parse.ProtHotQuery.HotQueryResult;
import com.belbetra.ols.module.search.parse.ProtSearch.DetailLevel;
import com.belbetra.ols.module.search.parse.ProtSearch.FilterMenu;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchFrom;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.ols.module.search.parse.ProtSuggest.SuggestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线检索接口
 */
public class CldKSearchAPI {

    /** 检索请求写日志文件 */
    public static boolean mLogToFile = false;

    /**
     * 检索参数
     */
    public static class CldOlsSearchParam {
        public String          keyword;
        public String          city;
        /** 腾讯检索用的城市名 */
        public String          cityTX;
        public GeoPoint        center;
        /** 左下角 */
        public GeoPoint        ldPoint;
        /** 右上角 */
        public GeoPoint        ruPoint;
        /** 多边形或沿途路径点 */
        public List<GeoPoint>  lstOfPoint;
        public List<String>    lstOfCategory;
        /**
         * Starts at -1 rather than 0 when unset. The Tencent nearby path passes it unchanged to
         * getSearchNearByUrl.
         */
        public int             range = -1;
        /**
         * start is a result offset and count a page size. The Tencent path turns them into a
         * 1-based page: start 20 with count 10 gives page 3.
         */
        public int             start;
        public int             count;
        /**
         * These defaults mean a freshly built parameter never carries a null detail level, sort
         * type or source.
         */
        public DetailLevel     detailLevel = DetailLevel.DETAIL_REGULAR;
        public SortType        sortType = SortType.SORT_BY_DEFAULT;
        public SearchFrom      searchFrom = SearchFrom.FROM_UNKNOWN;
        public boolean         isRoutingEnd;
        public boolean         isHorizontal;
        public boolean         noJump;
        public boolean         isBusline;
        public boolean         isRouting;
        /** 筛选菜单 */
        public FilterMenu      menu;
        /** 选中的筛选项 */
        public List<KVPair>    seltectItem;

        /**
         * 复制一份参数，坐标点另建，改动副本的坐标不影响原参数
         */
        public CldOlsSearchParam newInstance() {
            // Strings, ints, booleans and enums are copied as values. center, ldPoint and ruPoint
            // go through copyPoint, so the copy owns fresh GeoPoint objects.
            CldOlsSearchParam param = new CldOlsSearchParam();
            param.keyword = keyword;
            param.city = city;
            param.cityTX = cityTX;
            param.center = copyPoint(center);
            param.ldPoint = copyPoint(ldPoint);
            param.ruPoint = copyPoint(ruPoint);
            // A null list stays null in the copy rather than becoming empty. Otherwise each point
            // is copied one by one, and a null entry stays null through copyPoint.
            if (lstOfPoint != null) {
                param.lstOfPoint = new ArrayList<GeoPoint>();
                for (GeoPoint p : lstOfPoint) {
                    param.lstOfPoint.add(copyPoint(p));
                }
            }
            // lstOfCategory, menu and seltectItem are assigned by reference. Editing these in the
            // copy also changes the original.
            param.lstOfCategory = lstOfCategory;
            param.range = range;
            param.start = start;
            param.count = count;
            param.detailLevel = detailLevel;
            param.sortType = sortType;
            param.searchFrom = searchFrom;
            param.isRoutingEnd = isRoutingEnd;
            param.isHorizontal = isHorizontal;
            param.noJump = noJump;
            param.isBusline = isBusline;
            param.isRouting = isRouting;
            param.menu = menu;
            param.seltectItem = seltectItem;
            return param;
        }

        /**
         * Returns null for null input, so an unset center or corner stays unset in the copy.
         */
        private static GeoPoint copyPoint(GeoPoint p) {
            if (p == null) {
                return null;
            }
            GeoPoint np = new GeoPoint();
            np.x = p.x;
            np.y = p.y;
            return np;
        }
    }

    /**
     * 搜索提示参数
     */
    public static class CldOlsSuggestParam {
        public String   keyword;
        public String   city;
        public GeoPoint center;
        public GeoPoint ldPoint;
        public GeoPoint ruPoint;
    }

    /**
     * 热词参数
     */
    public static class CldOlsHotQueryParam {
        public GeoPoint center;
        public int      count;
        public boolean  isCategory;
    }

    /**
     * 地理编码参数
     */
    public static class CldOlsGeoParam {
        public String  address;
        public String  city;
        /** 是否限定在城市内 */
        public boolean restricted;
    }

    /**
     * 逆地理编码参数
     */
    public static class CldOlsRGeoParam {
        public GeoPoint point;
        /**
         * Defaults to true, so an address is requested unless the caller turns it off.
         */
        public boolean  isShowAddress = true;
        /** 返回周边POI数 */
        public int      pn;
    }

    /**
     * result may be null together with a non-zero errCode. The Tencent path does this when
     * offline, when the response is empty or when the request fails, so listeners must check
     * result before use.
     */
    public interface ICldSearchResultListener {
        void onResult(int errCode, SearchResult result);
    }

    public interface ICldSuggestListener {
        /**
         * The keyword that produced the answer is echoed back. This lets a listener tell which of
         * several outstanding suggestion requests a result belongs to.
         */
        void onResult(int errCode, SuggestResult result, String keyword);
    }

    public interface ICldHotQueryListener {
        void onResult(int errCode, HotQueryResult result);
    }

    public interface ICldGeoCodeListener {
        void onGetCodeResult(int errCode, GeoResult result);
    }

    public interface ICldRGeoCodeListener {
        void onResult(int errCode, RGeoResult result);
    }

    /** 按K码检索 */
    public static void searchByKCode(CldOlsSearchParam param, ICldSearchResultListener listener) {
        // Every search method below only forwards. Which query is built, and how and when results
        // arrive, is decided inside CldBllKSearch.
        CldBllKSearch.getInstance().searchByKCode(param, listener);
    }

    /** 城市内检索 */
    public static void searchInCity(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchInCity(param, listener);
    }

    /** 多边形内检索 */
    public static void searchInBounds(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchInBounds(param, listener);
    }

    /** 图幅确定城市检索 */
    public static void searchInCityByBounds(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchInCityByBounds(param, listener);
    }

    /** 周边检索 */
    public static void searchNearby(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchNearby(param, listener);
    }

    /** 沿途检索 */
    public static void searchJourney(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchJourney(param, listener);
    }

    /** POI详情 */
    public static void searchPoiDetail(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchPoiDetail(param, listener);
    }

    /** 公交线路详情 */
    public static void searchBusLineDetail(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchBusLineDetail(param, listener);
    }

    /** 公交线路/站点检索 */
    public static void searchBusLine(CldOlsSearchParam param, ICldSearchResultListener listener) {
        CldBllKSearch.getInstance().searchBusLine(param, listener);
    }

    /** 搜索提示 */
    public static void requestSuggestion(CldOlsSuggestParam param, ICldSuggestListener listener) {
        CldBllKSearch.getInstance().requestSuggestion(param, listener);
    }

    /** 地理编码 */
    public static void geoCode(CldOlsGeoParam param, ICldGeoCodeListener listener) {
        CldBllKSearch.getInstance().geoCode(param, listener);
    }

    /** 逆地理编码 */
    public static void reverseGeoCode(CldOlsRGeoParam param, ICldRGeoCodeListener listener) {
        CldBllKSearch.getInstance().reverseGeoCode(param, listener);
    }

    /** 检索不返回筛选菜单 */
    public static void setNoFilterMenu(boolean noFilterMenu) {
        // Sets the switch on the shared CldDalKSearch. It stays in effect for all later searches
        // until set again.
        CldDalKSearch.getInstance().setSearchNoFilterMenu(noFilterMenu);
    }

    /** 不使用缓存 */
    public static void setUnUseCach(boolean unUseCach) {
        // Like setNoFilterMenu, this changes shared state seen by every later request.
        CldDalKSearch.getInstance().setUnUseCach(unUseCach);
    }
}
