/*
 * Supplies the shared restriction-handling helpers that subclasses build on, mostly as thin
 * wrappers over the restriction, route-plan and guidance interfaces. It turns rule type bits into
 * marker-tagged text, icons and type codes through replaceable listeners. It checks truck
 * dimensions against a restriction point. It walks route segments and links to collect road UIDs
 * and matches limits to route items by shared UIDs. All UID lookups go through one static scratch
 * buffer, and callers must hold mUidBufferLock while using it.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.base.TollPoint;
import com.belbetra.nv.hy.listener.ItfSets.IGetIconListener;
import com.belbetra.nv.hy.listener.ItfSets.IRuleRouteDetour;
import com.belbetra.nv.hy.listener.ItfSets.ITranLimitType;
import com.belbetra.nv.hy.prod.RuleLimitIcon;
import com.belbetra.nv.hy.prod.RuleRouteDetour;
import com.belbetra.nv.hy.prod.TranLimitType;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.ExtPrUtil;
import com.belbetra.nv.hy.utils.MxxUtil;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPGDRDInfo;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPPOISearchAPI.HPPSGetNearestInfoInterface;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;
import hmi.packages.HPRestrictAPI.HPRestrictItem;
import hmi.packages.HPRestrictAPI.HPRestrictPoint;
import hmi.packages.HPRestrictAPI.HPRestrictUserSetting;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRoadUID;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CldBaseLimit extends HyObject {
	protected final int MAX_HIT_ITEM = 1; //车辆前方限制查询认为是在路上的个数
	protected final int MAX_NEAR_ITEM = 6; //周边查询个数
	protected final int MAX_CAR_ITEM = 6; //在车头前限制查询个数
	protected static final int MAX_DISP_LIMIT_RADIUS = 5; //屏幕范围内遍历限制的半径,单位公里
	protected static final int MAX_MAP_DLIMIT = 500; //一屏的限制项个数不可能超过500个
	protected final int MAX_VAL_VETRICAL = 5; //前方车辆车身重叠禁行，一辆车距离差值小于5米作为重叠处理
	protected ITranLimitType pLimitTypeListener; //限制类型转换接口
	protected IGetIconListener pGetIconListener; //获取对应图标接口
	protected IRuleRouteDetour detourListener; //获取违章限行盲区关联Uid接口
	protected HPRestrictAPI mRestrictAPI;
	protected HPSysEnv mSysEnv;
	protected static HashMap<String, DisLimitObject> hisLmtMap;; //从恒有服获取到的路况历史路况
	protected static HashMap<String, DisLimitObject> hisLmtMap_0; //从恒有服获取到的路况历史路况
	protected final static String LMT_CHAR_CONNECT = "&&"; //跨區域組合标志
	protected final static String LMT_CHAR_SECTION = "<<"; //同一区域不同项间标志
	protected final static String LMT_CHAR_FIELD = "<"; //各个字段制标志
	protected final static String LMT_TYPE = "$"; //2级文本 限制区分类型
	protected final static String LMT_TYPE_Time = "$1"; //车牌限行日期项
	protected final static String LMT_TYPE_Vehicle = "$2"; //车牌限行号牌项
	protected final static String LMT_TYPE_TimeTurn = "$3"; //限时转向时间项
	protected final static String LMT_TYPE_NoTimeTurn = "$4"; // 不限时转向
	protected final static String LMT_TITLE_DIST = "@区域"; //跨区域title
	protected final static String LMT_TITLE_DIST1 = LMT_TITLE_DIST + "："; //跨区域title
	protected final static String LMT_TITLE_SECTION = "@"; //跨区域title
	protected short mMaxUIDs = 400; //一条路最大uid数目语音盲区最大查询数目
	/**
	 * Shared by every instance and created lazily by checkUidsBuffer; the first caller's mMaxUIDs
	 * fixes its length.
	 */
	protected static HPRoadUID[] mRoadUIDsArray = null; //uid缓存数组

	/**
	 * Installs default icon, type-conversion and detour listeners. The two setters below can later
	 * swap the first two.
	 */
	protected CldBaseLimit() {
		pGetIconListener = new RuleLimitIcon();
		pLimitTypeListener = new TranLimitType();
		detourListener = new RuleRouteDetour();
		mSysEnv = HPAppEnv.getSysEnv();
		mRestrictAPI = mSysEnv.getRestrictAPI();
	}

	/**
	 * Reads the current user setting first, so every field except the display type keeps its value
	 * when the setting is written back.
	 */
	protected int setUserSetting(short eDisplayType) {
		HPRestrictUserSetting mUserSetting = new HPRestrictUserSetting();
		mRestrictAPI.getUserSetting(mUserSetting);
		mUserSetting.eDisplayType = eDisplayType;
		return mRestrictAPI.setUserSetting(mUserSetting);
	}

	public void setIconListener(IGetIconListener pListener) {
		pGetIconListener = pListener;
	}

	public void setLimitTypeListener(ITranLimitType pListener) {
		pLimitTypeListener = pListener;
	}

	protected int setFilterParam(int iType, Object mParams) {
		return mRestrictAPI.setParams(iType, mParams);
	}

	/**
	 * Parameter type 1 fills a drive condition (getDriveCondition) and type 2 fills a truck
	 * setting (IsValidLimitPoint).
	 */
	public int getFilterParam(int iType, Object mParams) {
		return mRestrictAPI.getParams(iType, mParams);
	}

	//根据<、>、$加数字的组合正则表达式，替换掉解析后文本未能替换掉的字符
	protected String StringFilter(String str) throws PatternSyntaxException {
		// Removes each '$', '<' or '>' that is directly followed by one digit, then trims; for
		// example "$1A<2B " becomes "AB".
		String regEx = "[$<>][0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	//是否有效的限行项，不考虑当前车辆情况（限行依据）， 根据uid检测接口
	protected boolean IsValidRule(int in_lDistrictOrder, int in_lCellID, int in_ulRuleUID, HPLongResult out_ulResultParam) {
		int retCode = mRestrictAPI.isValidRule(in_lDistrictOrder, in_lCellID, in_ulRuleUID, out_ulResultParam);
		// Any positive return code counts as valid; zero or a negative code gives false.
		boolean in_bValidate = retCode > 0;
		CldLog.i("hy268_log",
				new StringBuilder(128).append("in_lDistrictOrder=").append(in_lDistrictOrder).append(",in_ulRuleUID=")
						.append(in_ulRuleUID).append(",ret=").append(retCode).toString());
		return in_bValidate;
	}

	//是否有效的限制点
	protected boolean IsValidLimitPoint(HPRestrictItem mRestrictItem, HPLongResult ulResultValue) {
		// Builds a bit mask of the truck values that exceed the point's limits: height bit 0,
		// width bit 1, weight bit 2, axle load bit 3. A truck over both height and weight gives
		// 1|4 = 5. The mask goes into ulResultValue, and true means at least one limit is
		// exceeded.
		HPTruckSetting mTruckSetting = new HPTruckSetting();
		HPRestrictPoint mRestrictPoint = (HPRestrictPoint) mRestrictItem.ObjInfo;
		getFilterParam(2, mTruckSetting);
		int value = 0;
		if (mTruckSetting.iHeight > mRestrictPoint.HeightLimit)
			value = 1;
		if (mTruckSetting.iWidth > mRestrictPoint.WidthLimit)
			value |= 1 << 1;
		if (mTruckSetting.iWeight > mRestrictPoint.WeightLimit)
			value |= 1 << 2;
		if (mTruckSetting.iAxleLoad > mRestrictPoint.AxleLimit)
			value |= 1 << 3;
		ulResultValue.setData(value);

		return value > 0;
	}

	/**
	 * Keeps the most specific version of each text. A string equal to an entry, or one that
	 * prefixes an existing entry, is dropped. A string that extends an entry replaces it, unless
	 * it contains the district title marker. With list ["$1A"], "$1AB" replaces the entry, while
	 * "$1" is dropped. An empty list always receives the string.
	 */
	private void mergeToList(List<String> rTypeStrList, String in_str) {
		if (TextUtils.isEmpty(in_str))
			return;
		boolean addnew = true;
		for (int i = 0; i < rTypeStrList.size(); i++) {
			if (TextUtils.equals(in_str, rTypeStrList.get(i))) {
				addnew = false;
				break;
			}
			if (in_str.startsWith(rTypeStrList.get(i)) && !in_str.contains(LMT_TITLE_DIST)) {
				rTypeStrList.set(i, in_str);
				addnew = false;
				break;
			}
			if (rTypeStrList.get(i).startsWith(in_str)) {
				addnew = false;
				break;
			}
			addnew = true;
		}
		if (addnew)
			rTypeStrList.add(in_str);
	}

	/**
	 * Turns "&&" into "<<", splits on "<<", cuts each item at the district title and keeps only
	 * items that start with lmtType, merged by mergeToList. With "$1", the input "$1A<x&&$2B<<$1C"
	 * keeps "$1A<x" and "$1C". These are joined as "$1A x\nC", because the type prefix is dropped
	 * after the first line and '<' becomes a space. parseOemText then returns "A x\nC".
	 */
	private String routeTypeText(String lmtType, String in_StrText) {
		if (TextUtils.isEmpty(in_StrText))
			return "";
		if (in_StrText.contains(LMT_CHAR_CONNECT))
			in_StrText = in_StrText.replaceAll(LMT_CHAR_CONNECT, LMT_CHAR_SECTION);
		if (in_StrText.contains(LMT_CHAR_SECTION)) {
			int mResult = 0;
			String lmtTypeText = "";
			String[] strItems = in_StrText.split(LMT_CHAR_SECTION);
			List<String> rTypeStrList = new ArrayList<String>();
			for (int i = 0; i < strItems.length; i++) {
				lmtTypeText = strItems[i].trim();
				int mDistIndex = lmtTypeText.indexOf(LMT_TITLE_DIST);
				if (mDistIndex >= 0) {
					lmtTypeText = lmtTypeText.substring(0, mDistIndex);
				}
				if (lmtTypeText.startsWith(lmtType)) {
					mergeToList(rTypeStrList, lmtTypeText);
				}
			}
			if (rTypeStrList.size() > 0) {
				mResult = rTypeStrList.size();
				StringBuilder mBuilder = new StringBuilder(128);
				for (int k = 0; k < mResult; k++) {
					String appent = "";
					if (k == 0)
						appent = rTypeStrList.get(k);
					else
						appent = rTypeStrList.get(k).substring(lmtType.length());
					if (appent.contains(LMT_CHAR_FIELD) || appent.contains(LMT_TITLE_DIST)) {
						appent = appent.replaceAll(LMT_CHAR_FIELD, " ");
						appent = appent.replaceAll("\n", "");
						appent = appent.replaceAll(LMT_TITLE_DIST1, "");
						appent = appent.replaceAll(LMT_TITLE_DIST, "");
					}
					mBuilder.append(appent);
					if (k != mResult - 1)
						mBuilder.append("\n");
				}
				in_StrText = mBuilder.toString();
			}
		}
		return parseOemText(lmtType, in_StrText);
	}

	/**
	 * Collects each run that starts at lmtType and ends at the first '<' of the next "<<". Runs
	 * already present are skipped. When no "<<" is left, the remainder is appended and the loop
	 * ends. Every marker is then removed. Example with "$1": "$1A<<$2B<<$1C" collects "$1A<", then
	 * "$1C", and returns "A<C". A null input returns "".
	 */
	private String parseOemText(String lmtType, String in_StrText) {
		int mResult = 0;
		String lmtTypeText;
		String copyStr = in_StrText;
		if (copyStr != null) {
			copyStr = new String(copyStr);
		}
		in_StrText = "";
		// The loop condition also guards against a null copy. Each pass cuts the copy to start at
		// the marker, so mResult is 0 inside the body.
		while ((copyStr != null && (mResult = copyStr.indexOf(lmtType)) >= 0)) {
			copyStr = copyStr.substring(mResult);
			mResult = copyStr.indexOf(lmtType);
			int keyWordIndex = copyStr.indexOf(LMT_CHAR_SECTION);
			if (keyWordIndex >= 0)
				lmtTypeText = copyStr.substring(mResult, keyWordIndex + 1);
			else {
				in_StrText += copyStr.substring(mResult);
				break;
			}
			//避免重复
			if (!in_StrText.contains(lmtTypeText))
				in_StrText += lmtTypeText;
			// Cutting at keyWordIndex + 1 keeps the second '<' of the separator in the copy, which
			// the next indexOf search simply skips over.
			copyStr = copyStr.substring(keyWordIndex + 1);
			mResult = copyStr.indexOf(lmtType);
		}
		if (!TextUtils.isEmpty(in_StrText))
			in_StrText = in_StrText.replace(lmtType, "");
		return in_StrText;
	}

	/**
	 * Picks the marker whose sections are extracted, checking in order: bit 0x8 gives "$2"; bit
	 * 0x20 or 0x10 gives "$1"; bit 0x40 gives "$3" or "$4" depending on isAfterVoice; bit
	 * 0x20000000 gives "$4". For example, in_Type 0x48 yields "$2" even though 0x40 is also set.
	 * If none match, the bare "$" is used. Text without "$" is returned unchanged.
	 */
	protected String pickTypeText(int in_Type, String in_StrText, boolean isAfterVoice, boolean isRoutes) {
		int vTypes = in_Type;
		int mRDate = (vTypes & 0x8) > 0 ? 1 : 0;
		int mRDist = (vTypes & 0x20) > 0 ? 1 : 0;
		int mRDIR = (vTypes & 0x40) > 0 ? 1 : 0;
		int mRNoLimit = (vTypes & 0x20000000) > 0 ? 1 : 0;
		int mRRoadLimit = (vTypes & 0x10) > 0 ? 1 : 0;

		String mLimitRoad = LMT_TYPE;
		if (!TextUtils.isEmpty(in_StrText) && in_StrText.contains(LMT_TYPE)) {
			if (mRDate != 0) {
				mLimitRoad = LMT_TYPE_Vehicle;
			} else if (mRDist != 0 || mRRoadLimit != 0) {
				mLimitRoad = LMT_TYPE_Time;
			} else if (mRDIR != 0) {
				if (isAfterVoice)
					mLimitRoad = LMT_TYPE_TimeTurn;
				else
					mLimitRoad = LMT_TYPE_NoTimeTurn;
			} else if (mRNoLimit != 0)
				mLimitRoad = LMT_TYPE_NoTimeTurn;
			if (in_StrText.contains(LMT_CHAR_CONNECT))
				in_StrText = in_StrText.replace(LMT_CHAR_CONNECT, LMT_CHAR_SECTION);
			if (isRoutes)
				return routeTypeText(mLimitRoad, in_StrText);
			else
				return parseOemText(mLimitRoad, in_StrText);
		}
		return in_StrText;
	}

	protected String pickTypeText(int in_Type, String in_StrText, boolean isAfterVoice) {
		return pickTypeText(in_Type, in_StrText, isAfterVoice, false);
	}

	protected int getHyType(int dlmType) {
		return pLimitTypeListener.getHyType(dlmType, 0);
	}

	protected int getHyTypeMain(int rType) {
		// Finds the lowest set bit, so 0x30 passes 0x10 to getHyType. If none of bits 0 to 30 is
		// set, the loop runs out and passes 1 << 31.
		int mRType = 0;
		for (int i = 0; i < 32; i++) {
			mRType = 1 << i;
			if ((rType & mRType) > 0)
				break;
		}
		return getHyType(mRType);
	}

	protected int getHyType(int dlmType, int state) {
		return pLimitTypeListener.getHyType(dlmType, state);
	}

	protected int getHpType(int rouType) {
		return pLimitTypeListener.getHpType(rouType, 0);
	}

	protected int getHpType(int rouType, int state) {
		return pLimitTypeListener.getHpType(rouType, state);
	}

	public String getDefaultText(int type) {
		return pLimitTypeListener.getTypeText(type, 0);
	}

	public int getImageId(int hpType, int state) {
		return pGetIconListener.getIcon(hpType, state, "", 0);
	}

	public int getImageId(RouLimitObject mRouLimitObject, int state) {
		return getImageId(mRouLimitObject, state, false);
	}

	/**
	 * Returns 0 for a missing object or rule list. When isLimitTime is set, time-limited rules
	 * whose valid field is 0 are skipped. The first counted rule supplies its own icon, and a
	 * second counted rule switches the result to the icon for type 22 and stops.
	 */
	public int getImageId(RouLimitObject mRouLimitObject, int state, boolean isLimitTime) {
		if (mRouLimitObject == null || mRouLimitObject.lstRules == null)
			return 0;
		int mResultId = 0;
		for (int i = 0; i < mRouLimitObject.lstRules.size(); i++) {
			RLimit mRLimitData = mRouLimitObject.lstRules.get(i);
			if (isLimitTime && mRLimitData.isTimeLimit() && mRLimitData.valid == 0)
				continue;
			if (mResultId != 0) {
				mResultId = getImageId(22, state);
				break;
			}
			mResultId = getImageId(mRouLimitObject.lstRules.get(i).type, state);
		}
		return mResultId;
	}

	/**
	 * When the district data file exists, the road name is looked up synchronously. Otherwise,
	 * with bFromNet set and a network connection, a request is started and "" is returned at once.
	 * The name arrives later on in_Holder, and only when the callback cookie equals this request's
	 * id.
	 */
	public String getLimitRoadName(final DisLimitObject in_Holder, HPWPoint mHPWPos, boolean bFromNet) {
		String mRoadName = "";
		if (ExtPrUtil.isDistrictFileExist()) {
			mRoadName = MxxUtil.getRoadNameByPoint(mHPWPos, 20);
			if (mRoadName == null)
				mRoadName = "";
		} else if (bFromNet && ExtPrUtil.isNetConnected()) {
			if (searchApi != null && mHPWPos != null && mHPWPos.x > 0 && mHPWPos.y > 0) {
				// The truncated current time serves as the request cookie, so a reply belonging to
				// another request is ignored.
				final int mCallBackId = (int) System.currentTimeMillis();
				int nRet = searchApi.asyncGetNearestRoadName(mHPWPos, 20, new HPPSGetNearestInfoInterface() {
					@Override
					public void OnGetNearestInfo(int ret, int cookie, String name, int addRoadNameType) {
						boolean bWithRoadName = cookie == mCallBackId;
						if (bWithRoadName)
							in_Holder.setRoadName(name);
					}
				}, mCallBackId);
				DebugUtil.log("hy268_log", "asyncGetNearestRoadName:ret=" + nRet);
			}
		}
		return mRoadName;
	}

	/**
	 * Returns the distance in meters between the given point and the centre of map view 0, which
	 * getCarPos also uses as the car position.
	 */
	public int getLimitDistance(HPWPoint mHPWPos) {
		HPWPoint mCenterPos = new HPWPoint();
		mSysEnv.getMapView().getCenter(0, mCenterPos);
		//算出点到点的距离
		int spaceMter = (int) mSysEnv.getMathAPI().getLengthByMeter((int) mHPWPos.x, (int) mHPWPos.y,
				(int) mCenterPos.x, (int) mCenterPos.y);
		return spaceMter;
	}

	protected int getOnlineFlag() {
		return getOnlineFlag(null);
	}

	protected static boolean hasRoute() {
		return rpApi != null && rpApi.getNumOfRoutes() > 0;
	}

	//路线上是否包含指定的link
	protected boolean hasRouteContained(int mCellId, int mLinkId, int mDistrictOrder) {
		boolean mIsContained = false;
		HPLongResult lSegIndexParam = new HPLongResult(), lLinkIndexParam = new HPLongResult(), lResultParam = new HPLongResult(), lOffsetParam = new HPLongResult();

		rpApi.getCurSegIdxAndLinkIdx(lSegIndexParam, lLinkIndexParam, lResultParam, lOffsetParam);
		HPLongResult mNumOfItemsResult = new HPLongResult(), mSegCountResult = new HPLongResult();
		int mSegCnt = 0, mPathCnt = 0;
		rpApi.getNumOfItems(mNumOfItemsResult, mSegCountResult);
		mSegCnt = mSegCountResult.getData();
		mPathCnt = mNumOfItemsResult.getData();
		for (short i = 0; i < mSegCnt; i++) {
			HPRPSegment mSegment = new HPRPSegment();
			// A return of 0 from the segment and link readers means the item was read.
			if (rpApi.getSegmentByIndex(i, mSegment) == 0) {
				int mLinkCount = mSegment.NumOfLinks;
				HPRPLink mLinkItem = new HPRPLink();
				for (short j = 0; j < mLinkCount; j++) {
					if (rpApi.getLinkByIndex(i, j, mLinkItem) == 0) {
						int mContainCellID = mLinkItem.CellID;
						int mContainLinkID = mLinkItem.LinkID;
						int mContainDistrictOrder = mLinkItem.DistrictOrder;
						if (mContainCellID == mCellId && mContainLinkID == mLinkId
								&& mContainDistrictOrder == mDistrictOrder) {
							mIsContained = true;
							break;
						}
					}
				}
			}
		}
		return mIsContained;
	}

	protected HPWPoint getCarPos() {
		HPWPoint mHPWPos = new HPWPoint();
		mSysEnv.getMapView().getCenter(0, mHPWPos);
		return mHPWPos;
	}

	/**
	 * Prefers the condition stored in the environment's calculation parameters and falls back to
	 * the current route plan mode.
	 */
	protected int getRpCondition() {
		if (mHyEnv.calpara != null)
			return mHyEnv.calpara.condition;
		else
			return CldRoute.getRoutePlanMode(); //路线计算类型 
	}

	protected int getTotalDis(HPLongResult totalTime) {
		int iRPCondition = getRpCondition();
		HPLongResult totalDistance = new HPLongResult();
		// A null time holder is replaced by a throwaway one, so callers that only need the
		// distance may pass null.
		totalTime = null != totalTime ? totalTime : new HPLongResult();
		gdApi.getTotalDistanceAndTime(iRPCondition, totalDistance, totalTime);
		return totalDistance.getData();
	}

	protected int getRemainDis(HPLongResult remTime) {
		int iRPCondition = getRpCondition();
		HPLongResult remDistance = new HPLongResult();
		remTime = null != remTime ? remTime : new HPLongResult();
		gdApi.getRemDistanceAndTime(-1, iRPCondition, remDistance, remTime);
		return remDistance.getData();
	}

	protected int getHasPassedDis() {
		int mValue = 0;
		if (gdApi != null) {
			// Passed distance is total minus remaining, for example 10000 - 3500 = 6500. A
			// negative difference, or a missing guidance interface, yields 0.
			int leftDis = getTotalDis(null) - getRemainDis(null);
			if (leftDis >= 0)
				mValue = leftDis;
		}
		return mValue;
	}

	//返回限制类型 in_iType 限制大类
	protected int[] filterHpType(int in_iType, boolean in_bIsTake) {
		int iStartParam = 0;
		List<Integer> listRTypes = new ArrayList<Integer>();
		int dbr_DoorRule = (in_iType & 1) > 0 ? 1 : 0;
		int dbr_Cross = (in_iType & 2) > 0 ? 1 : 0;
		int dbr_VechiRule = (in_iType & 4) > 0 ? 1 : 0;
		int dbr_RuleTT = dbr_VechiRule;

		if (dbr_DoorRule != 0) {
			listRTypes.add(128);
			listRTypes.add(256);
			listRTypes.add(64);
			listRTypes.add(536870912);
		}
		if (dbr_Cross != 0 || dbr_RuleTT != 0) {
			listRTypes.add(8);
			listRTypes.add(32);
			listRTypes.add(16);
			listRTypes.add(1024);
			listRTypes.add(2);
			listRTypes.add(512);
		}
		iStartParam = listRTypes.size();
		int iTypes[] = new int[iStartParam];
		for (int i = 0; i < iStartParam; i++)
			iTypes[i] = listRTypes.get(i);
		return iTypes;
	}

	protected List<HPRoadUID> getRouteDetaiUIDs(int nRouteIndex) {
		// The lock protects the shared static buffer. Entries are copied into new objects because
		// the buffer is overwritten by the next lookup.
		synchronized (mUidBufferLock) {
			List<HPRoadUID> lstUIDs = new ArrayList<HPRoadUID>();
			if (gdApi != null) {
				HPRoadUID[] roadUidArray = checkUidsBuffer();
				HPLongResult out_ulTotalItem = new HPLongResult();
				// The holder carries the buffer capacity in and the number of UIDs written out.
				// Entries are copied only when its error code is 0.
				out_ulTotalItem.setData(roadUidArray.length);
				gdApi.getRDUIDs(nRouteIndex, roadUidArray, out_ulTotalItem);
				int uidCount = out_ulTotalItem.getData();
				if (out_ulTotalItem.getErrorCode() == 0 && uidCount > 0) {
					for (int i = 0; i < uidCount; i++) {
						HPRoadUID roadUid = new HPRoadUID();
						roadUid.UID = roadUidArray[i].UID;
						roadUid.DistrictOrder = roadUidArray[i].DistrictOrder;
						roadUid.CellID = roadUidArray[i].CellID;
						lstUIDs.add(roadUid);
					}
				}
			}
			return lstUIDs;
		}
	}

	//当前seg路线是否需要uid下载
	protected List<HPRoadUID> getRouteDetaiUIDs(RouteAttInfo mDataInfo, int nRouteIndex, boolean bAll) {
		// Returns the cached list for the route item. When nothing is cached and bAll is false, it
		// fetches the list and caches it, even an empty one. With bAll true, an uncached item
		// returns null.
		List<HPRoadUID> lstUids = mDataInfo.rRpUids.get(nRouteIndex);
		if (lstUids == null && !bAll) {
			lstUids = getRouteDetaiUIDs(nRouteIndex);
			mDataInfo.rRpUids.put(nRouteIndex, lstUids);
		}
		return lstUids;
	}

	protected List<HPRoadUID> getItemUids(int mDistrictOrder, int mCellID, int mLinkID) {
		synchronized (mUidBufferLock) {
			List<HPRoadUID> mUidsLst = new ArrayList<HPRoadUID>();
			HPRoadUID[] mHPRoadUIDArray = checkUidsBuffer();
			// District order and link id are cast to short, so values outside the short range are
			// truncated before the lookup. The return value is the number of buffer entries
			// filled.
			int mUidSum = rpApi.getRoadUIDByLinkID(mCellID, (short) mDistrictOrder, (short) mLinkID,
					(short) mHPRoadUIDArray.length, mHPRoadUIDArray);
			for (int k = 0; k < mUidSum; k++) {
				HPRoadUID uidItem = new HPRoadUID();
				uidItem.CellID = mHPRoadUIDArray[k].CellID;
				uidItem.DistrictOrder = mHPRoadUIDArray[k].DistrictOrder;
				uidItem.UID = mHPRoadUIDArray[k].UID;
				mUidsLst.add(uidItem);
			}
			return mUidsLst;
		}
	}

	//限制的uid是否在指定路线项中
	protected boolean isUidsMatchRp(final RouteAttInfo mDataInfo, int in_nRpIndex, List<HPRoadUID> lstUidParams) {
		// Returns false for a null or empty UID list.
		boolean out_bMatch = false;
		if (lstUidParams == null || lstUidParams.size() <= 0)
			return out_bMatch;
		/** 
		 * 当前seg没有缓存uid时重新获取，最多2次
		 */
		int mTryCounts = 0;
		// With nothing cached, the UIDs are fetched and stored, and the loop runs again so the
		// cached branch performs the comparison. An empty fetch resets the counter, which ends the
		// loop with false.
		do {
			if (mDataInfo.rRpUids.indexOfKey(in_nRpIndex) >= 0) {
				List<HPRoadUID> lstUids = mDataInfo.rRpUids.get(in_nRpIndex);
				if (lstUids != null) {
					return hasUidsIncluded(lstUidParams, lstUids);
				}
			}
			List<HPRoadUID> uids = getRouteDetaiUIDs(in_nRpIndex);
			if (uids != null && uids.size() > 0) {
				mDataInfo.rRpUids.put(in_nRpIndex, uids);
				mTryCounts++;
			} else
				mTryCounts = 0;
		} while (mTryCounts > 0 && mTryCounts < 2);
		return out_bMatch;
	}

	/**
	 * For each limit, recommendRpIndex proposes route item indices for its distance from the
	 * start, where -1 means no candidate. The first candidate whose UIDs overlap the limit's UIDs
	 * is chosen. Otherwise the first candidate is used, and when that is -1 rdIndex is left as it
	 * was.
	 */
	protected void matchLimitRpItem(final RouteAttInfo mDataInfo) {
		if (!mDataInfo.valid())
			return;
		int mLimitCams = mDataInfo.getLimitNums();
		AttAssistor mAssistor = mDataInfo.assistor();
		for (int i = 0; i < mLimitCams; i++) {
			RouLimitObject cam = mDataInfo.lstLimit.get(i);
			int mRDIndexs[] = mAssistor.recommendRpIndex(cam.disToStart);
			if (mRDIndexs[0] != -1) {
				boolean match = false;
				for (int j = 0; j < mRDIndexs.length; j++) {
					if (mRDIndexs[j] != -1 && isUidsMatchRp(mDataInfo, mRDIndexs[j], cam.uids)) {
						cam.rdIndex = mRDIndexs[j];
						match = true;
						break;
					}
				}
				if (!match)
					cam.rdIndex = mRDIndexs[0];
			}
		}
	}

	protected int setHighLightItem(HPRestrictItem mItem, int level) {
		return mRestrictAPI.setHighLightItem(mItem, level);
	}

	protected void setResultTypeParam(int mHPCmmTypes) {
		HPLongResult mHPLongResult = new HPLongResult();
		mHPLongResult.setData(mHPCmmTypes);
		rstApi.setParams(3, mHPLongResult);
	}

	/**
	 * True when any UID in the source list with a value above 0 also appears in the compared list.
	 * For example, source [0, 7] against [7, 9] matches on 7. Null or empty lists give false.
	 */
	protected boolean hasUidsIncluded(List<HPRoadUID> lstSourceParams, List<HPRoadUID> lstUidParams) {
		boolean out_bMatch = false;
		int iSoureUidCount = lstSourceParams != null ? lstSourceParams.size() : 0;
		int iCompareUidCount = lstUidParams != null ? lstUidParams.size() : 0;
		if (iSoureUidCount <= 0 || iCompareUidCount <= 0)
			return out_bMatch;
		out_bMatch = false;
		for (int i = 0; i < iSoureUidCount && !out_bMatch; i++) {
			HPRoadUID mRoadUID = lstSourceParams.get(i);
			if (mRoadUID.UID <= 0)
				continue;
			for (int j = 0; j < lstUidParams.size(); j++) {
				if (mRoadUID.UID == lstUidParams.get(j).UID) {
					out_bMatch = true;
					break;
				}
			}
		}
		return out_bMatch;
	}

	/**
	 * Strategy 2 is used when the user's distance is under half of the scan distance; for example,
	 * a scan distance of 20000 with 8000 chooses 2, and 12000 chooses 1. Both branches use the
	 * same fuzzy minutes setting.
	 */
	protected int checkTimeRestrict(int mIArrDatas, int mDisUser, int mDriveMins) {
		int mDisToStart = mHyEnv.settings.maxDisScaned;
		//距离小于搜索距离一半时使用策略2，否则使用策略1
		int mStrategy = 2, mFuzzyMins = mHyEnv.settings.minsForImpact;
		if (mDisUser < mDisToStart / 2) {
			mFuzzyMins = mHyEnv.settings.minsForImpact;
		} else {
			mFuzzyMins = mHyEnv.settings.minsForImpact;
			mStrategy = 1;
		}
		return rstApi.checkTimeRestrict(mIArrDatas, mStrategy, mFuzzyMins);
	}

	protected int getDist2Start(HPWPoint pos) {
		HPLongResult p1 = new HPLongResult();
		HPLongResult p2 = new HPLongResult();
		int mPathType = 5;
		int mRet = rpApi.getPointToStartDistance(pos, mPathType, p1, p2);
		// A failed query also returns 0, which cannot be told apart from a point at the start.
		return mRet == 0 ? p1.getData() : 0;
	}

	/**
	 * Lazily fills the static array with mMaxUIDs preallocated entries, so the native lookups can
	 * write into existing objects. Both callers shown hold mUidBufferLock while using it.
	 */
	protected HPRoadUID[] checkUidsBuffer() {
		if (mRoadUIDsArray == null) {
			mRoadUIDsArray = new HPRoadUID[mMaxUIDs];
			for (int i = 0; i < mMaxUIDs; i++) {
				mRoadUIDsArray[i] = new HPRoadUID();
			}
		}
		return mRoadUIDsArray;
	}

	//获取各路线项的长度
	protected void fetchRpItemDist(final RouteAttInfo mDataInfo) {
		// Status slot 6 is 1 while lengths are being read and 2 when done.
		mDataInfo.status[6] = 1;
		long time = System.currentTimeMillis();
		int iRDCount = gdApi.getRDCount();
		if (iRDCount > 0) {
			int arrDis[] = null;
			arrDis = mDataInfo.arrRpDis;
			// The existing array is reused when it is long enough. An entry whose read fails keeps
			// its previous value in a reused array, or 0 in a new one.
			if (arrDis == null || arrDis.length < iRDCount) {
				arrDis = new int[iRDCount];
			}
			HPGDRDInfo rdinfo = new HPGDRDInfo();
			for (int i = 0; i < iRDCount; i++) {
				if (gdApi.getRDItem(i, rdinfo) == 0) {
					arrDis[i] = rdinfo.lLength;
				}
			}
			mDataInfo.arrRpDis = arrDis;
		}
		DebugUtil.log("hy268_performance", "fetchRpItemDist:kill=" + (System.currentTimeMillis() - time));
		mDataInfo.status[6] = 2;
	}

	/**
	 * Walks links forward from (segIndex, linkIndex) and collects each link's UIDs, skipping any
	 * already collected. It stops once the summed link length reaches m2Start, at the last link of
	 * the last segment, or after 401 links, as mHasTake counts down from 400. The holders receive
	 * the segment and link where the walk stopped.
	 */
	protected List<HPRoadUID> getItemUids(short segIndex, short linkIndex, int m2Start, HPIntResult pStartSegIndex,
			HPIntResult pStartLinkIndex) {
		short mHasTake = (short) mMaxUIDs;
		int mTmpUids = 0, mStartLinkID = linkIndex;
		List<HPRoadUID> mUidsLst = new ArrayList<HPRoadUID>();
		HPLongResult mNumOfItemsResult = new HPLongResult(), mSegCountResult = new HPLongResult();
		HPRPLink mLinkItem = new HPRPLink();
		rpApi.getNumOfItems(mNumOfItemsResult, mSegCountResult);
		HPRPSegment mSegment = new HPRPSegment();
		rpApi.getSegmentByIndex(segIndex, mSegment);
		while (rpApi.getLinkByIndex(segIndex, (short) mStartLinkID, mLinkItem) == 0) {
			List<HPRoadUID> tempRoadUIDList = getItemUids(mLinkItem.DistrictOrder, mLinkItem.CellID,
					mLinkItem.LinkID);
			if (mUidsLst.size() > 0 && tempRoadUIDList.size() > 0) {
				for (int k = 0; k < tempRoadUIDList.size(); k++) {
					for (int m = 0; m < mUidsLst.size(); m++) {
						int uid = tempRoadUIDList.get(k).UID;
						if (uid == mUidsLst.get(m).UID) {
							// Removing the element and stepping k back keeps the next UID from
							// being skipped after the list shifts.
							tempRoadUIDList.remove(k);
							k--;
							break;
						}
					}
				}
			}
			if (tempRoadUIDList.size() > 0)
				mUidsLst.addAll(tempRoadUIDList);
			mTmpUids += mLinkItem.Length;
			// The link that pushes the sum to m2Start is still included, so an m2Start of 0 or
			// below collects only the first link.
			if (mTmpUids >= m2Start)
				break;
			if (mStartLinkID == mSegment.NumOfLinks - 1) {
				//当前seg已走完，转到下一个seg
				if (segIndex + 1 >= mSegCountResult.getData())
					break;
				segIndex = (short) (segIndex + 1);
				mStartLinkID = 0;
				if (rpApi.getSegmentByIndex(segIndex, mSegment) != 0)
					break;
			} else {
				mStartLinkID = (short) (mStartLinkID + 1);
			}
			if (--mHasTake < 0)
				break;
		}
		if (pStartSegIndex != null)
			pStartSegIndex.setData(segIndex);
		if (pStartLinkIndex != null)
			pStartLinkIndex.setData(mStartLinkID);
		return mUidsLst;
	}

	//获取路线的下一个起始点
	@SuppressWarnings("unused")
	protected void getNextIndexByLength(short segIndex, short linkIndex, int in_nElasticD, HPIntResult pStartSegIndex,
			HPIntResult pStartLinkIndex) {
		int startLinkIndex = linkIndex;
		int mTmpUids = 0;
		List<HPRoadUID> uidsList = new ArrayList<HPRoadUID>();
		HPRPLink mLinkItem = new HPRPLink();
		HPLongResult mNumOfItemsResult = new HPLongResult(), mSegCountResult = new HPLongResult();
		rpApi.getNumOfItems(mNumOfItemsResult, mSegCountResult);
		HPRPSegment mSegment = new HPRPSegment();
		rpApi.getSegmentByIndex(segIndex, mSegment);
		while (rpApi.getLinkByIndex(segIndex, (short) startLinkIndex, mLinkItem) == 0) {
			mTmpUids += mLinkItem.Length;
			if (mTmpUids >= in_nElasticD)
				break;
			if (startLinkIndex == mSegment.NumOfLinks - 1) {
				//当前seg已走完，转到下一个seg
				if (segIndex + 1 >= mSegCountResult.getData())
					break;
				segIndex = (short) (segIndex + 1);
				startLinkIndex = 0;
				if (rpApi.getSegmentByIndex(segIndex, mSegment) != 0)
					break;
			} else {
				startLinkIndex = (short) (startLinkIndex + 1);
			}
			if (segIndex >= mSegCountResult.getData())
				break;
		}
		if (pStartSegIndex != null)
			pStartSegIndex.setData(segIndex);
		if (pStartLinkIndex != null)
			pStartLinkIndex.setData(startLinkIndex);
	}

	//获取当前的行驶条件
	public HPRestrictDriveCondition getDriveCondition() {
		HPRestrictDriveCondition mDriveCondition = new HPRestrictDriveCondition();
		getFilterParam(1, mDriveCondition);
		return mDriveCondition;
	}

	public int checkLimitRuleByUID(int in_lDistrictOrder, int in_lCellID, int in_ulRuleUID, int in_bFuzzy,
			HPRestrictDriveCondition in_pDriveCondition, HPLongResult out_ulResultParam) {
		return rstApi.checkLimitRuleByUID(in_lDistrictOrder, in_lCellID, in_ulRuleUID, in_bFuzzy, in_pDriveCondition,
				out_ulResultParam);
	}

	public int checkLimitRuleByUID(int in_lDistrictOrder, int in_lCellID, int in_ulRuleUID, int in_bFuzzy,
			HPLongResult out_ulResultParam, int in_FromTime) {
		// Starts from the current drive condition. A negative in_FromTime keeps its start time,
		// and any other value overrides it, truncated to short.
		HPRestrictDriveCondition mDriveCondition = getDriveCondition();
		if (in_FromTime >= 0)
			mDriveCondition.FromTime = (short) in_FromTime;
		return checkLimitRuleByUID(in_lDistrictOrder, in_lCellID, in_ulRuleUID, in_bFuzzy, mDriveCondition,
				out_ulResultParam);
	}

	public int checkRouteLimitRuleByUID(int in_lDistrictOrder, int in_lCellID, int in_ulRuleUID,
			HPLongResult out_ulResultParam, int in_FromTime) {
		// The route check passes fuzzy mode 1, while the display check below passes 2.
		return checkLimitRuleByUID(in_lDistrictOrder, in_lCellID, in_ulRuleUID, 1, out_ulResultParam, in_FromTime);
	}

	public int checkDisLimitRuleByUID(int in_lDistrictOrder, int in_lCellID, int in_ulRuleUID,
			HPLongResult out_ulResultParam, int in_FromTime) {
		return checkLimitRuleByUID(in_lDistrictOrder, in_lCellID, in_ulRuleUID, 2, out_ulResultParam, in_FromTime);
	}

	/**
	 * Computes UIDs lazily and caches them on the object itself. Route limits, narrow roads and
	 * check points walk the route from their segment and link over their length, while toll points
	 * look up their single link. The returned list is the object's cached list, so changes to it
	 * affect the cache. A null or other object gives a new empty list.
	 */
	public List<HPRoadUID> getUidByObject(Object mObject) {
		List<HPRoadUID> tmpUids = new ArrayList<HPRoadUID>();
		if (mObject != null) {
			if (mObject instanceof RouLimitObject) {
				RouLimitObject mRouLimitObject = (RouLimitObject) mObject;
				if (mRouLimitObject.uids == null)
					mRouLimitObject.uids = getItemUids(mRouLimitObject.segIndex, mRouLimitObject.linkIndex,
							mRouLimitObject.length, null, null);
				tmpUids = mRouLimitObject.uids;
			} else if (mObject instanceof NarrowRoad) {
				NarrowRoad mNarrowRoad = (NarrowRoad) mObject;
				if (mNarrowRoad.uids == null)
					mNarrowRoad.uids = getItemUids(mNarrowRoad.SegIndex, mNarrowRoad.LinkIndex, mNarrowRoad.length, null,
							null);
				tmpUids = mNarrowRoad.uids;
			} else if (mObject instanceof CheckPoint) {
				CheckPoint mCheckPoint = (CheckPoint) mObject;
				if (mCheckPoint.uids == null)
					mCheckPoint.uids = getItemUids(mCheckPoint.segIndex, mCheckPoint.linkIndex, mCheckPoint.length,
							null, null);
				tmpUids = mCheckPoint.uids;
			} else if (mObject instanceof TollPoint) {
				TollPoint mTollPoint = (TollPoint) mObject;
				if (mTollPoint.uids == null)
					mTollPoint.uids = getItemUids(mTollPoint.districtOrder, mTollPoint.cellID, mTollPoint.linkID);
				tmpUids = mTollPoint.uids;
			}
		}
		return tmpUids;
	}

	/**
	 * Returns the constant 2 whatever point is passed, including the null from the no-argument
	 * overload.
	 */
	protected int getOnlineFlag(HPWPoint locPnt) {
		return 2;
	}
}
