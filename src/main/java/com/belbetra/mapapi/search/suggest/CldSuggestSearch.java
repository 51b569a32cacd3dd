/*
 * Wraps a SuggestSearch and adapts its results for CldOnSuggestSearchResultListener callers. The
 * constructor creates the inner search and registers one inner listener on it. requestSuggestion
 * may switch off the option's TX flag when the trimmed keyword matches category ids, then forwards
 * the option. The inner listener turns each non-null PoiInfo into a CldSearchSpec.CldPoiInfo
 * before calling the registered listener.
 */
package com.belbetra.mapapi.search.suggest;

import android.text.TextUtils;

import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.app.api.CldOnSuggestSearchResultListener;
import com.belbetra.mapapi.search.app.api.CldSuggestSearchOption;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;
import com.belbetra.mapapi.search.app.model.CldSuggestionResult;

import hmi.packages.HPDefine;

import java.util.List;

/**
 * <strong>功能简述</strong><br>
 * 查询建议检索。
 * </p>
 */
public class CldSuggestSearch  {


	private SuggestSearch mSuggestSearch;
	private OnSuggestSearchResultListener myListener;
	/**
	 * Outer listener. While it is null, MyListener drops incoming results and
	 * requestSuggestion(null) reports nothing.
	 */
	private CldOnSuggestSearchResultListener mOnSuggestSearchResultListener;

	private CldSuggestSearch() {
		this.mSuggestSearch = SuggestSearch.newInstance();
		
		init();
	}
	
	private void init(){
		// The guard keeps the existing listener object if init runs again, so the inner search
		// keeps the same listener.
		if (null == this.myListener) {
			this.myListener = new MyListener();
		}
		this.mSuggestSearch.setOnSuggestSearchResultListener(myListener);
	}
	

	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 *  获取检索实例。
	 * </p>
	 * @return CldSuggestSearch 返回检索实例
	 * <strong>使用示例</strong><br>
	 * <pre>
	 * CldSuggestSearch.newInstance()
	 * </pre>
	 */
	public static CldSuggestSearch newInstance() {
		CldSuggestSearch search = new CldSuggestSearch();
		return search;
	}
	
	/**
	 * Runs whenever the inner SuggestSearch reports. It builds a fresh CldSuggestionResult on each
	 * call, so a null result or null list yields a result with nothing added.
	 */
	private class MyListener implements OnSuggestSearchResultListener{

		@Override
		public void onSuggestResult(int errorcode, SuggestionResult suggestionResult) {
				
			if (null != mOnSuggestSearchResultListener) {
				
				CldSuggestionResult cldResult = new CldSuggestionResult();
				
				if (null != suggestionResult) {
					List<PoiInfo> suggestions = suggestionResult.getSuggestions();
					if (null != suggestions) {
						
						for (PoiInfo info : suggestions) {
							if (null != info) {
								
								// Entries that already are CldPoiInfo are added as they are; other
								// PoiInfo objects are wrapped through the CldPoiInfo constructor.
								// Null entries are skipped.
								if (info instanceof CldSearchSpec.CldPoiInfo) {
									cldResult.pois.add((CldSearchSpec.CldPoiInfo) info);
								} else {
									cldResult.pois.add(new CldSearchSpec.CldPoiInfo(info));
								}
							}
						}
						
					}
				}
				
				
				// The error code is passed through unchanged, even when no entries were added.
				mOnSuggestSearchResultListener.onSuggestResult(errorcode,
						cldResult);
			}
		}
		
	}

	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 * 发起查询建议检索
	 * </p>
	 * 
	 * @param option 查询建议参数类
	 * @see CldSuggestSearchOption
	 */
	public void requestSuggestion(CldSuggestSearchOption option) {
		// A null option never reaches the inner search. The listener gets error code -1 with an
		// empty result at once, on the caller's thread.
		if (option == null) {
			if (null != this.mOnSuggestSearchResultListener) {
				this.mOnSuggestSearchResultListener.onSuggestResult(-1, new CldSuggestionResult());
			}
			return;
		}
		
		// If the trimmed keyword maps to at least one category id, searchTXData is cleared on the
		// caller's own option object, so SuggestSearch skips its TX search for this request.
		if (!TextUtils.isEmpty(option.keyword) && option.searchTXData) {
			List<HPDefine.HPLongResult> idList = CldSearchUtils.getCategoryIdList(option.keyword.trim());
			if (null != idList && idList.size() > 0 ) {
				option.searchTXData = false;
			}
		}
		
		this.mSuggestSearch.requestSuggestion(option);
	}

	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 * 注册查询建议检索结果监听者。
	 * </p>
	 * 
	 * @param listener 查询建议检索的结果监听者
	 * @see CldOnSuggestSearchResultListener
	 */
	public void setOnSuggestSearchResultListener(
			CldOnSuggestSearchResultListener listener) {
		// Replaces any earlier listener; passing null silences results.
		this.mOnSuggestSearchResultListener = listener;
	}


}
