/*
 * Aligns the attribute items of one route (restrictions, narrow roads, checkpoints and tolls held
 * in a RouteAttInfo) with route-plan point indices by comparing road UID lists, and turns the
 * aligned items into icon ids for the UI. A UI query goes through getRDImgageIdList to
 * getRDImgageIdListOpt, which scans each list for items tied to the requested point. When a
 * point's UIDs are not ready yet, trapInStrategy queues an IdxTask in rpIdxTask and posts
 * RpUidTask through lmtMgr after a delay. Each run of that task fetches UIDs for a small batch,
 * removes the batch, calls the stored refresh listener so the UI asks again, and reposts itself
 * while tasks remain. Separately, refresh() recomputes each item's distance to the car and its
 * pass flags from the distance driven, and detects restriction changes reported by the engine. The
 * items' rdIndex fields, the per-point "no match" maps and rpIdxTask are shared by all of these
 * paths.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.HmiRPItem;
import com.belbetra.nv.hy.base.HyDefineT;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RLimitExt;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.base.TollPoint;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.DebugUtil;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * 提供属性计算对齐UID处理
 * 以及UI绘制需要的属性处理方法
 */
public class AttAssistor extends CldBaseLimit {
	
	/**
	 * Only refresh() writes to this builder; it clears it with setLength(0) before each log line,
	 * so one buffer serves every call.
	 */
	private StringBuilder strDbLog = new StringBuilder(128);
	
	/**
	 * Every method reads and mutates the object passed here.
	 */
	public AttAssistor(RouteAttInfo data) {
		super();
		mAttObj = data;
	}
	
	/**
	 * Runnable that sendUidMessage posts with a delay: each run takes a batch from rpIdxTask,
	 * fetches the route-point UIDs for it and reposts itself while work remains. A single instance
	 * (rUidTask) is reused, so its settings apply to every post. By default it takes at most 2
	 * tasks, newest first, 500 ms apart.
	 */
	private class RpUidTask implements Runnable{
		
		private int nMaxItems = 2;
		private int nType = 0;
		private int nDelay = 500;
		
		public void setMaxItems(int items) {
			this.nMaxItems = items;
		}

		/**
		 * 0 takes the newest queued tasks first; any other value takes the oldest first (see
		 * getRpIndex(int, int)).
		 */
		public void setType(int type) {
			this.nType = type;
		}
		
		public void setnDelay(int delay) {
			this.nDelay = delay;
		}
		
		/**
		 * Gives each item that still has null uids its own UID list from getUidByObject, so that
		 * later hasUidsIncluded checks have something to compare. Items that already hold UIDs are
		 * skipped, which keeps repeated runs cheap.
		 */
		private void checkItemSelfUid(RouteAttInfo data){
			
			if (data.getLimitNums() > 0) {
				for (int i = 0; i < data.lstLimit.size(); i++) {
					RouLimitObject obj = data.lstLimit.get(i);
					if (obj.uids == null) {
						obj.uids = getUidByObject(obj);
					}
				}
			}
			
			if (data.getNarrowNums() > 0) {
				for (int i = 0; i < data.lstNarrRoad.size(); i++) {
					NarrowRoad item = data.lstNarrRoad.get(i);
					if (item.uids == null) {
						item.uids = getUidByObject(item);
					}
				}
			}
			
			if (data.getCheckPointNums() > 0) {
				for (int i = 0; i < data.lstCheckPoint.size(); i++) {
					CheckPoint item = data.lstCheckPoint.get(i);
					if (item.uids == null) {
						item.uids = getUidByObject(item);
					}
				}
			}
			
			if (data.getTollNums() > 0) {
				for (int i = 0; i < data.lstToll.size(); i++) {
					TollPoint item = data.lstToll.get(i);
					if (item.uids == null) {
						item.uids = getUidByObject(item);
					}
				}
			}
		}
		
		/**
		 * Takes a batch from the queue, fills in missing item UIDs, then asks for each batched
		 * route point's UIDs (flag false). It stops when the attribute data becomes invalid.
		 */
		@Override
		public void run(){
			if (!AttAssistor.hasRoute()) {
				return;
			}
			List<IdxTask> lstIdx = getRpIndex(nType, nMaxItems);
			
			boolean bExit = false;
			
			// getRpIndex(int, int) always returns a list, but the null check keeps the count at 0
			// if that ever changes.
			int nCount = (lstIdx != null)?lstIdx.size():0;
			
			checkItemSelfUid(mAttObj);
			
			for (int i = 0; i < nCount; i++) {
				if (!mAttObj.valid()) {
					bExit = true;
					break;
				}
				IdxTask idx = lstIdx.get(i);
				getRouteDetaiUIDs(mAttObj, idx.idx, false);				
			}
			
			// The whole batch is removed, including the tasks the loop did not reach after an
			// early break.
			delRpIndex(lstIdx);
			
			// When the data went invalid, this run neither notifies the UI nor reposts.
			if (bExit) {
				return;
			}
			// refresh(1) tells the UI listener registered in getRDImgageIdListOpt to query icons
			// again, now that the UIDs may be available.
			if (mpCbRefresh != null) {
				mpCbRefresh.refresh(1);
			}
			
			// The task reposts only while the queue still holds entries, so batches are spaced
			// nDelay ms apart until the queue is empty.
			if (getRpIndexSizes() > 0) {
				sendUidMessage(nDelay);
			}
		}
		
		/**
		 * Works like run() but also aligns each task's items through toMatchRdIndex right after
		 * fetching UIDs, and does not fill item UIDs beforehand.
		 */
		public void run_1(){
			if (!AttAssistor.hasRoute()) {
				return;
			}
			List<IdxTask> lstIdx = getRpIndex(nType, nMaxItems);
			
			boolean bExit = false;
			
			int nCount = (lstIdx != null)?lstIdx.size():0;
			for (int i = 0; i < nCount; i++) {
				if (!mAttObj.valid()) {
					bExit = true;
					break;
				}
				IdxTask idx = lstIdx.get(i);
				getRouteDetaiUIDs(mAttObj, idx.idx, false);
				
				toMatchRdIndex(idx);
			}
			
			delRpIndex(lstIdx);
			if (bExit) {
				return;
			}
			if (mpCbRefresh != null) {
				mpCbRefresh.refresh(1);
			}
			if (getRpIndexSizes() > 0) {
				sendUidMessage(nDelay);
			}
		}
		
	}
	
	/**
	 * One queued unit of work: a route-point index plus an attribute type (0 restrictions, 2
	 * narrow roads, 3 checkpoints, as handled by toMatchRdIndex).
	 */
	private class IdxTask{
		
		public int idx;
		public int type;
		
		public IdxTask(int idx, int type) {
			super();
			this.idx = idx;
			this.type = type;
		}
		
		@Override
		public boolean equals(Object obj){
			IdxTask item = (IdxTask) obj;
			if (item != null 
					&& item.idx == this.idx 
					&& item.type == this.type) {
				return true;
			}
			return false;
		}
		
	}
	
	/**
	 * Listener passed by the most recent getRDImgageIdListOpt call; RpUidTask calls it after each
	 * batch.
	 */
	private ItfSets.IRefreshAfter mpCbRefresh = null;
	private RouteAttInfo mAttObj;// 属性结构
	
	/**
	 * Queue of pending UID fetches; each helper that touches it locks it.
	 */
	public Vector<IdxTask> rpIdxTask = new Vector<IdxTask>();
	/**
	 * Per-route-point cache keyed by point index; entries are created by the four-argument
	 * trapInStrategy and read by toMatchRdIndex and getRpItem.
	 */
	public SparseArray<HmiRPItem> rpInfos = new SparseArray<HmiRPItem>();
	private RpUidTask rUidTask = new RpUidTask();
	
	/**
	 * Look-ahead of 40,000 m (distances in this class are in meters): the scans stop once an item
	 * lies this far past a window, and narrow roads or checkpoints are only resolved when they are
	 * within this distance ahead of the car.
	 */
	private final int DIS_NEXT_OFFSET = 40 * 1000;
	/**
	 * Tolerance of 20,000 m: the find*ByRpUids scans give up before the first match once an item
	 * starts more than this far beyond the reference distance.
	 */
	private final int DIS_OFFSET = 20 * 1000;//距离误差
	
	/**
	 * 将数据与规划点进行匹配
	 * @param task
	 * @return
	 */
	public int toMatchRdIndex(IdxTask task){
		// Needs both a cached rpInfos entry and ready UIDs for the point, otherwise it does
		// nothing. The status for the type moves from 0 to 1, bits 0x100 and 0x200 record a
		// missing previous or next point's UIDs, and the final status 2 marks the point as
		// aligned. The return value is always 0.
		HmiRPItem rpItem = rpInfos.get(task.idx);
		List<HPRoutePlanAPI.HPRoadUID> rUids = getRouteDetaiUIDs(mAttObj, task.idx, true);
		
		if(rpItem == null || rUids == null){
			return 0;
		}
		
		// The first visit moves the status from 0 (untouched) to 1 (in progress); later visits
		// keep any flag bits already set.
		if (rpItem.getStatus(task.type) == 0) {
			rpItem.setStatus(task.type, 1);
		}
		
		// Both flags start true, so the first and last route points, which have no neighbor on one
		// side, are not held back by that missing side.
		boolean bHasPrev = true;
		boolean bHasLast = true;
		
		//当前项是否是第一点或者最后一点
		if (task.idx - 1 >= 0) {//检测上一个点
			if (mAttObj.rRpUids.indexOfKey(task.idx-1) >= 0) {
				bHasPrev = true;
			}else{
				bHasPrev = false;
			}
			int nStatus = rpItem.getStatus(task.type);
			if (bHasPrev == false) {
				// Example: status 1 with no previous UIDs becomes 0x101; once the previous point's
				// UIDs arrive, a later call clears the bit again.
				nStatus |= 0x100;
			}else{
				nStatus &= ~0x100;
			}
			rpItem.setStatus(task.type, nStatus);
		}
		if (task.idx + 1 < mAttObj.rpCounts) {//检测下一个点
			if (mAttObj.rRpUids.indexOfKey(task.idx+1) >= 0) {
				bHasLast = true;
			}else{
				bHasLast = false;
			}
			int nStatus = rpItem.getStatus(task.type);
			if (bHasLast == false) {
				nStatus |= 0x200;
			}else{
				nStatus &= ~0x200;
			}
			rpItem.setStatus(task.type, nStatus);
		}
		
		// Whether an item belongs here or to a neighbor cannot be decided without both neighbors'
		// UIDs, so the point stays at status 1 (plus flag bits) until a later call.
		if (bHasPrev == false || bHasLast == false) {
			return 0;
		}
		
		// The point covers [dist_s, dist_s + length). For example, dist_s 10000 and length 5000
		// give [10000, 15000).
		int dis_s = rpItem.dist_s;
		int dis_e = rpItem.dist_s + rpItem.length;
		
		List<HPRoutePlanAPI.HPRoadUID> prevUids = mAttObj.rRpUids.get(task.idx - 1);
		List<HPRoutePlanAPI.HPRoadUID> nextUids = mAttObj.rRpUids.get(task.idx + 1);
		
		if (task.type == 0) {//区间属性计算
			int nLimits = mAttObj.getLimitNums();
			for (int i = 0; i < nLimits; i++) {
				RouLimitObject item = mAttObj.lstLimit.get(i);
				// Items already tied to a point are skipped, so a later point cannot take them
				// over.
				if (item.rdIndex != -1) {
					continue;
				}
				List<HPRoutePlanAPI.HPRoadUID> uids = getUidByObject(item);
				if (hasUidsIncluded(uids, rUids)) {
					boolean bInPrev = hasUidsIncluded(uids, prevUids);
					boolean bInNext = hasUidsIncluded(uids, nextUids);
					// The item's road is shared with a neighboring point, so only its start
					// distance decides. With the window above, an item at 14999 is taken and an
					// item at 15000 is left for the next point.
					if (bInPrev || bInNext) {
						if (item.disToStart >= dis_s && item.disToStart < dis_e) {
							rpItem.lmtidx.add(i);
							item.rdIndex = task.idx;
						}
					}else{
						rpItem.lmtidx.add(i);
						item.rdIndex = task.idx;
					}
				}else{
					// The break treats the list as ordered by disToStart: once a non-matching item
					// starts 40 km past the window end, no later item is examined.
					if (item.disToStart >= dis_e + DIS_NEXT_OFFSET) {
						break;
					}
				}
			}
		}else if (task.type == 2) {//窄道
			int nNarrows = mAttObj.getNarrowNums();
			for (int i = 0; i < nNarrows; i++) {
				NarrowRoad item = mAttObj.lstNarrRoad.get(i);
				if (item.rdIndex != -1) {
					continue;
				}
				List<HPRoutePlanAPI.HPRoadUID> uids = getUidByObject(item);
				if (hasUidsIncluded(uids, rUids)) {
					boolean bInPrev = hasUidsIncluded(uids, prevUids);
					boolean bInNext = hasUidsIncluded(uids, nextUids);
					if (bInPrev || bInNext) {
						if (item.disToStart >= dis_s && item.disToStart < dis_e) {
							rpItem.naridx.add(i);
							item.rdIndex = task.idx;
						}
					}else{
						rpItem.naridx.add(i);
						item.rdIndex = task.idx;
					}
				}else{
					if (item.disToStart >= dis_e + DIS_NEXT_OFFSET) {
						break;
					}
				}
			}
		}else if (task.type == 3) {//查询检查口
			int nChecks = mAttObj.getCheckPointNums();
			for (int i = 0; i < nChecks; i++) {
				CheckPoint item = mAttObj.lstCheckPoint.get(i);
				if (item.rdIndex != -1) {
					continue;
				}
				List<HPRoutePlanAPI.HPRoadUID> uids = getUidByObject(item);
				if (hasUidsIncluded(uids, rUids)) {
					boolean bInPrev = hasUidsIncluded(uids, prevUids);
					boolean bInNext = hasUidsIncluded(uids, nextUids);
					if (bInPrev || bInNext) {
						if (item.disToStart >= dis_s && item.disToStart < dis_e) {
							rpItem.chpidx.add(i);
							item.rdIndex = task.idx;
						}
					}else{
						rpItem.chpidx.add(i);
						item.rdIndex = task.idx;
					}
				}else{
					if (item.disToStart >= dis_e + DIS_NEXT_OFFSET) {
						break;
					}
				}
			}
		}
		
		// Writing 2 overwrites the 0x100 and 0x200 bits along with the in-progress state.
		rpItem.setStatus(task.type, 2);//标记对齐
		return 0;
	}
	
	/**
	 * conbine(RouteAttInfo) calls this listener directly, so it has to be set before combining.
	 */
	public void setDetourListener(ItfSets.IRuleRouteDetour detourListener) {
		this.detourListener = detourListener;
	}
	
	/**
	 * Fills in comparison fields on the current route from another route's data. isdetour comes
	 * from the listener, given both total distances. In olmode 0, avnums is the number of the
	 * other route's restrictions that are not on this route; otherwise the engine supplies the
	 * count at index -1. Returns false, changing nothing, when either side is invalid.
	 */
	private boolean conbine(RouteAttInfo data){
		DebugUtil.log("hy268_performance", "AttAssistor:conbine-0");
		if (!(mAttObj.valid() && data.valid())) {
			DebugUtil.log("hy268_performance", "AttAssistor:conbine-3 end");
			return false;
		}
		
		mAttObj.isdetour = detourListener.getDetour(mAttObj.totaldis, data.totaldis);
		
		DebugUtil.log("hy268_performance", "AttAssistor:conbine-1");
		
		if (mAttObj.cpara.olmode == 0) {
			mAttObj.avnums = getLimitsAvoided(data);
		} else {
			mAttObj.avnums = rpApi.getYvsBRestrictionNumByIndex(-1);
		}
		
		DebugUtil.log("hy268_performance", "AttAssistor:conbine-2");
		
		DebugUtil.log("hy268_performance", "AttAssistor:conbine-3 end");

		return true;
	}
	
	/**
	 * Looks up the other route's attributes by id through lmtMgr; if there is no environment, no
	 * manager or no data, nothing is combined, and the elapsed time is logged either way.
	 */
	public void conbine(int nRouteId){
		long t = System.currentTimeMillis();
		RouteAttInfo data = null;
		if (mHyEnv != null && mHyEnv.lmtMgr != null) {
			data = mHyEnv.lmtMgr.getIndexAtt(nRouteId);
		}
		
		if (data != null) {
			conbine(data);
		}
		long kill = System.currentTimeMillis() - t;
		DebugUtil.log("hy268_performance", "AttAssistor:conbine by id,kill=" + kill + " ms");
	}
	
	/**
	 * Sets avnums to the number of suggested restrictions whose link is not on the current route.
	 * A null list leaves avnums unchanged, while an empty list sets it to 0.
	 */
	public void conbine(List<HPRoutePlanAPI.HPRPSuggestRestrictInfo> data){
		long t = System.currentTimeMillis();
		boolean bContain = false;
		if (data != null) {
			int nCounts = data.size();
			int avoid = 0;
			for (int i = 0; i < nCounts; i++) {
				HPRoutePlanAPI.HPRPSuggestRestrictInfo item = data.get(i);
				bContain = hasRouteContained(item.CellID, item.LinkID, item.DistrictOrder);
				if (!bContain) {
					avoid++;
				}
			}
			mAttObj.avnums = avoid;
		}
		long kill = System.currentTimeMillis() - t;
		DebugUtil.log("hy268_performance", "AttAssistor:conbine by array,kill=" + kill + " ms");
	}
	
	/**
	 * 获得躲避的限行数量
	 * @param data
	 * @return
	 */
	private int getLimitsAvoided(RouteAttInfo data){
		int avoids = 0;
		if (data == null || data.lstLimit == null) {
			return avoids;
		}
		
		int nCounts = data.lstLimit.size();
		boolean bContain = false;
		for (int i = 0; i < nCounts; i++) {
			RouLimitObject item = data.lstLimit.get(i);
			bContain = hasRouteContained(item.cellId, item.linkId, item.disorderId);
			if (!bContain) {
				avoids++;
			}
		}
		return avoids;
	}
	
	/**
	 * Returns the index of the last route point whose entry in arrRpDis does not exceed dis, found
	 * at the first entry greater than dis. Example: with {0, 5000, 12000}, dis 7000 gives 1 and
	 * dis -5 gives 0, while dis 20000 or a null array gives -1.
	 */
	public int getIndexByDis(int dis){
		if (mAttObj.arrRpDis != null) {
			int nCounts = 0;
			for (int disTmp : mAttObj.arrRpDis) {
				if (dis < disTmp) {
					return (nCounts > 0)?(nCounts-1):0;
				}
				nCounts++;
			}
		}
		return -1;
	}
	
	/**
	 * 检测属性是否已经匹配完成
	 * @return
	 */
	private boolean checkRdIndex(){
		
		// Only the first item of each list is checked for alignment, so a list counts as aligned
		// when its first item has an rdIndex.
		boolean bLimit = (mAttObj.lstLimit != null && mAttObj.lstLimit.size() > 0);
		boolean bNarrow = (mAttObj.lstNarrRoad != null && mAttObj.lstNarrRoad.size() > 0);
		boolean bCheck = (mAttObj.lstCheckPoint != null && mAttObj.lstCheckPoint.size() > 0);
		boolean bToll = (mAttObj.lstToll != null && mAttObj.lstToll.size() > 0);
		
		boolean bRt = true;
		
		//检测属性是否已经完成规划匹配
		if (bLimit && (-1 == mAttObj.lstLimit.get(0).rdIndex) ) {
			bRt = false;
		}
		if (bRt && bNarrow && (-1 == mAttObj.lstNarrRoad.get(0).rdIndex)) {
			bRt = false;
		}
		if (bRt && bCheck && (-1 == mAttObj.lstCheckPoint.get(0).rdIndex)) {
			bRt = false;
		}
		if (bRt && bToll && (-1 == mAttObj.lstToll.get(0).rdIndex)) {
			bRt = false;
		}
		
		//未匹配时按距离对齐规划点
		if (!bRt) {
			// When data flag 6 is ready, unaligned lists are aligned purely by distance:
			// restrictions through matchLimitRpItem, the others through getIndexByDis, which
			// yields -1 for items past the last point's distance. If the flag is not ready, the
			// method returns false.
			if (mAttObj.isDataReady(6)) {
				if (bLimit) {
					matchLimitRpItem(mAttObj);
				}
				
				if (bNarrow) {
					for (int i = 0; i < mAttObj.lstNarrRoad.size(); i++) {
						NarrowRoad item = mAttObj.lstNarrRoad.get(i);
						int index = getIndexByDis(item.disToStart);
						item.rdIndex = index;
					}
				}
				
				if (bCheck) {
					for (int i = 0; i < mAttObj.lstCheckPoint.size(); i++) {
						CheckPoint item = mAttObj.lstCheckPoint.get(i);
						int index = getIndexByDis(item.disToStart);
						item.rdIndex = index;
					}
				}
				
				if (bToll) {
					for (int i = 0; i < mAttObj.lstToll.size(); i++) {
						TollPoint item = mAttObj.lstToll.get(i);
						int index = getIndexByDis(item.disToStart);
						item.rdIndex = index;
					}
				}
				
				bRt = true;
			}
		}
		
		return bRt;
	}
	
	/**
	 * 根据过滤规则，获得列表限行信息
	 * @param filter 规则过滤
	 * @return List<RouLimitObject>
	 */
	public List<RouLimitObject> getRouLimitList(boolean filter){
		// With filter false every item is returned. Otherwise, items with no rules are dropped. A
		// single rule is kept when it is not time-based, or when it is time-based and valid. With
		// several rules, only the applicable ones are kept through copyWithRules, and the item is
		// dropped if none remain.
		List<RouLimitObject> list = new ArrayList<RouLimitObject>();
		
		int nRoutes = mAttObj.getLimitNums();
		
		// Iteration holds the lock on mAttObj; the count used as the bound is read before the lock
		// is taken.
		synchronized (mAttObj) {
			for (int i = 0; i < nRoutes; i++) {
				RouLimitObject item = mAttObj.lstLimit.get(i);
				if (!filter) {
					list.add(item);
					continue;
				}
				
				int nRules = (item.lstRules != null)?item.lstRules.size():0;
				
				List<RLimit> track = new ArrayList<RLimit>();
				
				if (nRules <= 0) {
					//规则为空时，不加入列表
					continue;
				}
				
				RLimit itemRule = item.lstRules.get(0);
				
				if (nRules == 1) {//只有一个属性，根据时间规则进行过滤
					if (itemRule.isTimeLimit() && itemRule.valid()) {
						list.add(item);
					}else if (!itemRule.isTimeLimit()) {
						list.add(item);
					}
					continue;
				}
				
				//有多个属性,根据时间规则整理
				for (int j = 0; j < nRules; j++) {
					itemRule = item.lstRules.get(j);
					
					if (itemRule.isTimeLimit()) {
						if (itemRule.valid()) {//当前行,点限行
							track.add(itemRule);
						}
					}else{
						track.add(itemRule);
					}
				}
				
				if (track.size() <= 0) {//时间段均不通过不需要显示
					continue;
				}
				
				// Adds the object that copyWithRules returns for the kept rules rather than the
				// item itself.
				list.add(item.copyWithRules(track));
			}
		}
		
		return list;
	}
	
	/**
	 * 根据指定属性，获取图标id
	 * @param item
	 * @param bFilter
	 * @return 返回图标id
	 */
	public int getImgage4RouLimitObject(RouLimitObject item, boolean bFilter){
		// The first counted rule with a non-zero icon picks the icon; any later counted rule
		// switches to the combined icon getImageId(22, 0) and stops. With bFilter, time-based
		// rules whose valid is 0 are not counted. Example: rules of types A then B give A's icon,
		// which the second rule then replaces with the combined icon.
		int imgId = 0;//图标id
		
		int nCounts = (item != null && item.lstRules != null)?item.lstRules.size():0;
		for (int j = 0; j < nCounts; j++) {
			RLimit rule = item.lstRules.get(j);
			if (bFilter) {
				if (rule.isTimeLimit() && rule.valid == 0) {
					//动态限行并且是非执行限行
					continue;
				}
			}
			if (imgId != 0) {
				//多种限行属性规则图片
				imgId = getImageId(22, 0);
				break;
			}
			imgId = getImageId(item.lstRules.get(j).type, 0);
		}
		return imgId;
	}
	
	/**
	 * 将检查口与规划索引进行对齐
	 * @param list
	 * @param indexStart
	 * @param indexEnd
	 * @param rdIndex
	 * @param rpCount
	 * @param distToCar 参考距离,小于0时取规划点的距离
	 * @param bExchange
	 * @return
	 */
	private int findCheckPointByRpUids(List<CheckPoint> list, HPDefine.HPIntResult indexStart, HPDefine.HPIntResult indexEnd, 
			int rdIndex,  int rpCount, int distToCar, int bExchange){
		// Marks a contiguous run of checkpoints from indexStart to indexEnd (-1 means the end of
		// the list) whose UIDs overlap point rdIndex, and writes the first matched position back
		// into indexStart (-1 if none). With bExchange > 0, unready UIDs give -4. When the
		// reference distance must be looked up and the lookup fails, the result is -1; otherwise
		// it is the number of matches. rpCount is not read.
		int start = indexStart.getData();
		int end = indexEnd.getData();
		int nMatchers = 0;
		int tmpEnd = end;
		if (bExchange > 0) {
			List<HPRoutePlanAPI.HPRoadUID> rUids = getRouteDetaiUIDs(mAttObj, rdIndex, true);
			if(rUids == null){
				return -4;
			}
			if(tmpEnd == -1){
				tmpEnd = list.size() -1;
			}
			
			indexStart.setData(-1);
			for (int i = start; i <= tmpEnd; i++) {
				if (hasUidsIncluded(list.get(i).uids, rUids)) {
					nMatchers++;
					list.get(i).rdIndex = rdIndex;
					if (indexStart.getData() == -1) {
						indexStart.setData(i);
					}
				}else{
					// Matches must be adjacent: the first miss after a hit ends the scan.
					if (nMatchers > 0) {
						break;
					}
					// A negative distToCar falls back to the route point's distance. Example:
					// distToCar 30000 and an item at 51000 differ by 21000 > 20000, so the scan
					// stops with 0.
					int length = distToCar;
					if(length < 0){
						length = getRpItemDist(rdIndex);
					}
					if(length > 0 && list.get(i).disToStart - length > DIS_OFFSET){
						break;
					}
					if(length < 0){
						nMatchers = -1;
						break;
					}
				}
			}
		}else{
			List<HPRoutePlanAPI.HPRoadUID> routedetaiuIDs = getRouteDetaiUIDs(mAttObj, rdIndex, false);
			if (tmpEnd == -1) {
				tmpEnd = list.size() - 1;
			}
			indexStart.setData(-1);
			for (int i = start; i <= tmpEnd; i++) {
				if (hasUidsIncluded(list.get(i).uids, routedetaiuIDs)) {
					nMatchers++;
					list.get(i).rdIndex = rdIndex;
					if (indexStart.getData() == -1) {
						indexStart.setData(i);
					}
				}else {
					if (nMatchers > 0) {
						break;
					}
					int length = distToCar;
					if(length < 0){
						length = getRpItemDist(rdIndex);
					}
					if(length > 0 && list.get(i).disToStart - length > DIS_OFFSET){
						break;
					}
					if(length < 0){
						nMatchers = -1;
						break;
					}
				}
			}
		}
		return nMatchers;
	}
	
	/**
	 * 将窄道路与规划索引进行对齐
	 * @param list
	 * @param indexStart
	 * @param indexEnd
	 * @param rdIndex
	 * @param rpCount
	 * @param distToCar 参考距离,小于等于0时取规划点的距离
	 * @param bExchange
	 * @return
	 */
	private int findNarrowByRpUids(List<NarrowRoad> list, HPDefine.HPIntResult indexStart, HPDefine.HPIntResult indexEnd, 
			int rdIndex, int rpCount, int distToCar, int bExchange){
		// Same scan as findCheckPointByRpUids, except that a distToCar of 0 or less falls back to
		// the route point's distance, so callers passing 0 get the point-based reference.
		int start = indexStart.getData();
		int end = indexEnd.getData();
		int nMatchers = 0;
		int tmpEnd = end;
		if (bExchange > 0) {
			List<HPRoutePlanAPI.HPRoadUID> rUids = getRouteDetaiUIDs(mAttObj, rdIndex, true);
			if (rUids == null) {
				return -4;
			}
			
			if (tmpEnd == -1) {
				tmpEnd = list.size() - 1;
			}
			
			indexStart.setData(-1);
			for (int i = start; i <= tmpEnd; i++) {
				if (hasUidsIncluded(list.get(i).uids, rUids)) {
					nMatchers++;
					list.get(i).rdIndex = rdIndex;
					if (indexStart.getData() == -1) {
						indexStart.setData(i);
					}
				}else{
					if (nMatchers > 0) {
						break;
					}
					int length = distToCar;
					if(length <= 0){
						length = getRpItemDist(rdIndex);
					}
					if(length > 0 && list.get(i).disToStart - length > DIS_OFFSET){
						break;
					}
					if(length < 0){
						nMatchers = -1;
						break;
					}
				}
			}
		}else{
			List<HPRoutePlanAPI.HPRoadUID> routedetaiuIDs = getRouteDetaiUIDs(mAttObj, rdIndex, false);
			if (tmpEnd == -1) {
				tmpEnd = list.size() - 1;
			}
			
			indexStart.setData(-1);
			for (int i = start; i <= tmpEnd; i++) {
				if (hasUidsIncluded(list.get(i).uids, routedetaiuIDs)) {
					nMatchers++;
					list.get(i).rdIndex = rdIndex;
					if (indexStart.getData() == -1) {
						indexStart.setData(i);
					}
				}else {
					if (nMatchers > 0) {
						break;
					}
					int length = distToCar;
					if(length <= 0){
						length = getRpItemDist(rdIndex);
					}
					if(length > 0 && list.get(i).disToStart - length > DIS_OFFSET){
						break;
					}
					if(length < 0){
						nMatchers = -1;
						break;
					}
				}
			}
		}
		return nMatchers;
	}
	
	/**
	 * 获得指定规划点的距离，单位为m
	 * @param idxRdDest,该索引从0开始,中间点，终点
	 * @return 规划点的距离，单位为m,失败返回-1
	 */
	private int getRpItemDist(int idxRdDest){
		// Uses the cached arrRpDis when status[6] is 2; otherwise it asks the guidance API for the
		// point and returns its lLength. Returns -1 when that call fails.
		int nRpItemDist = -1;
		if (mAttObj.status[6] == 2) {
			nRpItemDist = mAttObj.arrRpDis[idxRdDest];
		}else{
			HPGuidanceAPI.HPGDRDInfo rdInfo = new HPGuidanceAPI.HPGDRDInfo();
			int nRt = gdApi.getRDItem(idxRdDest, rdInfo);
			if (nRt == 0) {
				nRpItemDist = rdInfo.lLength;
			}
		}
		return nRpItemDist;
	}
	
	/**
	 * 将限行与规划索引进行对齐
	 * 
	 * @param list 待匹配的限行信息
	 * @param indexStart 起始匹配的索引
	 * @param indexEnd 结束匹配的索引,-1表示到列表末尾
	 * @param rdIndex 规划的索引值
	 * @param rpCount 规划点数量
	 * @param distToCar 车起点距离
	 * @param bExchange 大于0时规划UID为空则返回-4
	 * @return 返回匹配的数量,<0表示规划UID尚未就绪
	 * 另外，该次匹配的起始索引indexStart会从新赋值
	 */
	private int findLimitByRpUids(List<RouLimitObject> list, HPDefine.HPIntResult indexStart, HPDefine.HPIntResult indexEnd, 
			int rdIndex, int rpCount, int distToCar, int bExchange){
		// Unlike the checkpoint and narrow-road scans, this one checks every item in the range and
		// never stops early, so matches need not be adjacent; the count covers them all. Its only
		// negative result is -4.
		long kill = System.currentTimeMillis();
		int start = indexStart.getData();
		int end = indexEnd.getData();
		int nMatchers = 0;
		List<HPRoutePlanAPI.HPRoadUID> rUids;
		int tmpEnd = end;
		if (bExchange > 0) {
			rUids = getRouteDetaiUIDs(mAttObj, rdIndex, true);
			if (rUids == null) {
				return -4;
			}
		}else{
			rUids = getRouteDetaiUIDs(mAttObj, rdIndex, false);
		}
		
		DebugUtil.log("hy268_performance", "findLimitByRpUids-0, kill=" + (System.currentTimeMillis() - kill));
		long killStep = System.currentTimeMillis();
		if (tmpEnd == -1) {
			tmpEnd = list.size() - 1;
		}
		
		indexStart.setData(-1);
		
		DebugUtil.log("hy268_performance", "findLimitByRpUids-0-0, kill=" + (System.currentTimeMillis() - killStep));
		
		killStep = System.currentTimeMillis();
		for (int i = start; i <= tmpEnd; i++) {
			if (hasUidsIncluded(list.get(i).uids, rUids)) {
				nMatchers++;
				list.get(i).rdIndex = rdIndex;
				if (-1 == indexStart.getData()) {
					indexStart.setData(i);
				}
			}
		}
		DebugUtil.log("hy268_performance", "findLimitByRpUids-1, kill=" + (System.currentTimeMillis() - killStep));
		DebugUtil.log("hy268_performance", "findLimitByRpUids, total kill=" + (System.currentTimeMillis() - kill));
		return nMatchers;
	}
	
	/**
	 * 针对不需要自动精准匹配规划的情况，程序自动匹配
	 * @param idxRd 规划索引
	 * @param rpCount 规划点的数量
	 * @param curDis 车起点距离
	 * @param disScope 距离范围
	 * @param bFilter 是否根据限行规则过滤属性
	 * @param listener 
	 * @param types
	 * @return
	 */
	public List<Integer> getRDImgageIdList(int idxRd,int rpCount, int curDis, int disScope, boolean bFilter, ItfSets.IRefreshAfter listener, int... types){
		// Times and logs getRDImgageIdListOpt; the result is passed through unchanged.
		long kill = System.currentTimeMillis();
		DebugUtil.log("hy268_performance", "getRDImgageIdList:idxRd=" + idxRd);
		List<Integer> imgList = getRDImgageIdListOpt(idxRd, rpCount, curDis, disScope, bFilter, listener, types);
		kill = System.currentTimeMillis() - kill;
		DebugUtil.log("hy268_performance", "getRDImgageIdList:kill=" + kill);
		return imgList;
	}
	
	/**
	 * Returns null instead of relying on SparseArray.get for an absent key.
	 */
	private HmiRPItem getRpItem(int idxRd){
		if (rpInfos.indexOfKey(idxRd) >= 0) {
			return rpInfos.get(idxRd);
		}
		return null;
	}
	
	/**
	 * 先判断规划点缓存，不存在时启动匹配策略
	 * @param idxRd
	 * @param rpCount
	 * @param curDis 规划点起点距离
	 * @param disScope 规划点长度
	 * @param bFilter
	 * @param listener
	 * @param types
	 * @return
	 */
	private List<Integer> getRDImgageIdListOpt2(int idxRd,int rpCount, int curDis, int disScope, 
			boolean bFilter, ItfSets.IRefreshAfter listener, int... types){
		
		// Records the caller's point count the first time it is known. After that, only the
		// restriction type (0) is answered, from the rpInfos cache. A point with no cached type
		// gets an rpInfos entry and a queued UID fetch through the four-argument trapInStrategy.
		if (mAttObj.rpCounts == -1 && rpCount > 0) {
			mAttObj.rpCounts = rpCount;
		}
		
		List<Integer> lstImageId = new ArrayList<Integer>();
		
		if (types.length == 0) {
			return lstImageId;
		}
		
		Arrays.sort(types);
		
		mpCbRefresh = listener;
		
		System.currentTimeMillis();
		DebugUtil.log("hy268_performance", "getRDImgageIdListOpt-0: start");
		//限行属性
		if (Arrays.binarySearch(types, 0) >= 0) {
			int limitType = -1;
			//a.基于缓存提供的规划索引获得数据
			HmiRPItem rpItem = getRpItem(idxRd);
			if (rpItem != null) {
				limitType = rpItem.getLmtType(mAttObj, true);
				if (limitType > 0) {
					//b.根据类型做图标映射
					int nImageId = getImageId(limitType, 0);
					if (nImageId>0) {
						lstImageId.add(new Integer(nImageId));
					}
				}
			}
			
			//c.不存在限行缓存已经判断过的，则启动策略
			if (limitType == -1) {
				trapInStrategy(idxRd, curDis, disScope, 0);
			}
		}
		
		Arrays.binarySearch(types, 101);
		
		return lstImageId;
	}
	
	/**
	 * 获得规划点左右图标
	 * @param idxRd 获得规划索引
	 * @param rpCount 规划点数量
	 * @param curDis 车起点距离
	 * @param disScope
	 * @param bFilter
	 * @param listener
	 * @param types
	 * @return
	 */
	public List<Integer> getRDImgageIdListOpt(int idxRd,int rpCount, int curDis, int disScope, 
			boolean bFilter, ItfSets.IRefreshAfter listener, int... types){
		
		// Returns icon ids for route point idxRd in a fixed order: restrictions (type 0), narrow
		// roads (101), then checkpoints (102). Each type is skipped when its "no match" map
		// already holds idxRd. Where UIDs are not ready, a fetch is queued and the icon appears
		// after the listener's refresh.
		List<Integer> lstImageId = new ArrayList<Integer>();
		
		if (types.length == 0) {
			return lstImageId;
		}
		
		// The sort is needed for binarySearch. It reorders the varargs array in place, which is
		// the caller's own array when one is passed explicitly.
		Arrays.sort(types);
		
		mpCbRefresh = listener;
		
		long kill = System.currentTimeMillis();
		DebugUtil.log("hy268_performance", "getRDImgageIdListOpt-0: start");
		//限行属性
		if (Arrays.binarySearch(types, 0) >= 0) {
			
			// rpNoLmts caches points already known to have no restriction, so they are not scanned
			// again.
			boolean bContains = mAttObj.rpNoLmts.containsKey(idxRd);
			
			int nRemLimit = mAttObj.getLimitNums();
			
			if (nRemLimit > 0 && !bContains) {
				boolean bFind = false;
				boolean bTrap = false;
				int nMatchers = 0;
				int limIdx = -1;
				// Counts the items already tied to idxRd. Once any are found, unaligned items are
				// skipped, so only the first unaligned item ahead of the car, when no item is tied
				// yet, triggers a UID match.
				for (int n = 0; n < nRemLimit; n++) {
					RouLimitObject limitObj = mAttObj.lstLimit.get(n);
					if (limitObj.rdIndex == idxRd) {
						nMatchers++;
						if (limIdx == -1) {
							limIdx = n;
						}
						continue;
					}
					if (limitObj.rdIndex != -1 || nMatchers > 0) {
						continue;
					}
					
					//车后的属性
					boolean bPrev = false;
					if (curDis <= limitObj.disToStart) {
						bPrev = false;
					}else{
						bPrev = true;
					}
					
					//超出车前方范围
					if (curDis + disScope + 5000 < limitObj.disToStart) {
						break;
					}
					
					if (bPrev) {
						continue;
					}
					
					HPDefine.HPIntResult indexStart = new HPDefine.HPIntResult();
					HPDefine.HPIntResult indexEnd = new HPDefine.HPIntResult();
					indexStart.setData(n);
					indexEnd.setData(-1);//到列表末尾
					
					int limitCount = findLimitByRpUids(mAttObj.lstLimit, indexStart, indexEnd, idxRd, rpCount, curDis, 1);
					bFind = true;
					//处理  -1 ,0, n>0
					if (limitCount < 0) {
						//启动策略处理
						bTrap = true;
						break;
					}else if (limitCount > 0) {
						// The match count is recomputed over the returned range, counting only
						// items whose isValid holds, and limIdx is set to the first of those.
						nMatchers = 0;
						limIdx = -1;
						int nStart = indexStart.getData();
						
						for (int i = 0; i < limitCount; i++) {
							if (mAttObj.lstLimit.get(nStart + i).isValid()) {
								nMatchers++;
								if (limIdx == -1) {
									limIdx = nStart + i;
								}
							}
						}
						
						break;
					}else{//limitCount == 0,标记无匹配
						mAttObj.rpNoLmts.put(idxRd, 0);
						break;
					}
				}
				
				// If nothing was tried and nothing was tied to this point, the point is recorded
				// as having no restriction.
				if (!bFind && !bTrap && limIdx == -1) {
					mAttObj.rpNoLmts.put(idxRd, 0);
				}
				
				kill = System.currentTimeMillis() - kill;
				DebugUtil.log("hy268_performance", "getRDImgageIdListOpt-1! kill=" + kill);
				kill = System.currentTimeMillis();
				// Icons are merged: the first non-zero icon is kept. A second non-zero icon, even
				// an equal one, or any item whose own icon is already the combined one, yields the
				// combined icon getImageId(22, 0).
				if (!bTrap && nMatchers>0 && mAttObj.isLimitIdxValid(limIdx)) {
					int nImageId4MoreType = getImageId(22, 0);
					int nCurrImageId = 0;
					//b.根据类型做图标映射
					for (int i = limIdx; i < limIdx + nMatchers; i++) {
						int nImageId = getImgage4RouLimitObject(mAttObj.lstLimit.get(i), bFilter); 
						if (nImageId == nImageId4MoreType) {
							nCurrImageId = nImageId;
							break;
						}else if(nImageId != 0){//如果之前图标已经被填充，又找到一种图标，则图标显示为多种限行
							if (nCurrImageId != 0) {
								nCurrImageId = nImageId4MoreType;
								break;
							}
							nCurrImageId = nImageId;
						}else{
							continue;
						}
					}
					
					if (nCurrImageId>0) {
						lstImageId.add(new Integer(nCurrImageId));
					}
				}else if(bTrap){
					//启动策略处理
					trapInStrategy(idxRd, 0);
					//多启动1个规划点下次的
					if (idxRd + 1 < rpCount) {
						trapInStrategy(idxRd + 1, 0);
					}
				}else {
					//无限行时，做记录
					mAttObj.rpNoLmts.put(idxRd, 0);
				}
				kill = System.currentTimeMillis() - kill;
				DebugUtil.log("hy268_performance", "getRDImgageIdListOpt-2! kill=" + kill);
				kill = System.currentTimeMillis();
			}
		}
		
		//窄道属性
		if (Arrays.binarySearch(types, 101) >= 0) {
			int limitType = -1;
			boolean bContains = mAttObj.rpNoNarrs.containsKey(idxRd);
			int nRemLimit = mAttObj.getNarrowNums();
			
			if (nRemLimit > 0 && !bContains) {
				int nMatchers = 0;
				int naridx = -1;
				// The loop inspects items only until the first unaligned one (the break at the end
				// of the body): it counts items tied to idxRd and skips items tied to other
				// points.
				for (int n = 0; n < nRemLimit; n++) {
					NarrowRoad narrowItem = mAttObj.lstNarrRoad.get(n);
					if (narrowItem.rdIndex == idxRd) {
						nMatchers++;
						if (naridx == -1) {
							naridx = n;
						}
						continue;
					}else if(narrowItem.rdIndex != -1){
						continue;
					}
					
					if (nMatchers == 0) {
						// Only an unaligned item that starts within 40 km ahead of the car is
						// matched now; a farther one marks the point as having no narrow road.
						if (curDis + DIS_NEXT_OFFSET >= narrowItem.disToStart) {//前方接近二级规划
							HPDefine.HPIntResult indexStart = new HPDefine.HPIntResult();
							HPDefine.HPIntResult indexEnd = new HPDefine.HPIntResult();
							indexStart.setData(n);
							indexEnd.setData(-1);//到列表末尾
							//计算获得该规划点信息
							nMatchers = findNarrowByRpUids(mAttObj.lstNarrRoad, indexStart, indexEnd, idxRd, rpCount, curDis, 1);
							
							//处理  -1 ,0, n>0
							if (nMatchers < 0) {
								// A negative count means the UIDs are not ready, so a fetch for
								// type 2 is queued and no icon is added this time.
								trapInStrategy(idxRd, 2);
							}else if (nMatchers > 0) {
								naridx = indexStart.getData();
							}else{//标记无匹配
								mAttObj.rpNoNarrs.put(idxRd, 0);
							}
						}else{
							//标记无匹配标记
							mAttObj.rpNoNarrs.put(idxRd, 0);
						}
					}
					break;
				}
				if (nMatchers>0 && naridx != -1) {
					// The icon comes from the first matched narrow road's own type.
					limitType = mAttObj.lstNarrRoad.get(naridx).getHyType();
					//b.根据类型做图标映射
					int nImageId = getImageId(limitType, 0);
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		//查询检查口
		if (Arrays.binarySearch(types, 102) >= 0) {
			int limitType = -1;
			boolean bContains = mAttObj.rpNoChps.containsKey(idxRd);
			int nRemLimit = mAttObj.getCheckPointNums();
			if (nRemLimit > 0 && !bContains) {
				int nMatchers = 0;
				int chpidx = -1;
				for (int n = 0; n < nRemLimit; n++) {
					CheckPoint checkPiont = mAttObj.lstCheckPoint.get(n);
					if (checkPiont.rdIndex == idxRd) {
						nMatchers++;
						if (chpidx == -1) {
							chpidx = n;
						}
						continue;
					}else if(checkPiont.rdIndex != -1){
						continue;
					}
					
					if (nMatchers == 0) {
						// Same rule as for narrow roads: only an unaligned checkpoint within 40 km
						// ahead of the car is matched now.
						if (curDis + DIS_NEXT_OFFSET >= checkPiont.disToStart) {//前方接近二级规划
							HPDefine.HPIntResult indexStart = new HPDefine.HPIntResult();
							HPDefine.HPIntResult indexEnd = new HPDefine.HPIntResult();
							indexStart.setData(n);
							indexEnd.setData(-1);//到列表末尾
							nMatchers = findCheckPointByRpUids(mAttObj.lstCheckPoint, indexStart, indexEnd, idxRd, rpCount, curDis, 1);
							
							//处理  -1 ,0, n>0
							if (nMatchers < 0) {
								// The UIDs are not ready, so a fetch for type 3 is queued.
								trapInStrategy(idxRd, 3);
							}else if (nMatchers > 0) {
								chpidx = indexStart.getData();
							}else{//标记无匹配
								mAttObj.rpNoChps.put(idxRd, 0);
							}
						}else{
							//标记无匹配标记
							mAttObj.rpNoChps.put(idxRd, 0);
						}
					}
					break;
				}
				
				if (nMatchers>0 && chpidx != -1) {
					limitType = mAttObj.lstCheckPoint.get(chpidx).getHyType();
					//b.根据类型做图标映射
					int nImageId = getImageId(limitType, 0);
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		kill = System.currentTimeMillis() - kill;
		DebugUtil.log("hy268_performance", "getRDImgageIdListOpt-end! kill=" + kill);
		return lstImageId;
	}
	
	/**
	 * Appends to the end; the default batch order takes entries from the end first.
	 */
	private void addRpIndex(int idx, int type){
		synchronized (rpIdxTask) {
			IdxTask task = new IdxTask(idx, type);
			rpIdxTask.add(task);
		}
	}
	
	private int getRpIndexSizes(){
		int nCounts = 0;
		synchronized (rpIdxTask) {
			nCounts = rpIdxTask.size();
		}
		
		return nCounts;
	}
	
	/**
	 * Returns null for an out-of-range position instead of throwing.
	 */
	private IdxTask getRpIndex(int index){
		synchronized (rpIdxTask) {
			if (index < 0 || index >= rpIdxTask.size()) {
				return null;
			}
			IdxTask tsk = rpIdxTask.get(index);
			return tsk;
		}
	}
	
	private void removeRpIndex(int index){
		synchronized (rpIdxTask) {
			if (index < 0 || index >= rpIdxTask.size()) {
				return ;
			}
			rpIdxTask.remove(index);
		}
	}
	
	/**
	 * 根据类型从rpIdxTask获得相应的触发点
	 * @param type 0(默认),逆序操作，最新的放到最前面 
	 * @param nMaxSize
	 * @return List<IdxTask>
	 */
	private List<IdxTask> getRpIndex(int type, int nMaxSize){
		
		// Copies up to nMaxSize tasks without removing them. Example: queue [a, b, c] with
		// nMaxSize 2 gives [c, b] for type 0 and [a, b] otherwise.
		synchronized (rpIdxTask) {
			int nRealSizes = rpIdxTask.size();
			if (nMaxSize > nRealSizes) {
				nMaxSize = nRealSizes;
			}
			List<IdxTask> list = new ArrayList<AttAssistor.IdxTask>();
			
			if (nMaxSize <= 0) {
				return list;
			}
			
			if (type == 0) {
				for (int i = 0; i < nMaxSize; i++) {
					list.add(rpIdxTask.get(nRealSizes - 1 - i));
				}
			}else{
				for (int i = 0; i < nMaxSize; i++) {
					list.add(rpIdxTask.get(i));
				}
			}
			
			return list;
		}
		
	}
	
	/**
	 * 删除已处理的触发点
	 * @param delindex
	 */
	private void delRpIndex(List<IdxTask> delindex){
		
		// Removes the first equal queued entry for each task; tasks that are no longer queued are
		// ignored.
		synchronized (rpIdxTask) {
			int nCounts = (delindex != null)?delindex.size():0;
			
			for (int i = 0; i < nCounts; i++) {
				IdxTask tA = null;
				int nRealSizes = rpIdxTask.size();
				for (int n = 0; n < nRealSizes; n++) {
					tA = rpIdxTask.get(n);
					IdxTask tB = delindex.get(i);
					if (tA.equals(tB)) {
						rpIdxTask.remove(n);
						break;
					}
				}
			}
		}
	}
	
	private void sendUidMessage(int nDelay){
		// Posts the shared rUidTask under message code 1, tagged with the route's task id.
		sendTaskMessage(1, mAttObj.cpara.taskid, rUidTask,nDelay);
	}
	
	private void cancleUidMessage(){
		cancleTaskMessage(1);
	}
	
	private void sendTaskMessage(int what, Runnable function) {
		sendTaskMessage(what, mAttObj.cpara.taskid, function, 0);
	}
	
	/**
	 * Wraps the handle and runnable in a MsgUParam and hands it to lmtMgr's message queue with the
	 * given delay.
	 */
	private void sendTaskMessage(int what, long subTaskHandle, Runnable function, int nDelay) {
		HyDefineT.MsgUParam param = new HyDefineT.MsgUParam();
		param.uid = subTaskHandle;
		param.func = function;
		mHyEnv.lmtMgr.sendMsgTask(what, param, nDelay);
    }
	
	private void cancleTaskMessage(int what) {
		mHyEnv.lmtMgr.cancleMsgTask(what);
    }
	
	/**
	 * 进行规划点紧急启动策略触发
	 * @param index
	 * @param type
	 */
	private void trapInStrategy(int index, int type){
		// An existing equal entry is moved to the end, so a type-0 batch (newest first) handles it
		// next. The pending post is cancelled and reposted with 500 ms, so repeated calls in quick
		// succession lead to a single run.
		int nRpIndexSize = getRpIndexSizes();
		for (int i = 0; i < nRpIndexSize; i++) {
			IdxTask temp = getRpIndex(i);
			if (temp.idx == index && temp.type == type) {
				removeRpIndex(i);
				break;
			}
		}
		
		//紧随其后
		addRpIndex(index, type);
		cancleUidMessage();
		sendUidMessage(500);
	}
	
	/**
	 * Creates the rpInfos entry only when absent, so the distance and length from the first call
	 * are kept.
	 */
	private void trapInStrategy(int index, int dist_s, int length, int type){
		if (rpInfos.indexOfKey(index) < 0) {
			HmiRPItem info = new HmiRPItem();
			info.idx = index;
			info.dist_s = dist_s;
			info.length = length;
			rpInfos.put(index, info);
		}
		trapInStrategy(index, type);
	}
	
	/**
	 * 已经摈弃该获图标方式
	 * @param idxRd
	 * @param bFilter
	 * @param types
	 * @return
	 */
	public List<Integer> getRDImgageIdList_Abort(int idxRd, boolean bFilter, int... types){
		// Answers only when checkRdIndex reports the lists as aligned. For restrictions it walks
		// to the run of items tied to idxRd: the first item's icon is used, a second item switches
		// to the combined icon, and the first untied item after a non-zero icon ends the walk. For
		// narrow roads, checkpoints and tolls, the last tied item of the first run gives the icon.
		List<Integer> lstImageId = new ArrayList<Integer>();
		
		if (types.length == 0) {
			return lstImageId;
		}
		
		if(!checkRdIndex()) {
			return lstImageId;
		}
		
		Arrays.sort(types);
		
		//限行属性
		if (Arrays.binarySearch(types, 0) >= 0) {
			if (mAttObj.lstLimit != null) {
				int nImageId = 0;
				for (RouLimitObject item : mAttObj.lstLimit) {
					if(item.rdIndex != idxRd){
						if (nImageId == 0) {
							continue;
						}
						break;
					}
					
					int nItemImageId = getImgage4RouLimitObject(item, bFilter);
					if (nImageId == 0) {
						nImageId = nItemImageId;
					}else{
						//多种规则
						nImageId = getImageId(22, 0);
						break;
					}
				}
				if (nImageId != 0) {
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		//窄道属性
		if (Arrays.binarySearch(types, 101) >= 0) {
			if (mAttObj.lstNarrRoad != null) {
				int nImageId = 0;
				for (NarrowRoad item : mAttObj.lstNarrRoad) {
					if(item.rdIndex == idxRd){
						nImageId = getImageId(item.getHyType(), 0);
					}else if(nImageId != 0){
						break;
					}
				}
				if (nImageId != 0) {
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		//查询检查口
		if (Arrays.binarySearch(types, 102) >= 0) {
			if (mAttObj.lstCheckPoint != null) {
				int nImageId = 0;
				for (CheckPoint item : mAttObj.lstCheckPoint) {
					if(item.rdIndex == idxRd){
						nImageId = getImageId(item.getHyType(), 0);
					}else if(nImageId != 0){
						break;
					}
				}
				if (nImageId != 0) {
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		//收费点
		if (Arrays.binarySearch(types, 103) >= 0) {
			if (mAttObj.lstToll != null) {
				int nImageId = 0;
				for (TollPoint item : mAttObj.lstToll) {
					if(item.rdIndex == idxRd){
						nImageId = getImageId(item.getHyType(), 0);
					}else if(nImageId != 0){
						break;
					}
				}
				if (nImageId != 0) {
					lstImageId.add(new Integer(nImageId));
				}
			}
		}
		
		return lstImageId;
	}
	
	/**
	 * 根据类型获得该类型限行集合中的第一个数据
	 * @param types
	 * @return 返回-1则表示该类型不存在
	 */
	public int getFirstIdxRouLimitType(int... types){
		// Returns the position of the first restriction that has a rule of any requested type.
		// types is sorted for binarySearch, and lstLimit must be non-null here.
		int idx = -1;
		
		if (types.length == 0) {
			return idx;
		}
		
		Arrays.sort(types);
		
		for (int i = 0; i < mAttObj.lstLimit.size(); i++) {
			RouLimitObject obj = mAttObj.lstLimit.get(i);
			if (obj.lstRules == null) {
				continue;
			}
			for (int n = 0; n < obj.lstRules.size(); n++) {
				RLimit rl = obj.lstRules.get(n);
				if (Arrays.binarySearch(types, rl.type) >= 0) {
					idx = i;
					return idx;
				}
			}
		}
		return idx;
	}
	
	/**
	 * 不参考规划索引,获得剩余限行数量
	 * @return 获得剩余限行数量
	 */
	public int getRemLimit(){
		// Counts every restriction in the list, including ones already passed.
		int nCounts = 0;
		if(mAttObj.lstLimit != null){
			nCounts = mAttObj.lstLimit.size();
		}
		return nCounts;
	}
	
	/**
	 * 根据限行的规则获得数量
	 * @param type 
	 * @param bAll 为true时不区分规则当前是否有效
	 * @return
	 */
	public int getTypeNums(int type, boolean bAll){
		
		// Counts restriction objects, not rules: an object with two matching rules counts once.
		// Type 4 matches any time-based rule; any other type must equal rule.type. Without bAll,
		// only rules whose valid is 1 match.
		int nRemLimit = mAttObj.getLimitNums();
		List<RouLimitObject> lstObj = mAttObj.lstLimit;
		int nObjs = 0;
		for (int i = 0; i < nRemLimit; i++) {
			RouLimitObject obj = lstObj.get(i);
			boolean bObjFind = false;
			
			int nSize = (obj.lstRules != null)?obj.lstRules.size():0;
			
			for (int j = 0; j < nSize; j++) {
				RLimit rule = obj.lstRules.get(j);
				
				if (type == 4) {//时间段限行
					if (rule.isTimeLimit()) {
						if (rule.valid == 1 || bAll) {
							bObjFind = true;
							break;
						}
					}
				}else if (rule.type == type) {
					if (rule.valid == 1 || bAll) {
						bObjFind = true;
						break;
					}
				}
				
				
			}
			if (bObjFind) {
				nObjs++;
			}
		}
		
		return nObjs;
	}
	
	/**
	 * Counts only rules that currently apply (valid == 1).
	 */
	public int getTypeNums(int type){
		return getTypeNums(type, false);
	}
	
	/**
	 * 判断当前驾车状态与缓存限行是否有改变
	 * @param passDis 行驶的距离
	 * @return 4:数量变化,2:标记变化,1:状态变化,0:无变化
	 */
	private int hasLimitDataChanged(int passDis){
		// Returns 4 when the engine's restriction count differs from the cached one. Otherwise it
		// resyncs items within twice maxDisScaned from the start against the engine. A rule whose
		// mapped engine bit is missing from RestrictFlag gets valid 0. A time rule takes
		// checkTimeRestrict's answer when that is not -1. The result is 2 if any flag differs, 1
		// if an impact or a time validity changed, and 0 otherwise.
		int nRt = rstApi.getRestrictCount();
		if(nRt == mAttObj.hpRstCounts){
			int nIndexFrom = mHyEnv.nLmtGuideIdx - 1;
			int nLimits = (mAttObj.lstLimit != null)?mAttObj.lstLimit.size():0;
			
			// The scan starts one before the current guide index, but restarts from 0 before the
			// first restriction, at the route start, near the last restriction, or at the route's
			// total distance.
			if (nIndexFrom < 0 || passDis == 0 || mHyEnv.nLmtGuideIdx >= nLimits - 1 || passDis == mAttObj.totaldis) {
				nIndexFrom = 0;
			}
			
			int nFlag = 0;
			int nImpact = 0;
			HPRoutePlanAPI.HPRPSuggestRestrictInfo info = new HPRoutePlanAPI.HPRPSuggestRestrictInfo();
			for (int i = nIndexFrom; i < nLimits; i++) {
				RouLimitObject obj = mAttObj.lstLimit.get(i);
				HPDefine.HPLongResult result = new HPDefine.HPLongResult();
				nRt = rstApi.getRestrictInfo(obj.hpIndex, info, result);
				if (nRt == 0 && obj.disToStart < mHyEnv.settings.maxDisScaned * 2) {
					if (obj.hpFlag != info.RestrictFlag) {
						nFlag = 1;
					}else if(obj.hpImpact != info.Impact){
						nImpact = 1;
					}
					int nCounts = (obj.lstRules != null)? obj.lstRules.size():0;
					if (nCounts <= 0) {
						continue;
					}
					for (int j = 0; j < nCounts; j++) {
						RLimit rule = obj.lstRules.get(j);
						int type = getHpType(rule.type);
						// Disabling a rule because of the engine flag does not raise nImpact.
						if((info.RestrictFlag&type) == 0){
							rule.valid = 0;
							continue;
						}
						if (rule.isTimeLimit()) {//动态限行
							int tempValid = checkTimeRestrict(obj.hpIndex, obj.disToCar, obj.length);
							if (tempValid != -1 && rule.valid != tempValid) {
								rule.valid = tempValid;
								nImpact = 1;
							}
						}
					}
				}
			}
			
			if (nFlag != 0) {
				return 2;
			}else if (nImpact != 0) {
				return 1;
			}
			return 0;
		}else{
			return 4;
		}
	}
	
	/**
	 * Last time bucket sent to the engine; -1 makes the first call always refresh.
	 */
	private int mLastFromTimeDiv30 = -1;
	/**
	 * 根据最新的时间段，重新设置后台的动态规则
	 * @param passDis 行驶的距离
	 * @param bforce 是否每次都执行
	 */
	private void updateHpCoreRestrict(int passDis, boolean bforce){
		// Refreshes the engine's dynamic restrictions only when filterTime crosses into a new
		// bucket of 30 units, or when forced. Example: 59 then 60 fall in buckets 1 and 2, so a
		// refresh happens.
		int filterTime = CldDisLimit.getIns().getFilterTime();
		int fromTimeDiv30 = filterTime/(30*1);
		
		if (mLastFromTimeDiv30 != fromTimeDiv30 || bforce) {//根据设置进行动态限行变更处理
			CldDisLimit.getIns().setTimeFilter(-1);
			rstApi.refreshImpactRestricts(null, 0,0,0,0);
			mLastFromTimeDiv30 = fromTimeDiv30;
		}
	}
	
	/**
	 * 进行动态限行刷新处理与属性距离计算
	 * @return
	 */
	public int refresh(){
		// Returns 4 when the restriction count changed and reparsing succeeded, or 1 for a flag,
		// impact or time-validity change. When neither applies, it returns 1 if any item's pass
		// flag flipped during the distance update, and 0 otherwise.
		int mErrCode = 0;//是否有变化
		int nPassStatus = 0;//是否有属性经过状态变化
		boolean bChanged = false;
		
		if (!mAttObj.valid()) {
			DebugUtil.log("hy268_log", "mHyEnv is invalid or data is invalid!");
		}else{
			int nPassDis = getHasPassedDis();
			
			//根据最新的设置，进行动态限行刷新
			updateHpCoreRestrict(nPassDis, false);
			//过程中进行动态更新
			if (mHyEnv.bUpdateFlag) {
				// The flag is cleared here, so later refreshes skip the change check until
				// something sets it again.
				if (mHyEnv.bUpdateFlag) {
					DebugUtil.outputDriveCondition("refresh");
					mHyEnv.bUpdateFlag = false;
				}
				int countStatus = hasLimitDataChanged(nPassDis);
				if (countStatus != 0) {//限行数据有变化
					bChanged = true;
					if (countStatus == 4) {
						mErrCode = 4;
						DebugUtil.log("hy268_performance", "refresh:CODE_LENGTH_CHANGED-0");
						// If reparsing yields null, the code drops back to 0 and hpRstCounts is
						// left as it was, so the next flagged refresh detects the count change
						// again.
						List<RouLimitObject> list = mHyEnv.lmtMgr.reparseRouteLimit(mAttObj);
						
						if (list != null) {
							compareLimitList(list, mAttObj.lstLimit);
							mAttObj.hpRstCounts = rstApi.getRestrictCount();
						}else{
							mErrCode = 0;
						}
						DebugUtil.log("hy268_performance", "refresh:CODE_LENGTH_CHANGED-1");
					}else{
						mErrCode = 1;
						DebugUtil.log("hy268_performance", "refresh:CODE_STATUS_CHANGED");
					}
				}
			}
			
			//计算变化刷新
			int offset = Math.abs(nPassDis - mAttObj.lastDisPassed);
			
			strDbLog.setLength(0);
			strDbLog.append("refresh:bChanged=").append(bChanged)
					.append(",mErrCode=").append(mErrCode)
					.append(",offset=").append(offset)
					.append(",passedDis=").append(nPassDis)
					.append(",lastDisPassed=").append(mAttObj.lastDisPassed);
			DebugUtil.log("hy268_refresh", strDbLog.toString());
			
			// Distances are recomputed only when the car moved or the data changed.
			if ((offset > 0) || bChanged) {
				boolean bInit = false;
				// A first call, a return to distance 0, or a smaller passed distance than last
				// time resets every item to its start distance and clears its pass flags.
				if(mAttObj.lastDisPassed == -1 || nPassDis == 0 ||  mAttObj.lastDisPassed > nPassDis){
					bInit = true;
					//index 重新赋值
				}
				
				mAttObj.lastDisPassed = nPassDis;
				
				if(bInit){
					mNextLimitIndex = -1;
				}
				
				List<RouLimitObject> lstLimit = mAttObj.lstLimit;
				if (lstLimit != null) {
					for (int i = 0; i < lstLimit.size(); i++) {
						RouLimitObject obj = lstLimit.get(i);
						if(nPassDis != 0 && !bInit){
							if(!obj.pass){
								if(obj.disToStart - nPassDis >= 0){
									// Example: disToStart 8000, length 500, passed 8200 gives
									// disToCar 0 and pass true, but hadPassed stays false until
									// the passed distance reaches 8500, the end of the item.
									obj.disToCar = obj.disToStart - nPassDis;
								}else{
									obj.disToCar = 0;
									nPassStatus |= 1;
									obj.pass = true;
								}
							}
							if (!obj.hadPassed) {
								obj.hadPassed = (obj.disToStart + obj.length - nPassDis) <= 0;
							}
						}else{
							obj.disToCar = obj.disToStart;
							obj.hadPassed = false;
							if (obj.pass) {
								nPassStatus |= 1;
								obj.pass = false;
							}
						}
					}
				}
				
				if(mAttObj.lstNarrRoad != null){
					List<NarrowRoad> lstNarrowRoad = mAttObj.lstNarrRoad;
					for (int i = 0; i < lstNarrowRoad.size(); i++) {
						NarrowRoad obj = lstNarrowRoad.get(i);
						if(nPassDis != 0 && !bInit){
							if(!obj.pass){
								if(obj.disToStart - nPassDis >= 0){
									obj.disToCar = obj.disToStart - nPassDis;
								}else{
									obj.disToCar = 0;
									nPassStatus |= 1;
									obj.pass = true;
								}
							}
							if (!obj.hadPassed) {
								obj.hadPassed = (obj.disToStart + obj.length - nPassDis) <= 0;
							}
						}else{
							obj.disToCar = obj.disToStart;
							obj.hadPassed = false;
							if (obj.pass) {
								nPassStatus |= 1;
								obj.pass = false;
							}
						}
					}
				}
				
				if (mAttObj.lstCheckPoint != null) {
					List<CheckPoint> lstCheckPoint = mAttObj.lstCheckPoint;
					for (int i = 0; i < lstCheckPoint.size(); i++) {
						CheckPoint obj = lstCheckPoint.get(i);
						if(nPassDis != 0 && !bInit){
							if(!obj.pass){
								if(obj.disToStart - nPassDis >= 0){
									obj.disToCar = obj.disToStart - nPassDis;
								}else{
									obj.disToCar = 0;
									nPassStatus |= 1;
									obj.pass = true;
								}
							}
							if (!obj.hadPassed) {
								obj.hadPassed = (obj.disToStart + obj.length - nPassDis) <= 0;
							}
						}else{
							obj.disToCar = obj.disToStart;
							obj.hadPassed = false;
							if (obj.pass) {
								nPassStatus |= 1;
								obj.pass = false;
							}
						}
					}
				}
				
				if (mAttObj.lstToll != null) {
					List<TollPoint> lstToll = mAttObj.lstToll;
					for (int i = 0; i < lstToll.size(); i++) {
						TollPoint obj = lstToll.get(i);
						if(nPassDis != 0 && !bInit){
							if(!obj.pass){
								if(obj.disToStart - nPassDis >= 0){
									obj.disToCar = obj.disToStart - nPassDis;
								}else{
									obj.disToCar = 0;
									nPassStatus |= 1;
									obj.pass = true;
								}
							}
							if (!obj.hadPassed) {
								obj.hadPassed = (obj.disToStart + obj.length - nPassDis) <= 0;
							}
						}else{
							obj.disToCar = obj.disToStart;
							obj.hadPassed = false;
							if (obj.pass) {
								nPassStatus |= 1;
								obj.pass = false;
							}
						}
					}
				}
			}
			
			// The final code is the larger of the data-change code and the pass-state code.
			if (mErrCode < nPassStatus) {
				mErrCode = nPassStatus;
			}
		}
		
		return mErrCode;
	}
	
	/**
	 * 获得指定点坐标的限行索引
	 * @param dis 原则上，是基于行驶距离基础的距离
	 * @param geoType 需要计算的内容标记
	 * @return
	 */
	public int getLimitIndexByDis(int dis, int geoType){
		// Returns the first restriction that shares a bit with geoType and whose span contains
		// dis, with both ends inclusive. Example: start 1000 and length 200 match dis 1000 through
		// 1200.
		int nLimits = mAttObj.getLimitNums();
		
		if(!mAttObj.valid()){
			return -1;
		}
		
		if (nLimits <= 0) {
			return -1;
		}
		
		for (int i = 0; i < nLimits; i++) {
			RouLimitObject item = mAttObj.lstLimit.get(i);
			boolean bType = ((item.geoType & geoType)>0)? true:false;
			if (bType && dis >= item.disToStart && dis <= (item.disToStart + item.length)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * 获得指定的限行数据
	 * @param entity
	 * @param result
	 * @return
	 */
	private boolean isRouListContained(RLimitExt entity, HPDefine.HPIntResult result){
		// Matches only when pyData is set: its start disorder, cell and link must equal a
		// restriction's. The matching position is written to result.
		int nCounts = mAttObj.getLimitNums();
		if (entity.pyData != null) {
			HPRestrictAPI.HPRestrictSugPolygonSegment obj = (HPRestrictAPI.HPRestrictSugPolygonSegment)entity.pyData;
			int disOrder = obj.StartDisOrder;
			int cellId = obj.StartCellID;
			int linkId = obj.StartLinkID;
			for (int i = 0; i < nCounts; i++) {
				RouLimitObject item = mAttObj.lstLimit.get(i);
				if(item.disorderId == disOrder && item.cellId == cellId && item.linkId == linkId){
					if(result != null){
						result.setData(i);
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据限行项信息，获得指定限行
	 * @param type
	 * @param cellId
	 * @param segment
	 * @return 未找到返回-1
	 */
	public int getObjectIndexById(int type, int cellId, int segment){
		// Matches type against disorderId and segment against linkId.
		int nCounts = mAttObj.getLimitNums();
		for (int i = 0; i < nCounts; i++) {
			RouLimitObject item = mAttObj.lstLimit.get(i);
			if(item.disorderId == type && item.cellId == cellId && item.linkId == segment){
				return i;
			}
		}
		return -1;
	}
	
	public int getPow10(int order){
		// Computes 10 to the power order through double math: 0 gives 1, 1 gives 10.
		return (int)Math.pow(10, order*1.0);
	}
	
	/**
	 * Packs the low 8 bits of type into bits 16 to 23 and the low 8 bits of hpIndex into bits 0 to
	 * 7. Example: type 3 and hpIndex 5 give 0x30005; type -1 gives 0xFF0000, and 256 wraps to 0.
	 */
	private int polyIndex(int type,int hpIndex){
		int index = 0;
		index = (type&0XFF)<<16;
		index |= (hpIndex&0XFF);
		return index;
	}
	
	/**
	 * Builds the list of area restrictions the car is inside. The first phase asks the engine with
	 * enum values 1 and 10 and turns each currently valid, non-point rule of the matching
	 * restriction, if it has a title or text, into an RLimitExt. The second phase, only when
	 * lstPolyLimit exists, asks with 2 and 20 and parses area records through lmtMgr. Each phase
	 * stops early when the engine returns -1.
	 */
	public List<RLimitExt> getPolyLimitBy(int passDis){
		List<RLimitExt> lstPoly = new ArrayList<RLimitExt>();
		
		int nLoop = 0;
		int oem_index = 0;
		do {
			int enumIdex = 1*getPow10(nLoop);
			oem_index = rstApi.getInSideRestrictIndex(enumIdex);
			DebugUtil.log("hy268_refresh", "line:nLoop=" + nLoop + ",enumIdex=" + enumIdex + ",oem_index=" + oem_index + ",in_passDis=" + passDis);
			if (oem_index >= 0 && mAttObj.valid()) {
				HPDefine.HPIntResult result = new HPDefine.HPIntResult();
				if (!mAttObj.isHpLimitIdxValid(oem_index, result)) {
					// Inside do-while, continue jumps to the loop condition, so nLoop still
					// advances.
					continue;
				}
				int index = result.getData();
				RouLimitObject limitObject = mAttObj.lstLimit.get(index);
				if (limitObject.lstRules != null) {
					DebugUtil.log("hy268_refresh", "cldbase:index=" + index);
					for (int i = 0; i < limitObject.lstRules.size(); i++) {
						RLimit obj = limitObject.lstRules.get(i);
						if(!obj.isGeoPoint() && obj.valid == 1){
							RLimitExt rouLimitExt = new RLimitExt();//添加到
							if (!TextUtils.isEmpty(obj.title) || !TextUtils.isEmpty(obj.text)) {
								rouLimitExt.type = obj.type;
								rouLimitExt.valid = obj.valid;
								rouLimitExt.ruid = obj.ruid;
								rouLimitExt.rid = obj.rid;
								rouLimitExt.title = obj.title;
								rouLimitExt.text = obj.text;
								rouLimitExt.gtype = obj.gtype;
								rouLimitExt.length = limitObject.length;
								rouLimitExt.d2start = limitObject.disToStart;
								// d2e is the distance from the car to the restriction's end: start
								// plus length minus passDis.
								rouLimitExt.d2e = limitObject.disToStart + limitObject.length - passDis; 
								rouLimitExt.rflag = limitObject.hpFlag;
								rouLimitExt.szRoad = limitObject.roadName;
								rouLimitExt.idx = polyIndex(index, i);
								// When only text is present it is moved into title, so consumers
								// can always show the title.
								if (TextUtils.isEmpty(rouLimitExt.title) && !TextUtils.isEmpty(rouLimitExt.text)) {
									rouLimitExt.title = rouLimitExt.text;
									rouLimitExt.text = "";
								}
								lstPoly.add(rouLimitExt);
							}
						}else{
							//点限行或当前无效的规则，不采纳
						}
					}
				}
			}
		} while ((++nLoop < 2) && (oem_index != -1));
		
		if (mAttObj.lstPolyLimit != null) {
			nLoop = 0;
			do  {
				int enumIdex = 2*getPow10(nLoop);
				oem_index = rstApi.getInSideRestrictIndex(enumIdex);
				if(oem_index>=0){
					RLimitExt rouLimitExt = mHyEnv.lmtMgr.parsePolyByIndex(oem_index);
					if (rouLimitExt == null || TextUtils.isEmpty(rouLimitExt.title)) {
						continue;
					}
					HPDefine.HPIntResult result = new HPDefine.HPIntResult();
					result.setData(-1);
					isRouListContained(rouLimitExt, result);
					// An area without a matching restriction keeps -1, which packs to 0xFF in the
					// high byte.
					rouLimitExt.idx = polyIndex(result.getData(), oem_index);
					rouLimitExt.d2e = rouLimitExt.d2start + rouLimitExt.length - passDis;
					lstPoly.add(rouLimitExt);
				}
				
			} while ((++nLoop < 2) && (oem_index != -1));
		}
		
		DebugUtil.log("hy268_refresh", "lstPoly.size()=" + (lstPoly!=null?lstPoly.size():0));
		
		StringBuilder log = new StringBuilder(128);
		for (int i = 0; i < lstPoly.size(); i++) {
			log.append("lstPoly Info:i=").append(i);
			log.append(",length=" + lstPoly.get(i).length);
			log.append(",d2start=" + lstPoly.get(i).d2start);
			log.append(",d2e=" + lstPoly.get(i).d2e);
			log.append(",length=" + lstPoly.get(i).length);
			log.append(",gtype=" + lstPoly.get(i).gtype);
			log.append(",type=" + lstPoly.get(i).type);
			DebugUtil.log("hy268_refresh", log.toString());
			log.setLength(0);
		}
		
		return lstPoly;
	}

	/**
	 * 获得指定点段与的某个类型的限行
	 * @param dis 需要从当前行驶到后方计算的距离
	 * @param filterType 计算限行的范围,需要过滤的内容标记
	 * @return
	 */
	public boolean hasLimitTypeBy(int dis, int filterType){
		// Looks at restrictions starting in (passed, passed + dis], with the upper end capped at
		// the route's total distance. Returns true when one has an hpFlag bit outside filterType.
		// Example: filterType 0x1 and hpFlag 0x3 give 0x2, so true; hpFlag 0x1 gives false. An
		// empty window returns false.
		boolean bFlag = false;
		
		if(!mAttObj.valid()){
			return bFlag;
		}
		
		int rFilterType = ~filterType;
		int nLimits = mAttObj.getLimitNums();
		int nPassDis = getHasPassedDis();
		int disFilterEnd = nPassDis + dis;
		disFilterEnd = Math.min(disFilterEnd, mAttObj.totaldis);
		
		if (!(disFilterEnd > nPassDis)) {
			return bFlag;
		}
		
		for (int i = 0; i < nLimits; i++) {
			RouLimitObject item = mAttObj.lstLimit.get(i);
			if (item.disToStart > nPassDis && item.disToStart <= disFilterEnd) {//范围起点在指定范围内
				if ((item.hpFlag&rFilterType)>0) {
					return true;
				}
			}
		}
		
		return bFlag;
	}
	
	/**
	 * Lists up to five route points around the car in the order current, -1, +1, -2, +2, skipping
	 * out-of-range ones and filling unused slots with -1. Example: with 4 points and index 1 the
	 * result is [1, 0, 2, 3, -1]; when getIndexByDis returns -1 it is [0, 1, -1, -1, -1].
	 */
	public int[] recommendRpIndex(int nPassDis){
		int CUIDS = 5;
		int[] recommend = new int[CUIDS];
		int nIndex = 0;
		for (int i = 0; i < CUIDS; i++) {
			recommend[i] = -1;
		}
		if(mAttObj.arrRpDis != null){
			int nCounts = mAttObj.arrRpDis.length;
			int nIndexByDis = getIndexByDis(nPassDis);
			if (nIndexByDis > -1) {
				recommend[nIndex] = nIndexByDis;
				nIndex++;
			}
			int nSub = nIndexByDis -1;
			if(nSub >= 0){
				if(nIndex < CUIDS){
					recommend[nIndex] = nSub;
					nIndex++;
				}
			}
			nSub = nIndexByDis + 1;
			if(nSub < nCounts){
				if(nIndex < CUIDS){
					recommend[nIndex] = nSub;
					nIndex++;
				}
			}
			nSub = nIndexByDis - 2;
			if(nSub >= 0){
				if(nIndex < CUIDS){
					recommend[nIndex] = nSub;
					nIndex++;
				}
			}
			nSub = nIndexByDis + 2;
			if(nSub < nCounts){
				if(nIndex < CUIDS){
					recommend[nIndex] = nSub;
					nIndex++;
				}
			}
		}
		return recommend;
	}
	
	@Override
	public String toString() {
		StringBuilder sbuilder = new StringBuilder(1024);
		sbuilder.append(mAttObj.toString());
		sbuilder.append(",toll=");
		sbuilder.append(mAttObj.toll);
		sbuilder.append(",hwdis=");
		sbuilder.append(mAttObj.hwdis);
		sbuilder.append(",hwtime=");
		sbuilder.append(mAttObj.hwtime);
		sbuilder.append(",avnums=");
		sbuilder.append(mAttObj.avnums);
		
		sbuilder.append(",startlimit=");
		sbuilder.append(mAttObj.startlimit);
		
		sbuilder.append(",destlimit=");
		sbuilder.append(mAttObj.destlimit);
		
		sbuilder.append(",startnarrow=");
		sbuilder.append(mAttObj.startnarrow);
		
		sbuilder.append(",destnarrow=");
		sbuilder.append(mAttObj.destnarrow);
		
		sbuilder.append(",isdetour=");
		sbuilder.append(mAttObj.isdetour);
		
		sbuilder.append(",hpRstCounts=");
		sbuilder.append(mAttObj.hpRstCounts);
		
		sbuilder.append(",lstLimit.size()=");
		sbuilder.append(mAttObj.getLimitNums());
		
		sbuilder.append(",lstNarrRoad.size()=");
		sbuilder.append(mAttObj.getNarrowNums());
		
		sbuilder.append(",lstCheckPoint.size()=");
		sbuilder.append(mAttObj.getCheckPointNums());
		
		sbuilder.append(",lstToll.size()=");
		sbuilder.append(mAttObj.getTollNums());
		
		if (mAttObj.lstPolyLimit != null) {
			sbuilder.append(",lstPolyLimit.size()=");
			sbuilder.append(mAttObj.lstPolyLimit.size());
		}else{
			sbuilder.append(",lstPolyLimit.size()=");
			sbuilder.append(0);
		}
		return sbuilder.toString();
	}
	
	/**
	 * Position of the last restriction reported as next; refresh resets it to -1 on a reset of
	 * distances.
	 */
	private int mNextLimitIndex = -1;
	
	/**
	 * Prefers the engine's next-tip index and remembers that position even when the restriction is
	 * not valid. Without an engine index, it falls back to the remembered position while that
	 * restriction is valid and more than 10 m ahead, and clears it otherwise. Returns null when
	 * nothing qualifies.
	 */
	public RouLimitObject getNextLimit(){
		boolean bValid = false;
		Object ret = null;
		if(!mAttObj.valid()){
			return null;
		}
		
		//动态限行或者限定区域
		int oemIndex = rstApi.getNextRestrictTipIndex();
		int nTmpDis2Car = -1;
		
		if (oemIndex >= 0) {
			HPDefine.HPIntResult result = new HPDefine.HPIntResult();
			if(mAttObj.isHpLimitIdxValid(oemIndex, result)){
				int index = result.getData();
				RouLimitObject obj = mAttObj.lstLimit.get(index);
				bValid = obj.isValid();
				if (bValid) {
					ret = obj;
				}
				nTmpDis2Car = obj.disToCar;
				mNextLimitIndex = result.getData();
			}
		}else if (mNextLimitIndex>=0 && mNextLimitIndex<mAttObj.lstLimit.size()) {
			RouLimitObject obj = mAttObj.lstLimit.get(mNextLimitIndex);
			nTmpDis2Car = obj.disToCar;
			bValid = obj.isValid() && obj.disToCar>10;
			if (bValid) {
				ret = obj;
			}else{
				mNextLimitIndex = -1;
			}
		}else{
			//不合法
			nTmpDis2Car = -1;
			bValid = false;
			mNextLimitIndex = -1;
		}
			
		String dbmsg = "oem_index="+oemIndex+",mNextLimitIndex="+mNextLimitIndex+",bTmpValid="+bValid+",nTmpDis2Car="+nTmpDis2Car;
		DebugUtil.log("hy268_nextlimit", dbmsg);
		return (RouLimitObject) ret;
	}
	
	private void compareLimitList(List<RouLimitObject> newList,
			List<RouLimitObject> oldList) {

	}
}
