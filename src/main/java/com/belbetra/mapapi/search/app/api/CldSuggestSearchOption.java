package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.suggest.SuggestSearchOption;

/**
 * 联想检索参数（扩展）
 */
public class CldSuggestSearchOption extends SuggestSearchOption {

    /** 检索范围，设置后不按城市过滤 */
    public LatLngBounds latLngBounds;
    /** 快速拼音 */
    public boolean isFastPinyin;
}
