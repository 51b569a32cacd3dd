/*
 * A callback that receives a suggestion search's error code together with its suggestion result.
 */
package com.belbetra.mapapi.search.app.api;

import com.belbetra.mapapi.search.app.model.CldSuggestionResult;

/**
 * 联想检索结果监听
 */
public interface CldOnSuggestSearchResultListener {

    void onSuggestResult(int errorCode, CldSuggestionResult result);
}
