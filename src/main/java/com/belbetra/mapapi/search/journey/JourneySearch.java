/*
 * Concrete AbsJourneySearch that forwards each page, or each failure, from setPoiData to a single
 * OnPoiSearchResultListener. Instances come from newInstance, and the listener should be set
 * before searchJourney, because replies arrive later on a worker thread.
 */
package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;

public class JourneySearch extends AbsJourneySearch {

	private OnPoiSearchResultListener journeySearchResultListener = null;

	private JourneySearch() {
	}

	public static JourneySearch newInstance() {
		return new JourneySearch();
	}

	/**
	 * 当调用{@link JourneySearch#searchJourney(JourneySearchOption)} 方法后， 该方法传递的的监听器会在
	 * 查询结束后被调用<br>
	 *
	 * @param listener
	 */
	public void setOnPoiSearchListner(OnPoiSearchResultListener listener) {
		this.journeySearchResultListener = listener;
	}

	@Override
	protected void setPoiData(int errorCode, AbsPoiResult poiResult) {
		// A result of any other AbsPoiResult type is passed on as null, and the error code is
		// kept.
		PoiResult result = poiResult == null || !(poiResult instanceof PoiResult) ? null : (PoiResult) poiResult;
		if (journeySearchResultListener != null) {
			journeySearchResultListener.onGetPoiSearchResult(errorCode, result);
		}
	}

	/**
	 * 释放所有变量
	 */
	@Override
	public void destroy() {
		// The listener is cleared before the base reset, so a later reply reaches no listener.
		journeySearchResultListener = null;
		super.destroy();
	}

}
