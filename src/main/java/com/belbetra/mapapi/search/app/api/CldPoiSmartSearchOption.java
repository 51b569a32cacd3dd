package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.SearchPattern;
import com.belbetra.mapapi.search.poi.PoiBoundSearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * 智能（范围）检索参数
 */
public class CldPoiSmartSearchOption extends PoiBoundSearchOption {

    /** 中心点 */
    public LatLng location;
    /** 分类 */
    public List<String> lstOfCatgory;
    /** 筛选项 */
    public List<ProtCommon.KVPair> lstOfKv;
    /** 筛选菜单 */
    public ProtSearch.FilterMenu menu;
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
