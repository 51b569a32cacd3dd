/*
 * Java wrapper over the native truck-restriction service, with no Java state of its own. Most
 * methods pass their arguments straight to a private native method, often with caller-allocated
 * output objects, such as HPRestrictItem arrays plus an HPLongResult count, for the native side to
 * fill. setParams, setUserSetting, addCustomRestrict and setHighLightItem first take the lock on
 * HPGLRenderer.SynMapViewUpdate, so they cannot overlap one another or any other block
 * synchronized on that object; all other calls run without the lock. Route-level queries take an
 * index into the current route's restrictions.
 */
package hmi.packages;

/**
 * 货车限行接口：限行数据检索、路线上的限行、规则与时间段、用户设置与回调，由引擎实现。
 */
public class HPRestrictAPI {

	public int setInitFlag(int flag) {
		return hpSetInitFlag(flag);
	}

	/** 1: 规划路线中，0: 规划结束 */
	public int setPlanFlag(int flag) {
		return hpSetPlanFlag(flag);
	}

	/** 设置参数 type，param 的类型随 type 而定 */
	public int setParams(int type, Object param) {
		// The three HPLog.d calls run before the lock, inside it, and after the native call;
		// comparing when they run separates time spent waiting for the lock from the native work.
		HPLog.d(HPLog.getMethodName());
		// The lock is released when the return leaves the block, and also if the native call
		// throws.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// param must have the class that type expects; because it is typed Object, nothing in
			// Java checks it.
			int ret = hpSetParams(type, param);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	public int getParams(int type, Object param) {
		// Unlike setParams, this read takes no lock.
		return hpGetParams(type, param);
	}

	public int getUserSetting(HPRestrictUserSetting setting) {
		return hpGetUserSetting(setting);
	}

	public int setUserSetting(HPRestrictUserSetting setting) {
		HPLog.d(HPLog.getMethodName());
		// Uses the same lock and logging pattern as setParams, so a settings change cannot overlap
		// another locked call.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSetUserSetting(setting);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** 注册限行回调 */
	public int setRecallApi(HPRestrictRecallApi recallApi) {
		// Passes the HPRestrictRecallApi object itself, whose two listener fields are filled
		// through its own setters.
		return hpSetRecallApi(recallApi);
	}

	/** 加入自定义限行（企业限行） */
	public int addCustomRestrict(HPGuidanceAPI.HPCustomRestrict[] restricts, int count) {
		// count is passed separately from the array and should not exceed restricts.length.
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpAddCustomRestrict(restricts, count);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** 检索行政区 districtId 内的限行，结果写入 items，个数写入 count */
	public int search(int districtId, HPRestrictItem[] items, HPDefine.HPLongResult count, int geoType) {
		// The caller must allocate items and the HPLongResult that receives the count before the
		// call; hittestRestrict, getNearestRestrict and getCarPositionItem use the same pattern.
		return hpSearch(districtId, items, count, geoType);
	}

	/** 点选：屏幕点 point 处的限行 */
	public int hittestRestrict(HPDefine.HPLPoint point, HPRestrictItem[] items, HPDefine.HPLongResult count,
			int geoType) {
		return hpHittestRestrict(point, items, count, geoType);
	}

	/** 世界坐标点 point 附近 radius 米内的限行 */
	public int getNearestRestrict(HPDefine.HPWPoint point, int radius, HPRestrictItem[] items,
			HPDefine.HPLongResult count, int geoType, int flag) {
		return hpGetNearestRestrict(point, radius, items, count, geoType, flag);
	}

	/** 车辆当前位置处的限行 */
	public int getCarPositionItem(HPRestrictItem[] items, HPDefine.HPLongResult count, int geoType) {
		return hpGetCarPositionItem(items, count, geoType);
	}

	/** 限行 item 的形状点 */
	public int getShapePointByItem(HPRestrictItem item, HPDefine.HPWPoint[] points, HPDefine.HPLongResult count) {
		// Takes an item returned by one of the searches above; points and count follow the same
		// caller-allocated pattern.
		return hpGetShapePointByItem(item, points, count);
	}

	/** 限行 item 的第 index 条规则 */
	public int getLimitRuleByItem(HPRestrictItem item, int index, HPRetrictLimitRule rule) {
		return hpGetLimitRuleByItem(item, index, rule);
	}

	/** 高亮限行 item（level 为显示级别） */
	public int setHighLightItem(HPRestrictItem item, int level) {
		HPLog.d(HPLog.getMethodName());
		// Highlighting takes the same lock as the other three locked calls.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int ret = hpSetHighLightItem(item, level);
			HPLog.d(HPLog.getMethodName());
			return ret;
		}
	}

	/** 规则 ruleUID 当前是否有效，结果写入 result */
	public int isValidRule(int districtOrder, int cellId, int ruleUID, HPDefine.HPLongResult result) {
		return hpIsValidRule(districtOrder, cellId, ruleUID, result);
	}

	/** 在行驶条件 condition 下规则 ruleUID 是否限行，结果写入 result */
	public int checkLimitRuleByUID(int districtOrder, int cellId, int ruleUID, int fuzzy,
			HPRestrictDriveCondition condition, HPDefine.HPLongResult result) {
		return hpCheckLimitRuleByUID(districtOrder, cellId, ruleUID, fuzzy, condition, result);
	}

	/** 路线上第 index 个限行在 fuzzyMins 分钟内是否生效（strategy 为判断策略） */
	public int checkTimeRestrict(int index, int strategy, int fuzzyMins) {
		// index counts the route's restrictions, the same ones getRestrictInfo reads, and not the
		// rules of a single item.
		return hpCheckTimeRestrict(index, strategy, fuzzyMins);
	}

	/** 规则的第 index 个时间段，写入 timeRange（含 FromTime、ToTime） */
	public int getRuleTimeLimitByIndex(int districtOrder, HPRetrictLimitRule rule, int index, Object timeRange,
			HPDefine.HPLongResult limit, HPDefine.HPLongResult permit, int online) {
		// timeRange is typed Object; an HPRestrictTimeRange has the FromTime and ToTime fields
		// named above, and limit and permit are separate HPLongResult objects filled in the same
		// call.
		return hpGetRuleTimeLimitByIndex(districtOrder, rule, index, timeRange, limit, permit, online);
	}

	/** 规则的第 index 个日期段，写入 dateRange */
	public int getRuleDateLimitByIndex(int districtOrder, HPRetrictLimitRule rule, int index, Object dateRange,
			HPDefine.HPLongResult limit, HPDefine.HPLongResult permit, int online) {
		// Same output layout as getRuleTimeLimitByIndex, with a date range in place of the time
		// range.
		return hpGetRuleDateLimitByIndex(districtOrder, rule, index, dateRange, limit, permit, online);
	}

	public int getRuleDescription(int districtOrder, HPRetrictLimitRule rule, HPDefine.HPString description,
			HPDefine.HPLongResult limit, HPDefine.HPLongResult permit, int online) {
		// description is an HPString filled in place; limit, permit and online are used as in the
		// two ByIndex methods.
		return hpGetRuleDescription(districtOrder, rule, description, limit, permit, online);
	}

	/** 道路的限行约束 */
	public int getLinkRestraints(int districtOrder, int cellId, int linkId, int online,
			HPRestrictLinkRestraints restraints) {
		// districtOrder, cellId and linkId together name one road link, as NAVI_UNIQUELINKID's
		// three fields do; restraints is filled in place.
		return hpGetLinkRestraints(districtOrder, cellId, linkId, online, restraints);
	}

	/** 道路的第 index 条通行限制规则 */
	public int getNaviLimitRule(int districtOrder, int cellId, int linkId, int online, int index,
			HPRestrictNaviLimitRule rule, Object param1, Object param2) {
		return hpGetNaviLimitRule(districtOrder, cellId, linkId, online, index, rule, param1, param2);
	}

	/** 道路的第 index 个转向限制，长度写入 length */
	public int getLinkTurnLimit(int districtOrder, int cellId, int linkId, int online, int index,
			HPRestrictLinkTurnLimit turnLimit, HPDefine.HPLongResult length) {
		return hpGetLinkTurnLimit(districtOrder, cellId, linkId, online, index, turnLimit, length);
	}

	/** 道路第 turnIndex 个转向限制的第 ruleIndex 条规则 */
	public int getTurnLimitRule(int districtOrder, int cellId, int linkId, int online, int turnIndex, int ruleIndex,
			HPRestrictNaviLimitRule rule) {
		// turnIndex picks one turn limit of the link and ruleIndex picks a rule within it, so this
		// call reaches one level below getLinkTurnLimit.
		return hpGetTurnLimitRule(districtOrder, cellId, linkId, online, turnIndex, ruleIndex, rule);
	}

	/** 前方 distance 米内道路的扩展限行约束 */
	public int getRoadExtendRestrains(int distance, int previewDistance, int speed, HPRestrictDriveCondition condition,
			HPHMIRestrictLinkRestraints[] restraints, HPDefine.HPLongResult count) {
		return hpGetRoadExtendRestrains(distance, previewDistance, speed, condition, restraints, count);
	}

	/** 路线上的限行个数 */
	public int getRestrictCount() {
		// getRestrictInfo, getRestrictText and checkTimeRestrict all take an index into these
		// route restrictions.
		return hpGetRestrictCount();
	}

	public int getRestrictCountByType(int type) {
		return hpGetRestrictCountByType(type);
	}

	/** 路线上第 index 个限行，到起点的距离写入 distance */
	public int getRestrictInfo(int index, HPRoutePlanAPI.HPRPSuggestRestrictInfo info, HPDefine.HPLongResult distance) {
		return hpGetRestrictInfo(index, info, distance);
	}

	/** 路线上第 index 个限行的文本 */
	public int getRestrictText(int index, HPDefine.HPString text, int type, int flag) {
		return hpGetRestrictText(index, text, type, flag);
	}

	/** 路线上距起点 from 到 to 米之间的限行索引 */
	public int getRestrictByDistRange(int from, int to, int[] indexes, HPDefine.HPLongResult count) {
		// from and to are distances in meters from the route start. With from 0 and to 2000,
		// indexes receives the restrictions in the first 2 km and count receives how many there
		// are, so indexes must have room for them.
		return hpGetRestrictByDistRange(from, to, indexes, count);
	}

	/** 刷新对路线有影响的限行 */
	public int refreshImpactRestricts(Object param, int param1, int param2, int param3, int param4) {
		return hpRefreshImpactRestricts(param, param1, param2, param3, param4);
	}

	public int getInSideRestrictIndex(int index) {
		return hpGetInSideRestrictIndex(index);
	}

	public int getNextRestrictTipIndex() {
		return hpGetNextRestrictTipIndex();
	}

	/** 路线上第 index 个检查站 */
	public int getCheckPointsInfo(int index, HPRoutePlanAPI.HPRPSuggestRestrictInfo info) {
		// Fills the same HPRPSuggestRestrictInfo type that getRestrictInfo uses.
		return hpGetCheckPointsInfo(index, info);
	}

	public int getCheckPointsText(int index, HPDefine.HPString text) {
		return hpGetCheckPointsText(index, text);
	}

	/** 路线上的窄路个数 */
	public int getNumOfNarrowInfo() {
		return hpGetNumOfNarrowInfo();
	}

	public int getNarrowItem(int index, HPGuidanceAPI.HPNarrowRoadInfo info) {
		return hpGetNarrowItem(index, info);
	}

	/** 当前（最近的）窄路 */
	public int getCurNarrowInfo(HPGuidanceAPI.HPCurrentNarrowInfo info) {
		return hpGetCurNarrowInfo(info);
	}

	/** 推荐路线上的限行多边形路段个数 */
	public int getNumOfSugPolygonSegment() {
		return hpGetNumOfSugPolygonSegment();
	}

	public int getItemOfSugPolygonSegment(int index, HPRestrictSugPolygonSegment segment, int flag) {
		return hpGetItemOfSugPolygonSegment(index, segment, flag);
	}

	/** 限行多边形路段 segIndex 的第 index 条规则 */
	public int getRuleOfSugPolygonSegment(int segIndex, int index, HPRestrictNaviLimitRule rule) {
		return hpGetRuleOfSugPolygonSegment(segIndex, index, rule);
	}

	private native int hpSetInitFlag(int flag);
	private native int hpSetPlanFlag(int flag);
	private native int hpSetParams(int type, Object param);
	private native int hpGetParams(int type, Object param);
	private native int hpGetUserSetting(Object setting);
	private native int hpSetUserSetting(Object setting);
	private native int hpSetRecallApi(Object recallApi);
	private native int hpAddCustomRestrict(Object[] restricts, int count);
	private native int hpSearch(int districtId, Object[] items, Object count, int geoType);
	private native int hpHittestRestrict(Object point, Object[] items, Object count, int geoType);
	private native int hpGetNearestRestrict(Object point, int radius, Object[] items, Object count, int geoType,
			int flag);
	private native int hpGetCarPositionItem(Object[] items, Object count, int geoType);
	private native int hpGetShapePointByItem(Object item, Object[] points, Object count);
	private native int hpGetLimitRuleByItem(Object item, int index, Object rule);
	private native int hpSetHighLightItem(Object item, int level);
	private native int hpIsValidRule(int districtOrder, int cellId, int ruleUID, Object result);
	private native int hpCheckLimitRuleByUID(int districtOrder, int cellId, int ruleUID, int fuzzy, Object condition,
			Object result);
	private native int hpCheckTimeRestrict(int index, int strategy, int fuzzyMins);
	private native int hpGetRuleTimeLimitByIndex(int districtOrder, Object rule, int index, Object timeRange,
			Object limit, Object permit, int online);
	private native int hpGetRuleDateLimitByIndex(int districtOrder, Object rule, int index, Object dateRange,
			Object limit, Object permit, int online);
	private native int hpGetRuleDescription(int districtOrder, Object rule, Object description, Object limit,
			Object permit, int online);
	private native int hpGetLinkRestraints(int districtOrder, int cellId, int linkId, int online, Object restraints);
	private native int hpGetNaviLimitRule(int districtOrder, int cellId, int linkId, int online, int index,
			Object rule, Object param1, Object param2);
	private native int hpGetLinkTurnLimit(int districtOrder, int cellId, int linkId, int online, int index,
			Object turnLimit, Object length);
	private native int hpGetTurnLimitRule(int districtOrder, int cellId, int linkId, int online, int turnIndex,
			int ruleIndex, Object rule);
	private native int hpGetRoadExtendRestrains(int distance, int previewDistance, int speed, Object condition,
			Object[] restraints, Object count);
	private native int hpGetRestrictCount();
	private native int hpGetRestrictCountByType(int type);
	private native int hpGetRestrictInfo(int index, Object info, Object distance);
	private native int hpGetRestrictText(int index, Object text, int type, int flag);
	private native int hpGetRestrictByDistRange(int from, int to, int[] indexes, Object count);
	private native int hpRefreshImpactRestricts(Object param, int param1, int param2, int param3, int param4);
	private native int hpGetInSideRestrictIndex(int index);
	private native int hpGetNextRestrictTipIndex();
	private native int hpGetCheckPointsInfo(int index, Object info);
	private native int hpGetCheckPointsText(int index, Object text);
	private native int hpGetNumOfNarrowInfo();
	private native int hpGetNarrowItem(int index, Object info);
	private native int hpGetCurNarrowInfo(Object info);
	private native int hpGetNumOfSugPolygonSegment();
	private native int hpGetItemOfSugPolygonSegment(int index, Object segment, int flag);
	private native int hpGetRuleOfSugPolygonSegment(int segIndex, int index, Object rule);

	/** 限行对象：eType 1 点，2 线，3 面；ObjInfo 为对应的 HPRestrictPoint/Line/Polygon */
	public static class HPRestrictItem {
		/**
		 * eType decides which class ObjInfo holds, as the class comment gives: with eType 2 the
		 * caller casts ObjInfo to HPRestrictLine before reading MinX through MaxY.
		 */
		public int eType;
		public int iDistrictOrder;
		public int iCellID;
		public int lLayerIndex;
		public int lObjIndex;
		public boolean bOnline;
		/**
		 * Typed Object, so the cast must follow eType; a cast to the wrong class throws
		 * ClassCastException.
		 */
		public Object ObjInfo;
	}

	/** 点限行（限高、限宽、限重、限轴重、转向） */
	public static class HPRestrictPoint {
		public int X;
		public int Y;
		public int HeightLimit;
		public int WidthLimit;
		public int WeightLimit;
		public int AxleLimit;
		public int LimitTurnType;
		public int NumLimits;
	}

	/** 线限行 */
	public static class HPRestrictLine {
		public int MinX;
		public int MinY;
		public int MaxX;
		public int MaxY;
		public int LimitPointType;
		public int LimitGrade;
		public int NumLimits;
	}

	/** 面限行 */
	public static class HPRestrictPolygon {
		public int MinX;
		public int MinY;
		public int MaxX;
		public int MaxY;
		/**
		 * NumLimits is a signed byte here, while the point and line classes use int, so its range
		 * is -128..127.
		 */
		public byte NumLimits;
	}

	/** 限行规则 */
	public static class HPRetrictLimitRule {
		public short LimitID;
		public int LimitUID;
		public int VehicleType;
		public int LimitDateType;				///< 0: 按时间限行
		public int NumTimeLimits;
		public int NumDateLimits;
	}

	/** 限行时间段（当天分钟） */
	public static class HPRestrictTimeRange {
		/**
		 * Minutes of the day: 07:30 is 7 * 60 + 30 = 450, so a 07:00 to 09:00 window has FromTime
		 * 420 and ToTime 540.
		 */
		public int FromTime;
		public int ToTime;
	}

	/** 行驶条件：车辆与出行时间 */
	public static class HPRestrictDriveCondition {
		public String LicenseNumber;
		public int BlueYellowPlate;
		public short VehicleType;
		public short WeightGrade;
		public short Year;
		public short Month;
		public short Date;
		public short Week;
		public short IsHoliday;
		public short IsWorkday;
		/**
		 * A short can hold every minute of a day (0..1439) as well as -1.
		 */
		public short FromTime;					///< 出发时间（分钟），-1 为现在
		public short TimeSpan;
		public short DateSpan;
	}

	/** 限行用户设置 */
	public static class HPRestrictUserSetting {
		public short eDisplayType;
		public boolean b1AvoidRestrict;
		public int blSugRouteRestrict;
	}

	/** 道路的限行约束个数 */
	public static class HPRestrictLinkRestraints {
		public short NumTravelLimits;
		public int NumTurnLimits;
	}

	/** 道路转向限制 */
	public static class HPRestrictLinkTurnLimit {
		public int TurnType;
		public int LimitFlag;					///< 为4时 NumLimits 有效
		public int NumLimits;
	}

	/** 通行限制规则 */
	public static class HPRestrictNaviLimitRule {
		public int LimitID;
		public int LimitUID;
		public int LimitType;
		public int NumTimeLimits;
		public int NumDateLimits;
	}

	/** 推荐路线上的限行多边形路段 */
	public static class HPRestrictSugPolygonSegment {
		public int StartDisOrder;
		public int StartCellID;
		public int StartLinkID;
		public int Length;
		public int Distance;
		public int IndexOfNaviRule;
		public int NumOfNaviRule;
	}

	/** 前方道路的扩展限行约束，由引擎填写 */
	public static class HPHMIRestrictLinkRestraints {
	}

	/** 限行回调集合，经 setRecallApi 注册给引擎 */
	public static class HPRestrictRecallApi {
		/**
		 * Both listeners start as null and have only setters here, so one that is never set stays
		 * null after setRecallApi.
		 */
		private HPRestrictRouteRestrictUpdatedInterface mOnRouteRestrictUpdated;
		private HPRestrictQueryValueInterface mOnRouteRestrictQueryValue;

		public void setmOnRouteRestrictUpdated(HPRestrictRouteRestrictUpdatedInterface listener) {
			mOnRouteRestrictUpdated = listener;
		}

		public void setmOnRouteRestrictQueryValue(HPRestrictQueryValueInterface listener) {
			mOnRouteRestrictQueryValue = listener;
		}
	}

	/** 路线上的限行已更新：numOfImpact 影响的路段个数，frontDis 最近路段的距离 */
	public interface HPRestrictRouteRestrictUpdatedInterface {
		public int OnRouteRestrictUpdated(int numOfImpact, int frontDis);
	}

	/** 引擎查询值（type 0: 当前时间的分钟数） */
	public interface HPRestrictQueryValueInterface {
		/**
		 * For type 0 the reply is minutes since midnight, so at 14:05 it returns 14 * 60 + 5 =
		 * 845.
		 */
		public int OnRouteRestrictQueryValue(int type, int param);
	}
}
