/*
 * Runs a paged keyword search for POIs along a list of route points by handing the parameters to
 * CldKSearchAPI on a new background thread and turning its reply into a PoiResult for the subclass
 * hook setPoiData. searchJourney stores the option, resets totals when page 0 is requested and
 * starts the worker. The worker and the reply listener both reload pageNum from the option, and
 * the listener fills totalCount and searchResult, which isHaveMore reads afterwards. destroy nulls
 * the option, and a reply that comes in after that is dropped by the listener's null check.
 */
package com.belbetra.mapapi.search.journey;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldJourneySearchOption;
import com.belbetra.mapapi.search.poi.AbsPoiResult;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsJourneySearch {

	/**
	 * Total hits from the last successful reply. Zero means no total is known yet, and isHaveMore
	 * then returns false.
	 */
	private int totalCount = 0;

	/**
	 * Zero-based page number. It is overwritten from the option both when the worker starts and
	 * when the reply arrives, so it follows the last requested page.
	 */
	private int pageNum = 0;

	protected JourneySearchOption mPoijourneySearchOption = new JourneySearchOption();

	protected String keyword = "";

	/**
	 * Raw protocol reply from the last answered request, stored even when that request failed.
	 */
	protected ProtSearch.SearchResult searchResult = null;

	/**
	 * @return the mPoijourneySearchOption
	 */
	public JourneySearchOption getPoijourneySearchOption() {
		return mPoijourneySearchOption;
	}

	/**
	 * 搜索前清空数据
	 */
	private void clearData() {
		totalCount = 0;
		keyword = "";
		pageNum = 0;
	}

	/**
	 * 发起路线上poi搜索
	 *
	 * <p>
	 * </p>
	 * <strong>服务器查表</strong>
	 *
	 * @param poijourneySearchOption 路线上poi搜索参数类
	 *
	 */
	public void searchJourney(JourneySearchOption poijourneySearchOption) {
		init();
		this.mPoijourneySearchOption = poijourneySearchOption;
		pageNum = poijourneySearchOption.pageNum;
		// A request for page 0 starts a new search, so the total and keyword of the previous
		// search are reset. Other pages keep totalCount so that isHaveMore still has a total to
		// compare against.
		if (pageNum == 0) {
			clearData();
		}
		// Assigned after clearData, which would otherwise blank the keyword the worker sends.
		keyword = poijourneySearchOption.keyword;
				// Returns at once. The page arrives later through setPoiData, on a thread other
				// than the caller's.
				searchOnline();
	}

	/**
	 * 判断当前是否含有下一页
	 *
	 * @return
	 */
	public boolean isHaveMore() {
		final int pageCapacity = mPoijourneySearchOption.pageCapacity;
		// True only when a total is known and the pages fetched so far have not covered it, e.g.
		// zero-based pageNum 1, capacity 10, total 25 gives 20 < 25, so there is more.
		return !(!(totalCount > 0) || !((pageNum + 1) * pageCapacity < totalCount));
	}

	/**
	 * 在线路线上POI搜索
	 */
	private void searchOnline() {
		final JourneySearchOption option = mPoijourneySearchOption;
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageNum = option.pageNum;
				List<ProtCommon.GeoPoint> lstOfPoint = new ArrayList<ProtCommon.GeoPoint>();
				int size = option.getLatLngs().size();
				// Points are converted one by one in list order, so the route shape sent to the
				// server keeps the caller's order.
				for (int i = 0; i < size; i++) {
					lstOfPoint.add(CldModelUtil.convertLatlng2Shape(option.getLatLngs().get(i)));
				}
				final int pageCapacity = option.pageCapacity;
				CldKSearchAPI.CldOlsSearchParam param = new CldKSearchAPI.CldOlsSearchParam();
				param.keyword = keyword;
				param.lstOfPoint = lstOfPoint;
				param.range = option.radius;
				// The offset is the zero-based page times the page size. For example, page 2 with
				// capacity 10 asks for 10 items starting at 20.
				param.start = pageNum * pageCapacity;
				param.count = pageCapacity;
				param.detailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
				param.sortType = ProtCommon.SortType.SORT_BY_DEFAULT;
				param.searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
				// The defaults above serve a plain JourneySearchOption. The CldJourneySearchOption
				// subclass replaces category, source, sort, detail level and the bus line and
				// routing flags, and adds a center point.
				if (option instanceof CldJourneySearchOption) {
					CldJourneySearchOption option2 = (CldJourneySearchOption) option;
					param.lstOfCategory = option2.lstOfCatgory;
					param.searchFrom = option2.searchFrom;
					param.sortType = option2.sortType;
					param.detailLevel = option2.detailLevel;
					param.isBusline = option2.isBusline;
					param.isRouting = option2.isRouting;
					param.center = CldModelUtil.convertLatlng2Shape(option2.location);
				}
				CldKSearchAPI.searchJourney(param, new CldKSearchAPI.ICldSearchResultListener() {
					
					@Override
					public void onResult(int errCode, ProtSearch.SearchResult result) {
						// A destroy() between request and reply has nulled the option, so the
						// reply is ignored and no callback is made.
						if (mPoijourneySearchOption == null) {
							return;
						}
						searchResult = result;
						pageNum = mPoijourneySearchOption.pageNum;
						// A failed first page is reported as an empty result with code -1.
						if (pageNum == 0 && errCode != 0) {
							setNoResult(-1);
							return;
						}
						if (errCode == 0) {
							// The total is only taken from a successful reply, so a failed later
							// page leaves the earlier total in place.
							totalCount = result.count;
						}
						if (errCode == 0) {
							PoiResult poiResult = new PoiResult();
							poiResult.setCurrentPageCapacity(mPoijourneySearchOption.pageCapacity);
							poiResult.setCurrentPageNum(pageNum);
							poiResult.totalCount = totalCount;
							poiResult.setPoiInfos(CldModelUtil.convertPois2Infos(result.pois));
							setPoiData(errCode, poiResult);
						} else {
							setNoResult(errCode);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 返回无数据
	 */
	private void setNoResult(int errorCode) {
		// Builds an empty result that carries only the page size and page number. setPoiData
		// receives -1 here whatever code was passed in.
		PoiResult poiResult = new PoiResult();
		poiResult.setCurrentPageCapacity(mPoijourneySearchOption.pageCapacity);
		poiResult.setCurrentPageNum(pageNum);
		setPoiData(-1, poiResult);
	}

	/**
	 * 回调
	 *
	 * @param errorCode 错误码
	 * @param poiResult 搜索结果
	 */
	protected abstract void setPoiData(int errorCode, AbsPoiResult poiResult);

	/**
	 * 释放所有变量
	 */
	protected void destroy() {
		// The option becomes null here. searchJourney assigns a fresh one, so the object can be
		// used again afterwards.
		totalCount = 0;
		pageNum = 0;
		mPoijourneySearchOption = null;
		keyword = "";
	}

	private void init() {

	}

}
