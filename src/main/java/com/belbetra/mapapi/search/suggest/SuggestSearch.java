/*
 * Runs a suggestion search on the Cld search API and, when enabled, a parallel TX search, then
 * reports one merged SuggestionResult. Both network callbacks pass through onGetResult, which
 * drops replies for a keyword other than the latest one and posts the rest to mHandler on the main
 * looper. handleMessage marks each source finished and calls fixData: the first list to arrive is
 * cached, and the second is sorted together with the cache through CldModelUtil.sort. Once both
 * sources are finished, at most 10 cached entries are reported through getCacheData. A 20-second
 * timeout, armed only for the two-source case, forces completion with whatever has arrived.
 */
package com.belbetra.mapapi.search.suggest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.CldSuggestSearchOption;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.parse.ProtSuggest;
import com.belbetra.ols.module.search.tx.CldKTXSearchAPI;

import java.util.ArrayList;
import java.util.List;

/**
 *  <strong>功能简述</strong><br>
 * 查询建议检索。
 * </p>
 */
public class SuggestSearch {

    /**
     * Timeout message id; setTimeOut only posts it when the TX search runs.
     */
    private static final int MESSAGE_ID_TIMEOUT = 103;
    /**
     * Delay in milliseconds: 20000 ms is 20 seconds.
     */
    private static final int TIME_OUT = 20000;//请求超时时间
    
    private static final int MESSAGE_ID_SCHFINISHED_CLD = 104;
    private static final int MESSAGE_ID_SCHFINISHED_TX = 105;
    
    
	private OnSuggestSearchResultListener mOnSuggestSearchResultListener;
	
	/**
	 * True only when the plugin config has txSearchOpen == 1, CldModelUtil.isTXSearchEanble
	 * accepts the keyword, and option.searchTXData is set.
	 */
	private boolean isTXSearchOpen = false;
	/**
	 * Keyword of the latest request; onGetResult compares callback keywords against it to discard
	 * stale replies.
	 */
	private  String keyword;
	private CldKSearchAPI.ICldSuggestListener listener;
	private CldKSearchAPI.ICldSuggestListener listenerTX;
	
	/**
	 * Holds the first list to arrive, then the list used for the final report. It is cleared at
	 * the start of each request.
	 */
	private List<ProtSpec.PoiSpec> cachePois = new ArrayList<ProtSpec.PoiSpec>();
	/**
	 * Set from each Cld reply; its pois are replaced by the top cached entries and it is the
	 * object converted for the listener.
	 */
	private ProtSuggest.SuggestResult searchResult;
	private boolean isTXSearchFinished = false;
	private boolean isCldSearchFinished = false;
	private boolean isFastPinyin = false;
	private LatLng center;
	
    private SuggestSearch(){

    }
    
    /**
     *  <strong>功能简述</strong>
     * <p>
     *  获取检索实例。
     * </p>
     * @return SuggestSearch 返回检索实例
     * <strong>使用示例</strong><br>
     * <pre>
     * SuggestSearch.newInstance()
     * </pre>
     */
	public static SuggestSearch newInstance() {
		SuggestSearch search = new SuggestSearch();
		return search;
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
	public void requestSuggestion(SuggestSearchOption option) {
		if (option == null) {
			return;
		}
		
		this.keyword = option.keyword;
		this.center = option.location;
		// Clearing here stops entries from an earlier request being merged into this one.
		if (null != cachePois) {
			cachePois.clear();
		}
		
		CldKSearchAPI.CldOlsSuggestParam param = new CldKSearchAPI.CldOlsSuggestParam();
		param.keyword = option.keyword;
		param.city = option.city;
		if (option.location != null) {
			param.center = CldModelUtil.convertLatlng2Shape(option.location);
		} 
		
		// When a CldSuggestSearchOption carries bounds, its southwest and northeast corners become
		// ldPoint and ruPoint, and city is emptied.
		if (option instanceof CldSuggestSearchOption) {
			CldSuggestSearchOption cldOption  = (CldSuggestSearchOption) option;
			if (null != cldOption.latLngBounds) {
				param.ldPoint = CldModelUtil.convertLatlng2Shape(cldOption.latLngBounds.southwest);
				param.ruPoint = CldModelUtil.convertLatlng2Shape(cldOption.latLngBounds.northeast);
				param.city = "";
			}
			
			this.isFastPinyin = cldOption.isFastPinyin;
		}
		
		if (null == listener) {
			this.listener = new CldKSearchAPI.ICldSuggestListener() {
				@Override
				public void onResult(int errorCode, ProtSuggest.SuggestResult result, String keyword) {
					SuggestSearch.this.onGetResult(errorCode, result, true, keyword);
				}
			};
		}
		
		// Both flags are reset before any request is sent, so replies from this request start from
		// a clean state.
		isCldSearchFinished = false;
		isTXSearchFinished = false;

		// The Cld request is always sent; its listener reports with isCldResult true.
		CldKSearchAPI.requestSuggestion(param, listener);

		isTXSearchOpen = CldPluginsManager.getSearchInitParam().txSearchOpen == 1
				&& CldModelUtil.isTXSearchEanble(option != null ? option.keyword : "");
		if (isTXSearchOpen) {
			isTXSearchOpen = option.searchTXData;
		}
		if (isTXSearchOpen) {
			// The timeout is armed before the TX call. A Cld-only request has no timeout and
			// completes on the Cld reply alone.
			setTimeOut();
			// The TX request carries only keyword and city, not center or bounds.
			CldKSearchAPI.CldOlsSuggestParam param1 = new CldKSearchAPI.CldOlsSuggestParam();
			param1.keyword = option.keyword;
			param1.city = option.city;

			if (null == listenerTX) {
				this.listenerTX = new CldKSearchAPI.ICldSuggestListener() {

					@Override
					public void onResult(int errorCode, ProtSuggest.SuggestResult result, String keyword) {
						SuggestSearch.this.onGetResult(errorCode, result, false, keyword);
					}
				};
			}

			CldKTXSearchAPI.getInstance().searchSuggestion(param1, listenerTX);

		} else {
			// Without TX, that source counts as already finished, so the Cld reply alone completes
			// the merge in fixData.
			isTXSearchFinished = true;
		}
	}
	
	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 * 注册查询建议检索结果监听者。
	 * </p>
	 * 
	 * @param listener 查询建议检索的结果监听者
	 * @see OnSuggestSearchResultListener
	 */
	public void setOnSuggestSearchResultListener(
			OnSuggestSearchResultListener listener) {
		this.mOnSuggestSearchResultListener = listener;
	}
	
	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 * 释放资源。使用完SuggestSearch类后,需要调用本接口，释放资源。
	 * </p>
	 * <strong>使用示例</strong><br>
	 * <pre>SuggestSearch.destroy();</pre>
	 */	
	public void destroy() {
		// Once mHandler is null, onGetResult drops all later callbacks.
		this.mOnSuggestSearchResultListener = null;
		if (null != mHandler) {
			mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
			mHandler = null;
        }
	}

	
	/**
	 * The API callback thread calls this method. Example: a request for "ab" is followed by one
	 * for "abc", and a late "ab" reply does not equal this.keyword, so it is ignored. An empty
	 * current keyword drops every reply.
	 */
	private void onGetResult(int errorCode, ProtSuggest.SuggestResult result, boolean isCldResult, String keyword){
    	if ( mHandler != null && !TextUtils.isEmpty(this.keyword) && this.keyword.equals(keyword)) {
            Message message = mHandler.obtainMessage();
            message.what = isCldResult ? MESSAGE_ID_SCHFINISHED_CLD : MESSAGE_ID_SCHFINISHED_TX;
            message.obj = result;
            message.arg1 = errorCode;
            mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Example: TX arrives first while Cld is unfinished, so cachePois takes the TX pois. Cld then
	 * arrives, and sort is called with the Cld pois and cachePois with the fifth argument false;
	 * TX arriving second passes true. The timeout calls this with a null result, so only the
	 * completion block runs.
	 */
	private void fixData(ProtSuggest.SuggestResult result, boolean isCld, int errorCode){

		if (null != result) {

			if (null == result.pois) {
				result.pois = new ArrayList<ProtSpec.PoiSpec>();
			}

			if (isCld) {
				// The Cld result is always kept, whatever the order, because its object carries
				// the final list and error description.
				this.searchResult = result;
				if (isTXSearchFinished) {
					CldModelUtil.sort(result.pois, cachePois, keyword, null, false, true, false, isFastPinyin);
				} else {
					cachePois.clear();
					if (result.pois != null) {
						cachePois.addAll(result.pois);
					}
				}

			} else {
				if (isCldSearchFinished) {
					CldModelUtil.sort(result.pois, cachePois, keyword, null, true, true, false, isFastPinyin);
				} else {
					cachePois.clear();
					if (result.pois != null) {
						cachePois.addAll(result.pois);
					}
				}
			}
		}

		// Example: 14 cached entries report the first 10; 6 report all 6. If no Cld reply was
		// stored, searchResult is null and convertPois2Infos produces an empty result.
		if (isCldSearchFinished && isTXSearchFinished) {
			
			if (null != this.searchResult && null != this.cachePois) {
				
				if (null == this.searchResult.pois) {
					this.searchResult.pois = new ArrayList<ProtSpec.PoiSpec>();
				}
				this.searchResult.pois.clear();
				if (this.cachePois.size() > 10) {
					this.searchResult.pois.addAll(this.cachePois.subList(0, 10));
				} else {
					this.searchResult.pois.addAll(this.cachePois);
				}
			}
			
			// On timeout, errorCode is the timeout message's arg1, which setTimeOut leaves at its
			// default 0.
			this.getCacheData(errorCode);
		}
	}
	
	/**
	 * Notifies the listener, then removes queued timeout and reply messages so nothing reports
	 * again. The -1 return value is not read here.
	 */
	private  int getCacheData(int errorcode) {
		if (this.cachePois != null) {
			
			if (null != this.mOnSuggestSearchResultListener) {
				this.mOnSuggestSearchResultListener.onSuggestResult(errorcode, this.convertPois2Infos(this.searchResult));
			}
			
			mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
		}

		return -1;

	}
	
	private SuggestionResult convertPois2Infos(ProtSuggest.SuggestResult suggestResult) {
		SuggestionResult cldSuggestionResult = new SuggestionResult();
		if (suggestResult != null) {
		    // errorMsg takes the error code's desc unless the code is null or its desc is "ok", in
		    // which case it is "".
		    cldSuggestionResult.errorMsg = (suggestResult.getErrorcode() != null  
		            && !"ok".equals(suggestResult.getErrorcode().desc) ? suggestResult.getErrorcode().desc : "");
			if (null != suggestResult.pois) {
				cldSuggestionResult.setSuggestions(CldModelUtil.convertPois2Infos(suggestResult.pois, center));
			}
		}
		return cldSuggestionResult;
	}
	
	private  void setTimeOut() {
		// Removing first leaves at most one timeout queued, even across repeated requests.
		mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_ID_TIMEOUT;
		mHandler.sendMessageDelayed(msg, TIME_OUT);
	}
	
	
	/**
	 * Bound to the main looper, so flag, cache and listener work runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			// Timeout is checked before the completion guard, so it forces a report from whatever
			// has been cached.
			if (msg.what == MESSAGE_ID_TIMEOUT) {
				isCldSearchFinished = true;
				isTXSearchFinished = true;
				fixData(null, false, msg.arg1);
				return;
			}
			
			// Replies that arrive after completion are ignored.
			if (isCldSearchFinished && isTXSearchFinished) {
				return;
			}
			
			if (msg.what == MESSAGE_ID_SCHFINISHED_CLD) {
				// Removing any queued duplicates of the same kind means each source is merged once
				// per completion.
				this.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
                isCldSearchFinished = true;
                fixData((ProtSuggest.SuggestResult) msg.obj, true, msg.arg1);
            } else if (msg.what == MESSAGE_ID_SCHFINISHED_TX) {
            	this.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
                isTXSearchFinished = true;
                fixData((ProtSuggest.SuggestResult) msg.obj, false, msg.arg1);
            }
		}
	};
}
