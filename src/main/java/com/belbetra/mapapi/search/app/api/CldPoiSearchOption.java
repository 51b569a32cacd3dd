package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.poi.AbsSearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * POI检索参数（城市、范围、多边形检索共用）
 */
public class CldPoiSearchOption extends AbsSearchOption {

    /** 城市 */
    public String city;
    /** 中心点 */
    public LatLng location;
    /** 矩形范围 */
    public LatLngBounds latLngBounds = new LatLngBounds();
    /** 多边形范围的顶点 */
    public List<LatLng> lstOfLatLng = new ArrayList<LatLng>();
    /** 分类 */
    public List<String> lstOfCatgory;
    /** 同时使用关键字和分类 */
    public boolean useKeyAndCatgory;
    /** 筛选项 */
    public List<ProtCommon.KVPair> lstOfKv;
    /** 筛选菜单 */
    public ProtSearch.FilterMenu menu;
    /** 排序方式 */
    public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
    /** 检索来源 */
    public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
    /** 搜索方式 */
    public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE;
    /** 不跳转 */
    public boolean noJump;
    /** 自动扩大范围 */
    public boolean isAutoExpand;
    /** 是否为路线终点 */
    public boolean isRoutEnd;
    /** 是否横屏 */
    public boolean isHorizontal;
    /** 是否检索第二数据源 */
    public boolean searchTXData;
    /** 第二数据源城市 */
    public String cityTX;
    /** 是否公交 */
    public boolean isBusline;
    /** 是否路线中 */
    public boolean isRouting;
    /** 自动刷新 */
    public boolean autoRefresh = true;
    /** 快速拼音 */
    public boolean isFastPinyin;
}
