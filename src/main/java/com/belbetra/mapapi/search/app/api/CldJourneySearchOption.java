package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.journey.JourneySearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * 沿途检索参数
 */
public class CldJourneySearchOption extends JourneySearchOption {

    /** 中心点 */
    public LatLng location;
    /** 分类 */
    public List<String> lstOfCatgory;
    /** 检索来源 */
    public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
    /** 排序方式 */
    public ProtCommon.SortType sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
    /** 详情级别 */
    public ProtSearch.DetailLevel detailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
    /** 是否公交 */
    public boolean isBusline;
    /** 是否路线中 */
    public boolean isRouting;
    /** 离线沿途检索的路线长度 */
    public int offLineRouteLength;
    /** 搜索方式 */
    public SearchPattern searchPattern = SearchPattern.SEARCH_ONLINE;
}
