/*
 * Serves route restriction data as one lazily created instance, passing most work to the shared
 * limit data manager held in mHyEnv. createLmt overloads fill in or build calculation parameters
 * and have the manager build a route attribute record, either inline or on a background task.
 * Route indices get an offset of 6 when cal_mode is 1, both when building and, for multi-route
 * options, when reading or switching. The readers pull guidance indices, narrow-road state and
 * limit counts from the current route attribute. Setters for highway avoidance and car-type
 * avoidance write mHyEnv and a stored key value, and setRtAvoidLimit hands its flag to modAsst.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.hy.base.CalRParam;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimitExt;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.main.mgr.LimitDataMgr;
import com.belbetra.nv.hy.utils.DebugUtil;
import com.belbetra.nv.hy.utils.MxxUtil;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine.HPIntResult;
import hmi.packages.HPDefine.HPLongResult;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGuidanceAPI.HPCurrentNarrowInfo;
import hmi.packages.HPGuidanceAPI.HPRestrictGuideInfo;
import hmi.packages.HPRestrictAPI.HPHMIRestrictLinkRestraints;
import hmi.packages.HPRestrictAPI.HPRestrictDriveCondition;

import java.util.List;

public class CldRouteLimit extends CldBaseLimit {
	private LimitDataMgr mLocalMgr = null;

	private CldRouteLimit() {
		mLocalMgr = mHyEnv.lmtMgr;
	}

	public static CldRouteLimit getIns() {
		return CldRouteLimitHolder.sRouteLimter;
	}

	/**
	 * Holder class, so the instance is built on first getIns call and class loading makes its
	 * creation thread-safe.
	 */
	private static class CldRouteLimitHolder {
		private static final CldRouteLimit sRouteLimter = new CldRouteLimit();
	}

	/******************************** Calculate route **********************************/
	/**
	 * 创建限行结构，para为null时使用当前的计算参数
	 * 
	 * @param para
	 */
	public RouteAttInfo createLmt(CalRParam para) {
		// When para is null the shared mHyEnv.calpara is used, and olmode -1 is resolved in place,
		// so the caller's object or the shared one is changed.
		if(null == para) {
			para = mHyEnv.calpara;
		}
        if (para.olmode == -1) {
            para.olmode = CldRoute.isOnlineRoute() ? 1 : 0;
        }
		return mLocalMgr.createLmt(para);
	}

	/**
	 * 创建一个空的没有路径的路径attr
	 */
	public RouteAttInfo createEmptyLmt(int condition, int option){
	    // Overwrites the shared calculation parameters, then builds from them, so later calls that
	    // default to calpara see these values.
	    mHyEnv.calpara.condition = condition;
        mHyEnv.calpara.option = option;
        mHyEnv.calpara.uflag = -255;
        mHyEnv.calpara.idx = 0;
		return createLmt(mHyEnv.calpara);
	}
	
	public RouteAttInfo createLmt(int condition, int option, int idx) {
	    // Example: with cal_mode 1 and idx 2 the parameter index is 8; with any other cal_mode it
	    // stays 2.
	    int tmpIdx = mHyEnv.cal_mode == 1 ? 6
	            : 0;
		CalRParam oCalRParam = new CalRParam(tmpIdx + idx);
		oCalRParam.condition = condition;
		oCalRParam.option = option;
		return createLmt(oCalRParam);
	}

    public RouteAttInfo createLmt(final CalRParam in_uParam, final ItfSets.IHyAsynTasker in_dtListener) {

        Runnable task = new Runnable() {
            public void run() {
                final CalRParam uParam = in_uParam == null ? mHyEnv.calpara
                        : in_uParam;
                // The chosen parameter object, possibly the shared calpara, gets its condition
                // replaced by the route plan mode and its index forced to 6 before building.
                uParam.condition = CldRoute.getRoutePlanMode();
                uParam.idx = 6;
                final RouteAttInfo result = createLmt(uParam);
                if (in_dtListener != null) {
                    in_dtListener.doFinish(0, result);
                }
            }
        };
        
        RouteAttInfo ret = null;
        // With a listener the task runs through CldTask, this method returns null, and the result
        // arrives through doFinish(0, result). Without one the task runs inline and the current
        // route attribute from getRouteAtt is returned.
        if (in_dtListener != null) {
            CldTask.execute(task);
        } else {
            task.run();
            ret = getRouteAtt();
        }
        return ret;
    }

    public RouteAttInfo createLmtAsyn(final ItfSets.IHyAsynTasker in_dtListener) {
        return createLmt(mHyEnv.calpara, in_dtListener);
    }

	public void resetLmt() {
		if (mHyEnv == null || mHyEnv.lmtMgr == null) {
			return;
		}
		mHyEnv.lmtMgr.resetLmt();
	}
	
	private int mRouteLimitRefreshCnt = 0; 
	
	public int refreshLimit() {
		int ret = -1;
		if(mHyEnv == null || mHyEnv.lmtMgr == null) {
			return ret;
		}
		// Returns -1 without refreshing when there is no environment, manager or route; the
		// counter only advances after an actual refresh.
		if(!hasRoute()) {
			return ret;
		}
		long start = System.currentTimeMillis();
		ret = mHyEnv.lmtMgr.refreshRLimit();
		if(DebugUtil.isLogEnable()) {
			DebugUtil.log("hy268_refresh", new StringBuilder(128)
								.append("refreshLimit:")
								.append(System.currentTimeMillis() - start)
								.append("ms").toString());
		}
		mRouteLimitRefreshCnt++;
		return ret;
	}
	
	public int getLastLimitRefreshCnt() {
	    return mRouteLimitRefreshCnt;
	}
	
	public void setForbiddenHighway(boolean bCalForbiddenHw) {
		// Does nothing when the flag is unchanged, so the stored key is written only on a real
		// change.
		if(mHyEnv == null || mHyEnv.bCalForbiddenHw == bCalForbiddenHw){
			return;
		}
		mHyEnv.bCalForbiddenHw = bCalForbiddenHw;
		MxxUtil.setKValue("navi_forbid_hw_flag", bCalForbiddenHw);
	}
	
	public boolean isForbiddenHightway() {
		if(mHyEnv != null){
			return mHyEnv.bCalForbiddenHw;
		}
		return false;
	}


	/******************************** Calculate route - End ********************************/

	/******************* old Functionality - B **********************/
	public RouteAttInfo getRouteAtt() {
		if(mLocalMgr != null) {
			// Passes -1, which skips the multi-route offset in getRouteAtt(int).
			return getRouteAtt(-1);
		}
		
		return null;
	}
	
	public RouteAttInfo getRouteAtt(int idx) {
		if(mLocalMgr != null){
			// Offset applies only for multi-route options and non-negative indices, matching
			// switchTo so reads and switches address the same slot.
			if (CldHyRoute.isOptionContainedMulti(mHyEnv.calpara.option) && idx >= 0) {
				int tmpOlmode = mHyEnv.cal_mode;
				int iPalnItf = tmpOlmode == 1 ? 6
						: 0;
				idx += iPalnItf;
			}
			return mLocalMgr.getIndexAtt(idx);
		}

		return null;
	}


	public RouLimitObject getShowLimit() {
		return getCurLimit(1);
	}

	public RouLimitObject getPlayLimit() {
		return getCurLimit(0);
	}

	private RouLimitObject getCurLimit(int pos) {
		RouLimitObject ret = null;
		if(mHyEnv == null || !hasRoute()){
			return ret;
		}
		HPRestrictGuideInfo restrictInfo = CldGuide.getGdInfo(false).getRTGuideInfo();
		if(restrictInfo != null){
			// The guide and show indices are stored in the environment on every call, even when no
			// valid limit is found.
			mHyEnv.nLmtGuideIdx = restrictInfo.GuideIdx;
			mHyEnv.nLmtShowIdx = restrictInfo.ShowIdx;
			RouteAttInfo att = getRouteAtt();
			if(att != null && att.valid()){
				HPIntResult limitIdx = new HPIntResult();
				// pos 0 reads the guide index, used by getPlayLimit, and any other value reads the
				// show index, used by getShowLimit.
				int nowId = pos == 0 ? restrictInfo.GuideIdx : restrictInfo.ShowIdx;
				if(att.isHpLimitIdxValid(nowId, limitIdx)){
					RouLimitObject obj = att.getLimitObj(limitIdx.getData());
					if(obj.isValid()){
						ret = obj;
					}
				}
			}
		}
		return ret;
	}

	public RouLimitObject getNextLimit() {
		RouteAttInfo att = getRouteAtt();
		if(att != null && att.valid()){
			return att.assistor().getNextLimit();
		}
		return null;
	}

	public void setWtSelect(int nSelect) {
		if(mHyEnv != null && mHyEnv.vehicles != null
				&& nSelect != mHyEnv.vehicles.getWtSelect()) {
			mHyEnv.vehicles.setWtSelect(nSelect);
			mHyEnv.vehicles.assistor().saveme();
		}
	}

	public int getWtSelect() {
		if(mHyEnv != null && mHyEnv.vehicles != null) {
			return mHyEnv.vehicles.getWtSelect();
		}
		// 3 is returned when no vehicle settings are available.
		return 3;
	}

	public NarrowRoad getCurNarrow() {
		if(hasRoute()){
			HPCurrentNarrowInfo hcNarrrow = new HPCurrentNarrowInfo();
			// Only a 0 return is treated as success; any other value falls through to null.
			if(rstApi.getCurNarrowInfo(hcNarrrow) == 0){
				RouteAttInfo att = getRouteAtt();
				
				int idx = hcNarrrow.lLimitIndex;
				if(att == null || !att.isNarrowIdxValid(idx)){
					return null;
				}

				int showPic = hcNarrrow.lShowNarrowPic;
				boolean bShow = showPic == 1;
				NarrowRoad road = att.lstNarrRoad.get(idx);
				boolean bPass = road.pass;

				// When a different narrow road starts showing, the previous one's picture flag is
				// cleared and the new index is recorded, even if the new road is already passed.
				if (bShow && (idx != mHyEnv.lastNarrowIndex)) {
					att.setNarrowShowPic(mHyEnv.lastNarrowIndex, false);
					mHyEnv.lastNarrowIndex = idx;
				}

				// A road is returned only while its picture is flagged to show and it is not yet
				// passed.
				if(bShow && !bPass) {
					att.setNarrowShowPic(idx, bShow);
					return att.lstNarrRoad.get(idx);
				}
			}
		}
		return null;
	}

	protected int getHasPassedDis(HPWPoint target){
		HPWPoint carPoint = getCarPos();
		int dis = getHasPassedDis();
		if(target != null){
			// When target is null or equals the car position, the distance already driven is used;
			// otherwise the distance from the route start to target is.
			if(target.x != carPoint.x || target.y != carPoint.y){
				dis = getDist2Start(target);
			}
		}
		return dis;
	}

	public List<RLimitExt> getBetweenLimit(HPWPoint target){
		if(hasRoute()){
			int dis = getHasPassedDis(target);
			RouteAttInfo att = getRouteAtt();
	
			if(att != null){
				return att.assistor().getPolyLimitBy(dis);
			}
		}
		return null;
	}

	public boolean hasLimitTypeBy(int hcType, int[] hpTypes){
		RouteAttInfo att = getRouteAtt();
		if(att != null){
			int hp = 0;
			if(hpTypes != null){
				for(int i = 0; i < hpTypes.length; i++){
					// Converted types are OR-ed into one mask. Example: [a, b] gives getHpType(a)
					// | getHpType(b).
					hp |= getHpType(hpTypes[i]);
				}
			}
			return att.assistor().hasLimitTypeBy(hcType, hp);
		}
		return false;
	}

	public String getHpLimitText(int hpType){
		// Bits are tested in this order and the first set bit decides the text. Example: 0x88 has
		// 0x80 set, so 0x8 is never reached. No matching bit gives "".
		if((hpType & 0x80) > 0){
			return getDefaultText(getHyType(0x80));
		}
		if((hpType & 0x100) > 0){
			return getDefaultText(getHyType(0x80));
		}
		if((hpType & 0x8) > 0){
			return getDefaultText(getHyType(0x8));
		}
		if((hpType & 0x10000000) > 0){
			return getDefaultText(getHyType(0x10000000));
		}
		if((hpType & 0x20000000) > 0){
			return getDefaultText(getHyType(0x20000000));
		}
		return "";
	}
	
	public HPHMIRestrictLinkRestraints getRoadExtendLimit(final int distance, final int duration){
		RouLimitObject obj= new RouLimitObject();
		
		// A distance of 0 or less falls back to 5000; the preview distance is fixed at 500 and the
		// gap speed at -1.
		int tmpDis = 5000;
		if(distance > 0) {
			tmpDis = distance;
		}
		
		VehAssistor oVeh = mHyEnv.vehicles.assistor();
				
		HPRestrictDriveCondition drive = oVeh.createHPDrive(oVeh.createDisHPSetting(false), false, false);

		int nRoadPreviewDis = 500;
		int nDrivingGapSpd = -1;
		HPHMIRestrictLinkRestraints[] outRestraint = new HPHMIRestrictLinkRestraints[1];
		outRestraint[0] = new HPHMIRestrictLinkRestraints();
		HPLongResult outCnt = new HPLongResult();
		// Only one output slot is offered, and that slot is returned whatever result and count the
		// call reports; both are only logged.
		outCnt.setData(1);
		int result = mRestrictAPI.getRoadExtendRestrains(tmpDis, nRoadPreviewDis, nDrivingGapSpd, drive, outRestraint, outCnt);
		CldLog.v("CLDLOG", "getRoadExtendLimit result:" + result + "," + outCnt.getData());
		return outRestraint[0];
	}

	public boolean hasLimit(){
		RouteAttInfo att = getRouteAtt();
		if(att != null && att.valid()){
			return att.getLimitNums() > 0;
		}
		return false;
	}

	public int getLimitNums(){
		RouteAttInfo att = getRouteAtt();
		if(att != null && att.valid()){
			return att.getLimitNums();
		}
		return 0;
	}

	public int getLimitNums(boolean isBe) {
	    RouteAttInfo att = getRouteAtt();
        if(att != null && att.valid()){
            // Counts the entries of the list chosen by isBe rather than the total from
            // getLimitNums().
            return att.getRouLimitList(isBe).size();
        }
        return 0;
	}
	
	public int getAvNums(){
		RouteAttInfo att = getRouteAtt();
		if(att != null && att.valid()){
			return att.avnums;
		}
		return 0;
	}

	public RouteAttInfo recoverLastLmt() {
		if(mHyEnv == null || mHyEnv.lmtMgr == null) {
			return null;
		}
		return mHyEnv.lmtMgr.recoverLastLmt();
	}

    public void switchTo(int idx) {
        if (mHyEnv == null || mHyEnv.lmtMgr == null) {
            return;
        }
        if (CldHyRoute.isOptionContainedMulti(mHyEnv.calpara.option) && idx >= 0) {
            int tmpOlmode = mHyEnv.cal_mode;
            int iPalnItf = tmpOlmode == 1 ? 6
                    : 0;
            idx += iPalnItf;
        }
        mHyEnv.lmtMgr.switchTo(idx);
    }

	public void clearRoute() {
		if(mHyEnv == null || mHyEnv.lmtMgr == null) {
			return;
		}
		mHyEnv.lmtMgr.clearRoute();
	}

	public void setCarAvoidLimit(boolean bCarAvoidLimit) {
		if(mHyEnv != null && mHyEnv.bCarAvoidLimit != bCarAvoidLimit){
			// The stored key is written before the environment flag, and only when the value
			// changes.
			MxxUtil.setKValue("navi_car_type_avoid_limit", bCarAvoidLimit);
			mHyEnv.bCarAvoidLimit = bCarAvoidLimit;
		}
	}

	public boolean isCarAvoidLimit() {
		if(mHyEnv != null){
			return mHyEnv.bCarAvoidLimit;
		}
		return false;
	}

	/**
	 * 设置路线是否避开限行
	 * @param bAvoidLimit
	 */
	public void setRtAvoidLimit(boolean bAvoidLimit) {
		// Only takes effect when both the environment and modAsst exist; otherwise the call is
		// ignored.
		if(mHyEnv != null && modAsst != null) {
			modAsst.setHCRtAvoidLimit(bAvoidLimit);
		}
	}

	public String getRouteTagByIdx(int idx) {
		RouteAttInfo attInfo = getRouteAtt(idx);
		if(attInfo != null) {
			return attInfo.szHpRouteTag;
		}
		
		return "";
	}
	
	public boolean getRouteHwInfoByIdx(int idx, HPIntResult hwDis, HPIntResult hwTime) {
		RouteAttInfo attInfo = getRouteAtt(idx);
		if(attInfo != null) {
			// Each holder is filled only if given; true means a route attribute existed for idx,
			// even if neither holder was filled.
			if(hwDis != null) {
				hwDis.setData(attInfo.hwdis);
			}
			
			if(hwTime != null) {
				hwTime.setData(attInfo.hwtime);
			}
			
			return true;
		}
		
		return false;
	}
	/******************* old Functionality - E **********************/
}
