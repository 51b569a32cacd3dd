/*
 * Collects every route attribute computed for one planned route: restrictions, narrow roads,
 * checkpoints, tolls, polygon limits, company-defined entries and summary figures such as total
 * distance and time. The status array holds a readiness state for each attribute list, indexed by
 * AttListType; the value 2 means the list is ready. Heavier queries are passed to an AttAssistor
 * that is created on first use, and the status methods and that creation share this object's lock.
 */
package com.belbetra.nv.hy.base;

import android.util.SparseArray;

import com.belbetra.nv.hy.company.CldEnterpriseWarning;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.main.AttAssistor;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteAttInfo {
	public List<RouLimitObject> lstLimit;
	public List<NarrowRoad> lstNarrRoad;
	public List<CheckPoint> lstCheckPoint;
	/** 厂商自定义的禁行 */
	public List<HPGuidanceAPI.HPCustomRestrict> companyLimit;
	/** 厂商自定义的限速 */
	public List<CldEnterpriseWarning> companyWarning;
	
	public List<TollPoint> lstToll;
	
	public List<RLimitExt> lstPolyLimit;
	
	public ArrayList<ArrayList<HPDefine.HPWPoint>> mLimitShapePoints;/*禁行shapepoint*/
	//路线分段规划
	public HPDefine.HPPointer rdbuffer;//规划结果道路缓冲
	public SparseArray<List<HPRoutePlanAPI.HPRoadUID>> rRpUids;// 按roplink 规划
	public int lastDisPassed;
	
	public int[] arrSegment;// 按link规划 
	public int[] arrRpDis;
	
	public HashMap<Integer, Integer> rpNoLmts = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> rpNoChps = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> rpNoNarrs = new HashMap<Integer, Integer>();
	
	private AttAssistor asstor;
	
	public int[] status;
	
	public CalRParam cpara = null;		
	
	public String szHpRouteTag;
	
	public int rpCounts;
	public int totaldis;
	public int totaltime;
	public int toll;
	public int traffic;
	public int hpRstCounts;
	public int hwdis;
	public int hwtime;
	public int avnums;
	public boolean startlimit; 	//起点有禁行
	public boolean startnarrow;//起点有窄路
	public boolean destlimit;		//终点有限行
	public boolean destnarrow; //终点有窄路
	public boolean isdetour; //该方案是否绕路
	
	public boolean bRouteCancled = false; //标记当前路径算路是否被取消
  
	/**
	 * Indices into status; Maxs is the array length, so valid indices are 0 to 7.
	 */
	public static class AttListType{
		public static final int Maxs = 8;
		public static final int oem = 0;
		public static final int filldist = 1;
		public static final int narrow = 2;
		public static final int checkpoint = 3;
		public static final int tollpoint = 4; 
		public static final int shapepoint = 5; 
		public static final int rpdistance = 6;
		public static final int polylimit = 7; 
	}

	public RouteAttInfo() {
		this.cpara = null;
		init();
	}

	public RouteAttInfo(CalRParam para) {
		this.cpara = para;
		init();
	}
	
	/**
	 * Sets every status to 0 and creates all lists empty, so the getters' null checks matter only
	 * if a public field is later reassigned. rpCounts and lastDisPassed start at -1.
	 */
	private void init() {		
		status = new int[AttListType.Maxs];
		for (int i = 0; i < AttListType.Maxs; i++) {
			status[i] = 0;
		}
		
		lstLimit = new ArrayList<RouLimitObject>();
		companyWarning = new ArrayList<CldEnterpriseWarning>();
		companyLimit = new ArrayList<HPGuidanceAPI.HPCustomRestrict>();
		lstNarrRoad = new ArrayList<NarrowRoad>();
		lstCheckPoint = new ArrayList<CheckPoint>();
		lstToll = new ArrayList<TollPoint>();
		lstPolyLimit = new ArrayList<RLimitExt>();
		
		mLimitShapePoints = new ArrayList<ArrayList<HPDefine.HPWPoint>>();
		//路线分段规划
		rRpUids = new SparseArray<List<HPRoutePlanAPI.HPRoadUID>>();
		lastDisPassed = -1;
			
		rpNoLmts = new HashMap<Integer, Integer>();
		rpNoChps = new HashMap<Integer, Integer>();
		rpNoNarrs = new HashMap<Integer, Integer>();
		rpCounts = -1;
	}
	
	/**
	 * Out-of-range indices give false, as does any status other than 2.
	 */
	public boolean isDataReady(int index) {
		synchronized (this) {
			if(index<0 || index>= AttListType.Maxs) {
				return false;
			}
			
			return status[index] == 2;
		}
	}
	
	/**
	 * Out-of-range indices are ignored without an error.
	 */
	public void setTypeStatus(int index , int status) {
		synchronized (this) {
			if(index>=0 && index<AttListType.Maxs) {
				this.status[index] = status;
			}
		}
	}
	
	public int getRemLimit() {
		return assistor().getRemLimit();
	}
	
	public int getTypeNums(int typeMask) {
		return assistor().getTypeNums(typeMask);
	}

	public List<Integer> getRDImgageIdList(int selType, int distance, int wptNo, int roadRemained,
			boolean triggerPic, ItfSets.IRefreshAfter ctx, int... types) {
		return assistor().getRDImgageIdList(selType,distance,wptNo,roadRemained,triggerPic,ctx, types);
	}
	
	public int getImgage4RouLimitObject(RouLimitObject object, boolean genPic) {
		return assistor().getImgage4RouLimitObject(object,genPic);
	}

	public int getFirstIdxRouLimitType(int... restrictType) {
		return assistor().getFirstIdxRouLimitType(restrictType);
	}
	
	public RouLimitObject getLimitObj(int index) {
		if (null != lstLimit) {
			if (index >= 0 && index < lstLimit.size()) {
				return lstLimit.get(index);
			}
		}
		return null;
	}
	
	/**
	 * Checks again inside the lock so that callers racing on first use all get the same assistor,
	 * which is built with this object.
	 */
	public AttAssistor assistor() {
		if(asstor == null) {
			synchronized (this) {
				if(asstor == null) {
					asstor = new AttAssistor(this);
				}
			}
		}
		return asstor;
	}
	
	/**
	 * Bit for a limit type; for example type 3 gives 8.
	 */
	public int getLimitTypeMask(int limitType) {
		return 1 << limitType;
	}
	
	/**
	 * Requires a positive total distance and a route that was not cancelled.
	 */
	public boolean valid() {
		return totaldis > 0 && !bRouteCancled;
	}

	public List<RouLimitObject> getRouLimitList(boolean filt) {
		return assistor().getRouLimitList(filt);
	}
	
	public boolean isLimitIdxValid(int index) {
		if (null != lstLimit) {
			return index >= 0 && index < lstLimit.size();
		}
		return false;
	}
	
	/**
	 * Linear scan for the first restriction whose hpIndex matches; its list position is written to
	 * oRealIdx. For example, a match at position 2 writes 2.
	 */
	public boolean isHpLimitIdxValid(int hpIndex,HPDefine.HPIntResult oRealIdx) {
		for (int i = 0, count = getLimitNums(); i < count; i++) {
			if (lstLimit.get(i).hpIndex == hpIndex) {
				if (null != oRealIdx) {
					oRealIdx.setData(i);
				}
				return true;
			}
		}
		return false;
	}
	
	public boolean isNarrowIdxValid(int index) {
		if (lstNarrRoad != null) {
			return index >= 0 && index < lstNarrRoad.size();
		}
		return false;
	}
	
	/**
	 * Index -1 applies the flag to every narrow road; any other invalid index does nothing.
	 */
	public void setNarrowShowPic(int index, boolean valid) {
		if (isNarrowIdxValid(index)) {
			lstNarrRoad.get(index).bShowPic = valid;
		} else if (index == -1) {
			for (int i = 0; i < lstNarrRoad.size(); i++) {
				lstNarrRoad.get(i).bShowPic = valid;
			}
		}
	}

	public int getLimitNums() {
		if (lstLimit != null) {
			return lstLimit.size();
		}
		return 0;
	}
	
	/**
	 * Counts the list returned by the assistor, which may be filtered, whereas getLimitNums()
	 * counts lstLimit directly.
	 */
	public int getLimitNums(boolean filt) {
		List<RouLimitObject> list = getRouLimitList(filt);
		return null != list ? list.size() : 0;
	}

	public int getNarrowNums() {
		if (lstNarrRoad != null) {
			return lstNarrRoad.size();
		}
		return 0;
	}

	public int getCheckPointNums() {
		if (lstCheckPoint != null) {
			return lstCheckPoint.size();
		}
		return 0;
	}
	
	public int getTollNums() {
		if (lstToll != null) {
			return lstToll.size();
		}
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append(",totaldis=").append(totaldis);
		sb.append(",totaltime=").append(totaltime);
		
		if(null != cpara) {
			sb.append(",cpara:").append(cpara.toString());
		}else{
			sb.append(",cpara=null");
		}
		return sb.toString();
	}
}
