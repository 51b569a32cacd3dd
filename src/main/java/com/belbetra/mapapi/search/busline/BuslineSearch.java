/*
 * Implements the three result callbacks by caching the last line and detail results, recording the
 * reported totals and forwarding each result to the matching app listener. Instances come only
 * from newInstance, because the constructor is private. destroy clears this class's state and then
 * the base class's listeners.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交线路查询
 * 
 * 
 */

public class BuslineSearch extends AbsBuslineSearch {
	/**
	 * Most recent results, as returned by getLastBusLines and getLastBusLinesDetail.
	 */
	private BuslineResult buslineResult;
	private BuslineResult buslineResultDetail;

	private OnBuslineSearchResultListener mOnBuslineSearchListener = null;
	private OnBuslineSearchResultListener mOnBuslineDetailSearchListener = null;
	private OnBusStationSearchResultListener mOnBusStationSearchResultListener = null;
	/**
	 * Totals from the latest station and line replies. Each is reset to 0 whenever a new reply
	 * arrives.
	 */
	private int totalCountBusStation;
	private int totalCountBusLine;

	/**
	 * 创建公交线路查询实例
	 * 
	 * @return 查询实例
	 */
	public static BuslineSearch newInstance() {
		return new BuslineSearch();
	}

	private BuslineSearch() {

	}

	/**
	 * 获取上次搜索结果
	 * 
	 * @return 上次搜索结果
	 */
	public BuslineResult getLastBusLines() {
		return buslineResult;
	}

	/**
	 * 获取上次搜索结果详细
	 * 
	 * @return 上次搜索结果详细
	 */
	public BuslineResult getLastBusLinesDetail() {
		return buslineResultDetail;
	}

	/**
	 * 设置公交线路查询监听器
	 * 
	 * @param listener
	 *            查询的监听器
	 */
	public void setOnBuslineSearchResultListener(
			OnBuslineSearchResultListener listener) {
		mOnBuslineSearchListener = listener;
	}

	/**
	 * 设置公交站点查询监听器
	 * 
	 * @param listener
	 *            查询的监听器
	 */
	public void setOnBusStationSearchResultListener(
			OnBusStationSearchResultListener listener) {
		mOnBusStationSearchResultListener = listener;
	}

	/**
	 * 设置公交线路详情查询监听器
	 * 
	 * @param listener
	 *            查询的监听器
	 */
	public void setOnBuslineDetailSearchResultListener(
			OnBuslineSearchResultListener listener) {
		mOnBuslineDetailSearchListener = listener;
	}

	@Override
	protected void setBusStationData(int errorNo, BusStationResult result) {
		// The count is reset first, so a null result leaves 0.
		totalCountBusStation = 0;
		if (result != null) {
			totalCountBusStation = result.totalCount;
		}
		if (mOnBusStationSearchResultListener != null)
			mOnBusStationSearchResultListener.onGetBusStationResult(errorNo,
					result);
	}

	@Override
	protected void setBuslineData(int errorNo, AbsBuslineResult result) {
		// The count is reset before the listener check. Without a line listener, the count stays 0
		// and the cached result is not updated.
		totalCountBusLine = 0;
		if (mOnBuslineSearchListener != null) {
			// A null or non-BuslineResult value is reported as -1 with a fresh empty result, which
			// also becomes the cached one.
			if (result == null || !(result instanceof BuslineResult)) {
				buslineResult = new BuslineResult();
				mOnBuslineSearchListener.onGetBuslineSearchResult(
						-1, buslineResult);
				return;
			}
			buslineResult = (BuslineResult) result;
			if (buslineResult != null) {
				totalCountBusLine = buslineResult.totalCount;
			}

			mOnBuslineSearchListener.onGetBuslineSearchResult(errorNo, buslineResult);
		}
	}

	@Override
	protected void setBuslineDetailData(int errorNo, AbsBuslineResult result) {
		// Unlike line search, no total is tracked here. Without a detail listener the cached
		// detail result is left unchanged.
		if (mOnBuslineDetailSearchListener != null) {
			if (result == null || !(result instanceof BuslineResult)) {
				buslineResultDetail = new BuslineResult();
				mOnBuslineDetailSearchListener.onGetBuslineSearchResult(
						-1, buslineResultDetail);
				return;
			}
			buslineResultDetail = (BuslineResult) result;
			mOnBuslineDetailSearchListener.onGetBuslineSearchResult(errorNo, buslineResultDetail);
		}
	}
	
	public int getTotalBusStationsCount() {
		return totalCountBusStation;
	}
	public int getTotalBusLinesCount(){
		return totalCountBusLine;
	}

	/**
	 * Clears results, listeners and counts, then lets the base class drop its search listeners.
	 */
	@Override
	public void destroy() {
		buslineResult = null;
		buslineResultDetail = null;
		mOnBuslineSearchListener = null;
		mOnBuslineDetailSearchListener = null;
		mOnBusStationSearchResultListener = null;
		totalCountBusStation = 0;
		totalCountBusLine = 0;
		super.destroy();
	}
}
