/*
 * Gathers the route's restriction points from the navigation engine's restrict API into
 * CldLimitInfoBean objects and keeps the latest set in one shared list. A refresh reads
 * restriction IDs by distance range and fetches each one's info and text. It turns the flag bits
 * into type codes and descriptions, ties each bean to a route-detail item and road name, then
 * swaps the whole list under syncLock. Refreshes run either on the caller's thread or queued
 * through reNew on a single worker thread. The singleton also fetches district restriction text
 * asynchronously, sets and persists the engine's time-filter switch, and counts restrictions,
 * briefly switching to an alternative route when asked.
 */
package com.belbetra.nv.hy.limit;

import android.os.Bundle;
import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.company.CldEnterpriseWarning;
import com.belbetra.nv.hy.company.CldWayBillRoute;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.module.pub.CldKCommonAPI;
import com.belbetra.ols.module.pub.bean.CldLimitInfo;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CldLimitManager {
	/**
	 * Upper bound on how many restriction IDs one refresh reads, however many the engine reports.
	 */
	public static final int MAX_LIMIT_NUM = 256;
	/**
	 * Prefixes that start each segment of the engine's restriction text, and also the keys of the
	 * map built from it; $3 segments are stored under the $1 key.
	 */
	private final String LMT_TYPE_Time = "$1";
	private final String LMT_TYPE_Vehicle = "$2";
	private final String LMT_TYPE_TimeTurn = "$3";
	private final String LMT_TYPE_NoTimeTurn = "$4";

	public static String TAG = "limit";

	public ICldLimitListener limitChangeListener;
	/**
	 * Static lock shared by every instance use: it guards the swap of cldLimitInfo and every read
	 * and write of districtLimitInfoBean.
	 */
	public static Object syncLock = new Object();

	/**
	 * A single-thread executor, so refreshes queued by reNew run one at a time in submission
	 * order.
	 */
	private ExecutorService ThreadPool = null;
	
	private static CldLimitManager instance;
	
	//地方信息
	private CldDistrictLimitInfoBean districtLimitInfoBean;
	//企业信息
	public List<CldEnterpriseWarning> enterpriseAlongRouteWarning;

	/**
	 * Time of the last accepted refresh, used by dealHpLimitData to drop refreshes that come
	 * within 500 ms of it.
	 */
	private long mLastRefreshLimitTime;
	private CopyOnWriteArrayList<CldLimitInfoBean> cldLimitInfo;
	
	/**
	 * Static, so the duplicate-request check in downLoadDistrictLimit is shared by every caller.
	 */
	private static int mLastDistrictid;

	private CldLimitManager() {
		ThreadPool = Executors.newSingleThreadExecutor();
		enterpriseAlongRouteWarning = new CopyOnWriteArrayList<CldEnterpriseWarning>();
		mLastRefreshLimitTime = 0;
		cldLimitInfo = new CopyOnWriteArrayList<CldLimitInfoBean>();
		districtLimitInfoBean = null;
	}

	public void setLimitListener(ICldLimitListener listener) {
		this.limitChangeListener = listener;
	}

	public List<CldEnterpriseWarning> getEnterpriseAlongRouteWarning() {
		return enterpriseAlongRouteWarning;
	}

	public List<CldLimitInfoBean> getCldLimitInfo() {
		return this.cldLimitInfo;
	}

	public void clearCldLimitInfo() {
		if (cldLimitInfo != null) {
			this.cldLimitInfo.clear();
		}
	}

	/**
	 * Reads RestrictFlag and applies the same priority order as the int overload.
	 */
	public static int getLimitMainType(HPRoutePlanAPI.HPRPSuggestRestrictInfo hpLimitInfo) {
		int nRType = hpLimitInfo.RestrictFlag;
		return getLimitMainType(nRType);
	}

	private int convertRestrainFalg2LimitType(int nRestrictID,
			CldLimitInfoBean limitInfoBean, int nRType) {
		// Converts the flag bits into a list of type codes and, per origin, a matching description
		// array, writing both into limitInfoBean; the result is -1 on every path.
		HPRestrictAPI pRestrictAPI = CldNvBaseEnv.getHpSysEnv()
				.getRestrictAPI();

		HPDefine.HPString hpLimitText = new HPDefine.HPString();
		pRestrictAPI.getRestrictText(nRestrictID, hpLimitText, 2, -1);

		String strLimtDetail = hpLimitText.getData();

		// Slots that no flag fills stay -1 and are skipped when descriptions are built; at most
		// nine flags can match, so ten slots suffice.
		int nLimitCount = 0;
		int[] nLimitTypeList = new int[10];
		String[] nLimitDescList = new String[10];

		for (int i = 0; i < 10; i++) {
			nLimitTypeList[i] = -1;
		}
		// 按限行标志位依次转换为限行类型
		if ((nRType & 0x100) == 0x100) {
			// Flags are tested in a fixed order, so for nRType = 0x108 the list becomes [2, 7, -1,
			// ...] with a count of 2.
			nLimitTypeList[nLimitCount] = 2;
			nLimitCount++;
		}
		if ((nRType & 0x80) == 0x80) {
			nLimitTypeList[nLimitCount] = 0;
			nLimitCount++;
		}
		if ((nRType & 0x8) == 0x8) {
			nLimitTypeList[nLimitCount] = 7;
			nLimitCount++;
		}
		if ((nRType & 0x10) == 0x10) {
			nLimitTypeList[nLimitCount] = 4;
			nLimitCount++;
		}
		if ((nRType & 0x40) == 0x40) {
			nLimitTypeList[nLimitCount] = 3;
			nLimitCount++;
		}
		if ((nRType & 0x10000000) == 0x10000000) {
			nLimitTypeList[nLimitCount] = 8;
			nLimitCount++;
		}
		// 0x4 takes precedence: 0x20000000 adds type 11 only when 0x4 is clear.
		if ((nRType & 0x4) == 0x4) {
			nLimitTypeList[nLimitCount] = 10;
			nLimitCount++;
		} else if ((nRType & 0x20000000) == 0x20000000) {
			nLimitTypeList[nLimitCount] = 11;
			nLimitCount++;
		}
		// Either bit gives type 1, and it is added once even when both are set.
		if ((nRType & 0x2) == 0x2
				|| (nRType & 0x200) == 0x200) {
			nLimitTypeList[nLimitCount] = 1;
			nLimitCount++;
		}
		if ((nRType & 0x20) == 0x20) {
			nLimitTypeList[nLimitCount] = 5;
			nLimitCount++;
		}
		limitInfoBean.numOfLimitDetail = nLimitCount;
		limitInfoBean.limitType = nLimitTypeList;
		// 		/---------------------------------------------------------------
		// /> 返回值说明：
		// /> 返回值有多个，返回值之间以“<<	”分隔（2个<号）
		// /> $1表示时间限制，$2表示车辆禁令限制，$3表示限时转弯,$4表示不限时转弯
		// /---------------------------------------------------------------
		 if (limitInfoBean.origin == CldLimitOrigin.CLDENGIN) {
			// Types 5, 7 and 11 take the engine text under the $1, $2 and $4 keys and fall back to
			// "限行" when that text is empty; types 3, 4, 8 and 10 get "限行" through the default
			// case.
			Map<String, String> textDescMap = covertLimitText2Desc(strLimtDetail);
			for (int i = 0; i < nLimitTypeList.length; i++) {
				int limType = nLimitTypeList[i];
				if (limType == -1) {
					continue;
				}
				switch (limType) {
				case 5:
					nLimitDescList[i] = TextUtils.isEmpty(textDescMap.get(LMT_TYPE_Time)) ? "限行"
							: textDescMap.get(LMT_TYPE_Time);

					break;
				case 7:
					nLimitDescList[i] = TextUtils.isEmpty(textDescMap.get(LMT_TYPE_Vehicle)) ? "限行"
							: textDescMap.get(LMT_TYPE_Vehicle);
					break;
				case 1:
				case 9:
					nLimitDescList[i] = "车辆受交规限制";
					break;
				case 0:
				case 2:
					nLimitDescList[i] = "车辆过大，无法通过";
					break;
				case 11:
					nLimitDescList[i] = TextUtils.isEmpty(textDescMap.get(LMT_TYPE_NoTimeTurn)) ? "限行"
							: textDescMap.get(LMT_TYPE_NoTimeTurn);
					break;
				default:
					nLimitDescList[i] = "限行";
					break;
				}
			}
		} else if (limitInfoBean.origin == CldLimitOrigin.ENTERPRISE) {
			// For enterprise restrictions the array is replaced by a single entry with the raw
			// text, so limitDesc has one element while limitType may hold several codes.
			nLimitDescList = new String[1];
			nLimitDescList[0] = strLimtDetail == null ? "限行" : strLimtDetail;
		}
		limitInfoBean.limitDesc = nLimitDescList;
		return -1;
	}

	/**
	 * $1-123456
	 * 
	 * @param text
	 * @return
	 */
	private String formateLimitDesc(String text) {
		// Text shorter than the two-character prefix, or empty, has no body to extract and gets
		// the default "限行".
		if (TextUtils.isEmpty(text) || text.length() < LMT_TYPE_Vehicle.length()) {
			return "限行";
		}
		String result = null;
		if (text.startsWith(LMT_TYPE_Time) || text.startsWith(LMT_TYPE_TimeTurn)) {
			// $1 and $3 segments may carry a second part after "<": "$1A<B" splits into ["$1A",
			// "B"] and gives "A||B".
			String[] arr = text.split("<");
			if (arr.length == 1) {
				result = arr[0].substring(LMT_TYPE_Time.length(), arr[0].length());
			} else {
				String mainLmtTxt = arr[0].substring(LMT_TYPE_Time.length(), arr[0].length());
				String minLmtTxt = arr[1];
				result = mainLmtTxt + "||" + minLmtTxt;
			}
		} else {
			// Any other prefix just has its two characters removed: "$2abc" gives "abc".
			result = text.substring(LMT_TYPE_Vehicle.length(), text.length());
		}
		return result;
	}

	/**
	 * $1-123456
	 * 
	 * @param text
	 * @return
	 */
	private Map<String, String> covertLimitText2Desc(String text) {
		// Splits the full text on "<<" and files each segment by its prefix; empty text yields an
		// empty map, so every lookup returns null and callers fall back to "限行".
		Map<String, String> descMap = new HashMap<String, String>();
		if (!TextUtils.isEmpty(text)) {
			if (text.contains("<<")) {
				String[] textArr = text.split("<<");
				if (textArr != null && textArr.length > 0) {
					for (int i = 0; i < textArr.length; i++) {
						addToMap(descMap, textArr[i]);
					}
				}
			} else {
				addToMap(descMap, text);
			}

		}

		return descMap;
	}

	/**
	 * $1 and $3 segments accumulate under the $1 key joined by ";": "$1a<<$3b" gives {"$1":
	 * "a;b"}. A later $2 or $4 segment overwrites an earlier one, and segments with no known
	 * prefix are dropped.
	 */
	private Map<String, String> addToMap(Map<String, String> desc, String text) {
		String singleTxt = formateLimitDesc(text);
		if (text.startsWith(LMT_TYPE_Time) || text.startsWith(LMT_TYPE_TimeTurn)) {
			String sameTxt = desc.get(LMT_TYPE_Time);
			if (TextUtils.isEmpty(sameTxt)) {
				desc.put(LMT_TYPE_Time, singleTxt);

			} else {
				sameTxt = sameTxt + ";" + singleTxt;
				desc.put(LMT_TYPE_Time, sameTxt);
			}
		} else if (text.startsWith(LMT_TYPE_Vehicle)) {
			desc.put(LMT_TYPE_Vehicle, singleTxt);
		} else if (text.startsWith(LMT_TYPE_NoTimeTurn)) {
			desc.put(LMT_TYPE_NoTimeTurn, singleTxt);
		}
		return desc;
	}

	public int getTruckCheckNum() {

		// Counts restrictions of engine type 1, which this class reports as truck checks.
		HPRestrictAPI preApi = CldNvBaseEnv.getHpSysEnv().getRestrictAPI();
		int number = preApi.getRestrictCountByType(1);
		return number;
	}

	public int getLimitNum() {
		HPRestrictAPI preApi = CldNvBaseEnv.getHpSysEnv().getRestrictAPI();
		int number = preApi.getRestrictCount();
		return number;
	}

	/**
	 * 获取指定路线上的限行个数和货车检查个数
	 * 
	 * @param index -1 表示当前路线，其他值表示备选路线
	 * @param nRestNum
	 * @param nTruckCheckNum
	 * @return
	 */
	public int getNumOfLimitAndTruckCheck(int index, HPDefine.HPIntResult nRestNum,
			HPDefine.HPIntResult nTruckCheckNum) {
		// When no multi-route is selected and index is not -1, the route is switched before the
		// counts are read and restored afterwards, so the counts describe the requested route. The
		// result is always 0.
		boolean isMultiRoute = CldRoute.isMulRouteSelected();

		if (!isMultiRoute && index != -1) {
			CldRoute.selectMulRoute(index);
		}

		HPRestrictAPI preApi = CldNvBaseEnv.getHpSysEnv().getRestrictAPI();
		int number = preApi.getRestrictCount();
		int truckCheckNum = preApi.getRestrictCountByType(1);

		nRestNum.setData(number);
		nTruckCheckNum.setData(truckCheckNum);

		// Restores the cached plan and, for an online route, highlights again the route that was
		// highlighted before.
		if (!isMultiRoute && index != -1) {
			CldRoute.mulRouteCachePlanSync();
			if (CldRoute.isOnlineRoute()) {
				CldRoute.highlightMulRoute(CldRoute.getHighLightMulRouteIndex());
			}
		}

		return 0;
	}


	/**
	 * Queues a refresh on the worker thread and returns 0 at once, before the refresh has run.
	 */
	public int reNew() {
		dealHpLimitDataRunnable runnable = new dealHpLimitDataRunnable();
		ThreadPool.submit(runnable);
		return 0;
	}


	/**
	 * Runs one full refresh on the caller's thread and returns the last engine call's result, or 0
	 * when there are no restrictions or the call is throttled.
	 */
	public int dealHpLimitData() {

		// 500毫秒内不重复刷新
		long timeMills = System.currentTimeMillis();
		// A call within 500 ms of the last accepted one returns 0 and leaves the list unchanged;
		// Math.abs also treats a clock that moved backwards by under 500 ms as too recent.
		if (Math.abs(timeMills - mLastRefreshLimitTime) < 500) {
			return 0;
		}
		mLastRefreshLimitTime = timeMills;

		// Beans are built in this local list, and the shared list is touched only in the final
		// swap.
		Vector<CldLimitInfoBean> limInfoList = new Vector<CldLimitInfoBean>();

		// /> 数据获取流程：
		// /> 1、调用HPRAPI_GetRestrictCount获取限行个数；
		// /> 2、根据上述个数分配对应的缓存内存空间，并于缓存空间中存储限行id，用于请求其他两个api接口；
		// /> 3、调用HPRAPI_GetRestrictText接口获取限行静态信息；
		// /> 4、调用HPRAPI_GetRestrictInfo获取限行动态信息。

		HPRestrictAPI pRestrictAPI = CldNvBaseEnv.getHpSysEnv()
				.getRestrictAPI();
		int nRestrictCount = pRestrictAPI.getRestrictCount();
		int nRet;
		if (nRestrictCount > 0) {
			if (nRestrictCount > MAX_LIMIT_NUM) {
				nRestrictCount = MAX_LIMIT_NUM;
			}
			// 获取路线总距离
			HPDefine.HPLongResult totalTime = new HPDefine.HPLongResult();
			HPDefine.HPLongResult totalDis = new HPDefine.HPLongResult();
			CldRoute.getMulRouteDisAndTime(1, totalDis, totalTime);

			// 获取当前剩余的距离
			HPDefine.HPLongResult remainDis = new HPDefine.HPLongResult();
			HPDefine.HPLongResult remainTime = new HPDefine.HPLongResult();
			CldGuide.getRemainDistanceAndTime(-1, remainDis, remainTime);

			// Distance already driven: with a total of 10000 and 6000 remaining, passDis is 4000,
			// so a restriction at 5500 from the start gets disToCar 1500.
			int passDis = totalDis.getData() - remainDis.getData();
			int[] pRestrictID = new int[nRestrictCount];
			HPDefine.HPLongResult nResultNum = new HPDefine.HPLongResult();

			// nResultNum goes in preset to MAX_LIMIT_NUM; its value after the call sets how many
			// IDs the loop below reads.
			nResultNum.setData(MAX_LIMIT_NUM);

			nRet = pRestrictAPI.getRestrictByDistRange(0,
					totalDis.getData(), pRestrictID, nResultNum);

			// 返回限行信息实体信息有效
			if (nResultNum.getData() > 0) {
				for (int i = 0; i < nResultNum.getData(); i++) {

					HPRoutePlanAPI.HPRPSuggestRestrictInfo pRestrictInfo = new HPRoutePlanAPI.HPRPSuggestRestrictInfo();

					HPDefine.HPLongResult nResID = new HPDefine.HPLongResult();
					nRet = pRestrictAPI.getRestrictInfo(pRestrictID[i],
							pRestrictInfo, nResID);

					if (pRestrictInfo != null) {
						CldLimitInfoBean limInfo = new CldLimitInfoBean();
						limInfo.origin = pRestrictInfo.Custom ? CldLimitOrigin.ENTERPRISE : CldLimitOrigin.CLDENGIN;
						limInfo.disToStart = (pRestrictInfo.Distance);
						limInfo.disToCar = (pRestrictInfo.Distance - passDis);
						limInfo.mHPWPoint = CldRoute.getRestructPos(pRestrictInfo);
						limInfo.impact = pRestrictInfo.Impact;

						// 获取限行点的UIDs
						ArrayList<HPRoutePlanAPI.HPRoadUID> uids = new ArrayList<HPRoutePlanAPI.HPRoadUID>();

						// Engine restrictions resolve their link to up to ten road UIDs and keep
						// only the usable ones; enterprise restrictions get one UID built from
						// link and segment indexes, plus the current enterprise ID in a Bundle.
						if (!pRestrictInfo.Custom) {//非企业限行
							
							// 根据 linkid 获取指定 roadUID
							HPRoutePlanAPI.HPRoadUID[] uidList = new HPRoutePlanAPI.HPRoadUID[10];
							for (int j = 0; j < uidList.length; j++) {
								uidList[j] = new HPRoutePlanAPI.HPRoadUID();

							}

							CldRoute.getRoadUidByLinkId(pRestrictInfo.CellID,
									pRestrictInfo.DistrictOrder,
									pRestrictInfo.LinkID, (short) 10, uidList);// 获取限行点的uid

							for (HPRoutePlanAPI.HPRoadUID hpRoadUID : uidList) {
								if (CldRouteUtis.isUseableRoadUid(hpRoadUID)) {
									uids.add(hpRoadUID);
								}
							}
						} else {
							// The shift binds tighter than &, and & tighter than |, so LinkIndex 3
							// and SegIndex 5 give 0x00030005. Masking SegIndex with 0xffff stops a
							// negative short from setting the high half.
							int linkSegIndex = pRestrictInfo.LinkIndex << 16
									& 0xffff0000 | pRestrictInfo.SegIndex
									& 0xffff;
							HPRoutePlanAPI.HPRoadUID hpRoadUID = new HPRoutePlanAPI.HPRoadUID();
							hpRoadUID.CellID = pRestrictInfo.CellID;
							hpRoadUID.UID = linkSegIndex;
							uids.add(hpRoadUID);
							
							Bundle data = new Bundle();
							data.putString("enterpriseId", CldWayBillRoute.enterpriseId);
							limInfo.data = data;
						}

						// 设置限行点的UIDs
						limInfo.uids = uids;

						convertRestrainFalg2LimitType(pRestrictID[i], limInfo,
								pRestrictInfo.RestrictFlag);

						limInfoList.add(limInfo);
					}
				}
			}
			// 匹配
			int nRdIndexTemp = -1;
			// Matches each bean to the route-detail item whose lLength is at most its disToStart
			// while the next item's lLength is greater. For items with lLength 0, 1200 and 3000, a
			// restriction at 1500 maps to item 1.
			HPGuidanceAPI.HPGDRDInfo routeInfo = CldGuide.getRouteDetailItem(++nRdIndexTemp);
			int nOffset = 0; // 偏移值优化
			int totalItemNum = CldGuide.getNumOfRouteDetailItem();
			for (int i = 0; i < totalItemNum - 1; i++) {
				HPGuidanceAPI.HPGDRDInfo nextrouteDetailInfo = CldGuide
						.getRouteDetailItem(nRdIndexTemp + 1);

				// Scanning resumes at nOffset, the first bean that failed to fit an earlier item,
				// so beans before it are not scanned again.
				for (int j = nOffset; j < limInfoList.size(); j++) {
					
					CldLimitInfoBean limitInfoBean = limInfoList.get(j);
					if (-1 == limitInfoBean.reflectRdIndex) {
						if (limitInfoBean.disToStart >= routeInfo.lLength
								&& nextrouteDetailInfo.lLength > limitInfoBean.disToStart) {
							limitInfoBean.reflectRdIndex = nRdIndexTemp;
							limitInfoBean.roadName = TextUtils
									.isEmpty(routeInfo.uiName) ? "岔路口"
									: routeInfo.uiName;
						} else {
							// The first bean that does not fit this item ends the scan for this
							// item; it is tried first against the next one.
							nOffset = j;
							break;
						}
					}
					
				}
				++nRdIndexTemp;
				routeInfo = nextrouteDetailInfo;

			}

			// Beans still unmatched after the scan, for example ones beyond the last item's start,
			// are assigned the last item and the destination's name, provided the route has more
			// than one item.
			for (int i = 0; i < limInfoList.size(); i++) {
				CldLimitInfoBean limitInfoBean = limInfoList.get(i);

				if (-1 == limitInfoBean.reflectRdIndex
						&& -1 == limitInfoBean.reflectRdIndex
						&& totalItemNum > 1) {
					limitInfoBean.reflectRdIndex = totalItemNum > 1 ? 
							(totalItemNum - 1) : 0;
					String roadName = CldRoute.getDestination().uiName;
					limitInfoBean.roadName = roadName == null ? "岔路口" : roadName;
				}
				
			}
		} else {
			nRet = 0;
		}

		// Clear and addAll run under syncLock so that code locking the same object sees either the
		// old list or the complete new one.
		synchronized (syncLock) {
			this.cldLimitInfo.clear();
			this.cldLimitInfo.addAll(limInfoList);
		}
		CldLog.i("rp", "dealHpLimitData limitcount =" + limInfoList.size());

		return nRet;
	}

	/**
	 * 将引擎限行信息转换为限行信息实体
	 * @param nRestrictID
	 * @param pRestrictInfo
	 * @return
	 */
	public CldLimitInfoBean restrictToLimitBean(int nRestrictID, HPRoutePlanAPI.HPRPSuggestRestrictInfo pRestrictInfo) {
		// Builds and matches one bean without refreshing the shared list; the driven distance
		// comes from the guidance info and is 0 when that info is null.
		HPGuidanceAPI.HPGDInfo hpGdInfo = CldGuide.getGdInfo(false);
		int passDis = hpGdInfo != null ? hpGdInfo.lTotalDistance - hpGdInfo.lRemDistance : 0;
		
		CldLimitInfoBean limInfo = new CldLimitInfoBean();
		limInfo.origin = pRestrictInfo.Custom ? CldLimitOrigin.ENTERPRISE : CldLimitOrigin.CLDENGIN;
		limInfo.disToStart = (pRestrictInfo.Distance);
		limInfo.disToCar = (pRestrictInfo.Distance - passDis);
		limInfo.mHPWPoint = CldRoute.getRestructPos(pRestrictInfo);
		limInfo.impact = pRestrictInfo.Impact;

		// 获取限行点的UIDs
		ArrayList<HPRoutePlanAPI.HPRoadUID> uids = new ArrayList<HPRoutePlanAPI.HPRoadUID>();

		if (!pRestrictInfo.Custom) {//非企业限行
			
			// 根据 linkid 获取指定 roadUID
			HPRoutePlanAPI.HPRoadUID[] uidList = new HPRoutePlanAPI.HPRoadUID[10];
			for (int j = 0; j < uidList.length; j++) {
				uidList[j] = new HPRoutePlanAPI.HPRoadUID();

			}

			CldRoute.getRoadUidByLinkId(pRestrictInfo.CellID,
					pRestrictInfo.DistrictOrder,
					pRestrictInfo.LinkID, (short) 10, uidList);// 获取限行点的uid

			for (HPRoutePlanAPI.HPRoadUID hpRoadUID : uidList) {
				if (CldRouteUtis.isUseableRoadUid(hpRoadUID)) {
					uids.add(hpRoadUID);
				}
			}
		} else {
			int linkSegIndex = pRestrictInfo.LinkIndex << 16
					& 0xffff0000 | pRestrictInfo.SegIndex
					& 0xffff;
			HPRoutePlanAPI.HPRoadUID hpRoadUID = new HPRoutePlanAPI.HPRoadUID();
			hpRoadUID.CellID = pRestrictInfo.CellID;
			hpRoadUID.UID = linkSegIndex;
			uids.add(hpRoadUID);
			
			Bundle data = new Bundle();
			data.putString("enterpriseId", CldWayBillRoute.enterpriseId);
			limInfo.data =  data;
		}

		// 设置限行点的UIDs
		limInfo.uids = uids;

		convertRestrainFalg2LimitType(nRestrictID, limInfo,
				pRestrictInfo.RestrictFlag);

		// The same distance match as in dealHpLimitData, scanning all items from the start and
		// stopping at the first fit.
		int totalItemNum = CldGuide.getNumOfRouteDetailItem();
		if (-1 == limInfo.reflectRdIndex) {
			for (int i = 0; i < totalItemNum - 1; i++) {
				HPGuidanceAPI.HPGDRDInfo routeInfo = CldGuide.getRouteDetailItem(i);
				HPGuidanceAPI.HPGDRDInfo nextrouteDetailInfo = CldGuide.getRouteDetailItem(i + 1);

				if (limInfo.disToStart >= routeInfo.lLength
						&& nextrouteDetailInfo.lLength > limInfo.disToStart) {
					limInfo.reflectRdIndex = i;
					limInfo.roadName = TextUtils.isEmpty(routeInfo.uiName) ? "岔路口" : routeInfo.uiName;
					break;
				}
			}
			// As in the refresh, an unmatched bean falls back to the last route-detail item and
			// the destination's name.
			if (-1 == limInfo.reflectRdIndex && totalItemNum > 1) {
				limInfo.reflectRdIndex = totalItemNum > 1 ? (totalItemNum - 1) : 0;
				String roadName = CldRoute.getDestination().uiName;
				limInfo.roadName = roadName == null ? "岔路口" : roadName;
			}
		}
		
		return limInfo;
	}

	/**
	 * Writes into pWPoint the end-node coordinates of the link before LinkIndex, or of link 0 when
	 * LinkIndex is 0 or less.
	 */
	public void getLimitCoordByIndex(int nRestrictID, HPDefine.HPWPoint pWPoint, HPRoutePlanAPI.HPRPSuggestRestrictInfo hpLimitInfo) {
		short segIndex = hpLimitInfo.SegIndex;
		int linkIndex = hpLimitInfo.LinkIndex;

		HPRoutePlanAPI planApi = CldNvBaseEnv.getHpSysEnv().getRoutePlanAPI();
		HPRoutePlanAPI.HPRPLink linkInf = new HPRoutePlanAPI.HPRPLink();

		if (linkIndex > 0) {
			planApi.getLinkByIndex(segIndex, (short) --linkIndex, linkInf);
		} else {
			planApi.getLinkByIndex(segIndex, (short) linkIndex, linkInf);
		}

		pWPoint.x = linkInf.ToNodeX;
		pWPoint.y = linkInf.ToNodeY;

	}

	/**
	 * Switches to the alternative route at index unless a multi-route is already selected,
	 * refreshes synchronously, then restores the plan and highlight. Unlike
	 * getNumOfLimitAndTruckCheck, an index of -1 is not treated specially.
	 */
	public int dealHpLimitData(int index) {
		boolean isMultiRoute = CldRoute.isMulRouteSelected();

		if (!isMultiRoute) {
			CldRoute.selectMulRoute(index);
		}

		dealHpLimitData();

		if (!isMultiRoute) {
			CldRoute.mulRouteCachePlanSync();

			if (CldRoute.isOnlineRoute()) {
				CldRoute.highlightMulRoute(CldRoute
						.getHighLightMulRouteIndex());
			}
		}

		return 0;
	}

	/**
	 * Wraps the synchronous refresh so that reNew can hand it to the executor.
	 */
	private class dealHpLimitDataRunnable implements Runnable {
		@Override
		public void run() {
			dealHpLimitData();
		}
	}

	/**
	 * 下载区域限行信息
	 * @param districtid
	 * @return 0： 已发起请求   -1：数据已存在不需要重复请求
	 */
	public int downLoadDistrictLimit(int districtid) {
		// 防止重复请求
		if (districtid != 0 && mLastDistrictid == districtid) {
			// A nonzero ID equal to the last requested one returns -1 without a request; ID 0 is
			// requested every time.
			return -1;
		}
		// The ID is recorded before the request, so a later call with the same nonzero ID returns
		// -1 even if this request fails.
		mLastDistrictid = districtid;
		// 开始请求之前先把原来的数据清空
		synchronized (syncLock) {
			// The old district data is cleared first, so getDistrictLimitInfo returns null until a
			// successful callback replaces it.
			districtLimitInfoBean = null;
		}
		
		CldLog.i(TAG, "downLoadDistrictLimit");
		CldLog.i(TAG, "districtid：" + districtid);
		CldKCommonAPI.getInstance().getDistLimitInfo(districtid, new CldKCommonAPI.ICldKGetDistLimitListener() {
			@Override
			public void onGetLimitInfo(int errCode, CldLimitInfo info) {
				// Only a zero error code with non-null info stores a new bean; other outcomes are
				// only logged and leave it null.
				if (errCode == 0) {
					if (info != null) {
						synchronized (syncLock) {
							CldLog.i(TAG, info.getLimitinfo());
							districtLimitInfoBean = new CldDistrictLimitInfoBean();
							districtLimitInfoBean.disLimitInfo = info.getLimitinfo();
							districtLimitInfoBean.disTrictId = info.getDistrictid();
						}
					} else {
						CldLog.i(TAG, "该城市无区域限行信息" + districtid);
					}
				} else {
					CldLog.i(TAG, "区域限行信息errCode:" + errCode);
				}
			}
		});

		return 0;
	}

	/**
	 * Lazily creates the single instance on first call.
	 */
	public static CldLimitManager getInstance() {
		if (instance == null) {
			instance = new CldLimitManager();
		}
		
		return instance;
	}
	
	/**
	 * 获取地区限行信息
	 * @return
	 */
	public CldDistrictLimitInfoBean getDistrictLimitInfo() {
		synchronized (syncLock) {
			return districtLimitInfoBean;
		}
	}
	
	/**
	 * 是否过滤时段
	 * @param isFilter
	 */
	public static void setFillterLimit(boolean isFilter) {
		// Writes the filter switch to engine parameter 3 as 1 or 0, then parameters 4 and 5, which
		// the comments below describe as the delays before and after filtering.
		HPRestrictAPI pRestrictAPI = CldNvBaseEnv.getHpSysEnv().getRestrictAPI();

		HPDefine.HPLongResult nResultNum = new HPDefine.HPLongResult();
		nResultNum.setData(isFilter ? 1 : 0);
		pRestrictAPI.setParams(3, nResultNum);

		// 时间过滤参数设置：过滤限行前延时
		nResultNum.setData(1*60*1000);
		// 1*60*1000 evaluates to 60000.
		pRestrictAPI.setParams(4, nResultNum);

		// 时间过滤参数设置：过滤限行后延时
		nResultNum.setData(1*5*60);
		
		// 1*5*60 evaluates to 300, reusing the same result holder.
		pRestrictAPI.setParams(5, nResultNum);
		
		// 保存开关到本地
		CldSetting.put("isRestictFillter", isFilter);
		
		logToFile("切换是否过滤时段限行为:" + isFilter, "limit_time");
	}
	
	/**
	 * Defaults to true when the switch was never saved.
	 */
	public static boolean isFillterLimit() {
		return CldSetting.getBoolean("isRestictFillter", true);
	}
	
	public static void logToFile(String msg, String name){
		// Writes only in test builds; other builds return at once.
		if(!CldNaviUtil.isTestVerson()) return;
		
		// A name with no dot gets ".log" added, so "limit_time" becomes "limit_time.log".
		if(!name.contains(".")){
			name += ".log";
		}
		
		if(!TextUtils.isEmpty(msg)){
			CldLog.i("clp", msg);
			// A failed file write is printed and swallowed, so logging never throws to the caller.
			try {
				CldLog.logToFile(CldNvBaseEnv.getAppLogFilePath() + File.separator + name, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取限行类型
	 * @param restrictFlag
	 * @return 最主要的限行类型
	 */
	public static int getLimitMainType(int restrictFlag) {
		// Returns the first set flag in priority order as a single code, so 0x108 gives 2. Unlike
		// convertRestrainFalg2LimitType, 0x200 alone maps to 9 here rather than 1.
		if ((restrictFlag & 0x100) == 0x100) {
			return 2;
		} 
		if ((restrictFlag & 0x80) == 0x80) {
			return 0;
		} 
		if ((restrictFlag & 0x8) == 0x8) {
			return 7;
		}
		if ((restrictFlag & 0x10) == 0x10) {
			return 4;
		}
		if ((restrictFlag & 0x40) == 0x40) {
			return 3;
		} 
		if ((restrictFlag & 0x10000000) == 0x10000000) {
			return 8;
		} 
		if ((restrictFlag & 0x4) == 0x4) {
			return 10;
		} 
		if ((restrictFlag & 0x20000000) == 0x20000000) {
			return 11;
		} 
		if ((restrictFlag & 0x2) == 0x2) {
			return 1;
		} 
		if ((restrictFlag & 0x200) == 0x200) {
			return 9;
		} 
		if ((restrictFlag & 0x20) == 0x20) {
			return 5;
		} 
		
		// -1 means none of the tested bits is set.
		return -1;
	}
}
