package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.poi.PoiBoundSearchOption;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.List;

/**
 * 矩形范围检索参数（扩展）
 */
public class CldPoiBoundSearchOption extends PoiBoundSearchOption {

    /** 中心点 */
    public LatLng location;
    /** 分类 */
    public List<String> lstOfCatgory;
    /** 检索来源 */
    public ProtSearch.SearchFrom searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
}
