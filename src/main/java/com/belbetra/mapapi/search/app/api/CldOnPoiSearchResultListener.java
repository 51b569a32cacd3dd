package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSearchResult;

/**
 * POI检索结果监听
 */
public interface CldOnPoiSearchResultListener {

    /**
     * @param errorCode 错误码，0为成功
     * @param result 检索结果
     */
    void onGetPoiSearchResult(int errorCode, CldSearchResult result);
}
