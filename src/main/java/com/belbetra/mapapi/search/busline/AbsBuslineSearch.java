/*
 * Turns bus line, bus station and line detail requests into CldKSearchAPI search parameters, sends
 * them with one listener per request kind, and routes each reply through a private dispatcher to
 * one of three abstract callbacks that a subclass implements. The TYPE_ constants tag which kind a
 * reply belongs to. With that tag, an error, a null reply or a missing list still reaches the
 * matching callback, carrying an empty result object. The listener fields are created on first use
 * and then shared by later calls. destroy clears them, and the next search builds fresh ones.
 */
package com.belbetra.mapapi.search.busline;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldBusLineSearchOption;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

public abstract class AbsBuslineSearch {

	private CldKSearchAPI.ICldSearchResultListener busLineDetailSearchListener = null;
	private CldKSearchAPI.ICldSearchResultListener busLineSearchListener = null;
	private CldKSearchAPI.ICldSearchResultListener busStationSearchListener = null;

	/**
	 * Tags passed from each listener to the dispatcher so that one reply handler can pick the
	 * right callback and the right field of the reply.
	 */
	private final int TYPE_BUSLINE = 1;
	private final int TYPE_BUSSTATION = 2;
	private final int TYPE_BUSLINEDETAIL = 3;

	protected abstract void setBuslineData(int errorNo, AbsBuslineResult result);

	protected abstract void setBuslineDetailData(int errorNo,
			AbsBuslineResult result);

	protected abstract void setBusStationData(int errorNo,
			BusStationResult result);

	/**
	 * Overload resolution on the static parameter type selects the private searchOnline that takes
	 * a BusLineSearchOption.
	 */
	public void searchBusLine(BusLineSearchOption option) {
		searchOnline(option);
	}

	public void searchBusStation(BusStationSearchOption option) {
		searchOnline(option);
	}

	/**
	 * Requests a single record whose keyword is the line id. The reply is dispatched as
	 * TYPE_BUSLINEDETAIL and so reaches setBuslineDetailData.
	 */
	public void searchBusLineDetail(BusLineDetailSearchOption option) {
		CldKSearchAPI.CldOlsSearchParam sParam = new CldKSearchAPI.CldOlsSearchParam();
		sParam.keyword = option.id;
		sParam.count = 1;
		// The listener is built once and reused by later detail searches until destroy clears it.
		if (busLineDetailSearchListener == null) {
			busLineDetailSearchListener = new CldKSearchAPI.ICldSearchResultListener() {
				public void onResult(int errorno, ProtSearch.SearchResult result) {
					setBuslineData(errorno, result, TYPE_BUSLINEDETAIL);
				}
			};
		}
		CldKSearchAPI.searchBusLineDetail(sParam, busLineDetailSearchListener);
	}

	private void searchOnline(BusLineSearchOption option) {
		// A null option is reported at once through the line callback with error -1 and an empty
		// BuslineResult, and no request is sent.
		if (option == null) {
			setNoResultData(-1, TYPE_BUSLINE);
			return;
		}
		CldKSearchAPI.CldOlsSearchParam sParam = getSearchParam(option.keyword, option.city,
				option.pageNum, option.pageCapacity);
		// The richer option adds a center point, bounds and a sort type. It also recomputes count
		// and start with the same zero-based page formula as getSearchParam.
		if (option instanceof CldBusLineSearchOption) {
			CldBusLineSearchOption siOption = (CldBusLineSearchOption) option;
			// The center is set only when both latitude and longitude are strictly positive. A
			// location at zero or with a negative coordinate leaves center unset.
			if (siOption.location != null && siOption.location.latitude > 0
					&& siOption.location.longitude > 0) {
				sParam.center = CldModelUtil
						.convertLatlng2Shape(siOption.location);
			}
			sParam.count = siOption.pageCapacity;
			sParam.start = siOption.pageCapacity * siOption.pageNum;
			// Each corner is converted on its own, so bounds with only one corner set only ruPoint
			// or only ldPoint.
			if (siOption.latLngBounds != null) {
				if (siOption.latLngBounds.northeast != null) {
					sParam.ruPoint = CldModelUtil
							.convertLatlng2Shape(siOption.latLngBounds.northeast);
				}
				if (siOption.latLngBounds.southwest != null) {
					sParam.ldPoint = CldModelUtil
							.convertLatlng2Shape(siOption.latLngBounds.southwest);
				}
			}
			sParam.sortType = siOption.sortType;
		}
		if (busLineSearchListener == null) {
			busLineSearchListener = new CldKSearchAPI.ICldSearchResultListener() {
				public void onResult(int errorno, ProtSearch.SearchResult result) {
					setBuslineData(errorno, result, TYPE_BUSLINE);
				}
			};
		}
		CldKSearchAPI.searchBusLine(sParam, busLineSearchListener);
	}

	/**
	 * Station search shares the paging setup with line search but has no location, bounds or sort
	 * handling.
	 */
	private void searchOnline(BusStationSearchOption option) {
		if (option == null) {
			setNoResultData(-1, TYPE_BUSSTATION);
			return;
		}
		CldKSearchAPI.CldOlsSearchParam sParam = getSearchParam(option.keyword, option.city,
				option.pageNum, option.pageCapacity);
		if (busStationSearchListener == null) {
			busStationSearchListener = new CldKSearchAPI.ICldSearchResultListener() {
				public void onResult(int errorno, ProtSearch.SearchResult result) {
					setBuslineData(errorno, result, TYPE_BUSSTATION);
				}
			};
		}
		// The request goes through searchBusLine, but the listener tags the reply TYPE_BUSSTATION.
		// The dispatcher therefore reads result.pois instead of buslines.
		CldKSearchAPI.searchBusLine(sParam, busStationSearchListener);
	}

	/**
	 * Builds the common parameters with a zero-based page offset. For example, num 2 and capacity
	 * 10 give start 20, and num 0 gives start 0. Sorting is always left at the default here.
	 */
	private CldKSearchAPI.CldOlsSearchParam getSearchParam(String keyword, String city,
			int num, int capacity) {
		CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
		param.keyword = keyword;
		param.city = city;
		param.count = capacity;
		param.start = num * param.count;
		param.sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
		return param;
	}

	/**
	 * A nonzero error or a null reply sends an empty result carrying that error code. Otherwise
	 * the type decides which list is read. When that list is null, an empty result is sent with
	 * errorNo, which is 0 on this path.
	 */
	private void setBuslineData(int errorNo, ProtSearch.SearchResult result, int type) {
		if (errorNo != 0 || null == result) {
			setNoResultData(errorNo, type);
			return;
		}
		if (type == TYPE_BUSLINE) {
			if (result.buslines != null) {
				BuslineResult bResult = new BuslineResult();
				bResult.totalCount = result.busline_count;
				bResult.setBuslines(CldModelUtil
						.convertBusLineSpec2Info(result.buslines));
				setBuslineData(errorNo, bResult);
			} else {
				setNoResultData(errorNo, type);
			}
		} else if (type == TYPE_BUSLINEDETAIL) {
			if (result.buslines != null) {
				BuslineResult bResult = new BuslineResult();
				bResult.totalCount = result.busline_count;
				bResult.setBuslines(CldModelUtil
						.convertBusLineSpec2Info(result.buslines));
				setBuslineDetailData(errorNo, bResult);
			} else {
				setNoResultData(errorNo, type);
			}
		} else if (type == TYPE_BUSSTATION) {
			if (result.pois != null) {
				BusStationResult bResult = new BusStationResult();
				bResult.setBusStations(CldModelUtil
						.convertPois2Stations(result.pois));
				// The station total comes from result.count, while both line types take
				// busline_count.
				bResult.totalCount = result.count;
				setBusStationData(errorNo, bResult);
			} else {
				setNoResultData(errorNo, type);
			}
		}
	}

	/**
	 * Only the three known type tags produce a callback. Any other value returns without notifying
	 * anyone.
	 */
	private void setNoResultData(int errorNo, int type) {
		if (type == TYPE_BUSLINE) {
			setBuslineData(errorNo, new BuslineResult());
		} else if (type == TYPE_BUSSTATION) {
			setBusStationData(errorNo, new BusStationResult());
		} else if (type == TYPE_BUSLINEDETAIL) {
			setBuslineDetailData(errorNo, new BuslineResult());
		}
	}

	/**
	 * Drops the cached listeners. Any later search recreates them lazily.
	 */
	protected void destroy() {
		busLineDetailSearchListener = null;
		busLineSearchListener = null;
		busStationSearchListener = null;
	}
}
