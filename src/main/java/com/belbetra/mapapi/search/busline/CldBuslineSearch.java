/*
 * Wraps CldBuslineSearchAPI for bus-line keyword search, line-detail search and station search.
 * The constructor registers two inner listeners on the API; they filter its results and forward
 * them to the listeners the caller sets. A successful keyword result is cached as the last result
 * and advances a page counter, which is seeded from the option's pageNum on each request. Detail
 * results are forwarded only when they contain lines. destroy releases the API and clears every
 * reference held here.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.search.app.api.CldBusLineSearchOption;
import com.belbetra.mapapi.search.app.api.CldBuslineSearchAPI;
import com.belbetra.mapapi.search.app.api.CldOnBuslineSearchResultListener;
import com.belbetra.mapapi.search.app.model.CldBuslineResult;

/**
 * 公交线路检索类
 * 
 */
public class CldBuslineSearch {
	/**
	 * Caller-supplied listeners; while either is null, the matching results are dropped without
	 * notice.
	 */
	private CldOnBuslineSearchResultListener mOnBuslineSearchListener = null;
	private CldOnBuslineSearchResultListener mOnBuslineDetailSearchListener = null;
	private CldBuslineSearchAPI mCldBuslineSearchAPI = null;
	/**
	 * Last successful keyword result; it is set back to null after a failed keyword search or
	 * destroy.
	 */
	private CldBuslineResult buslineResult = null;
	/**
	 * Seeded from option.pageNum on each searchBusLine and incremented once per non-empty keyword
	 * result. Example: pageNum 1 with a result holding lines gives 2; an empty result leaves it at
	 * 1.
	 */
	private int pageNum = 0;
	private CldBusLineSearchOption mBusLineSearchOption;
	private MyOnBuslineSearchResultListener listener;
	private MyOnBuslineDetailSearchResultListener detailSearchResultListener;
	
	public CldBuslineSearch() {
		mCldBuslineSearchAPI = CldBuslineSearchAPI.newInstance();
		// init registers on mCldBuslineSearchAPI, so it must run after the API is created.
		init();
	}
	
	public static CldBuslineSearch newInstance() {
		return new CldBuslineSearch();
	}
	
	private void init() {
		if (listener == null) {
			listener = new MyOnBuslineSearchResultListener();
		}
		// Registration runs even when the inner listener already exists, so the API always points
		// at this instance's listeners.
		mCldBuslineSearchAPI.setOnBuslineSearchResultListener(listener);

		if (detailSearchResultListener == null) {
			detailSearchResultListener = new MyOnBuslineDetailSearchResultListener();
		}
		mCldBuslineSearchAPI.setOnBuslineDetailSearchResultListener(detailSearchResultListener);
	}

	/**
	 * 释放资源接口
	 */
	public void destroy() {
		listener = null;
		detailSearchResultListener = null;
		mCldBuslineSearchAPI.destroy();
		mBusLineSearchOption = null;
		mOnBuslineSearchListener = null;
		mOnBuslineDetailSearchListener = null;
		buslineResult = null;
	}
	
	/**
	 * Never returns null: when nothing is cached, an empty CldBuslineResult is created, stored and
	 * returned.
	 */
	public CldBuslineResult getLastBusLines() {
		if(buslineResult == null) {
			buslineResult = new CldBuslineResult();
		}
		return buslineResult;
	}
	/**
	 * 设置公交线路关键字检索回调接口
	 * 
	 * @param listener
	 */
	public void setOnBuslineSearchResultListener(CldOnBuslineSearchResultListener listener) {
		this.mOnBuslineSearchListener = listener;
	}
	
	/**
	 * 设置公交线路关键字详情检索回调接口
	 * @param listener
	 */ 
	public void setOnBuslineDetailSearchResultListener(CldOnBuslineSearchResultListener listener) {
		this.mOnBuslineDetailSearchListener = listener;
	}
	
	/**
	 * <li><strong>公交关键字检索</strong></li>
	 * <li>通过CldBusLineSearchOption.pageNum++, 实现公交关键字分页查看</li>
	 * @param option
	 */
	public void searchBusLine(CldBusLineSearchOption option) {
		// A null option is ignored; no request is sent and no callback follows.
		if(option != null){
			// The caller's option is kept by reference, so getBusLineSearchOption returns that
			// same object, whose pageNum the caller can raise to page.
			mBusLineSearchOption = option;
			pageNum = mBusLineSearchOption.pageNum;
			mCldBuslineSearchAPI.searchBusLine(option);
		}
		
	}
	
	/**
	 * <li>公交线路详情检索</li>
	 * @param option
	 */
	public void searchBusLineDetail(BusLineDetailSearchOption option){
		mCldBuslineSearchAPI.searchBusLineDetail(option);
	}
	
	/**
	 * 公交站点检索
	 * @param option
	 */
	public void searchBusStation(BusStationSearchOption option){
		mCldBuslineSearchAPI.searchBusStation(option);
	}
	
	/**
	 * 获取最近一次的检索参数，没有时新建
	 */
	public CldBusLineSearchOption getBusLineSearchOption () {
		if(mBusLineSearchOption == null) {
			mBusLineSearchOption = new CldBusLineSearchOption();
		}
		return mBusLineSearchOption;
	}
	
	public int getPageNum() {
		return pageNum;
	}
	
	private class MyOnBuslineSearchResultListener implements CldOnBuslineSearchResultListener{

		@Override
		public void onGetBuslineSearchResult(int errorCode, CldBuslineResult result) {
			// Only errorCode 0 with a non-null result counts as success; any other input is
			// reported to the caller as (-1, null).
			if(errorCode == 0 && result != null && result instanceof CldBuslineResult){
				buslineResult = result;
				
				//当前成员变量存过公交详情，且有公交详情数据就累加页码
				if(buslineResult.buslines != null && buslineResult.buslines.size() > 0){
					pageNum++;
				}
				
				if(mOnBuslineSearchListener != null){
					mOnBuslineSearchListener.onGetBuslineSearchResult(errorCode, buslineResult);
				}
			} else {
				// Clearing the cache makes a later getLastBusLines return a fresh empty result
				// instead of stale lines.
				buslineResult = null;
				if(mOnBuslineSearchListener != null){
					mOnBuslineSearchListener.onGetBuslineSearchResult(-1, null);
				}
			}

		}
		
	}
	
	private class MyOnBuslineDetailSearchResultListener implements CldOnBuslineSearchResultListener{

		@Override
		public void onGetBuslineSearchResult(int errorCode, CldBuslineResult result) {
			// Unlike the keyword listener, an empty line list here counts as failure. It
			// reports (-1, null).
			if(errorCode == 0 && result != null && result instanceof CldBuslineResult){
				
				//有公交详情数据就回调，否则按失败处理
				if(result.buslines != null && result.buslines.size() > 0){
					if(mOnBuslineDetailSearchListener != null){
						mOnBuslineDetailSearchListener.onGetBuslineSearchResult(errorCode, result);
					}
					return;
				}
			}
			if(mOnBuslineDetailSearchListener != null){
				mOnBuslineDetailSearchListener.onGetBuslineSearchResult(-1, null);
			}
		}
		
	}
	
}
