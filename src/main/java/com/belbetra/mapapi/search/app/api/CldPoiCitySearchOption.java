package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.poi.PoiCitySearchOption;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * 城市内检索参数（扩展）
 */
public class CldPoiCitySearchOption extends PoiCitySearchOption {

    /** 分类 */
    public List<String> lstOfCatgory;
    /** 同时使用关键字和分类 */
    public boolean useKeyAndCatgory;
    /** 筛选项 */
    public List<ProtCommon.KVPair> lstOfKv;
    /** 筛选菜单 */
    public ProtSearch.FilterMenu menu;
    /** 检索来源 */
    public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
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
