package com.belbetra.ols.module.search;

import com.belbetra.olsbase.CldKReturn;

/**
 * 检索请求分发：为检索参数确定请求地址(写入ckr.url)
 */
public interface ICldSearchDispatcher {

    /**
     * @param ckr 请求，须填入url
     * @param obj 检索参数(SearchParam/GeoParam/RGeoParam/HotQueryParam/SuggestParam)
     */
    void dealParam(CldKReturn ckr, Object obj);
}
