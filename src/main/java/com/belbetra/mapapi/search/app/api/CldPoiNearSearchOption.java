package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.poi.PoiNearSearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * 周边检索参数（扩展）
 */
public class CldPoiNearSearchOption extends PoiNearSearchOption {

    /** 分类 */
    public List<String> lstOfCatgory;
    /** 筛选项 */
    public List<ProtCommon.KVPair> lstOfKv;
    /** 筛选菜单 */
    public ProtSearch.FilterMenu menu;
    /** 检索来源 */
    public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
    /** 是否检索第二数据源 */
    public boolean searchTXData;
    /** 是否公交 */
    public boolean isBusline;
    /** 是否路线中 */
    public boolean isRouting;
    /** 自动刷新 */
    public boolean autoRefresh = true;
}
