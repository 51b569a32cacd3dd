/*
 * Callback that receives a suggestion search result with its error code.
 */
package com.belbetra.mapapi.search.suggest;

/**
 * 联想检索结果监听
 */
public interface OnSuggestSearchResultListener {

	void onSuggestResult(int errorCode, SuggestionResult result);
}
