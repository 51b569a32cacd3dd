/*
 * Runs a nearby POI search against a primary online service and, on the first page when enabled, a
 * second provider through CldKTXSearchAPI, merging both into a local cache that pages are sliced
 * from. searchNearby resets per-search state and calls searchOnline, which builds request
 * parameters, decides whether the cache already covers the requested page, and sends requests.
 * Listener callbacks post messages to a main-looper handler, which marks each source finished and
 * calls fixData to merge into cachePois. Once both sources are done, or the timeout fires,
 * getCacheData copies the page slice into searchResult, and returnData hands it to the subclass's
 * setPoiData through setOnlineSearchResultValues. The two finished flags, the cache and
 * searchResult are state shared between these steps, and subclasses can stop online search
 * entirely through isOfflineSearch.
 */
package com.belbetra.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.ols.module.search.parse.ProtSearch;
import com.belbetra.ols.module.search.parse.ProtSpec;
import com.belbetra.ols.module.search.tx.CldKTXSearchAPI;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPoiNearSearch {
	/**
	 * Milliseconds; armed only when a second-provider request is sent.
	 */
	private static final int TIME_OUT = 20 * 1000;
	private static final int MESSAGE_ID_TIMEOUT = 103;
	private static final int MESSAGE_ID_SCHFINISHED_CLD = 104;
	private static final int MESSAGE_ID_SCHFINISHED_TX = 105;
	/**
	 * Created once in searchOnline and reused; the boolean passed to onGetResult tells the primary
	 * listener from the second one.
	 */
	private CldKSearchAPI.ICldSearchResultListener listener;
	private CldKSearchAPI.ICldSearchResultListener listenerTX;
	private int totalCount = 0;
	protected String keyword = "";
	protected ProtSearch.SearchResult searchResult = null;
	private int pageNum = 0;
	protected PoiNearSearchOption mPoiNearbySearchOption = new PoiNearSearchOption();
	private ProtSearch.DetailLevel mDetailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
	protected boolean mIsRange = false;
	private boolean isOffsetEnable = false;
	private int start = 0;
	private int count = 0;

	private boolean isTXSearchOpen = false;
	/**
	 * Merged results across pages; each page is sliced from this list by pageCapacity.
	 */
	private List<ProtSpec.PoiSpec> cachePois = new ArrayList<>();// 内部缓存图商数据
	/**
	 * Offset for the next primary request when the cache runs short; page 0 overwrites it with the
	 * larger of 50 and pageCapacity, and partial-page fetches advance it.
	 */
	private int cldFirstPageDataSize = 10;// 图创搜索第一页数据个数
	private boolean isTXSearchFinished = false;
	private boolean isCldSearchFinished = false;
	private int pageCapacity = -1;// 每页返回的结果数(输入的)
	/**
	 * Set only from primary-source callbacks and reset at the start of each searchOnline.
	 */
	private int errorCode = 0;// 错误值
	private boolean autoRefresh = true;// 是否自动刷新数据

	/**
	 * 获得查询的字符串
	 * 
	 * @return
	 */
	public String getKey() {
		return keyword;
	}

	/**
	 * 设置要查询的字符串
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		keyword = key;
	}

	public void searchNearby(PoiNearSearchOption option) {
		init();
		mPoiNearbySearchOption = option;
		pageNum = mPoiNearbySearchOption.pageNum;
		isOffsetEnable = false;
		// The second provider is used only if the plugin parameter is 1 and the keyword passes
		// isTXSearchEanble; searchOnline may still turn it off.
		isTXSearchOpen = CldPluginsManager.getSearchInitParam().txSearchOpen == 1
				&& CldModelUtil
						.isTXSearchEanble(option != null ? option.keyword : "");
		isTXSearchFinished = false;
		isCldSearchFinished = false;
		pageCapacity = option.pageCapacity;

		// autoRefresh is a field, so a plain option keeps whatever value an earlier extended
		// option left.
		if ((option instanceof CldPoiNearSearchOption)) {
			CldPoiNearSearchOption temp = (CldPoiNearSearchOption) option;
			autoRefresh = temp.autoRefresh;
		}
		// 当请求搜索第一页
		if (pageNum == 0) {
			// Without autoRefresh the cache survives a page-0 request, so searchOnline can serve
			// page 0 from it.
			if (autoRefresh) {
				clearData();
			}
		}
		// Set after clearData, which blanks the keyword.
		keyword = option.keyword;
		if (!isOfflineSearch()) {
			searchOnline();
		}
	}

	/**
	 * @param start
	 *            起始位置
	 * @param count
	 *            数量
	 */
	public void searchNearby(PoiNearSearchOption option, int start, int count) {
		init();
		mPoiNearbySearchOption = option;
		pageNum = mPoiNearbySearchOption.pageNum;
		isTXSearchFinished = true;
		pageCapacity = option.pageCapacity;
		isOffsetEnable = true;
		this.start = start;
		this.count = count;
		// 当请求搜索结果第一页
		if (pageNum == 0)
			clearData();
		keyword = option.keyword;
		if (!isOfflineSearch()) {
			searchOnline();
		}
	}

	private void clearData() {
		totalCount = 0;
		keyword = "";
		pageNum = 0;
		if (null != cachePois) {
			cachePois.clear();
		}
	}

	private void init() {
		if (null == searchResult) {
			searchResult = new ProtSearch.SearchResult();
		}
	}

	public boolean isHaveMore() {
		int capacity = mPoiNearbySearchOption.pageCapacity;
		// Example: capacity 10, page 2, total 35 gives 30 < 35, so there is more; a zero total
		// always means no more.
		if (totalCount > 0 && (pageNum + 1) * capacity < totalCount) {
			return true;
		}
		return false;
	}

	/**
	 * Default paging asks for start = capacity * pageNum, e.g. capacity 10 and page 2 give start
	 * 20, count 10; the stored start and count override this only when start >= 0 and count > 0.
	 */
	private synchronized void searchOnline() {
		errorCode = 0;
		if ((pageNum == 0 && autoRefresh) || (null == searchResult))
			searchResult = new ProtSearch.SearchResult();
		this.pageNum = mPoiNearbySearchOption.pageNum;
		int capacity = mPoiNearbySearchOption.pageCapacity;
		CldKSearchAPI.CldOlsSearchParam parma = new CldKSearchAPI.CldOlsSearchParam();
		parma.keyword = this.keyword;
		parma.center = CldModelUtil
				.convertLatlng2Shape(mPoiNearbySearchOption.location);
		parma.range = mPoiNearbySearchOption.radius;
		if (isOffsetEnable && start >= 0 && count > 0) {
			parma.start = start;
			parma.count = count;
		} else {
			parma.start = capacity * pageNum;
			parma.count = capacity;
		}
		parma.detailLevel = mDetailLevel;
		parma.sortType = mPoiNearbySearchOption.sortType;
		parma.searchFrom = ProtSearch.SearchFrom.FROM_UNKNOWN;
		parma.noJump = true;

		CldKSearchAPI.CldOlsSearchParam parmaTX = null;

		// mIsRange becomes true if any key-value pair has the key "range".
		if (mPoiNearbySearchOption instanceof CldPoiNearSearchOption) {
			CldPoiNearSearchOption option = (CldPoiNearSearchOption) mPoiNearbySearchOption;
			parma.seltectItem = option.lstOfKv;
			parma.menu = option.menu;
			parma.searchFrom = option.searchFrom;
			parma.sortType = option.sortType;
			parma.lstOfCategory = option.lstOfCatgory;
			parma.isBusline = option.isBusline;
			parma.isRouting = option.isRouting;
			// 确定搜索范围
			mIsRange = false;
			List<ProtCommon.KVPair> lstOfKV = option.lstOfKv;
			if (null != lstOfKV && lstOfKV.size() > 0) {
				for (ProtCommon.KVPair kvPair : lstOfKV) {
					if (null != kvPair && "range".equals(kvPair.key)) {
						mIsRange = true;
					}
				}
			}
			parma.seltectItem = option.lstOfKv;
			parma.menu = option.menu;
			// The second provider stays on only if the option's searchTXData also allows it.
			if (isTXSearchOpen) {
				// 根据设置(用户/未设置)是否开启腾讯搜素
				isTXSearchOpen = option.searchTXData;
			}
		}

		boolean isConnectOnlineService = true;
		if (!isOffsetEnable) {
			if (isTXSearchOpen) {
				// First page with both providers: the second request gets a copy of the
				// parameters, range 10000 when none is set, and 20 results; the primary count
				// rises to at least 50, e.g. pageCapacity 20 gives 50 and 60 gives 60.
				if (pageNum == 0) {
					parmaTX = parma.newInstance();
					parmaTX.range = parmaTX.range > 0 ? parmaTX.range
							: 10000;
					cldFirstPageDataSize = mPoiNearbySearchOption.pageCapacity < 50 ? 50
							: mPoiNearbySearchOption.pageCapacity;
					parma.count = cldFirstPageDataSize; // 图创先搜索满足第一页的条数,在搜索另外的条数
					parmaTX.count = 20;
				}
				// Later pages check the cache first; e.g. capacity 10, page 2 gives slice 20..30:
				// a cache of 35 needs no request, 25 asks the primary for 5 more from
				// cldFirstPageDataSize, and 15 asks for a full page from there; an empty cache
				// keeps the default paging.
				if ((pageNum == 0 && !autoRefresh) || pageNum > 0) {
					int cacheDataSize = 0;
					int responsePageSize = 0;
					int responsePageStart = 0;
					int responsePageEnd = 0;
					if (null != cachePois && cachePois.size() > 0) {
						cacheDataSize = cachePois.size();
						responsePageSize = mPoiNearbySearchOption.pageCapacity;
						responsePageStart = responsePageSize * pageNum;
						responsePageEnd = responsePageSize * (pageNum + 1);
						// 缓存已覆盖整页时不请求在线
						if (cacheDataSize >= responsePageEnd) {
							isConnectOnlineService = false;
						} else if (cacheDataSize >= responsePageStart
								&& cacheDataSize < responsePageEnd) {
							parma.start = cldFirstPageDataSize;
							parma.count = responsePageEnd - cacheDataSize;
							cldFirstPageDataSize += parma.count;
							isConnectOnlineService = true;
						} else {
							parma.start = cldFirstPageDataSize;
							parma.count = mPoiNearbySearchOption.pageCapacity;
							isConnectOnlineService = true;
						}

					}
				}
			}
		}
		if (null == listener) {
			listener = new CldKSearchAPI.ICldSearchResultListener() {

				@Override
				public void onResult(int errCode, ProtSearch.SearchResult searchResult) {
					onGetResult(errCode, searchResult, true);
				}
			};
		}

		if (null == listenerTX) {
			listenerTX = new CldKSearchAPI.ICldSearchResultListener() {

				@Override
				public void onResult(int errCode, ProtSearch.SearchResult searchResult) {
					onGetResult(errCode, searchResult, false);
				}
			};
		}

		// The timeout is armed only for the second provider; with no second request its flag is
		// set finished, so the primary result alone completes the round.
		if (isConnectOnlineService) {
			isCldSearchFinished = false;
			CldKSearchAPI.searchNearby(parma, listener);

			// 额外请求腾讯,不影响图创数据的请求
			if (null != parmaTX) {
				if (null != parmaTX.center) {
					// 中心点坐标换算后用于腾讯搜索
					parmaTX.center.x = (int) (parmaTX.center.x * 3.6);
					parmaTX.center.y = (int) (parmaTX.center.y * 3.6);
				}

				setTimeOut();
				isTXSearchFinished = false;
				CldKTXSearchAPI.getInstance().searchNearBy(parmaTX, listenerTX);
			} else {
				isTXSearchFinished = true;
			}
		} else {
			// The cache covers the whole page, so it is served with no request.
			getCacheData(pageNum, true);
		}
	}

	/**
	 * Forwards a callback to the main-looper handler, tagged by source; only the primary error
	 * code is kept, and results are dropped after destroy has nulled the option or handler.
	 */
	private void onGetResult(int errCode, ProtSearch.SearchResult searchResult,
			boolean ols) {
		if (null == mPoiNearbySearchOption)
			return;
		if (null != mHandler) {
			Message msg = mHandler.obtainMessage();
			msg.what = ols ? MESSAGE_ID_SCHFINISHED_CLD
					: MESSAGE_ID_SCHFINISHED_TX;
			msg.obj = searchResult;
			msg.arg1 = errCode;
			if (ols)
				errorCode = errCode;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Empty result keeping page number and capacity; a description of "ok" becomes an empty
	 * message.
	 */
	private void setNoResult(int errorNum, String errorMessage) {
		PoiResult result = new PoiResult();
		result.setCurrentPageCapacity(mPoiNearbySearchOption.pageCapacity);
		result.setCurrentPageNum(pageNum);
		result.errorMsg = "ok".equals(errorMessage) ? "" : errorMessage;
		setPoiData(errorNum, result);
	}

	/**
	 * 返回该搜索字符串的查询结果总数
	 * 
	 * @return
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 设置周边搜索结果的总数
	 * 
	 * @param totalCount
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	protected void destroy() {
		totalCount = 0;
		keyword = "";
		searchResult = null;
		pageNum = 0;
		mPoiNearbySearchOption = null;
		mDetailLevel = ProtSearch.DetailLevel.DETAIL_REGULAR;
		mIsRange = false;
		isOffsetEnable = false;
		start = 0;
		count = 0;
		// Pending result and timeout messages are removed so no callback reaches setPoiData after
		// destroy; the handler is nulled, and setTimeOut and returnData assume it is not null.
		if (null != mHandler) {
			mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
			mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
			mHandler = null;
		}

	}

	/**
	 * A primary result replaces this.searchResult; if the second provider is done, page 0 merges
	 * through CldModelUtil.sort and later pages append, otherwise the cache is replaced so the
	 * second result can merge into it later. A second-provider result merges if the primary is
	 * done, else it replaces the cache. The timeout passes null, so only the final step runs.
	 */
	private void fixData(ProtSearch.SearchResult searchResult, boolean ols) {
		if (null != searchResult) {
			if (null == searchResult.pois)
				searchResult.pois = new ArrayList<>();
			if (ols) {
				this.searchResult = searchResult;
				if (isTXSearchFinished) {
					if (pageNum == 0) {
						CldModelUtil.sort(
								searchResult.pois,
								cachePois,
								mPoiNearbySearchOption.keyword,
								this.searchResult,
								false,
								false,
								true,
								false);

					} else {
						if (searchResult.pois != null)
							cachePois.addAll(searchResult.pois); // 图创过程中,腾讯已经搜索完,将图创数据发送都页面即可。
					}
				} else {
					cachePois.clear(); // 图创结果优先于腾讯结果
					if (searchResult.pois != null) {
						cachePois.addAll(searchResult.pois);
					}
				}
			} else {
				if (isCldSearchFinished) {// 图创搜索完毕
					CldModelUtil.sort(searchResult.pois, cachePois,
							mPoiNearbySearchOption.keyword, this.searchResult,
							true, false, true,
							false);
				} else {
					cachePois.clear();
					if (searchResult.pois != null) {
						cachePois.addAll(searchResult.pois);
					}
				}
			}
		}
		// Until both flags are set, nothing is returned and the other message is awaited.
		if (isCldSearchFinished && isTXSearchFinished) {
			getCacheData(pageNum, true);
		}
	}

	private void setOnlineSearchResultValues(ProtSearch.SearchResult searchResult) {
		if (null == mPoiNearbySearchOption)
			return;
		pageNum = mPoiNearbySearchOption.pageNum;
		int error = errorCode;
		// A page-0 error reports no result; a later-page error does too, unless getCacheData reset
		// errorCode because it served a cached slice.
		if (pageNum == 0 && error != 0) {
			String errorMessage = searchResult != null
					&& searchResult.getErrorcode() != null ? searchResult
					.getErrorcode().desc : "";
			setNoResult(error, errorMessage);
			return;
		}
		if (error == 0) {
			this.searchResult = searchResult;
			// The total comes from the stored search result's count, not from the cache size.
			totalCount = searchResult.count;
			PoiResult result = new PoiResult();
			result.setCurrentPageCapacity(mPoiNearbySearchOption.pageCapacity);
			result.setCurrentPageNum(pageNum);
			result.setPoiInfos(CldModelUtil
					.convertPois2Infos(this.searchResult.pois));
			result.totalCount = totalCount;
			setPoiData(error, result);
		} else {
			String errorMessage = searchResult != null
					&& searchResult.getErrorcode() != null ? searchResult
					.getErrorcode().desc : "";
			setNoResult(error, errorMessage);
		}
	}

	private void setTimeOut() {
		mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_ID_TIMEOUT;
		mHandler.sendMessageDelayed(msg, TIME_OUT);
	}

	/**
	 * Copies cachePois[pageCapacity*page, pageCapacity*(page+1)) into searchResult.pois, cut at
	 * the cache size; e.g. capacity 10, page 1, cache 14 gives items 10..13. If the cache ends
	 * before start, searchResult is returned unchanged. Results are always delivered; the returned
	 * 0, shortfall or -1 is not used by any caller here.
	 */
	private int getCacheData(int page, boolean geted) {
		if (page > 0 || (geted && page == 0)) {
			int start = pageCapacity * page;
			int end = pageCapacity * (page + 1);
			if (cachePois != null) {
				int size = cachePois.size();
				if (geted && (size >= end || (size >= start && size < end))) {
					List<ProtSpec.PoiSpec> temp = new ArrayList<ProtSpec.PoiSpec>();
					int i = start;
					while (i < end) {
						if (i < size) {
							temp.add(cachePois.get(i));
							i++;
						} else {
							break;
						}
					}
					if (searchResult.pois == null) {
						searchResult.pois = new ArrayList<>();
					}
					searchResult.pois.clear();
					searchResult.pois.addAll(temp);

					// Clearing the error on later pages lets a cached slice be delivered even
					// after a failed primary call, while page 0 keeps its error.
					if (page > 0) {
						errorCode = 0;
					}
					returnData();
					return 0;
				}
				returnData();
				if (size >= end) {
					return 0;
				} else if (size >= start && size < end) {
					return end - size;
				} else {
					return -1;
				}

			}
		}
		returnData();
		return -1;
	}

	/**
	 * Drops queued messages for this round; callbacks that arrive later are ignored by the handler
	 * because both flags are already set.
	 */
	private void returnData() {
		mHandler.removeMessages(MESSAGE_ID_TIMEOUT);
		mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
		mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
		setOnlineSearchResultValues(searchResult);
	}

	protected abstract boolean isOfflineSearch();

	protected abstract void setPoiData(int errorcode, AbsPoiResult result);

	/**
	 * Runs on the main looper, so flags, cache and results from both callbacks are updated on one
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// On timeout, both sources are treated as finished and whatever is cached is served.
			if (msg.what == MESSAGE_ID_TIMEOUT) {
				isCldSearchFinished = true;
				isTXSearchFinished = true;
				fixData(null, false);
				return;
			}
			if (isCldSearchFinished && isTXSearchFinished) {
				return;
			}
			if (msg.what == MESSAGE_ID_SCHFINISHED_CLD) {
				// Removing same-type messages discards duplicates already queued before this one
				// is handled.
				mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_CLD);
				isCldSearchFinished = true;
				fixData((ProtSearch.SearchResult) msg.obj, true);
			} else if (msg.what == MESSAGE_ID_SCHFINISHED_TX) {
				mHandler.removeMessages(MESSAGE_ID_SCHFINISHED_TX);
				isTXSearchFinished = true;
				fixData((ProtSearch.SearchResult) msg.obj, false);
			}
		}
	};
}
