/*
 * Turns the route currently planned by the native engine into a RouteAttInfo holding totals,
 * restriction objects along the route and, for some plan modes, checkpoints, narrow roads and
 * polygon restrictions. The static analize entry builds an analyzer around a fresh RouteAttInfo
 * and runs analizeRoute: fillBaseInfo, then parseRouteLimit, then the optional extras, then
 * fillBaseLast, which reads the lists just filled. Engine restriction flags are bitmasks;
 * conbineRstFlag prunes them using "$1" to "$4" markers in the rule text, and each remaining bit
 * becomes one RLimit or DLimit unit. Each stage writes 1 (running) and then 2 (done) into its slot
 * of mAttObj.status. The same class also fills DisLimitObject instances for point, line and
 * polygon restriction items, separately from the route.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.mapapi.search.CldDistrict;
import com.belbetra.nv.hy.base.CalRParam;
import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.DLimit;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.HpExs.DateRange;
import com.belbetra.nv.hy.base.HpExs.TimeRange;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RLimitExt;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.base.TollPoint;
import com.belbetra.nv.hy.base.TurnObect;
import com.belbetra.nv.hy.base.UnitRule;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.ExtPrUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPString;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPGuidanceAPI.HPEdoTollStation;
import hmi.packages.HPGuidanceAPI.HPNarrowRoadInfo;
import hmi.packages.HPPOISearchAPI;
import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;
import hmi.packages.HPRestrictAPI.HPRestrictItem;
import hmi.packages.HPRestrictAPI.HPRestrictLine;
import hmi.packages.HPRestrictAPI.HPRestrictLinkRestraints;
import hmi.packages.HPRestrictAPI.HPRestrictLinkTurnLimit;
import hmi.packages.HPRestrictAPI.HPRestrictNaviLimitRule;
import hmi.packages.HPRestrictAPI.HPRestrictPoint;
import hmi.packages.HPRestrictAPI.HPRestrictSugPolygonSegment;
import hmi.packages.HPRestrictAPI.HPRetrictLimitRule;
import hmi.packages.HPRoutePlanAPI.HPRPLink;
import hmi.packages.HPRoutePlanAPI.HPRPSegment;
import hmi.packages.HPRoutePlanAPI.HPRPSuggestRestrictInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LmtAnalizor extends CldBaseLimit {

	/**
	 * Result holder that every stage writes into, including the status slots 0 (limits), 1
	 * (districts), 2 (narrow roads), 4 (tolls) and 7 (polygons). The no-argument constructor
	 * leaves it null, so setParam must run before any method that touches it.
	 */
	private RouteAttInfo mAttObj;
	/**
	 * Toll-station array that getTollBuffer allocates once and then reuses on later calls, so its
	 * entries are overwritten on each query.
	 */
	private HPEdoTollStation[] m_pTollStations = null;
	/**
	 * Capacity of the toll buffer; it is also passed to the engine as the maximum number of
	 * stations to return.
	 */
	private short mTollStation = 60;
	/**
	 * When true, limit, checkpoint, narrow-road and toll entries get only their end segment and
	 * link indices from getNextIndexByLength, instead of a full uid list from getItemUids.
	 */
	private static boolean bOptPlanPerformance = true;
	
	public LmtAnalizor() {
		
	}
	
	/**
	 * Used by analize so that each analysis starts from a new RouteAttInfo built from the
	 * calculation parameters.
	 */
	private LmtAnalizor(CalRParam params) {
		mAttObj = new RouteAttInfo(params);
	}
	
	public LmtAnalizor(RouteAttInfo obj) {
		mAttObj = obj;
	}
	
	/**
	 * Returns this, so a shared analyzer can be re-pointed and used in one expression.
	 */
	public LmtAnalizor setParam(RouteAttInfo obj) {
		mAttObj = obj;
		return this;
	}
	
	public RouteAttInfo getHolder() {
		return mAttObj;
	}
	
	public int conbineRstFlag(int rstflag, String rule) {
		return conbineRstFlag(rstflag, rule, true);
	}

	/**
	 * Prunes an engine restriction bitmask down to the categories the rule text describes. Each
	 * removal only happens while the bit is not the sole remaining one, so a limit never becomes
	 * empty through this step. The one exception is the plate bit 0x400, which is always cleared.
	 * Worked example: flag 0x30 (date and time) with text "$2": the date step sees 0x30 != 0x10
	 * and leaves 0x20; the time step then sees 0x20 == 0x20 and keeps it, giving 0x20.
	 */
	public int conbineRstFlag(int rstflag, String rule, boolean bImpacting) {
		int type = 0;
		boolean bDraw3 = true;
		boolean bDraw4 = true;
		boolean bDraw1 = true;
		boolean bDraw2 = true;
		// An empty or null rule keeps all four draw flags true, so nothing is dropped for a
		// missing marker. Only the date and weight/axle reductions still apply.
		if ( !TextUtils.isEmpty(rule)) {
			bDraw1 = rule.contains("$1");
			bDraw2 = rule.contains("$2");
			bDraw3 = rule.contains("$3");
			bDraw4 = rule.contains("$4");
		}
		// These booleans are taken from the original flag, but each condition below compares
		// against the current, already reduced value, so the order of the steps changes the
		// result.
		boolean bWeight = (rstflag & 2) > 0;
		boolean bAxis = (rstflag & 0x200) > 0;
		boolean bTime = (rstflag & 0x20) > 0;
		boolean bDate = (rstflag & 0x10) > 0;
		boolean bFlag8 = (rstflag & 8) > 0;
		boolean bTurn = (rstflag & 0x40) > 0;
		boolean bDanger = (rstflag & 0x20000000) > 0;
		boolean bPlate = (rstflag & 0x400) > 0;
		// Example: 0x402 becomes 0x2 here, and 0x400 alone becomes 0, which yields no units in
		// parseFlag.
		if (bPlate) {
			rstflag -= 0x400;
		}
		// Bit 8 is kept when the text has "$2" or when it is the only bit left.
		if (!bDraw2 && bFlag8) {
			if (bFlag8 && rstflag != 8) {
				rstflag -= 8;
			}
		}
		// Without "$1", both date and time are candidates for removal. With "$1", only date is
		// removed and the time bit survives, so a date-only limit can show up only when it stands
		// alone.
		if (!bDraw1) {
			if (bDate && rstflag != 0x10) {
				rstflag -= 0x10;
			}
			if (bTime && rstflag != 0x20) {
				rstflag -= 0x20;
			}
		} else {
			if (bDate && rstflag != 0x10) {
				rstflag -= 0x10;
			}
		}
		// The turn bit 0x40 needs the "$3" marker unless nothing else is left.
		if (!bDraw3) {
			if (bTurn && rstflag != 0x40) {
				rstflag -= 0x40;
			}
		}
		// 0x20000000 needs the "$4" marker unless it is the only bit.
		if (!bDraw4) {
			if (bDanger
					&& rstflag != 0x20000000) {
				rstflag -= 0x20000000;
			}
		}
		// 同时有限重和限轴重时只保留限重
		if (bWeight && bAxis && rstflag != 0x200) {
			rstflag -= 0x200;
		}
		type = rstflag;
		return type;
	}

	/**
	 * Gathers the description text of every travel limit on the link that has time or date parts,
	 * joined with "&&". Two matching rules with texts A and B give "A&&B". Returns "" for null
	 * info, a failed link lookup or no matching rule.
	 */
	public String parseTimeFlag(HPRPSuggestRestrictInfo info) {
		String strTimeFlag = "";
		if (info == null) {
			return strTimeFlag;
		}
		int rst = -1;
		HPRestrictLinkRestraints pLinkRestrains = new HPRestrictLinkRestraints();
		int onlineFlag = getOnlineFlag();
		StringBuilder sb = new StringBuilder(1024);
		// A non-zero result skips the whole block, so strTimeFlag stays "".
		rst = rstApi.getLinkRestraints(info.DistrictOrder,
				info.CellID, info.LinkID, onlineFlag, pLinkRestrains);

		if (rst == 0) {
			short trafficLimitCout = pLinkRestrains.NumTravelLimits;
			if (trafficLimitCout > 0) {
				for (int i = 0; i < trafficLimitCout; i++) {
					HPRestrictNaviLimitRule pTraffcLimit = new HPRestrictNaviLimitRule();
					// A rule that fails to load is skipped, and the remaining indices are still
					// tried.
					rst = rstApi.getNaviLimitRule(info.DistrictOrder,
							info.CellID, info.LinkID, onlineFlag, i,
							pTraffcLimit, null, null);
					if (rst == 0) {
						if (pTraffcLimit.NumTimeLimits > 0 || pTraffcLimit.NumDateLimits > 0) {
							String text = getTextByLimitUID(info.DistrictOrder,
									pTraffcLimit.LimitID, pTraffcLimit.LimitUID, getOnlineFlag());
							if (!TextUtils.isEmpty(text)) {
								if (sb.length() > 0) {
									sb.append("&&");
								}
								sb.append(text);
							}
						}
					}
				}
			}
			strTimeFlag =sb.toString();
		}
		return strTimeFlag;
	}
	
	/**
	 * Builds one RLimit per candidate engine bit that survives conbineRstFlag. Each unit gets its
	 * title from the text before '@' and its content from the text after it. The OR of all unit
	 * geometry types is written to gtype when the holder is non-null. An empty list means no bit
	 * matched.
	 */
	public List<RLimit> parseFlag(int rIndex, HPRPSuggestRestrictInfo info, HPIntResult gtype, String text, int disLink) {
		List<RLimit> lstTypes = new ArrayList<RLimit>();
		int AllTypes[] = filterHpType(7, false);
		int num = AllTypes.length;
		int rstflag1 = conbineRstFlag(info.RestrictFlag, text, info.Impact);
		// A unit counts as time-bound when the text is empty or carries the "$3" marker.
		boolean bTimeLimit = true;
		if (!TextUtils.isEmpty(text)) {
			bTimeLimit = text.contains("$3");
		}
		int gtypeAll = 0;
		for (int i = 0; i < num; i++) {
			if ((AllTypes[i] & rstflag1) > 0) {
				RLimit unit = new RLimit();
				unit.type = getHyType(AllTypes[i]);
				// valid comes straight from the engine's impact flag: 1 when the restriction
				// affects this vehicle, otherwise 0.
				unit.valid = info.Impact ? 1 : 0;
				unit.tutime = bTimeLimit;
				String ditem = pickTypeText(AllTypes[i], text, bTimeLimit, true);
				unit.text = parseContent(ditem, true);
				unit.text = trimLimitText(unit.text);
				unit.title = parseTitle(ditem);
				unit.title = trimLimitText(unit.title);
				// Geometry type must be set before setLimitLocalText, because for some types that
				// call replaces the parsed title and text but leaves gtype alone.
				unit.gtype = setLocalGeoType(unit.type, unit.gtype);
				gtypeAll |= unit.gtype;
				setLimitLocalText(unit);
				lstTypes.add(unit);
			}
		}
		if (gtype != null) {
			gtype.setData(gtypeAll);
		}
		return lstTypes;
	}

	/**
	 * Replaces parsed wording with fixed local strings for hy types 1, 2, 6 and 7, and forces
	 * valid to 1 for them. Only DLimit units also get a default title from getDefaultText. Types 8
	 * and 9 get a default text only when parsing produced neither a title nor a text. Any other
	 * type is left untouched.
	 */
	private void setLimitLocalText(UnitRule unit) {
		if (unit.type == 1) { //高度
			unit.title = "";
			unit.text = "";
			unit.valid = 1;
			if (unit instanceof DLimit) {
				unit.title = getDefaultText(unit.type);
			}
			unit.text = "当前车高无法通过";
		} else if (unit.type == 2) { //宽度
			unit.title = "";
			unit.text = "";
			unit.valid = 1;
			if (unit instanceof DLimit) {
				unit.title = getDefaultText(unit.type);
			}
			unit.text = "当前车宽无法通过";
		} else if (unit.type == 6) { //重量
			unit.title = "";
			unit.text = "";
			unit.valid = 1;
			if (unit instanceof DLimit) {
				unit.title = getDefaultText(unit.type);
			}
			unit.text = "当前车重受限行";
		} else if (unit.type == 7) { //轴重
			unit.title = "";
			unit.text = "";
			unit.valid = 1;
			if (unit instanceof DLimit) {
				unit.title = getDefaultText(unit.type);
			}
			unit.text = "当前车轴重受限行";
		} else if (TextUtils.isEmpty(unit.title) && TextUtils.isEmpty(unit.text) && unit.type >= 8 && unit.type <= 9) { //转向
			unit.title = "";
			unit.text = "";
			unit.valid = 1;
			unit.text = getDefaultText(unit.type);
		}
	}

	/**
	 * Lists the turn limits on one link as TurnObect entries. Returns null when the link lookup
	 * fails or the link has no turn limits. A turn whose read fails is skipped. Rules are attached
	 * only when LimitFlag is 4, and only the rules that validate to exactly 1, each typed with the
	 * flag returned by checkRouteLimitRuleByUID.
	 */
	private List<TurnObect> parseRouteTurnDetail(int disOrder, int cellId, int linkId, int linkLength) {
		List<TurnObect> list = null;
		List<UnitRule> ruleList;
		HPRestrictLinkRestraints pLinkRestrains = new HPRestrictLinkRestraints();
		int rst = rstApi.getLinkRestraints(disOrder, cellId, linkId, getOnlineFlag(), pLinkRestrains);
		if (rst == 0) {
			int turnCount = pLinkRestrains.NumTurnLimits ;
			if (turnCount > 0) {
				list = new ArrayList<TurnObect>();
				for (int i = 0; i < turnCount; i++) {
					HPRestrictLinkTurnLimit pLinkTurn = new HPRestrictLinkTurnLimit();
					HPLongResult lenth = new HPLongResult();
					rst = rstApi.getLinkTurnLimit(disOrder, cellId, linkId, linkLength, i, pLinkTurn, lenth);
					if (rst == 0) {
						TurnObect mTurnObect = new TurnObect();
						mTurnObect.turnType = pLinkTurn.TurnType;
						if (pLinkTurn.LimitFlag == 4) {//只有当LimitFlag为4时NumLimits才有意义
							int num = pLinkTurn.NumLimits; //返回转向上的限制信息（触发时间等）个数
							if (num > 0) {
								ruleList = new ArrayList<UnitRule>();
								for (int j = 0; j < num; j++) {
									HPRestrictNaviLimitRule pLimitRule = new HPRestrictNaviLimitRule();
									rst = rstApi.getTurnLimitRule(disOrder, cellId, linkId, linkLength, i, j, pLimitRule);
									if (rst == 0) {
										HPLongResult hpflag = new HPLongResult();
										// Passing -1 as the last argument is the same choice made
										// by every other rule check in this class.
										int IsValid = checkRouteLimitRuleByUID(disOrder,pLimitRule.LimitID,pLimitRule.LimitUID,hpflag, -1);
										if (IsValid == 1) {
											UnitRule mUnitRule = new UnitRule();
											mUnitRule.ruid = pLimitRule.LimitUID;
											mUnitRule.rid = pLimitRule.LimitID;
											mUnitRule.valid = IsValid;
											mUnitRule.type = hpflag.getData();
											mUnitRule.text = getTextByLimitUID(disOrder, pLimitRule.LimitID, pLimitRule.LimitUID, getOnlineFlag());
											ruleList.add(mUnitRule);
										}
									}
								}
								mTurnObect.ru = ruleList;
							}
						}
						list.add(mTurnObect);
					}
				}
			}
		}
		return list;
	}

	/**
	 * True as soon as any turn with a positive turnType has a rule whose flag carries 0x20 or
	 * 0x10, the bits conbineRstFlag treats as time and date. A null list or turns without rules
	 * give false.
	 */
	private boolean hasTimeFlag(List<TurnObect> lstTurn) {
		if (lstTurn != null) {
			for (int i = 0; i < lstTurn.size(); i++) {
				List<UnitRule> mUnitRuleList = lstTurn.get(i).ru;
				if (mUnitRuleList != null && lstTurn.get(i).turnType > 0) {
					for (int j = 0; j < mUnitRuleList.size(); j++) {
						int isTime = mUnitRuleList.get(j).type & 0x20;
						int isTime1 = mUnitRuleList.get(j).type & 0x10;
						if (isTime > 0 || isTime1 > 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Promotes turn units of type 8 or 9 to type 10 when the unit is time-bound by its own text or
	 * when the limit's turn list has a time or date rule. Other units keep their type.
	 */
	private void extendTurnType(RouLimitObject limitObj) {
		List<RLimit> lstRList = limitObj.lstRules;
		if (lstRList != null) {
			for (int i = 0; i < lstRList.size(); i++) {
				RLimit mRLimit = lstRList.get(i);
				if (mRLimit.type == 9 || mRLimit.type == 8) {
					if (mRLimit.tutime) {
						mRLimit.type = 10;
					} else {
						if (hasTimeFlag(limitObj.lstTurn)) {
							mRLimit.type = 10;
						}
					}
				}
			}
		}
	}

	/**
	 * Fills districtId for every limit. When the district file is present, the runnable is run
	 * directly on the calling thread, so the lookup is synchronous. Otherwise the work goes to the
	 * chained lookup. Status slot 1 tracks progress in both paths.
	 */
	private void getLimitDistrictId(final List<RouLimitObject> lstLimit, int attribNo) {
		boolean bDistrict = ExtPrUtil.isDistrictFileExist();
		if (bDistrict) {
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					mAttObj.status[1] = 1;
					for (int i = 0; i < lstLimit.size(); i++ ) {
						RouLimitObject limitObj = lstLimit.get(i);
						// Coordinates are truncated to int before the lookup. Districts with
						// LevelFlag above 2 report their ParentID instead of their own id.
						int districtId = CldDistrict.getDistrictIDByCoord((int)limitObj.wpt.x, (int)limitObj.wpt.y);
						HPPSDistrictInfo districtInfo = CldDistrict.getDistrictInfo(districtId);
						if (districtInfo.LevelFlag > 2) {
							limitObj.districtId = (int)districtInfo.ParentID;
						} else {
							limitObj.districtId = districtId;
						}
					}
					mAttObj.status[1] = 2;
				}
			};
			runnable.run();
		} else {
			asynGetLimitDistrictIdRecur(lstLimit, 0);
		}
	}
	
	/**
	 * Resolves districts one entry at a time in list order. An entry covered by offline map data
	 * is resolved at once and the chain recurses. Otherwise an async query is issued, and its
	 * callback continues with index+1. The chain ends when the index leaves the list, which sets
	 * status slot 1 to 2. An empty list reaches that end at once without ever setting 1; a null
	 * list sets nothing.
	 */
	private void asynGetLimitDistrictIdRecur(final List<RouLimitObject> lstLimit, final int index) {
		if (lstLimit != null) {
			if (index < 0 || index >= lstLimit.size()) {
				setInnerStatus(1, 2);
				return;
			}
			
			final RouLimitObject limitObj = lstLimit.get(index);
			if (index == 0) {
				setInnerStatus(1, 1); //start here
			}
			boolean bExistDistrictData = ExtPrUtil.isOfflineMapExist(limitObj.wpt, null);
			if (bExistDistrictData) {
				lstLimit.get(index).districtId = CldDistrict.getDistrictIDByCoord((int)limitObj.wpt.x, (int)limitObj.wpt.y);
				asynGetLimitDistrictIdRecur(lstLimit, index+1);
			} else {
				// The list index doubles as the request id, so the callback can tell whether the
				// answer belongs to this entry.
				CldDistrict.getDistricIdByCoordAsync(limitObj.wpt,
					new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
						@Override
						public void OnGetNearestInfo(int errcode, int requestid, String errmsg,
								int districtid) {
							// On an error or a mismatched request id, districtId keeps its
							// previous value, but the chain still moves on. In this path the
							// parent id is always stored, whatever the district level.
							if (errcode >= 0) { 
								if (index == requestid) {
									HPPSDistrictInfo districtInfo  = CldDistrict.getDistrictInfo(districtid);
									limitObj.districtId = (int)districtInfo.ParentID;
								}
							} 
							asynGetLimitDistrictIdRecur(lstLimit, index+1);
						}
					}, index);
			}
		}
	}

	/**
	 * Shared by the district, limit and other stages to publish progress into mAttObj.status.
	 */
	private void setInnerStatus(int index, int status) {
		mAttObj.status[index] = status;
	}

	/**
	 * Single-line dump of the fields used to locate a restriction, used only in log output.
	 */
	private String getRstDebugString(HPRPSuggestRestrictInfo info) { 
		String s = new StringBuilder(256).
		append("flag=").append(info.RestrictFlag).
		append(",CellID=").append(info.CellID).
		append(",LinkID=").append(info.LinkID).
		append(",DistrictOrder=").append(info.DistrictOrder).
		append(",Impact=").append(info.Impact).
		append(",Distance=").append(info.Distance).
		append(",SegIndex=").append(info.SegIndex).
		append(",LinkIndex=").append(info.LinkIndex).
		append(",IsNextLink=").append(info.IsNextLink).
		append(",Direction=").append(info.Direction).toString();
		
		return s;
	}
	
	public int parseRouteLimit(List<RouLimitObject> lst) { 
		return parseRouteLimitLocal(lst);
	}
	
	/**
	 * Walks every restriction item the engine reports for the current route and appends one
	 * RouLimitObject for each item that yields at least one RLimit. The list is not cleared first.
	 * The return value is the engine's item count, not the number of entries added. Status slot 0
	 * is set to 1 here and to 2 at the end.
	 */
	private int parseRouteLimitLocal(List<RouLimitObject> lstLimit) {
		int rstCounts  = rstApi.getRestrictCount();
		setInnerStatus(0, 1); 
		DebugUtil.log("hy268_limit", "rid=" + mAttObj.cpara.idx + ",rstCounts=" + rstCounts);
		HPIntResult endSegIndex = new HPIntResult();
		HPIntResult endLinkIndex = new HPIntResult();
		mAttObj.hpRstCounts = rstCounts;
		DebugUtil.outputDriveCondition("parseRouteLimitLocal");
		for (int i = 0; i < rstCounts; i++ ) {
			HPRPSuggestRestrictInfo info = new HPRPSuggestRestrictInfo();
			HPLongResult distance = new HPLongResult();
			int rst = rstApi.getRestrictInfo(i, info, distance);
			// Items that fail to load or have a zero flag are only logged, under the "failed"
			// message.
			if (rst == 0 && info.RestrictFlag > 0) {
				HPString text = new HPString();
				// The result of the text call is not checked. An empty text makes parseFlag treat
				// every marker as present.
				rst = rstApi.getRestrictText(i, text, 2, -1);
				HPIntResult gtype = new HPIntResult();
				List<RLimit> lst = parseFlag(i, info, gtype, text.getData(), distance.getData());
				int numOfRLimits = lst != null ? lst.size() : 0;
				if (numOfRLimits > 0) { //building limit object
					RouLimitObject limite = new RouLimitObject();
					if (lst.size() > 1) { //sort
						// Uses RLimit's natural ordering, so units within one limit always appear
						// in that order.
						Collections.sort(lst);
					}
					limite.lstRules = lst;
					// At planning time the car is at the start, so both distances begin equal.
					// disToCar is meant to be updated as the car moves.
					limite.disToStart = info.Distance;
					limite.disToCar = info.Distance;
					limite.roadName = getRoadName(info);
					limite.length = distance.getData();
					limite.rdIndex = -1; //mark it
					limite.wpt = new HPWPoint();
					getRestrictCord(info, limite.wpt);
					// Both branches fill endSegIndex and endLinkIndex, the route position where
					// the restriction ends, found by walking length metres from the item's link.
					if (!bOptPlanPerformance) {
						limite.uids = getItemUids(info.SegIndex, info.LinkIndex,
								limite.length, endSegIndex, endLinkIndex);
					} else {
						getNextIndexByLength(info.SegIndex, info.LinkIndex,
								limite.length, endSegIndex, endLinkIndex);
						
					}
					limite.endSegIndex = (short)endSegIndex.getData();
					limite.endLinkIndex = (short)endLinkIndex.getData();
					limite.hpFlag = info.RestrictFlag;
					limite.hpIndex = i;
					limite.hpImpact = info.Impact;
					limite.linkIndex = info.LinkIndex;
					limite.segIndex = info.SegIndex;
					limite.disorderId = info.DistrictOrder;
					limite.linkId = info.LinkID;
					limite.cellId = info.CellID;
					limite.districtId = -1; //filled in
					// Combines the unit geometry bits with those derived from the link's
					// travel-limit types.
					limite.geoType = gtype.getData(); 
					limite.geoType |= getGeoType(info.DistrictOrder, info.CellID,
							info.LinkID, getOnlineFlag());
					// For time-bound units, checkTimeRestrict refines valid using this item's
					// position and length. A result of -1 leaves the impact-based value from
					// parseFlag.
					for (int j = 0; j < lst.size(); j++) { //check rule more accuracy
						RLimit lmt = lst.get(j);
						if (lmt.isTimeLimit()) {
							int time = checkTimeRestrict(limite.hpIndex, limite.disToCar, distance.getData());
							if (time != -1) {
								lmt.valid = time;
							}
						}
					}
					lstLimit.add(limite);
				}
				StringBuilder sb = new StringBuilder(512);
				sb.append("i=").append(i).
				append(",numOfRLimits=").append(numOfRLimits).
				append(",data:").append(getRstDebugString(info)).
				append(",text=").append(text.getData());
				if (numOfRLimits > 0) {
					// The limit just built is always the last element, because it was appended
					// above in this same iteration.
					RouLimitObject limitObj = lstLimit.get(lstLimit.size()-1);
					sb.append(",roadName=").append(limitObj.roadName).
					append(",length=").append(limitObj.length).
					append(",geoType=").append(limitObj.geoType).
					append(",pt=(").append(limitObj.wpt.x).
					append(",").append(limitObj.wpt.y).
					append(")");
				}
				DebugUtil.log("hy268_limit", sb.toString());
			} else {
				DebugUtil.log("hy268_limit", new StringBuilder(128).
						append("getRestrictInfo failed:index=").append(i).
						append(",rst=").append(getRstDebugString(info)).toString());
			}
		}
		setInnerStatus(0, 2); 
		DebugUtil.log("hy268_limit", "in_lstRLimit.size()=" + lstLimit.size());
		
		return rstCounts;
	}

	/**
	 * Bitwise OR of every rule's gtype; 0 for a null or empty list.
	 */
	public int getListGeoType(List<RLimit> lstRules) {
		int geotype = 0;
		if (lstRules != null) { 
			for (int i = 0;i < lstRules.size(); i++) {
				geotype |= lstRules.get(i).gtype;
			}
		}
		return geotype;
	}
	
	/**
	 * @function 通过link上的规则获取几何类型
	 */
	private int getGeoType(int disOrder, int cellId, int linkId, int onlineFlag) {
		// Maps each travel-limit type bit to a geometry bit: 8 to 1, 1 to 2 and 2 to 4. Example:
		// LimitType 9 gives 1|2 = 3. Returns 0 when the link lookup fails.
		HPRestrictLinkRestraints pLinkRestrains = new HPRestrictLinkRestraints();
		int rst = rstApi.getLinkRestraints(disOrder, cellId, linkId, onlineFlag, pLinkRestrains);
		int geoType = 0;
		if (rst == 0) {
			short trafficLimitCout = pLinkRestrains.NumTravelLimits;
			if (trafficLimitCout > 0) {
				for (int i = 0; i < trafficLimitCout; i++) {
					HPRestrictNaviLimitRule pTraffcLimit = new HPRestrictNaviLimitRule();
					rst = rstApi.getNaviLimitRule(disOrder, cellId, linkId, onlineFlag, i, pTraffcLimit, null, null);
					if (rst == 0) {
						if ((pTraffcLimit.LimitType & 8) > 0) {
							geoType |= 1;
						}
						if ((pTraffcLimit.LimitType & 1) > 0) {
							geoType |= 2;
						}
						if ((pTraffcLimit.LimitType & 2) > 0) {
							geoType |= 4;
						}
					}
				}
			}
		}
		
		return geoType;
	}
	
	/**
	 * True as soon as any rule has type 8 or 9. The list must not be null.
	 */
	private boolean hasTurnLimit(List<RLimit> lstRules) {
		boolean result = false;
		for (int i = 0; i < lstRules.size(); i++) {
			if (lstRules.get(i).type == 9 || lstRules.get(i).type == 8) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Finds the route position of a link by its ids. When the link is not on the route, both
	 * indices stay -1 and the name falls back to the placeholder.
	 */
	private String getSugRoadName(short disOrder, int cellId, short linkId) {
		HPRPSuggestRestrictInfo suggestInfo = getSuggestInfo(disOrder, cellId, linkId);
		short segIndex = -1;
		short LinkIndex = -1;
		if (suggestInfo != null) {
			segIndex = suggestInfo.SegIndex;
			LinkIndex = suggestInfo.LinkIndex;
		}
		return getSugRoadName(segIndex, LinkIndex);
	}
	
	/**
	 * The engine is queried only with two non-negative indices. An empty or missing name becomes
	 * the placeholder "未知路名".
	 */
	private String getSugRoadName(int segIndex, int LinkIndex) {
		HPString str = new HPString();
		if (segIndex >= 0 && LinkIndex >= 0) {
			rpApi.getSugRoadNameByLinkIdx(segIndex, LinkIndex, str);
		}
		if (TextUtils.isEmpty(str.getData())) {
			str.setData("未知路名");
		}
		return str.getData();
	}

	private String getRoadName(HPRPSuggestRestrictInfo info) {
		return getSugRoadName(info.SegIndex, info.LinkIndex);
	}
	
	/**
	 * Linear scan over every link of every segment, so its cost grows with route length. The first
	 * link matching all three ids wins. Segments that fail to load are skipped. Returns null when
	 * nothing matches.
	 */
	private HPRPSuggestRestrictInfo getSuggestInfo(short disOrder, int cellId, short linkId) {
		HPLongResult numOfItems = new HPLongResult();
		HPLongResult SegmentCnt = new HPLongResult();
		rpApi.getNumOfItems(numOfItems, SegmentCnt);
		int m, n, NumOfLink;
		HPRPSegment Segment;
		HPRPLink Link;
		int nTotalSegments = SegmentCnt.getData();
		//分段
		for(m=0; m<nTotalSegments; m++) {
			//初始化m-段信息指针
			Segment = new HPRPSegment();
			if (rpApi.getSegmentByIndex((short)m, Segment) != 0) {
				continue;
			}
			NumOfLink = Segment.NumOfLinks;
			//处理段内所有link
			Link = new HPRPLink();
			for(n=0; n<NumOfLink; n++) {
				if(rpApi.getLinkByIndex((short)m, (short)n, Link) == 0
						&& Link.DistrictOrder == disOrder && Link.CellID == cellId && Link.LinkID == linkId) {
					HPRPSuggestRestrictInfo suggestInfo = new HPRPSuggestRestrictInfo();
					suggestInfo.SegIndex = (short)m;
					suggestInfo.LinkIndex = (short)n;
					suggestInfo.DistrictOrder = disOrder;
					suggestInfo.CellID = cellId;
					suggestInfo.LinkID = linkId;
					return suggestInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Chooses the point where a restriction is drawn. For a link past the first in its segment, it
	 * is the ToNode of the preceding link. For the first link of a later segment, it is the ToNode
	 * of the previous segment's last link, or of its second-to-last link when the last one has the
	 * same LinkID as the current link. For the very first link of the route, it is the first shape
	 * point, or else the start of segment 0.
	 */
	private void getRestrictCord(short segIndex, short linkIndex, HPWPoint hPWPoint) {
		HPRPLink pLink = new HPRPLink();
		// A zero or negative linkIndex falls to the else branch. When no segment count is
		// reported, the current link's own ToNode is kept.
		if (linkIndex > 0) {
			rpApi.getLinkByIndex(segIndex, (short)(linkIndex-1), pLink);
		} else {
			rpApi.getLinkByIndex(segIndex, linkIndex, pLink);
			short linkId = pLink.LinkID;
			short segId = segIndex;
			if (segIndex > 0) {
				HPLongResult numOfItems = new HPLongResult();
				HPLongResult SegmentCnt = new HPLongResult();
				rpApi.getNumOfItems(numOfItems, SegmentCnt);
				if (SegmentCnt.getData() > 0) { //分段
					segId--;
					HPRPSegment pSugSegInfo = new HPRPSegment();
					rpApi.getSegmentByIndex(segId, pSugSegInfo);
					if (pSugSegInfo.NumOfLinks > 0) {
						int linkIdx = (short)(pSugSegInfo.NumOfLinks-1);
						rpApi.getLinkByIndex(segId, (short)linkIdx, pLink);
						if (pLink.LinkID == linkId && pSugSegInfo.NumOfLinks > 1) {
							rpApi.getLinkByIndex(segId, (short)(linkIdx-1), pLink);
						}
					}
				}
			} else if (segIndex == 0 && linkIndex == 0) {
				// Ten preset points are offered, and the count holder tells the engine the buffer
				// size. Only the first returned point is used.
				HPWPoint[] ltWPt = new HPWPoint[10];
				for (int i = 0; i < ltWPt.length; i++) {
					ltWPt[i] = new HPWPoint();
				}
				HPLongResult rtPtCount = new HPLongResult();
				rtPtCount.setData(ltWPt.length);
				int rst = rpApi.getDetailShapePointsInLength(-1, pLink.Length, ltWPt, rtPtCount);
				if (rst == 0) {
					pLink.ToNodeX = (int)ltWPt[0].x;
					pLink.ToNodeY = (int)ltWPt[0].y;
				} else {
					HPRPSegment segment = new HPRPSegment();
					if(rpApi.getSegmentByIndex((short)0, segment) == 0) {
						pLink.ToNodeX = segment.StartVPX;
						pLink.ToNodeY = segment.StartVPY;
					}
				}
			}
		}
		// If every engine call failed, the fields of a blank HPRPLink are copied here.
		hPWPoint.x = pLink.ToNodeX;
		hPWPoint.y = pLink.ToNodeY;
	}

	private void getRestrictCord(HPRPSuggestRestrictInfo info, HPWPoint hPWPoint) {
		getRestrictCord(info.SegIndex, info.LinkIndex, hPWPoint);
	}
	
	
	
	/**
	 * Copies the suggested route into the holder's buffer, and only when one was allocated.
	 */
	private void saveRouteBuffer() {
		if (mAttObj.rdbuffer != null) {
			rpApi.copySugRoute2Memory(mAttObj.rdbuffer, 2621440);
		}
	}
	
	/**
	 * Reads checkpoints by index until the engine returns a non-zero result. The count check after
	 * each add stops the loop once count exceeds 200, so the list holds at most 201 entries.
	 */
	private List<CheckPoint> getCheckPoint() {
		List<CheckPoint> lstCheckPoint = new ArrayList<CheckPoint>();
		HPIntResult endSegIndex = new HPIntResult();
		HPIntResult endLinkIndex = new HPIntResult();
		int checkPointCounts = 0;
		for ( ; ; ) {
			HPRPSuggestRestrictInfo info = new HPRPSuggestRestrictInfo();
			int rst = rstApi.getCheckPointsInfo(checkPointCounts, info);	
			if (rst != 0) {
				break;
			}
			CheckPoint checkPoint = new CheckPoint();
			checkPoint.mHPWPoint = new HPWPoint();
			getRestrictCord(info, checkPoint.mHPWPoint);
			checkPoint.roadName = getRoadName(info);
			checkPoint.disToCar = info.Distance;
			checkPoint.disToStart = info.Distance;
			// Segment and link indices are kept so the checkpoint can be matched to route progress
			// later.
			checkPoint.segIndex = info.SegIndex;
			checkPoint.linkIndex = info.LinkIndex;
			if (!bOptPlanPerformance) {
				checkPoint.uids = getItemUids(info.SegIndex, info.LinkIndex, 0, endSegIndex, endLinkIndex);
			} else {
				getNextIndexByLength(info.SegIndex, info.LinkIndex, 0, endSegIndex, endLinkIndex);
			}
			checkPoint.endSegIndex = (short)endSegIndex.getData();
			checkPoint.endLinkIndex = (short)endLinkIndex.getData();
			HPString text = new HPString();
			rstApi.getCheckPointsText(checkPointCounts, text);
			checkPoint.name = text.getData();
			// All checkpoints share one default title; the engine text goes into name.
			checkPoint.title = getDefaultText(102);
			lstCheckPoint.add(checkPoint);
			checkPointCounts++;
			if (checkPointCounts > 200) { //防止跑飞
				break;
			}
		}
		return lstCheckPoint;
	}

	/**
	 * Builds a NarrowRoad per readable narrow-road item. Status slot 2 is set to 1 before the loop
	 * and 2 after it. Items that fail to read are skipped.
	 */
	private List<NarrowRoad> getNarrowRoad() {
		mAttObj.status[2] = 1;
		int narrowInfoCount = rstApi.getNumOfNarrowInfo();
		List<NarrowRoad> lstNarrowRoad = new ArrayList<NarrowRoad>();
		for (int i = 0; i < narrowInfoCount; i++) {
			HPNarrowRoadInfo info = new HPNarrowRoadInfo();
			int rst = rstApi.getNarrowItem(i, info);
			if (rst == 0) {
				NarrowRoad narrowRoad = new NarrowRoad();
				HPIntResult hpFirst = new HPIntResult();
				HPIntResult hpEnd = new HPIntResult();
				narrowRoad.LinkIndex = info.LinkIndex;
				narrowRoad.SegIndex = info.SegIndex;
				narrowRoad.title = info.roadName;
				narrowRoad.disToCar = info.Distance;
				narrowRoad.disToStart = info.Distance;
				narrowRoad.roadName = info.roadName;
				// A coordinate with a zero x or y counts as not supplied.
				if (info.wpoint.x != 0 && info.wpoint.y != 0) { //DLL中提供
					narrowRoad.mHPWPoint = info.wpoint;
				} else {
					//DLL中没有提供时，取Link节点坐标
					narrowRoad.mHPWPoint = new HPWPoint();
					getRestrictCord(info.SegIndex, info.LinkIndex, narrowRoad.mHPWPoint);
					// Only a positive recomputed point replaces the engine distance with
					// getDist2Start. disToCar is then reset to match.
					if (narrowRoad.mHPWPoint.x > 0 && narrowRoad.mHPWPoint.y > 0) {
						narrowRoad.disToStart = getDist2Start(narrowRoad.mHPWPoint);
						narrowRoad.disToCar = narrowRoad.disToStart;
					}
				}
				if (!bOptPlanPerformance) { 
					narrowRoad.uids = getItemUids(info.SegIndex, info.LinkIndex, 0, hpFirst, hpEnd);
				} else {
					getNextIndexByLength(info.SegIndex, info.LinkIndex, 0, hpFirst, hpEnd);
				}
				// hpFirst receives the end segment index and hpEnd the end link index, despite
				// their names.
				narrowRoad.endSegIndex = (short)hpFirst.getData();
				narrowRoad.endLinkIndex = (short)hpEnd.getData();
				lstNarrowRoad.add(narrowRoad);
			}
		}
		mAttObj.status[2] = 2;
		return lstNarrowRoad;
	}

	/**
	 * Lazily creates mTollStation entries, which later calls reuse. maxCount carries the capacity
	 * into the engine, and after getTollStation getTollPoint reads the same holder as the number
	 * of stations returned.
	 */
	private HPEdoTollStation[] getTollBuffer(HPLongResult maxCount) {
		if (m_pTollStations == null) {
			m_pTollStations = new HPEdoTollStation[mTollStation];
			for (int i = 0; i < mTollStation; i++) {
				m_pTollStations[i] = new HPEdoTollStation();
			}
		}
		if (maxCount != null) {
			maxCount.setData(mTollStation);
		}
		return m_pTollStations;
	}


	/**
	 * Converts the engine's toll stations into TollPoint objects. Values are copied out of the
	 * shared buffer because the next call overwrites it. On a non-zero result the list stays
	 * empty, though status slot 4 still ends at 2.
	 */
	private List<TollPoint> getTollPoint() {
		DebugUtil.log("hy268_performance", "analizeRoute:getTollPoint-0");
		mAttObj.status[4] = 1;
		List<TollPoint> lstToll = new ArrayList<TollPoint>();
		HPLongResult maxCount = new HPLongResult();
		HPEdoTollStation[] pTollStation = getTollBuffer(maxCount);
		int rst = gdApi.getTollStation(pTollStation, maxCount);
		DebugUtil.log("hy268_performance", "analizeRoute:getTollPoint-1");
		if (rst == 0) {
			int tollStationCount = maxCount.getData();
			for (int i = 0; i < tollStationCount; i++) {
				TollPoint tollPoint = new TollPoint();
				HPEdoTollStation info = pTollStation[i];
				tollPoint.mHPWPoint = new HPWPoint();
				tollPoint.mHPWPoint.x = info.X;
				tollPoint.mHPWPoint.y = info.Y;
				tollPoint.name = info.NodeName;
				tollPoint.title = info.NodeName;
				tollPoint.roadName = info.RoadName;
				tollPoint.districtOrder = info.DistrictOrder;
				tollPoint.cellID = info.CellID;
				tollPoint.linkID = info.LinkID;
				if (!bOptPlanPerformance) {
					tollPoint.uids = getItemUids(info.DistrictOrder, info.CellID, info.LinkID);
				}
				
				tollPoint.disToStart = info.Distance;
				tollPoint.disToCar = info.Distance;
				lstToll.add(tollPoint);
			}
		}
		mAttObj.status[4] = 2;
		DebugUtil.log("hy268_performance", "analizeRoute:getTollPoint-2");
		return lstToll;
	}
	
	/**
	 * Iterator-style variant: the first call passes 1 and later calls pass 0, as the Chinese note
	 * says. It stops at the first non-zero result or at a station with a non-positive coordinate,
	 * so an invalid station ends the list even if more follow.
	 */
	private List<TollPoint> getTollPointEx() {
		DebugUtil.log("hy268_performance", "analizeRoute:getTollPointEx-0");
		mAttObj.status[4] = 1;
		List<TollPoint> lstToll = new ArrayList<TollPoint>();
		HPGuidanceAPI.HPEdoTollStation info;
		int rst;
		int first = 1; //首次查询传1，之后传0
		do {
			info = new HPGuidanceAPI.HPEdoTollStation();
			rst = gdApi.getNextTollStation(first, info);
			if (rst == 0) {
				if (info.X <= 0 || info.Y <= 0) {
					break;
				}
				first = 0;
				TollPoint tollPoint = new TollPoint();
				tollPoint.mHPWPoint = new HPWPoint();
				tollPoint.mHPWPoint.x = info.X;
				tollPoint.mHPWPoint.y = info.Y;
				tollPoint.name = info.NodeName;
				tollPoint.title = info.NodeName;
				tollPoint.roadName = info.RoadName;
				tollPoint.districtOrder = info.DistrictOrder;
				tollPoint.cellID = info.CellID;
				tollPoint.linkID = info.LinkID;
				if (!bOptPlanPerformance) {
					tollPoint.uids = getItemUids(info.DistrictOrder, info.CellID, info.LinkID);
				}

				tollPoint.disToStart = info.Distance;
				tollPoint.disToCar = info.Distance;
				lstToll.add(tollPoint);
			}
		} while (rst == 0);
		mAttObj.status[4] = 2;
		DebugUtil.log("hy268_performance", "analizeRoute:getTollPointEx-1");
		return lstToll;
	}

	/**
	 * With bBlocking the toll list is filled on the calling thread; otherwise the runnable is
	 * handed to CldTask.execute, and lstToll is replaced whenever it finishes.
	 */
	private void getTollPoint(boolean bBlocking) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mAttObj.lstToll = getTollPoint();
			}
		};
		if (bBlocking) {
			runnable.run();
		} else {
			CldTask.execute(runnable);
		}
	}

	/**
	 * Returns null when the engine has no route, so callers must handle a missing result.
	 */
	public static RouteAttInfo analize(CalRParam calcpara) {
		int routeCount = rpApi.getNumOfRoutes();
		if (routeCount > 0) {
			return new LmtAnalizor(calcpara).analizeRoute();
		}
		return null;
	}
	
	/**
	 * Rebuilds the limit list of an existing result in place and returns the list it replaced, so
	 * the caller can compare old and new. The holder gets a fresh list before parsing because
	 * parseRouteLimit only appends. Returns null for a null holder or when no route exists.
	 */
	public static List<RouLimitObject> reparseRouteLimit(RouteAttInfo roteAtt) {
		List<RouLimitObject> lst = new ArrayList<RouLimitObject>();
		if (roteAtt != null && hasRoute()) {
			LmtAnalizor analizor = new LmtAnalizor(roteAtt);
			lst = roteAtt.lstLimit;
			roteAtt.lstLimit = new ArrayList<RouLimitObject>();
			analizor.parseRouteLimit(roteAtt.lstLimit);
			return lst;
		}
		return null;
	}

	/**
	 * Builds a minimal rule carrying only the id, narrowed to short, and the UID. Layer and object
	 * indices of -1 are passed along.
	 */
	private String getTextByLimitUID(int disorder, int ruleId, int LimitUid, int onlineFlag) {
		HPRetrictLimitRule pRule = new HPRetrictLimitRule();
		pRule.LimitID = (short)ruleId;
		pRule.LimitUID = LimitUid;
		String text = getRuleDescriText(disorder, -1, -1, pRule, onlineFlag);
		return text;
	}
	
	/**
	 * Keeps the first valid rule of each polygon segment and sorts the results by distance from
	 * the start, nearest first. Segments without a valid rule are left out. Status slot 7 frames
	 * the work.
	 */
	private List<RLimitExt> getPolyLimitInfo() {
		mAttObj.status[7] = 1;
		List<RLimitExt> arrRLimit = new ArrayList<RLimitExt>();
		int sum = rstApi.getNumOfSugPolygonSegment();
		for(int i = 0; i < sum; i++) {
			RLimitExt rLimitExt = parsePolyByIndex(i);
			if( null != rLimitExt) {
				arrRLimit.add(rLimitExt);
			}
		}
		if (arrRLimit.size() > 0) {
			Collections.sort(arrRLimit, new Comparator<RLimitExt>() {
				@Override
				public int compare(RLimitExt lhs, RLimitExt rhs) {
					return lhs.d2start - rhs.d2start;
				}
			});
		}
		mAttObj.status[7] = 2;
        return arrRLimit;
	}
	
	/**
	 * The order is required. fillBaseInfo fills arrSegment, and fillBaseLast uses it together with
	 * lstLimit and lstNarrRoad. Checkpoints, narrow roads and polygons are gathered only when
	 * cpara.idx is 6 or the option holds several routes. Otherwise those lists keep whatever the
	 * holder was built with.
	 */
	private RouteAttInfo analizeRoute() {
		DebugUtil.log("hy268_performance","analizeRoute start");
		long time = System.currentTimeMillis();
		long startTime = time;
		fillBaseInfo();
		DebugUtil.log("hy268_performance","analizeRoute-1:fillBaseInfo,kill=" + (System.currentTimeMillis() - time));
		time = System.currentTimeMillis();
		parseRouteLimit(mAttObj.lstLimit);	
		DebugUtil.log("hy268_performance","analizeRoute-2:parseRouteLimit,kill=" + (System.currentTimeMillis() - time));
		if (mAttObj.cpara.idx == 6 || CldHyRoute.isOptionContainedMulti(mAttObj.cpara.option)) {
			time = System.currentTimeMillis();
			mAttObj.lstCheckPoint = getCheckPoint();
			DebugUtil.log("hy268_performance","analizeRoute-3:getCheckPoint,kill=" + (System.currentTimeMillis() - time));
			
			time = System.currentTimeMillis();
			mAttObj.lstNarrRoad = getNarrowRoad();
			DebugUtil.log("hy268_performance","analizeRoute-4:getNarrowRoad,kill=" + (System.currentTimeMillis() - time));
			
			time = System.currentTimeMillis();
			mAttObj.lstPolyLimit = getPolyLimitInfo();
			DebugUtil.log("hy268_performance","analizeRoute-7:getPolyLimitInfo(),kill=" + (System.currentTimeMillis() - time));
			
			// The restriction count is read only when olmode is 1.
			if(mAttObj.cpara.olmode == 1) {
				mAttObj.avnums = rpApi.getYvsBRestrictionNumByIndex(-1);
				DebugUtil.log("hy268_performance","analizeRoute-8:getYvsBRestrictionNumByIndex,kill=" + (System.currentTimeMillis() - time));
			}
		}
		
		time = System.currentTimeMillis();
		fillBaseLast();
		DebugUtil.log("hy268_performance","analizeRoute-9:fillBaseLast,kill=" + (System.currentTimeMillis() - time));
		
	    DebugUtil.log("hy268_performance","analizeRoute end,total kill=" + (System.currentTimeMillis() - startTime));
		
		return mAttObj;
	}

	/**
	 * Returns the engine's attribute string for route index -1, or "" when the call fails or the
	 * string is empty.
	 */
	private String getCurRouteTag() {
		HPString szRouteInfo = new HPString();
		HPLongResult lLength = new HPLongResult();
		HPLongResult lTime = new HPLongResult();
		int rst = rpApi.getAttributesByIndex(-1, szRouteInfo, lLength, lTime);
		String routeTag = "";
		if (rst == 0) {
			 if (!TextUtils.isEmpty(szRouteInfo.getData())) {
				 routeTag = szRouteInfo.getData();
			 }
		}
		return routeTag;
	}
	
	private void fillBaseInfo() {
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:start");
		HPLongResult time = new HPLongResult();
		long total_time = System.currentTimeMillis();
		long time1 = System.currentTimeMillis();
		// getTotalDis returns the distance and writes the total time into the holder passed in.
		mAttObj.totaldis = getTotalDis(time);
		mAttObj.totaltime = time.getData();
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getTotal:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		mAttObj.toll = gdApi.getTollRoadTotal();
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getToll:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		HPLongResult highWayDist = new HPLongResult();
		HPLongResult highWayTime = new HPLongResult();
		gdApi.getHighWayTotalDistanceAndTime(highWayDist, highWayTime);
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getHighway:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		mAttObj.hwdis = highWayDist.getData();
		mAttObj.hwtime = highWayTime.getData();
		// The traffic-light count is only fetched for online routes; otherwise the field keeps its
		// prior value.
		if (CldRoute.isOnlineRoute()) {
			mAttObj.traffic = gdApi.getTrafficLightCount(); 
		}
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getTraffic:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		mAttObj.arrSegment = getSegLinkNums();
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getSegLink:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
		mAttObj.szHpRouteTag = getCurRouteTag();
		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:getCurRouteTag:kill=" + (System.currentTimeMillis() - time1));
		time1 = System.currentTimeMillis();
 		DebugUtil.log("hy268_performance","analizeRoute:fillBaseInfo:end:total kill=" 
 		+ (System.currentTimeMillis() - total_time));
	}

	/**
	 * Start and destination flags depend on list order: the first entry must be the one nearest
	 * the start, and the last the one nearest the destination.
	 */
	private void fillBaseLast() {
		mAttObj.startlimit = hasStartLimit();
		mAttObj.destlimit = hasDestLimit();
		mAttObj.startnarrow = hasStartNarrow();
		mAttObj.destnarrow = hasDestNarrow();
	}

	/**
	 * Runs the base-class fetchRpItemDist on mAttObj, either on the calling thread or through
	 * CldTask.execute.
	 */
	private void fetchRpItemDist(boolean bBlocking) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				fetchRpItemDist(mAttObj);
			}
		};
		if (bBlocking) {
			runnable.run();
		} else {
			CldTask.execute(runnable);
		}
	}

	/**
	 * Returns the link count of each segment, indexed by segment. Example: {3, 5} means the last
	 * link of the route is segment 1, link 4. Returns null when the engine reports no segments.
	 */
	public int[] getSegLinkNums() {
		HPLongResult numOfItems = new HPLongResult();
		HPLongResult SegmentCnt = new HPLongResult();
		rpApi.getNumOfItems(numOfItems, SegmentCnt);
		int nTotalSegments = SegmentCnt.getData(); //段
		if (nTotalSegments > 0) {
			int numLinks[] = new int[nTotalSegments];
			for( short m = 0; m < nTotalSegments; m++) {
				HPRPSegment segment = new HPRPSegment(); 
				rpApi.getSegmentByIndex(m,segment); 
				int NumOfLink = segment.NumOfLinks;
				numLinks[m] = NumOfLink;
			}
			return numLinks;
		}
		return null;
	}
	
	/**
	 * Fills a DisLimitObject from its native point, line or polygon data. It returns false only
	 * for a null or invalid object, so true does not mean any limit was added. Line rules get
	 * geometry type 2 and polygon rules 4.
	 */
	public boolean parseDisLimit(DisLimitObject object) {
		if (object != null && object.isValid()) {
			if (object.isPointType()) {
				HPRestrictPoint hpPoint = object.getPointObj();
				setPointObject(object, hpPoint);
			} else if (object.isLineType()) {
				HPRestrictLine hpLine = object.getLineObj();
				// LimitPointType bit 4 marks weight and bit 8 marks axle weight. When both are set
				// only weight is kept. A unit is added only when the vehicle's level reaches
				// LimitGrade.
				if (hpLine.LimitGrade > 0) {
					boolean bWeight = (hpLine.LimitPointType & 4) > 0;
					boolean bAxisWeight = (hpLine.LimitPointType & 8) > 0;
					if (bWeight && bAxisWeight) {
						bAxisWeight = false;
						bWeight = true;
					}
					if (bWeight || bAxisWeight) {
						DLimit unit = new DLimit();
						VehAssistor vs = mHyEnv.vehicles.assistor();
						unit.ruid = generateid();
						unit.rid = 0;
						unit.gtype = 2;
						if (bWeight) {
							unit.type = getHyType(2);
							unit.valid = vs.getWeightLevel() >= hpLine.LimitGrade ? 1 : 0;
							unit.title = "限重";
							unit.text = "当前车重受限行";
							if (unit.valid == 1) {
								object.addDLimit(unit);
							}
						} else if (bAxisWeight) {
							unit.type = getHyType(512);   //轴重 
							unit.valid = vs.getAxlesWeightLevel() >= hpLine.LimitGrade ? 1 : 0;
							unit.title = "限轴重";
							unit.text = "当前车轴重受限行";
							if (unit.valid == 1) {
								object.addDLimit(unit);
							}
						}
					}
				}
				// Line items can carry both the grade-based unit above and rule-based units from
				// parseDisRule.
				if (hpLine.NumLimits > 0) {
					parseDisRule(object, hpLine.NumLimits, 2);
				}
			} else if (object.isPolygonType()) {
				byte num = object.getPolygonObj().NumLimits;
				if (num > 0) {
				   parseDisRule(object, num, 4);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Turns each valid rule of a restriction item into DLimit units, one per surviving type bit.
	 * Rules whose VehicleType is 2048 are skipped. isTypeExist prevents a duplicate unit for the
	 * same type and UID. Time and date ranges are stored per LimitUID for later checks.
	 */
	private void parseDisRule(DisLimitObject object, int num, int gType) {
		for (int i = 0; i < num; i++) {
			HPRetrictLimitRule pRule = new HPRetrictLimitRule();
			HPRestrictItem item = object.itself();
			int rst = rstApi.getLimitRuleByItem (item, i, pRule);
			if (rst == 0) {
				int districtOrder =  object.getDisorderId();
				HPLongResult rflag = new HPLongResult();
				int bIsValid = checkDisLimitRuleByUID(districtOrder, pRule.LimitID, pRule.LimitUID, rflag, -1);
				if (bIsValid == 1 && !isJustDangerVeh(pRule.VehicleType)) {
					boolean bOnline = item.bOnline;
					String text = getRuleDescriText(object.getDisorderId(), item.lLayerIndex, item.lObjIndex, pRule, bOnline ? 1 : 0);
					int rstFlag = rflag.getData();
					int rstflag1 = conbineRstFlag(rstFlag, text);
					// The raw flag is recorded, not the one pruned by conbineRstFlag.
					object.setRestrictFlag(rstFlag);
					int AllTypes[] = filterHpType(6, true);
					HPIntResult gtype = new HPIntResult();
					for (int j = 0; j < AllTypes.length; j++) {
						if ((AllTypes[j] & rstflag1) > 0) {
							String ditem = parseTitle(text);
							ditem = pickTypeText(AllTypes[j], ditem, true);
							String ditem1 = parseContent(text);
							ditem1 = pickTypeText(AllTypes[j], ditem1, false);
							boolean bExist = object.isTypeExist(getHyType(AllTypes[j]), pRule.LimitUID, text, gtype);
							if (!bExist) {
								DLimit unitRule = new DLimit();
								unitRule.gtype = gType;
								unitRule.type = getHyType(AllTypes[j]);
								unitRule.rid = pRule.LimitID;
								unitRule.ruid = pRule.LimitUID;
								unitRule.valid = 1;
								unitRule.title = trimLimitText(ditem);
								unitRule.text = trimLimitText(ditem1);
								unitRule.szruler = text;
								if (AllTypes[j] == 1024) {
									if (TextUtils.isEmpty(unitRule.title)) {
										unitRule.title = "车牌限行";
									}
									if (TextUtils.isEmpty(unitRule.text)) {
										unitRule.text = "当前车牌限行受限";
									}
								}
								// The title falls back to the text. For line objects the text is
								// then cleared, so each line unit carries a single string.
								if (TextUtils.isEmpty(unitRule.title)) {
									unitRule.title = unitRule.text;
								}
								if (gType == 2 && !TextUtils.isEmpty(unitRule.text)) {
									unitRule.text = "";
								}
								object.addDLimit(unitRule);
							}
						}
					}
					// Time ranges use the item's online flag, while date ranges below use
					// getOnlineFlag().
					if (pRule.NumTimeLimits > 0) {
						List<TimeRange> timeRangeLst = getTimeRange(districtOrder, pRule, bOnline ? 1 : 0);
						if (timeRangeLst != null && timeRangeLst.size() > 0) {
								object.setTimeRangeList(pRule.LimitUID, timeRangeLst);
						}
					}
					if (pRule.NumDateLimits > 0) {
						List<DateRange> datRangeList = getDateRange(districtOrder, pRule);
						if (datRangeList != null && datRangeList.size() > 0) {
							object.setDateRangeList(pRule.LimitUID, datRangeList);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Collects the time windows of a rule; entries that fail to read are skipped. The -1 values
	 * preset both extra holders before each engine call.
	 */
	private List<TimeRange> getTimeRange(int disOrder,HPRetrictLimitRule pRule, int onlineFlag) {
		List<TimeRange> TimelmtLst = new ArrayList<TimeRange>();
		HPLongResult tlim = new HPLongResult();
		HPLongResult tpermit = new HPLongResult();
		tlim.setData(-1);
		tpermit.setData(-1);
		for (int k = 0;k < pRule.NumTimeLimits; k++) {
			TimeRange timeRange = new TimeRange();
			int rst = rstApi.getRuleTimeLimitByIndex (disOrder, pRule, k, timeRange, tlim, tpermit, onlineFlag);
			if(rst==0){
				TimelmtLst.add(timeRange);
			}
		}
		return TimelmtLst;
	}
	
	/**
	 * Same as getTimeRange but for date windows, always using the global online flag.
	 */
	private List<DateRange> getDateRange(int disOrder, HPRetrictLimitRule pRule) {
		List<DateRange> DateRangeList = new ArrayList<DateRange>();
		HPLongResult tlim = new HPLongResult();
		HPLongResult tpermit = new HPLongResult();
		int onlineFlag = getOnlineFlag();
		tlim.setData(-1);
		tpermit.setData(-1);
		for (int k = 0;k < pRule.NumDateLimits; k++) {
			DateRange dateRange = new DateRange();
			int rst = rstApi.getRuleDateLimitByIndex(disOrder, pRule, k, dateRange, tlim, tpermit, onlineFlag);
			if(rst==0){
				DateRangeList.add(dateRange);
			}
		}
		return DateRangeList;
	}

	/**
	 * Unlike the other engine calls here, success is a positive result. On failure the empty
	 * string is returned.
	 */
	private String getRuleDescriText(int disOrder, int layIdx, int objectIdx, HPRetrictLimitRule pRule, int onlineFlag) {
		String str = "";
		HPString hpString = new HPString();
		HPLongResult tlim = new HPLongResult();
		HPLongResult tpermit = new HPLongResult();
		tlim.setData(-1);
		tpermit.setData(-1);
		//读出规则文本
		int resultIsOK = rstApi.getRuleDescription(disOrder, pRule, hpString, tlim, tpermit, onlineFlag);
		if(resultIsOK > 0){
			str = hpString.getData();		
		}
		return str;
	}

	/**
	 * Takes the part before the first '@', with '<' replaced by spaces; example "A<B@C" gives "A
	 * B". Text without '@' is returned whole after trimLimitText. Null or empty input gives "".
	 */
	private String parseTitle(String str) {
		String str1 = "";
		if (!TextUtils.isEmpty(str)) {
			if (str.contains("@")) {
				String Str[] = str.split("@");
				if (Str != null && Str.length > 0) {
					str1 = Str[0].replaceAll("<", " ").replaceAll("<<", ";");
				}
			} else {
				str1 = trimLimitText(str);
			}
		}
		return str1;
	}

	/**
	 * Replaces '<' with spaces and leaves null or empty input unchanged.
	 */
	private String trimLimitText(String str) {
		if(!TextUtils.isEmpty(str)){
			str = str.replaceAll("<", " ").replaceAll("<<", ";");
		}
		return str;
	}
	
	/**
	 * Returns the part between the first and second '@', or "" when there is no '@'. With
	 * enerLine, "<<" must become a newline before single '<' become spaces; in the other order
	 * every "<<" would turn into two spaces. Example "T@a<<b<c" gives "a\nb c".
	 */
	private String parseContent(String str, boolean enerLine) {
		String str1 = "";
		if (!TextUtils.isEmpty(str) ) {
			if (str.contains("@")) {
				String Str[] = str.split("@");
				if (Str != null && Str.length > 1) {
					str1 = Str[1];
					if (!TextUtils.isEmpty(str1) && enerLine) {
						if (str1.contains("<<")) {
							str1 = str1.replaceAll("<<", "\n");
						}
						if (str1.contains("<")) {
							str1 = str1.replaceAll("<", " ");
						}
					}
				}
			} 
		}
		return str1;
	}
	
	private String parseContent(String str) {
		return parseContent(str, false);
	}

	/**
	 * For each dimension, a DLimit is added when the point sets a positive limit and the vehicle's
	 * level reaches it. The engine bit given to getHyType is also recorded through
	 * setRestrictFlag. A turn restriction is always added when LimitTurnType is positive.
	 */
	public void setPointObject(DisLimitObject object, HPRestrictPoint hpPoint) {
		VehAssistor vs = mHyEnv.vehicles.assistor();
		if (hpPoint.HeightLimit > 0 && vs.getHeightLevel() >= hpPoint.HeightLimit) { 
			DLimit pHLimit = new DLimit();
			pHLimit.type = getHyType(128);
			pHLimit.ruid = generateid();
			pHLimit.valid = 1;
			pHLimit.gtype = setLocalGeoType(pHLimit.type, pHLimit.gtype);
			setLimitLocalText(pHLimit);
			object.setRestrictFlag(128);
			object.addDLimit(pHLimit);
		}
		if (hpPoint.WidthLimit > 0 && vs.getWidthLevel() >= hpPoint.WidthLimit) {
			DLimit pWLimit = new DLimit();
			pWLimit.type = getHyType(256);
			pWLimit.ruid = generateid();
			pWLimit.valid = 1;
			pWLimit.gtype = setLocalGeoType(pWLimit.type, pWLimit.gtype);
			setLimitLocalText(pWLimit);
			object.setRestrictFlag(256);
			object.addDLimit(pWLimit);
		}
		if (hpPoint.WeightLimit > 0 && vs.getWeightLevel() >= hpPoint.WeightLimit) { 
			DLimit weightLmt = new DLimit();
			weightLmt.type = getHyType(2);
			weightLmt.ruid = generateid();
			weightLmt.gtype = setLocalGeoType(weightLmt.type, weightLmt.gtype);
			weightLmt.valid = 1;
			setLimitLocalText(weightLmt);
			object.setRestrictFlag(2);
			object.addDLimit(weightLmt);
		}
		if (hpPoint.AxleLimit > 0 && vs.getAxlesWeightLevel() >= hpPoint.AxleLimit) { 
			DLimit pALimit = new DLimit();
			pALimit.type = getHyType(512);
			pALimit.ruid = generateid();
			pALimit.gtype = setLocalGeoType(pALimit.type, pALimit.gtype);
			pALimit.valid = 1;
			setLimitLocalText(pALimit);
			object.setRestrictFlag(512);
			object.addDLimit(pALimit);
		}
		if (hpPoint.LimitTurnType > 0) {
			DLimit turnLmt = new DLimit();
			turnLmt.gtype = 1;
			turnLmt.ruid =  generateid();
			turnLmt.valid = 1;
			// The raw turn type is mapped to a sub-type code by getSubTurnType.
			turnLmt.turn = (short) getSubTurnType(hpPoint.LimitTurnType);
			parseTurnDetails(turnLmt, object, hpPoint);
			// Type 9 marks a turn limit tied to time, date or turn bits in its rule, and type 8
			// one without.
			if (turnLmt.turntm) {
				turnLmt.type = 9;
			} else {
				turnLmt.type = 8;
			}
			if (TextUtils.isEmpty(turnLmt.title) && TextUtils.isEmpty(turnLmt.text)) {
				setLimitLocalText(turnLmt);
			}
			turnLmt.gtype = setLocalGeoType(turnLmt.type, turnLmt.gtype);
			object.setRestrictFlag(getHpType(turnLmt.type));
			object.addDLimit(turnLmt);
		}
	}

	/**
	 * Reads turn wording for a point. turntm is rewritten for every valid rule, so it reflects the
	 * last valid rule examined. The first valid rule whose text has "$3" or "$4" supplies title,
	 * text, UID and id, and ends the search with true. Returns false when nothing matches, leaving
	 * any local text to the caller.
	 */
	private boolean parseTurnDetails(DLimit mDLimit, DisLimitObject object, HPRestrictPoint hpPoint) {
		if (mDLimit == null || object == null || hpPoint == null) {
			return false;
		}
		boolean haveTurnTime = false;
		int num = hpPoint.NumLimits;
		for (int i = 0; i < num; i++) {
			HPRetrictLimitRule pRule = new HPRetrictLimitRule();
			HPRestrictItem item = object.itself();
			int rst = rstApi.getLimitRuleByItem(item, i, pRule);
			if (rst == 0) {
				HPLongResult rflag = new HPLongResult();
				int formattimeFlag = checkDisLimitRuleByUID(object.getDisorderId(), pRule.LimitID,  pRule.LimitUID, rflag, -1);
				if (formattimeFlag == 1) {
					int rstFlag = rflag.getData();
					haveTurnTime = (rstFlag & 0x20) > 0
							|| (rstFlag & 0x10) > 0
							|| (rstFlag & 0x40) > 0;
					mDLimit.turntm = haveTurnTime;
					int online = item.bOnline ? 1 : 0;
					String text =  getTextByLimitUID(object.getDisorderId(), pRule.LimitID, pRule.LimitUID, online);
					if (!TextUtils.isEmpty(text)) {
						if (text.contains("$3") || text.contains("$4")) {
							text = pickTypeText(64, text,  haveTurnTime);
							mDLimit.title = parseTitle(text);
							mDLimit.text = parseContent(text);
							mDLimit.text = trimLimitText(mDLimit.text);
							mDLimit.ruid = pRule.LimitUID;
							mDLimit.rid = pRule.LimitID;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the first limit sits on link 0 of segment 0, the start of the route.
	 */
	public boolean hasStartLimit() {
		if (mAttObj.lstLimit != null && mAttObj.lstLimit.size() > 0) {
			RouLimitObject unit = mAttObj.lstLimit.get(0);
			if (unit.segIndex == 0 && unit.linkIndex == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the last limit with the last link of the last segment from arrSegment. With {3, 5}
	 * that is segment 1, link 4.
	 */
	public boolean hasDestLimit() {
		if (mAttObj.lstLimit != null && mAttObj.lstLimit.size() > 0 && mAttObj.arrSegment != null 
				&& mAttObj.arrSegment.length > 0) { 
			int lastSeg = mAttObj.arrSegment.length-1;
			int lastLink = mAttObj.arrSegment[lastSeg] - 1;
			RouLimitObject unit =  mAttObj.lstLimit.get(mAttObj.lstLimit.size()-1);
			if (unit.segIndex == lastSeg && unit.linkIndex == lastLink) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same start test as hasStartLimit, applied to narrow roads.
	 */
	public boolean hasStartNarrow() {
		if (mAttObj.lstNarrRoad != null && mAttObj.lstNarrRoad.size() > 0) {
			NarrowRoad unit = mAttObj.lstNarrRoad.get(0);
			if (unit.SegIndex == 0 && unit.LinkIndex == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same destination test as hasDestLimit, applied to narrow roads.
	 */
	public boolean hasDestNarrow() {
		if (mAttObj.lstNarrRoad != null && mAttObj.lstNarrRoad.size() > 0 && mAttObj.arrSegment != null
				&& mAttObj.arrSegment.length > 0) {
			int lastSeg = mAttObj.arrSegment.length-1; 
			int lastLink = mAttObj.arrSegment[lastSeg] - 1;
			NarrowRoad unit =  mAttObj.lstNarrRoad.get(mAttObj.lstNarrRoad.size()-1);
			if (unit.SegIndex== lastSeg && unit.LinkIndex == lastLink) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Point units with ruid at most 0 are re-checked against the vehicle's dimension levels. Any
	 * other type on such a point is valid whenever the point has a turn type. Line weight and axle
	 * units compare against LimitGrade. Everything else goes to IsValidRule with the unit's rule
	 * ids.
	 */
	public boolean isDLimitValid(DisLimitObject object, DLimit lmt) { 
		if (lmt == null || object == null) {
			return false;
		}
		VehAssistor vs = mHyEnv.vehicles.assistor();
		if (object.isPointType() && lmt.ruid <= 0) {
			HPRestrictPoint pPoint = object.getPointObj();
			if (lmt.type == 1) {
				return vs.getHeightLevel() >= pPoint.HeightLimit;
			}
			if (lmt.type == 2) {
				return vs.getWidthLevel() >= pPoint.WidthLimit;
			}
			if (lmt.type == 6) {
				return vs.getWeightLevel() >= pPoint.WeightLimit;
			}
			if (lmt.type == 7) {
				return vs.getAxlesWeightLevel() >= pPoint.AxleLimit;
			}
			return pPoint.LimitTurnType != 0;
		}
		if (object.isLineType()) {
			if (lmt.type == 6 || lmt.type == 7) {
				HPRestrictLine hpLine = object.getLineObj();
				if (lmt.type == 6) {
					return vs.getWeightLevel() >= hpLine.LimitGrade;
				}
				return vs.getAxlesWeightLevel() >= hpLine.LimitGrade;
			}
		}
		HPLongResult rflag = new HPLongResult();
		return IsValidRule(object.getDisorderId(), lmt.rid, lmt.ruid, rflag);
	}

	/**
	 * get polygon 
	 * @param segIdx
	 * @return
	 */
	public RLimitExt parsePolyByIndex(int segIdx) {
		// Returns an RLimitExt for the first rule of the segment that validates to a positive
		// value, or null when the segment or all its rules fail. The type is the main type of the
		// pruned flag, and title and text are cut to that type. The title falls back to the text,
		// which is then cleared.
		HPRestrictSugPolygonSegment pPolygonSeg = new HPRestrictSugPolygonSegment();
		if (rstApi.getItemOfSugPolygonSegment(segIdx, pPolygonSeg, 1) == 0) {
			int numOfRules = pPolygonSeg.NumOfNaviRule;
			int startRule = pPolygonSeg.IndexOfNaviRule;
			int disOrder = pPolygonSeg.StartDisOrder;
			for (int i = 0; i < numOfRules; i++) {
				HPRestrictNaviLimitRule pRule = new HPRestrictNaviLimitRule();
				if (rstApi.getRuleOfSugPolygonSegment(segIdx, i, pRule) == 0) {
					HPLongResult hpflag = new HPLongResult();
					int bIsValid = checkRouteLimitRuleByUID(disOrder, 
							pRule.LimitID, pRule.LimitUID, hpflag, -1);
					if (bIsValid > 0) {
						String text = getTextByLimitUID(disOrder, 
								pRule.LimitID, pRule.LimitUID, getOnlineFlag());
						boolean bTimeLimit = true;
						if (!TextUtils.isEmpty(text)) {
							bTimeLimit= text.contains("$3");
						}
						RLimitExt rLimitExt = new RLimitExt();
						rLimitExt.rflag = hpflag.getData();
						rLimitExt.type = getHyTypeMain(conbineRstFlag(hpflag.getData(), text));
						int hpType = getHpType(rLimitExt.type);
						rLimitExt.title = parseTitle(text);
						rLimitExt.title = pickTypeText(hpType, rLimitExt.title, bTimeLimit);
						rLimitExt.text = parseContent(text);
						rLimitExt.text = pickTypeText(hpType, rLimitExt.text, bTimeLimit);
						rLimitExt.valid = 1;
						rLimitExt.ruid = pRule.LimitUID;
						rLimitExt.rid = pRule.LimitID;
						rLimitExt.length = pPolygonSeg.Length;
						rLimitExt.d2start = pPolygonSeg.Distance;
						rLimitExt.idx = segIdx;
						rLimitExt.gtype = 4;
						rLimitExt.szRoad = getSugRoadName((short)pPolygonSeg.StartDisOrder, pPolygonSeg.StartCellID, (short)pPolygonSeg.StartLinkID);
						rLimitExt.pyData = pPolygonSeg;
						if (TextUtils.isEmpty(rLimitExt.title)) {
							if (!TextUtils.isEmpty(rLimitExt.text)) {
								rLimitExt.title = rLimitExt.text;
								rLimitExt.text = "";
							}
						}
						return rLimitExt;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps raw turn codes to sub-types; for example 3 gives 12. Any code not listed gives 9.
	 */
	private int getSubTurnType(int turnType) {
		int mType = 9;
        if (turnType == 1) {
        	mType = 11;
        } else if (turnType == 2) {
        	mType = 13;
        } else if (turnType == 4) {
        	mType = 14;
        } else if (turnType == 3) {
        	mType = 12;
        } else if (turnType == 6) {
        	mType = 15;
        } else if (turnType == 8) {
        	mType = 16;
        } else if (turnType == 9) {
        	mType = 17;
        } else if (turnType == 12) {
        	mType = 18;
        } 
		return mType;
	}

	/**
	 * Rules whose vehicle type is exactly 2048 are excluded in parseDisRule.
	 */
	private boolean isJustDangerVeh(int type) {
		return type == 2048;
	}

	/**
	 * Types 1 and 2 map to 1, and types 6 and 7 to 2. Any other type returns the gtype passed in
	 * unchanged.
	 */
	private int setLocalGeoType(int type, int gtype) {
		if (type == 1 || type == 2 || (type >= 9 && type <= 8)) {
			gtype = 1;
		} else if (type == 6 || type == 7) {
			gtype = 2;
		}
		return gtype;
	}
}
