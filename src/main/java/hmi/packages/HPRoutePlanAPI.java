/*
 * Wraps a native route-planning engine in typed Java methods; each instance method of the outer
 * class calls a private native hp* counterpart and returns any native status as it comes back.
 * Calls that change route state run inside a synchronized block on HPGLRenderer.SynMapViewUpdate,
 * so they are ordered against any other code holding that monitor. These include setting
 * endpoints, planning, selecting, displaying and importing routes. Many read-only queries call
 * native code without the lock. The natives take plain Object parameters, and the nested holder
 * classes (positions, links, segments, restriction records, handles) are the typed buffers the
 * engine reads or fills. Static helpers pack and unpack license, index and condition fields in one
 * int, and the nested constant classes hold the bit values for conditions, options, vehicle types
 * and parameter keys.
 */
package hmi.packages;

import static hmi.packages.HPGLRenderer.SynMapViewUpdate;

import hmi.packages.HPCommonAPI.HPNaviTRInfo;
import hmi.packages.HPCommonAPI.HPUniqueLinkId;
import hmi.packages.HPDefine.HPDoubleResult;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPNearestSugRouteInfo;
import hmi.packages.HPDefine.HPPointer;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPOSALDefine.HPTruckSetting;
import hmi.packages.HPOSALDefine.NaviMdRPRoadTmcStateItem;

/**
 * The outer class declares no instance fields, so one call's results reach the next only through
 * the native engine and the objects the caller passes in.
 */
public class HPRoutePlanAPI {

	/**
	 * A null szName is replaced by a fixed default label before the native call, so the engine
	 * never receives a null start name; the point is passed on as given.
	 */
	public int setStarted(HPWPoint point, String szName) {
		HPLog.d(HPLog.getMethodName());
		// Both the native call and the return happen inside this monitor, so the lock is released
		// only after the engine has finished changing its start point. A thread blocked here has
		// logged once and not yet logged the second time.
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Only null triggers the default; an empty string is passed through as the name.
			if (null == szName) {
				szName = "出发地";
			}
			int ret = hpSetStarted(point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Follows the same pattern as setStarted, with its own default label for a null name, under
	 * the same monitor.
	 */
	public int setDestination(HPWPoint point, String szName) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			if (null == szName) {
				szName = "目的地";
			}
			int ret = hpSetDestination(point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Unlike setStarted, setDestination and addPassed, szName goes to the engine unchanged even
	 * when null, so no default label is applied to avoided points.
	 */
	public int addAvoided(HPWPoint point, String szName) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpAddAvoided(point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * A null name becomes a fixed via-point label; replacePassed and insertPassed do not apply
	 * this default, so a via point added here and one inserted with null can carry different
	 * names.
	 */
	public int addPassed(HPWPoint point, String szName) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			if (null == szName) {
				szName = "经由地";
			}
			int ret = hpAddPassed(point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * eRpOption is passed as a raw int; HPRPOption's values are single bits, so a caller can OR
	 * several of them into one argument.
	 */
	public int clearParams(int eRpOption) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpClearParams(eRpOption);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Runs under SynMapViewUpdate like the other route-changing calls, so it cannot run while
	 * another thread is inside plan, select or display on the same monitor.
	 */
	public int clearRoute() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpClearRoute();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Fills the caller's HPRPPosition without taking SynMapViewUpdate, so it can run while another
	 * thread is inside a locked state-changing call.
	 */
	public int getStarted(HPRPPosition pPosition) {
		return hpGetStarted(pPosition);
	}

	public int getDestination(HPRPPosition pPosition) {
		return hpGetDestination(pPosition);
	}

	public int getPassedCount() {
		return hpGetPassedCount();
	}

	/**
	 * iIndex selects the via point and pPosition receives it; this read takes no lock, unlike
	 * getAvoided.
	 */
	public int getPassed(int iIndex /* [in] */, HPRPPosition pPosition /* [out] */) {
		return hpGetPassed(iIndex, pPosition);
	}

	/**
	 * Both indices go to the engine unchecked; any range rule is applied on the native side and
	 * reported through the int result.
	 */
	public int swapPassed(int iIndex1 /* [in] */, int iIndex2 /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSwapPassed(iIndex1, iIndex2);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * szName is passed through even when null, unlike addPassed which substitutes a default label.
	 */
	public int replacePassed(int iIndex /* [in] */, HPWPoint point /* [in] */, String szName /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpReplacePassed(iIndex, point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * A count, a single point and a name travel together; all four values reach the engine
	 * unchanged, and the name gets no default.
	 */
	public int insertPassed(int iIndex /* [in] */, int iNumOfItems /* [in] */, HPWPoint point /* [in] */,
			String szName /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpInsertPassed(iIndex, iNumOfItems, point, szName);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getAvoidedCount() {
		return hpGetAvoidedCount();
	}

	/**
	 * Takes the lock for a read, while getPassed and getAvoidedCount read without it.
	 */
	public int getAvoided(int iIndex /* [in] */, HPRPPosition pPosition /* [out] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetAvoided(iIndex, pPosition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Swaps two avoided entries by index under the lock; indices are not checked in Java.
	 */
	public int swapAvoided(int iIndex1 /* [in] */, int iIndex2 /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSwapAvoided(iIndex1, iIndex2);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * numOfARoad is a separate short and is not derived from pRoadUID.length, so the engine reads
	 * whatever count the caller supplies; keep it no larger than the array.
	 */
	public int setARoadUIDs(HPRoadUID[] pRoadUID, /* [in] */
			short numOfARoad, short iReserved/* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSetARoadUIDs(pRoadUID, numOfARoad, iReserved);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * All four road identifiers pass through unchanged; linkID, districtOrder and direction are
	 * shorts, so wider values must be narrowed by the caller.
	 */
	public int addARoadCellLink(int cellID, short linkID, short districtOrder, short direction) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpAddARoadCellLink(cellID, linkID, districtOrder, direction);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Reads the route count without the lock, so the value can change if another thread is
	 * planning at the same time.
	 */
	public int getNumOfRoutes() {
		return hpGetNumOfRoutes();
	}

	public int getCurSelectedCondition() {
		return hpGetCurSelectedCondition();
	}

	/**
	 * Changing the selected condition locks the monitor; getCurSelectedCondition reads the same
	 * state without it.
	 */
	public int select(int eCondition /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSelect(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Takes the lock for a read, unlike getCurSelectedCondition just above.
	 */
	public int getCurDisplayedCondition() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetCurDisplayedCondition();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * eCondition picks which planned route to show, under the same monitor as select.
	 */
	public int display(int eCondition /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpDisplay(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * The engine's boolean answer is returned directly, with no mapping in Java.
	 */
	public boolean containFerry(int eCondition /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean ret = hpContainFerry(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int checkAllPoints(int eCondition /* [in] */, int eOption /* [in] */) {
		return hpCheckAllPoints();
	}

	/**
	 * Planning runs entirely inside the monitor, so other holders of SynMapViewUpdate wait until
	 * hpPlan returns. HPRPCondition and HPRPOption hold bit values that combine with |; for
	 * example eRpCondition_Suggestted | eRpCondition_HighWay gives 0x03.
	 */
	public int plan(int eCondition /* [in] */, int eOption /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpPlan(eCondition, eOption);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Takes no lock, so another thread can call it while plan still holds SynMapViewUpdate inside
	 * hpPlan; whether planning then stops early is decided by the engine.
	 */
	public int cancelRouteCalc() {
		return hpCancelRouteCalc();
	}

	/**
	 * Returns nothing; the engine writes its error details into the caller's HPRPErrorInfo, which
	 * can then be read field by field.
	 */
	public void getErrorInfo(HPRPErrorInfo pErrorInfo /* [out] */) {
		hpGetErrorInfo(pErrorInfo);
	}

	/**
	 * Locked like plan, since it produces another route in the engine's state.
	 */
	public int another() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpAnother();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * blHistoryPos goes straight to the engine; the call is locked like plan.
	 */
	public int replan(boolean blHistoryPos/* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpReplan(blHistoryPos);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * eCondition is passed as a raw int under the lock, like display and select.
	 */
	public int reverse(int eCondition/* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpReverse(eCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Locked so saved parameters cannot change halfway through a concurrent setStarted or
	 * addPassed.
	 */
	public int saveParams() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSaveParams();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * All five arguments are output holders; the caller creates them and the engine writes into
	 * them under the lock.
	 */
	public int getComparedResult(HPLongResult lTotalDiff /* [out] */,
			HPLongResult lCommonDistance /* [out] */,
			HPLongResult lConcurrentDistance /* [out] */,
			HPLRect pRect /* [out] */,
			HPWPoint pHotPoint /* [out] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetComparedResult(lTotalDiff, lCommonDistance,
					lConcurrentDistance, pRect, pHotPoint);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * The two flags pass unchanged; isDispComparedRoute reads the display state back under the
	 * same monitor.
	 */
	public int displayComparedRoute(boolean blDisp /* [in] */, boolean blHighLight /* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpDisplayComparedRoute(blDisp, blHighLight);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public boolean isDispComparedRoute() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean ret = hpIsDispComparedRoute();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * backup and recover both lock, so neither can interleave with a plan or another backup on a
	 * thread holding the same monitor.
	 */
	public int backup() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpBackup();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int recover() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpRecover();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * puidRoads is an array the engine fills, and lpNumberOfRoads receives how many entries it
	 * wrote, so the array must be allocated beforehand.
	 */
	public int getUIDs(int cellID /* [in] */, int linkID /* [in] */,
			HPRoadUID[] puidRoads /* [out] */, HPLongResult lpNumberOfRoads /* [out] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetUIDs(cellID, linkID, puidRoads, lpNumberOfRoads);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * Nine arguments pass through untouched under the lock; the HPPointer arguments are opaque
	 * handles the engine reads or writes.
	 */
	public int getDistanceFromCurrPosToLine(int cellID /* [in] */, int linkID /* [in] */,
			HPLongResult distance /* [in] */, HPRoadUID[] uid /* [in] */,
			int scale /* [in] */, HPPointer pShapePoints /* [out] */,
			int uShapePointNum /* [in] */, HPPointer pRealLinkIndex /* [in] */,
			HPPointer piShapePointNum /* [out] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpGetDistanceFromCurrPosToLine(cellID, linkID, distance,
					uid, scale, pShapePoints, uShapePointNum, pRealLinkIndex,
					piShapePointNum);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * pRPRecallAPI carries up to three callback objects (HPCellInInterface, HPCellOutInterface,
	 * HPSearchStatusInterface) that the engine can call back; registration takes no lock.
	 */
	public int setReCApi(HPRPRecallAPI pRPRecallAPI /* [in] */) {
		return hpSetReCApi(pRPRecallAPI);
	}

	/**
	 * The rs* methods work on a list of saved HPRPRouteSchemeItem entries addressed by index, and
	 * none of them takes SynMapViewUpdate.
	 */
	public int rsGetCurrent(HPRPRouteSchemeItem pItem /* [in, out] */) {
		return hpRSGetCurrent(pItem);
	}

	public int rsIsSameName(String pName/* [in] */) {
		return hpRSIsSameName(pName);
	}

	public int rsAdd(HPRPRouteSchemeItem pNewItem /* [in] */) {
		return hpRSAdd(pNewItem);
	}

	/**
	 * rsGetItem, rsSetItem and rsDelete take an index; Java does not check it against this count.
	 */
	public int rsGetCount() {
		return hpRSGetCount();
	}

	public int rsGetItem(int index /* [in] */, HPRPRouteSchemeItem pItem /* [in, out] */) {
		return hpRSGetItem(index, pItem);
	}

	public int rsSetItem(int index /* [in] */, HPRPRouteSchemeItem pItem /* [in] */) {
		return hpRSSetItem(index, pItem);
	}

	public int rsDelete(int index/* [in] */) {
		return hpRSDelete(index);
	}

	/**
	 * HPRPTodayInfo carries year, month, day, weekday and holiday fields that the engine reads as
	 * they are.
	 */
	public int setTodayInfo(HPRPTodayInfo lpToday /* [in] */) {
		return hpSetTodayInfo(lpToday);
	}

	public int getSugLinkInfo(HPRPSugLinkInfo pInfo /* [in, out] */) {
		return hpGetSugLinkInfo(pInfo);
	}

	/**
	 * ulResSize is passed separately from pRes.length, so a caller passing a larger size than the
	 * array holds relies on the engine's own bound.
	 */
	public int getSugRestrictInfo(
			int RestrictType /* [in] */,
			HPRPSugRestrictInfo[] pRes /* [in, out] */,
			int ulResSize /* [in] */,
			HPRPSugLinkInfo pSugLinkInfo /* [in] */) {
		return hpGetSugRestrictInfo(RestrictType, pRes, ulResSize, pSugLinkInfo);
	}

	public int getARoadUIDs(HPRoadUID[] pRoadUID /* [out] */,
			HPLongResult numOfARoad /* [out] */) {
		return hpGetARoadUIDs(pRoadUID, numOfARoad);
	}

	/**
	 * A count and three condition slots come back in HPLongResult holders, so at most three
	 * conditions are reported by one call.
	 */
	public int getAllConditions(HPLongResult numOfConditions /* [out] */,
			HPLongResult eRpCondition1 /* [out] */,
			HPLongResult eRpCondition2 /* [out] */,
			HPLongResult eRpCondition3 /* [out] */) {
		return hpGetAllConditions(numOfConditions, eRpCondition1, eRpCondition2, eRpCondition3);
	}

	/**
	 * getRoadNameByLinkID compares hpGetOnlineType against 1 to decide whether to lock, so
	 * changing the mode here changes how that method synchronizes.
	 */
	public int switchOnline(int iOnlineMode /* [in] */) {
		return hpSwitchOnline(iOnlineMode);
	}

	public int getOnlineType() {
		return hpGetOnlineType();
	}

	/**
	 * ValueStyle passes through as an int; both distances come back in caller-supplied
	 * HPLongResult holders.
	 */
	public int getPointToStartDistance(HPWPoint DstPoint /* [in] */,
			int ValueStyle /* [in] */,
			HPLongResult lpDis /* [in, out] */,
			HPLongResult lpRestDis /* [in, out] */) {
		return hpGetPointToStartDistance(DstPoint, ValueStyle, lpDis, lpRestDis);
	}

	public int rsReInit() {
		return hpRSReInit();
	}

	public int rsReload() {
		return hpRSReload();
	}

	/**
	 * reload, rsReload and rsReInit each make one native call with no lock and no arguments.
	 */
	public int reload() {
		return hpReload();
	}

	/**
	 * Both result arguments are untyped here, so the compiler does not check what the engine
	 * expects in them.
	 */
	public int getDetailShapePointsInLength(int cellID /* [in] */,
			int linkID /* [in] */,
			Object[] pShapePoints /* [out] */,
			Object lpLinkLength /* [in] */) {
		return hpGetDetailShapePointsInLength(cellID, linkID, pShapePoints, lpLinkLength);
	}

	public int getNearestRoadUIDByPoint(HPWPoint WPoint /* [in] */,
			int RoadLevel /* [in] */, HPRoadUID pRoadUID /* [in] */) {
		return hpGetNearestRoadUIDByPoint(WPoint, RoadLevel, pRoadUID);
	}

	public int getShapePointsOfRoadUID(HPRoadUID pRoadUID /* [in] */,
			HPWPoint[] pShapePoints /* [in] */, HPLongResult pResult /* [in] */) {
		return hpGetShapePointsOfRoadUID(pRoadUID, pShapePoints, pResult);
	}

	/**
	 * The truck setting object is handed over as is, without the lock.
	 */
	public int setTruckParams(HPTruckSetting pTruckSetting /* [in] */) {
		return hpSetTruckParams(pTruckSetting);
	}

	/**
	 * Copying out runs without the lock, while the reverse direction, memoryCopy2SugRoute, takes
	 * it because it replaces route state.
	 */
	public int copySugRoute2Memory(HPPointer pBuf /* [out] */,
			int nRPCondition/* [in] */) {
		return hpCopySugRoute2Memory(pBuf, nRPCondition);
	}

	/**
	 * The buffer's contents become the route for nRPCondition, so the call is locked like plan.
	 */
	public int memoryCopy2SugRoute(HPPointer pBuf /* [in] */,
			int nRPCondition/* [in] */) {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpMemoryCopy2SugRoute(pBuf, nRPCondition);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getLinkByIndex(short linkIndex /* [in] */,
			short linkNum /* [in] */,
			HPRPLink pRpRoute /* [in,out] */) {
		return hpGetLinkByIndex(linkIndex, linkNum, pRpRoute);
	}

	/**
	 * lBufSize travels with the HPPointer buffer; Java does not check it against anything.
	 */
	public int getRouteRectFromMemory(HPPointer pBuf /* [in] */,
			int lBufSize /* [in] */,
			HPLRect pLRect /* [out] */) {
		return hpGetRouteRectFromMemory(pBuf, lBufSize, pLRect);
	}

	public int getSegmentByIndex(short SegIndex /* [in] */,
			HPRPSegment pRPSegment /* [in,out] */) {
		return hpGetSegmentByIndex(SegIndex, pRPSegment);
	}

	/**
	 * Locks without the entry and exit logging the other locked methods use.
	 */
	public int hittestMultiRoute(HPLPoint pPoint/* [in] */,
			int deviation /* [in] */, int iNumberDisp /* [in] */,
			HPLRect pLRect/* [out] */) {
		synchronized (SynMapViewUpdate) {
			return hpHittestMultiRoute(pPoint, deviation, iNumberDisp, pLRect);
		}
	}

	/**
	 * Changes which route is highlighted without the lock, unlike display.
	 */
	public int highlight(int nIndex/* [in] */) {
		return hpHighlight(nIndex);
	}

	/**
	 * NumofScmOptions is separate from ScmOptions.length and is not checked against it.
	 */
	public int setSCMOptionList(HPRPSCMOptions[] ScmOptions /* [in] */,
			int NumofScmOptions /* [in] */) {
		return hpSetSCMOptionList(ScmOptions, NumofScmOptions);
	}

	/**
	 * pRPHandle may be null according to its parameter note; all six values go to the engine
	 * unchanged.
	 */
	public int getOnlineSugRestrictInfo(
			int RestrictType /* [in] */,
			HPRPSugLinkInfo pSugLinkInfo /* [in,out] */,
			HPRPOnlineSugRestrictInfo[] pRes /* [in,out] */,
			HPLongResult ulSizeofItem /* [int,out] */,
			HPPointer pRPHandle /* [in] may == NULL, Reserved  */,
			int nUnReserved /* [in] Reserved */) {
		return hpGetOnlineSugRestrictInfo(RestrictType, pSugLinkInfo, pRes,
				ulSizeofItem, pRPHandle, nUnReserved);
	}

	public int setRestrictFlag(int Flag/* [in] */) {
		return hpSetRestrictFlag(Flag);
	}

	public int getEachConditionByIdx(int idx /* [in] */,
			HPLongResult pCondition /* [out] */,
			HPLongResult lIsSugRet /* [in/out] */) {
		return hpGetEachConditionByIdx(idx, pCondition, lIsSugRet);
	}

	public int sizeofSugRouteMemory() {
		return hpSizeofSugRouteMemory();
	}

	public int getOnlineURLUCode(HPString pURL) {
		return hpGetOnlineURLUCode(pURL);
	}

	/**
	 * The only wrapper that returns a long, matching its native.
	 */
	public long getOnlineRouteUID(int eCondition /* [in] */) {
		return hpGetOnlineRouteUID(eCondition);
	}

	/**
	 * Which lock path is used depends on the engine's online type at call time; both paths make
	 * the same native call with the same arguments.
	 */
	public int getRoadNameByLinkID(int cellID /* [in] */,
			short linkID /* [in] */,
			int eFlag /* [in] */,
			HPString uiRoadName /* [out] */,
			HPString pszRpMessage /* [out] */) {
		// The online type is read outside the lock, and only the value 1 takes the synchronized
		// path; every other value, such as 0, calls the engine directly.
		if (1 == hpGetOnlineType()) {
			HPLog.d(HPLog.getMethodName());
			synchronized (SynMapViewUpdate) {
				HPLog.d(HPLog.getMethodName());
				int ret = hpGetRoadNameByLinkID(cellID, linkID, eFlag,
						uiRoadName, pszRpMessage);
				HPLog.d(HPLog.getMethodName());
				return ret;
			}
		} else {
			return hpGetRoadNameByLinkID(cellID, linkID, eFlag, uiRoadName,
					pszRpMessage);
		}
	}

	public int getRpRoadTMCStateNum() {
		return hpGetRpRoadTMCStateNum();
	}

	/**
	 * Logs once and makes the native call without the monitor.
	 */
	public int getRpRoadTMCStateItem(
			int index /* [in] */,
			HPLongResult pos /* [out] */,
			NaviMdRPRoadTmcStateItem psItem /* [out] */) {
		HPLog.d(HPLog.getMethodName());
		return hpGetRpRoadTMCStateItem(index, pos, psItem);
	}

	public int requestRpRouteCellData(int nCellID /* [in] */,
			int nLinkID /* [in] */,
			int nParam /* [in] */) {
		return hpRequestRpRouteCellData(nCellID, nLinkID, nParam);
	}

	/**
	 * pfnApply is a callback the engine calls with cell IDs, link indices and road names while
	 * walking the segments.
	 */
	public int getRpRouteBranchRoad(int[] pSegment/* [in] */,
			int nSegmentCount/* [in] */,
			HPRPApplyBranchRoadInterface pfnApply/* [in] */,
			HPLongResult pNumOfSegment /* [in,out] */) {
		return hpGetRpRouteBranchRoad(pSegment, nSegmentCount, pfnApply, pNumOfSegment);
	}

	public int getRoadUIDByLinkID(int cellID /* [in] */,
			short linkID /* [in] */,
			short iReserved /* [reserved] */,
			short districtOrder /* [in] */,
			HPRoadUID[] RoadUID /* [in,out] */) {
		return hpGetRoadUIDByLinkID(cellID, linkID, iReserved, districtOrder, RoadUID);
	}

	/**
	 * Overload for a flat int[] buffer; the trailing 1 tells the shared native which array form it
	 * was given.
	 */
	public int getShapePointsOfRoadUIDEx(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */, int[] pShapePoints /* [in,out] */,
			HPLongResult numOfShapePoints /* [in,out] */) {
		return hpGetShapePointsOfRoadUIDEx(AllRoadUID, numOfRoadUID, pShapePoints, numOfShapePoints, 1);
	}

	/**
	 * Same native as the int[] overload, but with HPWPoint[] and mode 0, so the engine writes
	 * point objects rather than raw ints.
	 */
	public int getShapePointsOfRoadUIDEx(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */, HPWPoint[] pShapePoints/* [in,out] */,
			HPLongResult numOfShapePoints /* [in,out] */) {
		return hpGetShapePointsOfRoadUIDEx(AllRoadUID, numOfRoadUID, pShapePoints, numOfShapePoints, 0);
	}

	public int isUseConstruction(short iReserce /* [unreserved] */) {
		return hpIsUseConstruction(iReserce);
	}

	public int isSameRoadOfTwoPoint(int cellID1 /* [in] */,
			int linkID1 /* [in] */,
			int cellID2 /* [in] */,
			int linkID2 /* [in] */) {
		return hpIsSameRoadOfTwoPoint(cellID1, linkID1, cellID2, linkID2);
	}

	/**
	 * Differs from getOnlineSugRestrictInfo only by the extra Reserved int; both forward every
	 * argument unchanged.
	 */
	public int getOnlineSugRestrictInfoEx(int RestrictType /* [in] */,
			int Reserved /* [Reserved] */,
			HPRPSugLinkInfo pSugLinkInfo /* [in,out] */,
			HPRPOnlineSugRestrictInfo[] pRes /* [in,out] */,
			HPLongResult ulSizeofItem /* [in,out] */,
			HPPointer pRPHandle /* [in] */,
			int nUnReserved /* [in] */) {
		return hpGetOnlineSugRestrictInfoEx(RestrictType, Reserved, pSugLinkInfo, pRes,
				ulSizeofItem, pRPHandle, nUnReserved);
	}

	public int getRoadNameByLinkIDEx(int dwCellID /* [in] */,
			int wLinkIndex /* [in] */,
			short iReserce /* [in] */,
			short iReserce2 /* [in] */,
			HPString uiRoadName /* [in,out] */,
			HPString pszRpMessage /* [in,out] */) {
		return hpGetRoadNameByLinkIDEx(dwCellID, wLinkIndex, iReserce, iReserce2, uiRoadName, pszRpMessage);
	}

	public int setTruckCalcRouteRule(int rule /* [in] */) {
		return hpSetTruckCalcRouteRule(rule);
	}

	/**
	 * pData is a plain Object whose expected type depends on eParamType (see HPRPParamType); the
	 * compiler cannot catch a mismatch, so check with the engine's contract.
	 */
	public int setParams(int eParamType /* [in] */, Object pData/* [in] */) {
		return hpSetParams(eParamType, pData);
	}

	/**
	 * pBuf is written by the engine according to eParamType, so the caller must pass an object of
	 * the type that key expects.
	 */
	public int getParams(int eParamType /* [in] */, Object pBuf /* [in, out] */) {
		return hpGetParams(eParamType, pBuf);
	}

	public int getNumOfItems(HPLongResult numOfStarted/* [out] */,
			HPLongResult numOfRoutes/* [out] */) {
		return hpGetNumOfItems(numOfStarted, numOfRoutes);
	}

	public int getRouteURL(HPOnLineRouteParams oParam /* [in] */,
			HPString URLText /* [in] */) {
		return hpGetRouteURL(oParam, URLText);
	}

	/**
	 * dwDataSize is passed apart from pData.length; importing runs under the lock because it
	 * replaces route state.
	 */
	public int importRoutePackage(HPOnLineRouteParams lpOnlineParam /* [optional,in] */,
			byte[] pData /* [in] */,
			int dwDataSize /* [in] */) {
		synchronized (SynMapViewUpdate) {
			return hpImportRoutePackage(lpOnlineParam, pData, dwDataSize);
		}
	}

	/**
	 * Each inner byte array is one package; no count is passed, so the engine learns it from the
	 * outer array.
	 */
	public int importMultiRoutePackages(
			HPOnLineRouteParams lpOnlineParam /* [optional,in] */,
			byte[][] ppData /* [in] */) {
		synchronized (SynMapViewUpdate) {
			return hpImportMultiRoutePackages(lpOnlineParam, ppData);
		}
	}

	public int getRestrictionLevel(short[] nTrucKRestrictionLevel /* [in,out] */) {
		return hpGetRestrictionLevel(nTrucKRestrictionLevel);
	}

	public int getCurSegIdxAndLinkIdx(HPLongResult segment /* [out] */,
			HPLongResult link /* [out] */,
			HPLongResult segmentTotal /* [out] */,
			HPLongResult linkTotal /* [out] */) {
		return hpGetCurSegIdxAndLinkIdx(segment, link, segmentTotal, linkTotal);
	}

	/**
	 * Carries both restriction records and HPNaviTRInfo entries in one call; ulSizeofRestrictInfo
	 * receives the count written.
	 */
	public int getOnlineAllRestrictInfo(int eRpCondition /* [in] */,
			int iReserved /* [reserved] */,
			HPRPSugLinkInfo sugLinkInfo /* [in,out] */,
			HPRPOnlineSugRestrictInfo[] pRestricInfo /* [in,out] */,
			HPNaviTRInfo[] pTRInfo /* [in,out] */,
			HPLongResult ulSizeofRestrictInfo /* [out] */,
			HPPointer pRPHandle /* [in] */,
			int iReserved2 /* [reserved] */) {
		return hpGetOnlineAllRestrictInfo(eRpCondition, iReserved, sugLinkInfo,
				pRestricInfo, pTRInfo, ulSizeofRestrictInfo, pRPHandle, iReserved2);
	}

	public int getRoadAttributesByLinkID(int cellID /* [in] */,
			int linkID /* [in] */,
			short iReserved /* [reserved] */,
			short districtOrder /* [in] */,
			HPRPRoadAttributes pAttributes /* [out] */) {
		return hpGetRoadAttributesByLinkID(cellID, linkID, iReserved,
				districtOrder, pAttributes);
	}

	/**
	 * numOfPass and a single string go together; how the string holds several road names is
	 * defined by the engine.
	 */
	public int setPassRoads(int numOfPass /* [in] */, String wszPassRoads /* [in] */) {
		return hpSetPassRoads(numOfPass, wszPassRoads);
	}

	public int isPassedPriorityLink(
			int eRpCondition /* [out] */) {
		return hpIsPassedPriorityLink(eRpCondition);
	}

	public int setVehicleParams(
			HPTruckSetting truckParam /* [in] */,
			HPRPVehicleSetting vehicleParam /* [in] */) {
		return hpSetVehicleParams(truckParam, vehicleParam);
	}

	public int setStartLink(int cellID /* [in] */,
			int linkID /* [in] */) {
		return hpSetStartLink(cellID, linkID);
	}

	public int getAttributesByIndex(int scaleID /* [in] */,
			HPString uiRoadName /* [in,out] */,
			HPLongResult pRoadGrade /* [out] */,
			HPLongResult pCrossGrade /* [out] */) {
		return hpGetAttributesByIndex(scaleID, uiRoadName, pRoadGrade, pCrossGrade);
	}

	public int getDetailUniLinks(int cellID /* [in] */,
			short linkID /* [in] */,
			int unLinkNum /* [in] */,
			HPUniqueLinkId[] pUniqueLinks /* [in,out] */,
			HPLongResult pnUniLinkNum /* [out] */) {
		return hpGetDetailUniLinks(cellID, linkID, unLinkNum, pUniqueLinks,
				pnUniLinkNum);
	}

	public int getYvsBRestrictionNumByIndex(int nScaleIndex /* [in] */) {
		return hpGetYvsBRestrictionNumByIndex(nScaleIndex);
	}

	/**
	 * pHandle is filled for the background plan and then passed to waitMTOfflinePlan,
	 * getMTOfflineItem and clearMTOfflineItem, so keep the same HPRPHandle object across these
	 * calls.
	 */
	public int offlinePlanInThread(int eRPCondition /* [in] */,
			int eRPOptions /* [in] */,
			int dwTimeOut/* [in] */,
			HPRPHandle pHandle/* [in,out] */) {
		return hpOfflinePlanInThread(eRPCondition, eRPOptions, dwTimeOut, pHandle);
	}

	/**
	 * Waits on the handle without holding SynMapViewUpdate, so a thread waiting here does not
	 * block locked calls on other threads.
	 */
	public int waitMTOfflinePlan(HPRPHandle pHandle/* [in] */) {
		return hpWaitMTOfflinePlan(pHandle);
	}

	public int clearMTOfflineItem(HPRPHandle pHandle/* [in] */) {
		return hpClearMTOfflineItem(pHandle);
	}

	public int getRouteInfoByFixedDistance(int fixedDistance /* [in] */,
			HPWPoint startPoint /* [in] */,
			HPLongResult pRouteIdx /* [in,out] */,
			HPLongResult startLinkIdx /* [in,out] */,
			HPLongResult wTrailBehindDistance /* [in,out] */,
			HPLongResult wTrailDistance /* [in,out] */) {
		return hpGetRouteInfoByFixedDistance(fixedDistance, startPoint, pRouteIdx,
				startLinkIdx, wTrailBehindDistance, wTrailDistance);
	}

	/**
	 * Locked because it loads a route into engine state, while getAcirtRouteInfo reads without the
	 * lock.
	 */
	public int importAcirtRoute() {
		synchronized (SynMapViewUpdate) {
			return hpImportAcirtRoute();
		}
	}

	public int getAcirtRouteInfo(HPRpAcirtRouteInfo info) {
		return hpGetAcirtRouteInfo(info);
	}

	/**
	 * The display switch is a single byte passed as is.
	 */
	public int setAcirtDisplayTip(byte bDisplay /* [in] */) {
		return hpSetAcirtDisplayTip(bDisplay);
	}

	/**
	 * Takes a short index, while getAvoided and swapAvoided take ints; callers must narrow the
	 * value.
	 */
	public int deleteAvoided(short nAvoidedIdx /* [in] */) {
		return hpDeleteAvoided(nAvoidedIdx);
	}

	public int getNearestSugRoadInfoByPoint(HPWPoint Ppoint /* [in] */,
			int RoadLevel/* [in] */,
			int Radius/* [in] */,
			HPNearestSugRouteInfo rs/* [in,out] */) {
		return hpGetNearestSugRoadInfoByPoint(Ppoint, RoadLevel, Radius, rs);
	}

	public int getShapePointsByDetailIndex(int DetailIndex /* [in] */,
			HPWPoint[] pShapePoint /* [in] */,
			HPLongResult pShapePointNum/* [in,out] */) {
		return hpGetShapePointsByDetailIndex(DetailIndex, pShapePoint, pShapePointNum);
	}

	/**
	 * showAll and showLink are ints passed through; unlike hittestMultiRoute this hit test takes
	 * no lock.
	 */
	public int hittestAcirtRoute(HPLPoint pPoint /* [in] */,
			int deviation /* [in] */,
			int showAll /* [in] */,
			HPLRect pLRect /* [in,out] */,
			int showLink/* [in] */) {
		return hpHittestAcirtRoute(pPoint, deviation, showAll, pLRect, showLink);
	}

	public int getAcirtLineTypeCode(HPLongResult code /* [out] */,
			HPLongResult width /* [out] */) {
		return hpGetAcirtLineTypeCode(code, width);
	}

	/**
	 * code and width are set together and read back together by getAcirtLineTypeCode.
	 */
	public int setAcirtLineTypeCode(int code/* [in] */,
			int width /* [in] */) {
		return hpSetAcirtLineTypeCode(code, width);
	}

	public int importDriverRoute(String szName /* [in] */,
			HPWPoint point /* [in] */) {
		return hpImportDriverRoute(szName, point);
	}

	/**
	 * pShapePointNum is both the array capacity on input and the written count on output, per its
	 * in/out marker.
	 */
	public int getShapePointsByTwoPoints(HPWPoint startPoint /* [in] */,
			HPWPoint endPoint /* [in] */,
			HPWPoint[] pShapePoint /* [in,out] */,
			HPLongResult pShapePointNum /* [in,out] */) {
		return hpGetShapePointsByTwoPoints(startPoint, endPoint, pShapePoint,
				pShapePointNum);
	}

	public int getSugRoadAttributesByUID(HPRoadUID roadUid /* [in] */,
			HPRPRoadAttributes pAttributes /* [out] */) {
		return hpGetSugRoadAttributesByUID(roadUid, pAttributes);
	}

	public int getRouteWorldRect(int iReserved/* [in] unreserce */,
			HPLRect rect /* [out] */) {
		return hpGetRouteWorldRect(iReserved, rect);
	}

	public int getSugRoadNameByLinkIdx(int cellID /* [in] */,
			int linkIdx /* [in] */,
			HPString roadName/* [out] */) {
		return hpGetSugRoadNameByLinkIdx(cellID, linkIdx, roadName);
	}

	public int setStartDestRoad(HPRPUniRoad startRoad /* [in] */, HPRPUniRoad destRoad /* [in] */) {
		return hpSetStartDestRoad(startRoad, destRoad);
	}

	public int getDetailUniLinkByIndex(int iDetailIdx/* [in] */,
			HPUniqueLinkId pLinkId /*[in,out] */) {
		return hpGetDetailUniLinkByIndex(iDetailIdx, pLinkId);
	}

	/**
	 * int[] form with mode 1, so the engine fills a flat int[] buffer.
	 */
	public int getShapePointsOfRoadUIDEx2(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			int[] pShapePoints/* [in,out] */,
			HPLongResult numOfShapePoints /* [in,out] */,
			int iReserved1 /* [in] unreserved */) {
		return hpGetShapePointsOfRoadUIDEx2(AllRoadUID, numOfRoadUID, pShapePoints, numOfShapePoints, iReserved1, 1);
	}

	/**
	 * HPWPoint[] form with mode 0, so the engine fills point objects.
	 */
	public int getShapePointsOfRoadUIDEx2(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			HPWPoint[] pShapePoints /* [in,out] */,
			HPLongResult numOfShapePoints /* [in,out] */,
			int iReserved1 /* [in] unreserved */) {
		return hpGetShapePointsOfRoadUIDEx2(AllRoadUID, numOfRoadUID, pShapePoints, numOfShapePoints, iReserved1, 0);
	}

	/**
	 * Adds an altitude array beside the shape points; mode 1 marks the int[] form, as with Ex and
	 * Ex2.
	 */
	public int getShapePointsOfRoadUIDEx3(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			int[] pShapePoints /* [in, out] */,
			float[] pAltitude /* [in, ou] */,
			HPLongResult numOfShapePoints /* [in] or [in,out] */,
			int iReserved1 /* [in] unreserved */) {
		return hpGetShapePointsOfRoadUIDEx3(AllRoadUID, numOfRoadUID, pShapePoints, pAltitude, numOfShapePoints, iReserved1, 1);
	}

	/**
	 * HPWPoint[] form of Ex3 with mode 0; pAltitude is filled in step with the points.
	 */
	public int getShapePointsOfRoadUIDEx3(HPRoadUID[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			HPWPoint pShapePoints[] /* [in, out] */,
			float[] pAltitude /* [in, ou] */,
			HPLongResult numOfShapePoints /* [in] or [in,out] */,
			int iReserved1 /* [in] unreserved */) {
		return hpGetShapePointsOfRoadUIDEx3(AllRoadUID, numOfRoadUID, pShapePoints, pAltitude, numOfShapePoints, iReserved1, 0);
	}

	public int getLinkZMeters(int cellID /* [in] */,
			int wLinkIndex /* [in] */,
			int iReserved /* [in] unreserved */,
			HPDoubleResult pDefZm /* [in, out] */) {
		return hpGetLinkZMeters(cellID, wLinkIndex, iReserved, pDefZm);
	}

	/**
	 * Flag 0 tells the shared native to fill an HPRPSuggestRestrictInfo for entry nMTIdx.
	 */
	public int getMTOfflineItem(HPRPHandle pHMTHandle /* [in] */,
			int nMTIdx /* [in] */,
			HPRPSuggestRestrictInfo sugRestricInfo /* [out] */,
			HPLongResult pWszRes /* [out] */) {
		return hpGetMTOfflineItem(pHMTHandle, nMTIdx, sugRestricInfo, pWszRes, 0);
	}

	/**
	 * Flag 1 selects the HPRPMTOfflineItem form, so one native serves both overloads.
	 */
	public int getMTOfflineItem(HPRPHandle pHMTHandle /* [in] */,
			int nMTIdx /* [in] */,
			HPRPMTOfflineItem mtItem /* [out] */,
			HPLongResult pWszRes/* [out] */) {
		return hpGetMTOfflineItem(pHMTHandle, nMTIdx, mtItem, pWszRes, 1);
	}

	/**
	 * iShapePointNum is the caller's capacity, and lpPointNum receives the count; both arrays
	 * should hold at least that many entries.
	 */
	public int getLinkShapePoints(int iCellId /* [in] */,
			int lLinkIdx /* [in] */,
			int uReserved/* [in] */,
			int iShapePointNum/* [in] */,
			HPWPoint[] pPoint/* [in,out] */,
			float[] pAltitudes /* [in, out] */,
			HPLongResult lpPointNum /* [in, out] */,
			int iReserved2 /* [in] */) {
		return hpGetLinkShapePoints(iCellId, lLinkIdx, uReserved, iShapePointNum,
				pPoint, pAltitudes, lpPointNum, iReserved2);
	}

	/**
	 * Both identifiers are shorts here, while most other link lookups take an int cell ID.
	 */
	public int getLinkLength(short CellIdx/* [in] */,
			short LinkIdx /* [in] */) {
		return hpGetLinkLength(CellIdx, LinkIdx);
	}

	/**
	 * numOfPoints is passed separately from lpExtremePoints.length, and nCoordType takes an int
	 * coordinate type.
	 */
	public int trackPlan(int eRpCondition /* [in] */,
			int iReserved /* [in] */,
			int numOfPoints /* [in] */,
			HPRpTrackPoint[] lpExtremePoints /* [in] */,
			int nCoordType /* [in] */) {
		return hpTrackPlan(eRpCondition, iReserved, numOfPoints, lpExtremePoints, nCoordType);
	}

	public int importRoute(String pwszFile /* [in] */) {
		return hpImportRoute(pwszFile);
	}

	/**
	 * Locked like other route-changing calls, so arrival processing cannot overlap a plan on
	 * another thread.
	 */
	public int arriveAt() {
		HPLog.d(HPLog.getMethodName());
		synchronized (SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpArriveAt();
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/**
	 * iFlag passes through, and both distances come back in caller-supplied holders.
	 */
	public int getDistanceByTwoPoints(HPWPoint startPoint /* [in] */,
			HPWPoint endPoint /* [in] */,
			int iFlag /* [in] */,
			HPLongResult lpDis /* [out] */,
			HPLongResult lpTrailDis /* [out] */) {
		return hpGetDistanceByTwoPoints(startPoint, endPoint, iFlag, lpDis,
				lpTrailDis);
	}

	/**
	 * Keeps the low 7 bits of license in bits 11 to 17 and the low 8 bits of eCondition in bits 0
	 * to 7. Example: license 3 and condition 0x08 give 3<<11 = 6144, OR 8 = 6152; a license of 130
	 * keeps only 130 & 127 = 2.
	 */
	public static int NAVI_HC_RP_SETLICENSECONDITION(int license, int eCondition) {
		return ((license & 127) << 11) | (eCondition & 255);
	}

	/**
	 * Puts the low 8 bits of index in bits 8 to 15 and eCondition in bits 0 to 7; index 2 with
	 * condition 0x10 gives 512 | 16 = 528. Bits 11 to 15 are shared with the license field, so
	 * read each value with the getter matching its setter.
	 */
	public static int NAVI_HC_RP_SETINDEXCONDITION(int index, int eCondition) {
		return ((index & 255) << 8) | (eCondition & 255);
	}

	/**
	 * Takes a byte, so the caller narrows first: (byte) 528 is 16, and the method returns 16. The
	 * mask and casts leave the byte's signed value as given.
	 */
	public static int NAVI_HC_RP_GETCONDITION(byte LicenseCondition) {
		return (int)((byte)(LicenseCondition & 255));
	}

	/**
	 * Shifts right by 8 and keeps 8 bits: 528 >> 8 is 2, so 2 is returned. Used on 6152 from
	 * SETLICENSECONDITION, it gives 24, which is not an index.
	 */
	public static int NAVI_HC_RP_GETINDEX(short LicenseCondition) {
		return ((short)(LicenseCondition >> 8)) & 255;
	}

	/**
	 * Shifts right by 11 and keeps 7 bits: 6152 >> 11 is 3, so the license packed by
	 * NAVI_HC_RP_SETLICENSECONDITION comes back as 3.
	 */
	public static short NAVI_HC_RP_GETLICENSE(int LicenseCondition) {
		return (short)(((short)(LicenseCondition >> 11)) & 127);
	}

	/**
	 * HPRPFeature.si
	 */
	public final class HPRPFeature {
		/**
		 * Feature values are distinct bits that combine with |; eRpFeature_All sets all eight low
		 * bits (0xFF).
		 */
		public static final int eRpFeature_None = 0x0000;
		public static final int eRpFeature_Time = 0x0001;
		public static final int eRpFeature_Distance = 0x0002;
		public static final int eRpFeature_TrafficLight = 0x0004;
		public static final int eRpFeature_All = 0x00FF;
	};

	/**
	 * HPRPCondition.si
	 */
	public final class HPRPCondition {
		/**
		 * Condition values are bit flags; 0x04 is unused between HighWay and ShortestDistance.
		 */
		public static final int eRpCondition_None = 0x0000;
		public static final int eRpCondition_Suggestted = 0x0001;
		public static final int eRpCondition_HighWay = 0x0002;
		public static final int eRpCondition_ShortestDistance = 0x0008;
		public static final int eRpCondition_LeastToll = 0x0010;
		public static final int eRpCondition_Walk = 0x0020;
		/**
		 * Walk | Suggestted is 0x20 | 0x01 = 0x21, so this composite overlaps both single
		 * conditions.
		 */
		public static final int eRpCondition_PT = (eRpCondition_Walk | eRpCondition_Suggestted);
		/**
		 * 0x01 | 0x02 | 0x08 | 0x10 = 0x1B; Walk is not part of this mask.
		 */
		public static final int eRpCondition_All = (eRpCondition_Suggestted | eRpCondition_HighWay | eRpCondition_ShortestDistance | eRpCondition_LeastToll);
		/**
		 * 0x80 is above every single condition bit listed here.
		 */
		public static final int eRpCondition_Max = 0x0080;
	};

	/**
	 * HpRp_LicenseNumberType
	 */
	public final class HPRPLicenseNumberType {
		/**
		 * The two license kinds are separate bits, 0x08 and 0x04.
		 */
		public static final int erpvtYellowLicense = 0x00000008; // 黄牌,普通卡车车牌
		public static final int erpvtBlueLicense = 0x00000004;	 // 蓝牌,轻卡车牌
	};

	/**
	 * HPRPVehicleType
	 */
	public final class HPRPVehicleType {
		/**
		 * Car is 0 and the truck kinds are single bits in the top byte (0x01000000 to 0x08000000),
		 * so a truck bit tests nonzero against a mask and Car does not.
		 */
		public static final int erpvtCar = 	0x00000000; //Car: All vehicles without goods carrier function;
		public static final int erpvtLightTruck = 	0x02000000; //LightTruck: 轻卡
		public static final int erpvtMiniTruck = 	0x01000000; //MiniTruck: 微卡
		public static final int erpvtMediumTruck = 	0x04000000; //MediumTruck: 中卡
		public static final int erpvtHeavyTruck = 	0x08000000; //HeavyTruck: 重卡（含拖车）
	};

	/**
	 * HPRPRouteContainFerry.si
	 */
	public final class HPRPRouteContainFerry {
		/**
		 * Unlike the bit-flag classes, these are plain codes 0, 1 and 2, compared for equality
		 * rather than masked.
		 */
		public static final int eRpCRouteContainFerry_None 		= 0;	//	路线上没有渡船
		public static final int eRpCRouteContainFerry_Old 		= 1;	//  path中没有渡船信息
		public static final int eRpCRouteContainFerry_New 		= 2;	//  path中有渡船信息
	};

	/**
	 * HPRPOption.si
	 */
	public final class HPRPOption {
		/**
		 * Each non-zero value is a single bit, so several options can be OR-ed into one eOption or
		 * eRpOption argument.
		 */
		public static final int eRpOption_None			=	0x00000000;//	什么都不做
		public static final int eRpOption_Recovered		=	0x00000001;//	电量不足恢复出来的路线
		public static final int eRpOption_Compared		=	0x00000002;//	资料版本不一致
		public static final int eRpOption_CheckNodeData	=	0x00000004;//	资料有错
		public static final int eRpOption_SingleConditionMulti	=	0x00000008;//	单条件多路线请求
		public static final int eRpOption_DownloadTMC		=	0x00000020;// 	下载路况
		public static final int eRpOption_OutputMissingCitys	= 	0x00000040;//	输出缺失的城市ID
		public static final int eRpOption_CurrentPosition  		= 	0x00000080;//	以定位点为起点计算路线
		public static final int eRpOption_NoNavigation  		= 	0x00000100;//	仅计算出路线，不进行导航（在使用HPRP_OnlineMTShortestRoute时使用）
		public static final int eRpOption_KeepFACondition		=   0x00000200;//	在计算路线的过程中，保处上个出现的方案
		/**
		 * 0x10 fills the gap between 0x08 and 0x20 in the bit sequence above.
		 */
		public static final int inteRpOption_UseOnlineTMC		=	0x00000010; //	设置为使用在线路况（在使用HPRP_OnlineMTShortestRoute时使用）
		public static final int eRpOption_NoPlan                =	0x00000400; //	仅仅记录某些参数（在使用HPRP_OnlineMTShortestRoute时使用）
		public static final int eRpOption_NumRestrict           =	0x00000800; // 是否输出限制信息（在使用HPRP_OnlineMTShortestRoute时使用）
	};

	// 设置起点
	private native int hpSetStarted(Object pPoint/* [in] */,
			String uiName/* [in] */);

	// 设置目的地
	private native int hpSetDestination(Object pPoint/* [in] */,
			String uiName/* [in] */);

	// 避开
	private native int hpAddAvoided(Object pPoint /* [in] */, String uiName /* [in] */);

	// 经过
	private native int hpAddPassed(Object pPoint /* [in] */, String uiName /* [in] */);

	// 清空参数
	private native int hpClearParams(int eRpOption);

	// 清空路线
	private native int hpClearRoute();

	// 获取起点
	private native int hpGetStarted(Object pPosition /* [out] */);

	// 获取终点
	private native int hpGetDestination(Object pPosition /* [out] */);

	// 获取经过点个数
	private native int hpGetPassedCount();

	// 获取经过点
	private native int hpGetPassed(int iIndex /* [in] */, Object pPosition /* [out] */);

	// 交换经过点
	private native int hpSwapPassed(int iIndex1 /* [in] */, int iIndex2 /* [in] */);

	// 修改经过点
	private native int hpReplacePassed(int iIndex /* [in] */, Object pPoint /* [in] */, String uiName /* [in] */);

	// 插入经过点
	private native int hpInsertPassed(int iIndex /* [in] */, int iNumOfItems /* [in] */, Object pPoint /* [in] */,
			String uiName /* [in] */);

	// 获取避开点个数
	private native int hpGetAvoidedCount();

	// 获取避开点
	private native int hpGetAvoided(int iIndex /* [in] */, Object pPosition /* [out] */);

	// 交换避开点
	private native int hpSwapAvoided(int iIndex1 /* [in] */, int iIndex2 /* [in] */);

	// 设置途经公路的绑路点
	private native int hpSetARoadUIDs(Object[] pRoadUID, /* [in] */
			short numOfARoad, short iReserved/* [in] */);

	// 添加使用指定路段的绑路点
	private native int hpAddARoadCellLink(int cellID, short linkID, short districtOrder, short direction);

	// 获取路线条数
	private native int hpGetNumOfRoutes();

	// 获取选择的路线的FACondition
	private native int hpGetCurSelectedCondition();

	// 选择路线
	private native int hpSelect(int eCondition/* [in] */);

	// 获取显示的路线的条件
	private native int hpGetCurDisplayedCondition();

	// 显示路线
	private native int hpDisplay(int eCondition/* [in] */);

	// 判断是否为含有渡轮的路线
	private native boolean hpContainFerry(int eCondition/* [in] */);


	// ============规划路线 ===============
	// 节点绑定
	private native int hpCheckAllPoints();

	// 规划路线
	private native int hpPlan(int eCondition/* [in] */, int  eOption /* [in] */);

	// 取消规划
	private native int hpCancelRouteCalc();

	// 获取规划过程的错误信息
	private native void hpGetErrorInfo(Object pErrorInfo /* [out] */);

	// 规划另一种条件的路线
	private native int hpAnother();

	// 重新规划路线
	private native int hpReplan(boolean blHistoryPos/* [in] */);

	// 获取相反路线
	private native int hpReverse(int eCondition/* [in] */);

	// 保存参数
	private native int hpSaveParams();

	// 获取最近两次规划的路线的比较结果
	private native int hpGetComparedResult(Object lTotalDiff /* [out] */,
			Object lCommonDistance /* [out] */,
			Object lConcurrentDistance /* [out] */,
			Object pRect /* [out] */,
			Object pHotPoint /* [out] */);

	// 显示两次规划比较的结果
	private native int hpDisplayComparedRoute(boolean blDisp /* [in] */, boolean blHighLight /* [in] */);

	// 判断是否需要显示两次规划的比较结果
	private native boolean hpIsDispComparedRoute();

	// 备份
	private native int hpBackup();

	// 恢复
	private native int hpRecover();

	// 点的绑路函数
	private native int hpGetUIDs(int cellID /* [in] */,
			int linkID /* [in] */,
			Object puidRoads /* [out] */,
			Object lpNumberOfRoads /* [out] */);

	// 点到连接的距离函数
	private native int hpGetDistanceFromCurrPosToLine(int cellID /* [in] */,
			int linkID /* [in] */,
			Object distance /* [in] */,
			Object uid /* [in] */,
			int scale /* [in] */,
			Object pShapePoints /* [out] */,
			int uShapePointNum /* [in] */,
			Object pRealLinkIndex /* [in] */,
			Object piShapePointNum /* [out] */);

	// 自动重算类
	private native int hpSetReCApi(Object pRPRecallAPI /* [in] */);

	// 方案操作类
	private native int hpRSGetCurrent(Object pItem /* [in, out] */);

	/**
	 * The hpRS* natives back the rs* wrappers one-to-one and are called without SynMapViewUpdate.
	 */
	private native int hpRSIsSameName(String pName/* [in] */);

	private native int hpRSAdd(Object pNewItem /* [in] */);

	private native int hpRSGetCount();

	private native int hpRSGetItem(int index /* [in] */,
			Object pItem /* [in, out] */);

	private native int hpRSSetItem(int index /* [in] */,
			Object pItem /* [in] */);

	private native int hpRSDelete(int index/* [in] */);

	private native int hpSetTodayInfo(Object lpToday /* [in] */);

	private native int hpGetSugLinkInfo(Object pInfo /* [in, out] */);

	private native int hpGetSugRestrictInfo(int RestrictType /* [in] */,
			Object[] pRes /* [in, out] */,
			int ulResSize /* [in] */,
			Object pSugLinkInfo /* [in] */);

	/**
	 * Takes a typed array through Object[], so the engine can store HPRoadUID objects into the
	 * caller's array.
	 */
	private native int hpGetARoadUIDs(Object[] pRoadUID /* [out] */,
			Object numOfARoad /* [out] */);

	// 获取所有条件类型
	private native int hpGetAllConditions(Object numOfConditions /* [out] */,
			Object eRpCondition1 /* [out] */,
			Object eRpCondition2 /* [out] */,
			Object eRpCondition3 /* [out] */);

	// 设置在线还是离线
	private native int hpSwitchOnline(int iOnlineMode /* [in] */);

	// 获取在线还是离线的设置
	private native int hpGetOnlineType();

	// 获取点到起点的距离
	private native int hpGetPointToStartDistance(Object DstPoint /* [in] */,
			int ValueStyle /* [in] */,
			Object lpDis /* [in, out] */,
			Object lpRestDis /* [in,out] */);

	// 方案重建
	private native int hpRSReInit();

	// 方案reload
	private native int hpRSReload();

	// reload
	private native int hpReload();

	// 获取某一道路的详细路段点
	private native int hpGetDetailShapePointsInLength(int cellID /* [in] */,
			int linkID /* [in] */,
			Object[] pShapePoints /* [out] */,
			Object lpLinkLength /* [in] */);

	// 根据所给范围，寻找最近道路
	private native int hpGetNearestRoadUIDByPoint(Object WPoint /* [in] */,
			int RoadLevel /* [in] */,
			Object pRoadUID /* [in] */);

	// 寻找道路上的点
	private native int hpGetShapePointsOfRoadUID(Object pRoadUID /* [in] */,
			Object[] pShapePoints /* [in] */,
			Object pResult /* [in] */);

	// 设置卡车参数
	private native int hpSetTruckParams(Object pTruckSetting /* [in] */);

	// 拷贝建议路线
	private native int hpCopySugRoute2Memory(Object pBuf /* [out] */,
			int nRPCondition/* [in] */);

	// 拷贝自定义路线
	private native int hpMemoryCopy2SugRoute(Object pBuf /* [in] */,
			int nRPCondition/* [in] */);

	// 获得LINK信息
	private native int hpGetLinkByIndex(short linkIndex /* [in] */,
			short linkNum /* [in] */,
			Object pRpRoute /* [in, out] */);

	// 获得包围盒
	private native int hpGetRouteRectFromMemory(Object pBuf /* [in] */,
			int lBufSize /* [in] */,
			Object pLRect /* [out] */);

	// 获取段信息
	private native int hpGetSegmentByIndex(short SegIndex /* [in] */,
			Object pRPSegment /* [in, out] */);

	// 点到面
	private native int hpHittestMultiRoute(Object pPoint/* [in] */,
			int deviation /* [in] */,
			int iNumberDisp /* [in] */,
			Object pLRect/* [out] */);

	//设置显示的路线
	private native int hpHighlight(int nIndex/* [in] */);

	//设置导航的组合条件
	private native int hpSetSCMOptionList(Object ScmOptions /* [in] */,
			int NumofScmOptions /* [in] */);

	//若在同一点有同类的报警信息，获取尽可能多的信息
	private native int hpGetOnlineSugRestrictInfo(
			int RestrictType /* [in] */,
			Object pSugLinkInfo /* [in,out] */,
			Object[] pRes /* [in,out] */,
			Object ulSizeofItem /* [int,out] */,
			Object pRPHandle /* [in] may == NULL, Reserved  */,
			int nUnReserved /* [in] Reserved */);

	//设置返回撞墙信息
	private native int hpSetRestrictFlag(int Flag/* [in] */);

	//根据索引获取条件
	private native int hpGetEachConditionByIdx(int idx /* [in] */,
			Object pCondition /* [out] */,
			Object lIsSugRet /* [in/out] */);

	//获取建议路线所需内存大小
	private native int hpSizeofSugRouteMemory();

	// 获取在线的URL
	private native int hpGetOnlineURLUCode(Object pURL);

	//获取在线路线的UID
	private native long hpGetOnlineRouteUID(int eCondition /* [in] */);

	// 获得道路名和路况信息
	private native int hpGetRoadNameByLinkID(int cellID /* [in] */,
			short linkID /* [in] */,
			int eFlag /* [in] */,
			Object uiRoadName /* [out] */,
			Object pszRpMessage /* [out] */);

	// 获取图元mdTMC的个数
	private native int hpGetRpRoadTMCStateNum();

	// 获取图元mdTMC中交通的拥堵
	private native int hpGetRpRoadTMCStateItem(int index /* [in] */,
			Object pos /* [out] */,
			Object psItem /* [out] */);

	//在线情况时，动态获取CELL
	private native int hpRequestRpRouteCellData(int nCellID /* [in] */,
			int nLinkID /* [in] */,
			int nParam /* [in] */);

	//获取引导点所在路段信息
	private native int hpGetRpRouteBranchRoad(Object pSegment/* [in] */,
			int nSegmentCount/* [in] */,
			Object pfnApply/* [in] */,
			Object pNumOfSegment /* [in,out] */);

	//根据给定的linkID和districtOrder获取RoadUID
	private native int hpGetRoadUIDByLinkID(int cellID /* [in] */,
			short linkID /* [in] */,
			short iReserved /* [reserved] */,
			short districtOrder /* [in] */,
			Object RoadUID /* [in,out] */);

	//获取道路的多个的Link的形状点
	private native int hpGetShapePointsOfRoadUIDEx(Object[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			Object pShapePoints /* [in,out] */,
			Object numOfShapePoints /* [in,out] */,
			int iMode);

	//判断link是否可走
	private native int hpIsUseConstruction(short iReserce /* [unreserved] */);

	//判断两点是否位于同一条道路
	private native int hpIsSameRoadOfTwoPoint(int cellID1 /* [in] */,
			int linkID1 /* [in] */,
			int cellID2 /* [in] */,
			int linkID2 /* [in] */);

	//在线SugRestrictInfo，改进版nText会有多个信息
	private native int hpGetOnlineSugRestrictInfoEx(int RestrictType /* [in] */,
			int Reserved /* [Reserved] */,
			Object pSugLinkInfo /* [in,out] */,
			Object[] pRes /* [in,out] */,
			Object ulSizeofItem /* [in,out] */,
			Object pRPHandle /* [in] */,
			int nUnReserved /* [in] */);

	//获取道路名和路况信息
	private native int hpGetRoadNameByLinkIDEx(int dwCellID /* [in] */,
			int wLinkIndex /* [in] */,
			short iReserce /* [in] */,
			short iReserce2 /* [in] */,
			Object uiRoadName /* [in,out] */,
			Object pszRpMessage /* [in,out] */);

	//设置卡车的规划条件
	private native int hpSetTruckCalcRouteRule(int rule /* [in] */);

	//动态设置参数
	private native int hpSetParams(int eParamType /* [in] */, Object pData/* [in] */);

	//动态获取参数
	private native int hpGetParams(int eParamType /* [in] */, Object pBuf /* [in, out] */);

	//获取起点个数和路线条数
	private native int hpGetNumOfItems(Object numOfStarted/* [out] */,
			Object numOfRoutes/* [out] */);

	//获取路线请求的URL
	private native int hpGetRouteURL(Object oParam /* [in] */, Object URLText /* [in] */);

	//导入路线包
	private native int hpImportRoutePackage(Object lpOnlineParam /* [optional,in] */,
			Object pData /* [in] */,
			int dwDataSize /* [in] */);

	//导入多条路线
	private native int hpImportMultiRoutePackages(Object lpOnlineParam /* [optional,in] */,
			Object ppData /* [in] */);

	//获取卡车的限制等级
	private native int hpGetRestrictionLevel(Object nTrucKRestrictionLevel /* [in,out] */);

	//获取当前段和路段的索引及总数
	private native int hpGetCurSegIdxAndLinkIdx(Object segment /* [out] */,
			Object link /* [out] */,
			Object segmentTotal /* [out] */,
			Object linkTotal /* [out] */);

	//计算路线获取所有限制
	private native int hpGetOnlineAllRestrictInfo(int eRpCondition /* [in] */,
			int iReserved /* [reserved] */,
			Object sugLinkInfo /* [in,out] */,
			Object pRestricInfo /* [in,out] */,
			Object pTRInfo /* [in,out] */,
			Object ulSizeofRestrictInfo /* [out] */,
			Object pRPHandle /* [in] */,
			int iReserved2 /* [reserved] */);

	//获取道路的属性等信息
	private native int hpGetRoadAttributesByLinkID(int cellID /* [in] */,
			int linkID /* [in] */,
			short iReserved /* [reserved] */,
			short districtOrder /* [in] */,
			Object pAttributes /* [out] */);

	//设置必走途经公路
	private native int hpSetPassRoads(int numOfPass /* [in] */, Object wszPassRoads /* [in] */);

	//看有没有走经过优先级道路
	private native int hpIsPassedPriorityLink(int eRpCondition /* [out] */);

	//设置车辆参数
	private native int hpSetVehicleParams(Object truckParam /* [in] */, Object vehicleParam /* [in] */);

	//设置起点所在路段
	private native int hpSetStartLink(int cellID /* [in] */,
			int linkID /* [in] */);

	//获取给的那个scaleid的rpname
	private native int hpGetAttributesByIndex(int scaleID /* [in] */,
			Object uiRoadName /* [in,out] */,
			Object pRoadGrade /* [out] */,
			Object pCrossGrade /* [out] */);

	//根据给的当前linkid获取一些特征
	private native int hpGetDetailUniLinks(int cellID /* [in] */,
			short linkID /* [in] */,
			int unLinkNum /* [in] */,
			Object pUniqueLinks /* [in,out] */,
			Object pnUniLinkNum /* [out] */);

	//根据给的scale id，找到重要的限制
	private native int hpGetYvsBRestrictionNumByIndex(int nScaleIndex /* [in] */);

	//线程中离线算路
	private native int hpOfflinePlanInThread(int eRPCondition /* [in] */,
			int eRPOptions /* [in] */,
			int dwTimeOut/* [in] */,
			Object pHandle/* [in,out] */);

	//等待离线算路完成
	private native int hpWaitMTOfflinePlan(Object pHandle/* [in] */);

	//清除离线算路空间
	private native int hpClearMTOfflineItem(Object pHandle/* [in] */);

	//根据长度找到交界点的信息
	private native int hpGetRouteInfoByFixedDistance(int fixedDistance /* [in] */,
			Object startPoint /* [in] */,
			Object pRouteIdx /* [in,out] */,
			Object startLinkIdx /* [in,out] */,
			Object wTrailBehindDistance /* [in,out] */,
			Object wTrailDistance /* [in,out] */);

	//导入导航信息
	private native int hpImportAcirtRoute();

	//获取acirt信息
	private native int hpGetAcirtRouteInfo(Object info);

	//设置是否显示acirt
	private native int hpSetAcirtDisplayTip(byte bDisplay /* [in] */);

	//根据gps点，找到最近的道路信息
	private native int hpGetNearestSugRoadInfoByPoint(Object Ppoint /* [in] */,
			int RoadLevel/* [in] */,
			int Radius/* [in] */,
			Object rs/* [in,out] */);

	//删除避开点
	private native int hpDeleteAvoided(short nAvoidedIdx /* [in] */);

	//获取详细roadindex的路长度的点
	private native int hpGetShapePointsByDetailIndex(int DetailIndex /* [in] */,
			Object pShapePoint /* [in] */,
			Object pShapePointNum/* [in,out] */);

	//导航时点到面的操作
	private native int hpHittestAcirtRoute(Object pPoint /* [in] */,
			int deviation /* [in] */,
			int showAll /* [in] */,
			Object pLRect /* [in,out] */,
			int showLink/* [in] */);

	//获取当前线路类型和宽度
	private native int hpGetAcirtLineTypeCode(Object code /* [out] */,
			Object width /* [out] */);

	//设置当前线路类型和宽度
	private native int hpSetAcirtLineTypeCode(int code/* [in] */,
			int width /* [in] */);

	//导入驾车记录
	private native int hpImportDriverRoute(Object szName /* [in] */,
			Object point /* [in] */);


	//根据两点，获取所有的shapepoints
	private native int hpGetShapePointsByTwoPoints(Object startPoint /* [in] */,
			Object endPoint /* [in] */,
			Object pShapePoint /* [in,out] */,
			Object pShapePointNum /* [in,out] */);

	//获取可走道路的属性信息
	private native int hpGetSugRoadAttributesByUID(Object roadUid /* [in] */,
			Object pAttributes /* [out] */);

	//获取路线的包围盒
	private native int hpGetRouteWorldRect(int iReserved/* [in] unreserce */,
			Object rect /* [out] */);

	//在sug中，通过idx获取道路信息
	private native int hpGetSugRoadNameByLinkIdx(int cellID /* [in] */,
			int linkIdx /* [in] */,
			Object roadName/* [out] */);

	//设置起点和目的地绑路点
	private native int hpSetStartDestRoad(Object startRoad /* [in] */, Object destRoad /* [in] */);

	//根据详细路段的id找到里面相应的点
	private native int hpGetDetailUniLinkByIndex(int iDetailIdx/* [in] */,
			Object pLinkId /*[in,out] */);

	//获取道路上的形状点
	private native int hpGetShapePointsOfRoadUIDEx2(Object[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			Object pShapePoints/* [in,out] */,
			Object numOfShapePoints /* [in,out] */,
			int iReserved1 /* [in] unreserved */,
			int iMode);

	//获取道路上的形状点和高程
	private native int hpGetShapePointsOfRoadUIDEx3(Object[] AllRoadUID /* [in] */,
			int numOfRoadUID /* [in] */,
			Object pShapePoints /* [in, out] */,
			Object pAltitude /* [in, ou] */,
			Object numOfShapePoints /* [in] or [in,out] */,
			int iReserved1 /* [in] unreserved */,
			int iMode);

	//获取路段高度
	private native int hpGetLinkZMeters(int cellID /* [in] */,
			int wLinkIndex /* [in] */,
			int iReserved /* [in] unreserved */,
			Object pDefZm /* [in, out] */);

	//获取离线算路的item
	private native int hpGetMTOfflineItem(Object pHMTHandle /* [in] */,
			int nMTIdx /* [in] */,
			Object sugRestricInfo /* [out] */,
			Object pWszRes /* [out] */,
			int iFlag
	);

	//获取道路上的形状点和每一点的高程
	private native int hpGetLinkShapePoints(int iCellId /* [in] */,
			int lLinkIdx /* [in] */,
			int uReserved/* [in] */,
			int iShapePointNum/* [in] */,
			Object pPoint/* [in,out] */,
			Object pAltitudes /* [in, out] */,
			Object lpPointNum /* [in, out] */,
			int iReserved2 /* [in] */
	);

	//获取道路的长度
	private native int hpGetLinkLength(short CellIdx/* [in] */,
			short LinkIdx /* [in] */);

	//根据轨迹点算路
	private native int hpTrackPlan(int eRpCondition /* [in] */,
			int iReserved /* [in] */,
			int numOfPoints /* [in] */,
			Object lpExtremePoints /* [in] */,
			int nCoordType /* [in] */);

	//导入路线
	private native int hpImportRoute(Object pwszFile /* [in] */);

	//结束导航
	private native int hpArriveAt();

	//获取两点之间的距离
	private native int hpGetDistanceByTwoPoints(Object startPoint /* [in] */,
			Object endPoint /* [in] */,
			int iFlag /* [in] */,
			Object lpDis /* [out] */,
			Object lpTrailDis /* [out] */);

	/**
	 * Called by the engine with the plan type, cell ID and index; an implementation is passed in
	 * through HPRPRecallAPI.setReCCellIn.
	 */
	public interface HPCellInInterface {
		int OnCellIn(int eRpType, int cellID, int index, boolean reserved);
	}

	/**
	 * Counterpart of HPCellInInterface with the same argument list, registered through
	 * setReCCellOut.
	 */
	public interface HPCellOutInterface {
		int OnCellOut(int eRpType, int cellID, int index, boolean reserved);
	}

	/**
	 * Receives progress as a percent value from the engine, registered through setReCSearchStatus.
	 */
	public interface HPSearchStatusInterface {
		int OnSearchStatus(int nPercent);
	}

	/**
	 * Carries a cell, link index and road name with a reserved int; nothing in the wrappers above
	 * registers it.
	 */
	public interface HPModifyNameInterface {
		int OnModifyName(int cellID, int linkIdx, String uiRoadName, int reserved);
	}

	/**
	 * Passed to getRpRouteBranchRoad, which hands it to the engine to call with arrays of cell
	 * IDs, link indices and names plus a count.
	 */
	public interface HPRPApplyBranchRoadInterface {
		int onApply(Object lpCellIDs,
                    Object lpLinkIndexs,
                    int nCount,
                    Object[] szRoadName,
                    int reserved);
	}

	/**
	 * Created once per background plan; both pointers are allocated on construction so the engine
	 * has holders to write into, and obj starts null.
	 */
	public static class HPRPHandle {
		public HPPointer p1 = new HPPointer();
		public HPPointer p2 = new HPPointer();
		public Object obj = null;
	}
	/**
	 * Builds the optional parameter object for importRoutePackage, importMultiRoutePackages and
	 * getRouteURL. Object fields are stored untyped and read through typed casts. The count fields
	 * are set on their own and are not derived from the arrays given to setPass, setAvoid or
	 * setaRoadUID, so both must be kept in step.
	 */
	public static class HPOnLineRouteParams {
		private Object start;
		private Object dest;
		private Object pass;
		private Object avoid;
		private Object aRoadUID;
		private Object truckSetting;
		public byte eRpCondition;
		public short numOfPass;
		public short numOfAvoid;
		public short numOfARoad;
		public short direction;
		public boolean isMulti;
		public boolean useTMC;
		public boolean downloadTMC;
		public boolean useConstruction;
		public boolean notTruckWeight;

		/**
		 * @return {@link #start}
		 */
		public HPRPPosition getStart() {
			// The cast holds for values set from Java, since setStart only accepts an
			// HPRPPosition.
			return (HPRPPosition) start;
		}

		/**
		 * @param start 给 {@link #start} 赋值
		 */
		public void setStart(HPRPPosition start) {
			this.start = start;
		}

		/**
		 * @return {@link #dest}
		 */
		public HPRPPosition getDest() {
			return (HPRPPosition) dest;
		}

		/**
		 * @param dest 给 {@link #dest} 赋值
		 */
		public void setDest(HPRPPosition dest) {
			this.dest = dest;
		}

		/**
		 * @return {@link #pass}
		 */
		public HPRPPosition[] getPass() {
			// Returns the array as stored, not a copy, so changes through it show up in this
			// object.
			return (HPRPPosition[]) pass;
		}

		/**
		 * @param pass 给 {@link #pass} 赋值
		 */
		public void setPass(HPRPPosition[] pass) {
			this.pass = pass;
		}

		/**
		 * @return {@link #avoid}
		 */
		public HPRPPosition[] getAvoid() {
			return (HPRPPosition[]) avoid;
		}

		/**
		 * @param avoid 给 {@link #avoid} 赋值
		 */
		public void setAvoid(HPRPPosition[] avoid) {
			this.avoid = avoid;
		}

		/**
		 * @return {@link #aRoadUID}
		 */
		public HPRoadUID[] getaRoadUID() {
			return (HPRoadUID[]) aRoadUID;
		}

		/**
		 * @param aRoadUID 给 {@link #aRoadUID} 赋值
		 */
		public void setaRoadUID(HPRoadUID[] aRoadUID) {
			this.aRoadUID = aRoadUID;
		}

		/**
		 * @return {@link #truckSetting}
		 */
		public HPTruckSetting getTruckSetting() {
			return (HPTruckSetting) truckSetting;
		}

		/**
		 * @param truckSetting 给 {@link #truckSetting} 赋值
		 */
		public void setTruckSetting(HPTruckSetting truckSetting) {
			this.truckSetting = truckSetting;
		}
	}
	/**
	 * wPoint starts as a new HPWPoint, so getPoint returns a non-null point until setPoint is
	 * given null.
	 */
	public static class HPRPPosition {
		private Object wPoint = new HPWPoint();
		public String uiName;

		/**
		 * @return {@link #wPoint}
		 */
		public HPWPoint getPoint() {
			return (HPWPoint) wPoint;
		}

		/**
		 * @param wPoint 给 {@link #wPoint} 赋值
		 */
		public void setPoint(HPWPoint wPoint) {
			this.wPoint = wPoint;
		}
	}

	/**
	 * Keys for setParams and getParams, numbered in sequence from 0x00 to 0x1D; each key's data
	 * object type is decided by the engine.
	 */
	public final class HPRPParamType {
		public static final int eRpParamType_DisplayMRList = 0x00000000;
		public static final int eRpParamType_TruckRuleList = 0x00000001;
		public static final int eRpParamType_TruckRestrictionLevels = 0x00000002;
		public static final int eRpParamType_TruckRestrictionSettings = 0x00000003;
		public static final int eRpParamType_JamLevel = 0x00000004;
		public static final int eRpParamType_MRVersion = 0x00000005;
		public static final int eRpParamType_StrategyConfigList = 0x00000006;
		public static final int eRpParamType_DragCoefficientList = 0x00000007;
		public static final int eRpParamType_CoincidenceDegree = 0x00000008;
		public static final int eRpParamType_TimeProportion = 0x00000009;
		public static final int eRpParamType_DistanceProportion = 0x0000000A;
		public static final int eRpParamType_ConditionText = 0x0000000B;
		public static final int eRpParamType_FeatureText = 0x0000000C;
		public static final int eRpParamType_NoneFeatureIdxText = 0x0000000D;
		public static final int eRpParamType_AvoidCondition = 0x0000000E;
		public static final int eRpParamType_ForbidCondition = 0x0000000F;
		public static final int eRpParamType_PlanMinDistance = 0x00000010;
		public static final int eRpParamType_CsRoutePlan = 0x00000011;
		public static final int eRpParamType_AvoidCongestion = 0x00000012;
		public static final int eRpParamType_FileHandleCount = 0x00000013;
		public static final int eRpParamType_RPMemoryMode = 0x00000014;
		public static final int eRpParamType_DistacneOfGetUIDs = 0x00000015;
		public static final int eRpParamType_SetTopAcirtRoute = 0x00000016;
		public static final int eRpParamType_StartTimeForTrack = 0x00000017;
		public static final int eRpParamType_SetTopALimitRoute = 0x00000018;
		public static final int eRpParamType_IgnoreFerryAvoidCondition = 0x00000019;
		public static final int eRpParamType_SetLicenseNumberFlag = 0x0000001A;
		public static final int eRpParamType_DistanceOfTrackPassedPos = 0x0000001B;
		public static final int eRpParamType_DistanceOfDeprecated = 0x0000001C;
		public static final int eRpParamType_MaxCountOfTrackPassedReplan = 0x0000001D;
	};

	/**
	 * Three plain codes, 0 to 2, compared for equality.
	 */
	public static class HPRPLicenseNumberFlag {
		public static final int eRpLicenNumber_Default = 0;
		public static final int eRpLicenNumber_Plan = 1;
		public static final int eRpLicenNumber_None = 2;
	};

	/**
	 * Single-bit position kinds; All (0xFF) covers every bit listed here.
	 */
	final public class HPRPPositionType {
		public static final int eRpPositionType_None = 0x00000000;
		public static final int eRpPositionType_Started = 0x00000001;
		public static final int eRpPositionType_Destination = 0x00000002;
		public static final int eRpPositionType_Avoided = 0x00000004;
		public static final int eRpPositionType_Passed = 0x00000008;
		public static final int eRpPositionType_Node = 0x00000010;
		public static final int eRpPositionType_All = 0x000000FF;
	};

	/**
	 * Restriction bits that combine with |, for example RestrictHeight | RestrictWidth is 0x180;
	 * the two Forbidden bits sit high, at 0x10000000 and 0x20000000.
	 */
	public final class HPRPRestrainFalg {
		public static final int erprCheckPoints = 0x00000001;
		public static final int erprRestrictWeight = 0x00000002;
		public static final int erprConstruction = 0x00000004;
		public static final int erprVehicle = 0x00000008;
		public static final int erprDate = 0x00000010;
		public static final int erprTime = 0x00000020;
		public static final int erprTurn = 0x00000040;
		public static final int erprRestrictHeight = 0x00000080;
		public static final int erprRestrictWidth = 0x00000100;
		public static final int erprRestrictAxle = 0x00000200;
		public static final int erprPlateNumber = 0x00000400;
		public static final int erprForbidden = 0x10000000;//通过禁令限制
		public static final int erprForbiddenTurn = 0x20000000;//通过禁止转向限制
	};

	/**
	 * Filled by getErrorInfo; the missing city IDs are stored untyped and read back as int[]
	 * through the accessor.
	 */
	public static class HPRPErrorInfo {
		public int lRpRet;
		public String uiProvince;
		public byte numOfMissingCity;
		private Object lpMissingCityIDs;
		public int routes;
		public int truckRule;
		public int ePosType;
		public int iPAIndex;
		public int iPassedIndex;
		public int iAvoidedIndex;
		public int ret;

		/**
		 * The cast holds for arrays set through setLpMissingCityIDs; numOfMissingCity is a
		 * separate byte count.
		 */
		public int[] getLpMissingCityIDs() {
			return (int[]) lpMissingCityIDs;
		}

		public void setLpMissingCityIDs(int[] lpMissingCityIDs) {
			this.lpMissingCityIDs = lpMissingCityIDs;
		}
	};

	/**
	 * numOfSymbolIDs is kept apart from the array, so setConditionSymbolIDs does not update it.
	 */
	public static class HPRPDisplayMRList {
		public short iReserved;
		public short numOfSymbolIDs;
		private Object conditionSymbolIDs;

		public int[] getConditionSymbolIDs() {
			return (int[]) conditionSymbolIDs;
		}

		public void setConditionSymbolIDs(int[] conditionSymbolIDs) {
			this.conditionSymbolIDs = conditionSymbolIDs;
		}
	};

	/**
	 * Filled by getLinkByIndex; plain public fields with no defaults beyond Java's zero values.
	 */
	public static class HPRPLink {
		public short LinkID;
		public short DistrictOrder;
		public int CellID;
		public byte State;
		public int Length;
		public byte Level;
		public byte NumAdjLinks;
		public byte Direction;
		public byte FerryFlag;
		public byte TypeCode;
		public byte GuidanceType;
		public int AvgTime;
		public byte IfHighway;
		public short ToNodeID;
		public int ToNodeX;
		public int ToNodeY;
	};

	/**
	 * Both pointer holders are created up front so getMTOfflineItem with flag 1 has objects to
	 * write into.
	 */
	public static class HPRPMTOfflineItem {
		public HPPointer pRouteBuffer = new HPPointer();
		public HPPointer pRouteBuffer2 = new HPPointer();
		public int eRpCondition;
		public int eRpRet;
		public int lNumRestrict;
		public int lSizeof;
		public int lTotalDistance;
		public int lTotalTime;
		public boolean blContainFerry;
	};

	public static class HPRPOnlineSugRestrictInfo {
		private Object ResInfo;
		private Object wstrText;

		/**
		 * Creates the nested record at construction, so getResInfo is non-null unless
		 * setResInfo(null) is called; wstrText starts null.
		 */
		public HPRPOnlineSugRestrictInfo() {
			setResInfo(new HPRPSugRestrictInfo());
		}

		public HPRPSugRestrictInfo getResInfo() {
			return (HPRPSugRestrictInfo) ResInfo;
		}

		public void setResInfo(HPRPSugRestrictInfo info) {
			ResInfo = info;
		}

		public String getWstrText() {
			return (String) wstrText;
		}

		public void setWstrText(String wstrText) {
			this.wstrText = wstrText;
		}
	}

	/**
	 * The three callbacks are stored untyped and cast back on read; passed as a whole to
	 * setReCApi, and any of them may be left null.
	 */
	public static class HPRPRecallAPI {
		private Object ReCCellIn;
		private Object ReCCellOut;
		private Object ReCSearchStatus;

		public HPCellInInterface getReCCellIn() {
			return (HPCellInInterface) ReCCellIn;
		}

		public void setReCCellIn(HPCellInInterface cellIn) {
			ReCCellIn = cellIn;
		}

		public HPCellOutInterface getReCCellOut() {
			return (HPCellOutInterface) ReCCellOut;
		}

		public void setReCCellOut(HPCellOutInterface cellOut) {
			ReCCellOut = cellOut;
		}

		public HPSearchStatusInterface getReCSearchStatus() {
			return (HPSearchStatusInterface) ReCSearchStatus;
		}

		public void setReCSearchStatus(HPSearchStatusInterface searchStatus) {
			ReCSearchStatus = searchStatus;
		}
	}

	/**
	 * Output of getRoadAttributesByLinkID and getSugRoadAttributesByUID; every field is public and
	 * set by the engine.
	 */
	public static class HPRPRoadAttributes {
		public byte ConstructType;
		public boolean IsFastRoad;
		public boolean IsHighway;
		public boolean IsNationalRoad;
		public byte LinkType;
		public byte RoadGrade;
		public String RoadName;
	}

	/**
	 * The position fields are untyped and reached through casts; uiNumberOfAvoid and
	 * uiNumberOfPass are not derived from the arrays, so setting one does not update the other.
	 */
	public static class HPRPRouteSchemeItem {
		public boolean blModified;
		private Object destinationPos;
		public int eCondition;
		public int lTotalDistance;
		public int lTotalTime;
		private Object[] pAvoidedPos;
		private Object[] pPassedPos;
		private Object startedPos;
		public String uiName;
		public int uiNumberOfAvoid;
		public int uiNumberOfPass;
		public long ulKey;

		public HPRPRouteSchemePos getStartedPos() {
			return (HPRPRouteSchemePos) startedPos;
		}

		public void setStartedPos(HPRPRouteSchemePos startedPos) {
			this.startedPos = startedPos;
		}

		public HPRPRouteSchemePos getDestinationPos() {
			return (HPRPRouteSchemePos) destinationPos;
		}

		public void setDestinationPos(HPRPRouteSchemePos destinationPos) {
			this.destinationPos = destinationPos;
		}

		public HPRPRouteSchemePos[] getpAvoidedPos() {
			return (HPRPRouteSchemePos[]) pAvoidedPos;
		}

		public void setpAvoidedPos(HPRPRouteSchemePos[] pAvoidedPos) {
			this.pAvoidedPos = pAvoidedPos;
		}

		public HPRPRouteSchemePos[] getpPassedPos() {
			return (HPRPRouteSchemePos[]) pPassedPos;
		}

		public void setpPassedPos(HPRPRouteSchemePos[] pPassedPos) {
			this.pPassedPos = pPassedPos;
		}
	}

	/**
	 * wPoint starts null here, unlike HPRPPosition, so getPoint returns null until setPoint is
	 * called.
	 */
	public static class HPRPRouteSchemePos {
		public int lDistrictID;
		public String uiName;
		private Object wPoint;

		public HPWPoint getPoint() {
			return (HPWPoint) wPoint;
		}

		public void setPoint(HPWPoint wPoint) {
			this.wPoint = wPoint;
		}
	}

	public static class HPRPSCMOptions {
		public byte eCondition;
		public byte routes;
		/**
		 * Starts as a four-slot int array, so getConditionList returns a usable array before any
		 * setter runs.
		 */
		private Object conditionList = new int[4];

		public int[] getConditionList() {
			return (int[]) conditionList;
		}

		public void setConditionList(int[] conditionList) {
			this.conditionList = conditionList;
		}
	}

	/**
	 * Filled by getSegmentByIndex; StartPoint is not preset, so it stays null until the engine
	 * assigns it.
	 */
	public static class HPRPSegment {
		public int DestVPX;
		public int DestVPY;
		public int DestX;
		public int DestY;
		public byte IsDestOnNode;
		public byte IsStartOnNode;
		public int LengthOfSegment;
		public int NodeToEndDistance;
		public int NumOfLinks;
		public byte PassFlag;
		public byte SegmentFlag;
		public short StartNodeID;
		public HPWPoint StartPoint;
		public int StartToNodeDistance;
		public int StartVPX;
		public int StartVPY;
		public int StartX;
		public int StartY;
	}

	/**
	 * Holds four short counts for restriction kinds, filled by getSugLinkInfo and passed to the
	 * restriction queries.
	 */
	public static class HPRPSugLinkInfo {
		public short NumOfCheckPoints;
		public short NumOfConstruction;
		public short NumOfTurckRestrict;
		public short NumOfVehicle;
	}

	/**
	 * One restriction entry, with cell, link and segment position, distance and a RestrictFlag
	 * int.
	 */
	public static class HPRPSugRestrictInfo {
		public int CellID;
		public byte Direction;
		public int Distance;
		public short DistrictOrder;
		public byte IsNextLink;
		public short LinkID;
		public short LinkIndex;
		public int RestrictFlag;
		public short SegIndex;
	}

	/**
	 * Has the same fields as HPRPSugRestrictInfo plus Custom and Impact; it is the form
	 * getMTOfflineItem fills with flag 0.
	 */
	public static class HPRPSuggestRestrictInfo {
		public int CellID;
		public boolean Custom;
		public byte Direction;
		public int Distance;
		public short DistrictOrder;
		public boolean Impact;
		public byte IsNextLink;
		public short LinkID;
		public short LinkIndex;
		public int RestrictFlag;
		public short SegIndex;
	}

	/**
	 * Holds a single tag value, 0.
	 */
	public final class HPRPTag {
		public static final int eRpTag_None = 0;
	}

	/**
	 * Date fields as ints plus weekday and holiday bytes, read by setTodayInfo.
	 */
	public static class HPRPTodayInfo {
		public byte bIsHoliday;
		public byte bWeek;
		public int lDay;
		public int lMonth;
		public int lYear;
	}

	/**
	 * Identifies a road by cell, district order and link; setStartDestRoad takes one for each end.
	 */
	public static class HPRPUniRoad {
		public int CellID;
		public short DistrictOrder;
		public short LinkID;
	}

	/**
	 * Passed with an HPTruckSetting to setVehicleParams; all fields are plain public values.
	 */
	public static class HPRPVehicleSetting {
		public short IfTruck;
		public int Length;
		public int LoadLevel;
		public short NumAxles;
		public short NumSeats;
		public short NumWeels;
		public int SelfLevel;
	}

	/**
	 * The road key used by getUIDs, setARoadUIDs and the shape-point queries: cell, district order
	 * and UID.
	 */
	public static class HPRoadUID {
		public int CellID;
		public short DistrictOrder;
		public int UID;
	}

	/**
	 * wPoint is preset so getAcirtRouteInfo has a point object to write into; lLastPlanTime is the
	 * only long field.
	 */
	public static class HPRpAcirtRouteInfo {
		public boolean bDisplayTip;
		public boolean bOnRoute;
		public int lETATime;
		public int lForkRemDistance;
		public int lForkTotalDistance;
		public long lLastPlanTime;
		public byte lPlanResult;
		public int lSaveTime;
		public HPWPoint wPoint = new HPWPoint();
	}

	/**
	 * Plain codes declared out of numeric order: CLD 0, WGS84 1, STANDARD 2.
	 */
	public final class HPRpCoordType {
		public static final int eRpCoordType_CLD = 0;
		public static final int eRpCoordType_STANDARD = 2;
		public static final int eRpCoordType_WGS84 = 1;
	}

	/**
	 * One input point for trackPlan: double coordinates plus direction, height, radius, speed and
	 * time ints.
	 */
	public static class HPRpTrackPoint {
		public double X;
		public double Y;
		public int lDirection;
		public int lHeight;
		public int lRadius;
		public int lSpeed;
		public int lUTCTime;
	}

}
