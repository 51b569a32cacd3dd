/*
 * Resolves a map coordinate into a POI name and/or a district name through asynchronous POI search
 * API queries, and reports the combined result to a PositionListener. getPositionInfos first
 * starts a 10-second timeout, then advances the shared static tag and launches the lookups that
 * the PositionType asks for. Each lookup clears its own done flag when it starts. Whichever
 * callback finds both flags set cancels the timer and delivers mPositionInfor with isFinal true.
 * If the timer fires first, PositionTimerTask puts the default name into each unfinished part and
 * delivers with isFinal false.
 */
package com.belbetra.mapapi.search.poi;

import android.text.TextUtils;

import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

public class CldPositonInfos {
	private String mDistrictName = "";
	private String mPoiName = "";
	/**
	 * Completion flags for the two lookups; a result is delivered only once both are true, so
	 * getPositionInfos presets the flag of any branch it does not run.
	 */
	private boolean isGetPoi = false;
	private boolean isGetDistrict = false;
	private PositionType mPositionType = PositionType.POSITION_POI; // 根据坐标获取信息的类型
	private HPDefine.HPWPoint mPoint;  // 地图上的坐标
	private boolean isMulti = false;
	private PositionInfor mPositionInfor = new PositionInfor();
	private PositionListener mPisitionListener = null;
	private ScheduledFuture<?> timer = null;
	private PositionTimerTask mTimerTask = null;
	/**
	 * Shared by every instance; it is passed with each POI name query and checked in its callback,
	 * so only the latest single-point request is accepted.
	 */
	public static int poiAsynTag = 0;
	private String poiId = "0";  //poi的id
	/**
	 * Stands in for any name whose lookup failed to start, came back empty or ran past the
	 * timeout.
	 */
	private final String mDefaultName = "地图上的点";
	
	public CldPositonInfos(PositionType positionType ,HPDefine.HPWPoint point, boolean isMulti, PositionListener listener){
		mPositionType = positionType;
		mPoint = point;
		this.isMulti = isMulti;
		// A null point leaves the reported coordinates at 0.
		if(point != null){
			this.mPositionInfor.poiX = point.x;
			this.mPositionInfor.poiY = point.y;
		} else {
			this.mPositionInfor.poiX = 0;
			this.mPositionInfor.poiY = 0;
		}
		this.mPositionInfor.positionType = positionType;
		this.mPisitionListener = listener;
		
	}
	
	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

								

	public String getmDistrictName() {
		return mDistrictName;
	}

	public void setmDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}

	public String getmPoiName() {
		return mPoiName;
	}

	public void setmPoiName(String mPoiName) {
		this.mPoiName = mPoiName;
	}
	
	

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}
	
	public synchronized void getPositionInfos( boolean isFullName, boolean isFilter) {
		//开启计时器。获得位置信息的最大时间
		startTask();
		
		// Keeps the tag in range: for example, at 100 it resets to 0 and the increment below makes
		// it 1, so single-point tags run from 1 to 100.
		if(poiAsynTag == 100){
			poiAsynTag = 0;
		}
		// Multi-point requests all share tag 0, and their callbacks pass on isMulti regardless of
		// tag.
		if(this.isMulti){ // 如果是多个点的情况。则只保持一直的异步号
			poiAsynTag = 0;
		} else {
			poiAsynTag++;
		}
		
		// isFullName and isFilter only affect the district lookup.
		switch (this.mPositionType) {
		case POSITION_POI:
			this.isGetDistrict = true; // poi点的情况。不需要获取行政区信息 
			getPoiName();
			break;
		case POSITION_DISTRICT:
			this.isGetPoi = true;// 只需要获取行政区信息 
			getDistrictName(isFullName,isFilter);
			break;

		case POSITION_ALL:
			getPoiName();
			getDistrictName(isFullName,isFilter);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 获取地图上点的名称
	 */
	private void getPoiName(){
		this.isGetPoi = false;
		// A negative return is treated below as a failed start, and 200 is passed along with the
		// point.
		int poiSearchApi  = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetNearestName(mPoint, 200, 
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {

			@Override
			public void OnGetNearestInfo(int retContext, int asynTag, String reqContext,
					int reqContext2) {
				// Answers that carry an older tag belong to a superseded request and are dropped,
				// unless multi-point mode is on.
				if(CldPositonInfos.poiAsynTag == asynTag || isMulti){
					isGetPoi = true;
					mPoiName = TextUtils.isEmpty(reqContext) ? mDefaultName: reqContext;
					if(isGetDistrict && isGetPoi){
						cancelTask();
						mPositionInfor.poiName = mPoiName;
						mPositionInfor.districtName = mDistrictName;
						mPisitionListener.onPositionCallBack(mPositionInfor, true);
					}
				}
			
			}
		
		},CldPositonInfos.poiAsynTag);
		
		// Marks the lookup as done with the default name so the completion check can still fire.
		if(poiSearchApi < 0) {
			isGetPoi = true;
			mPoiName = mDefaultName;
			if(isGetDistrict && isGetPoi){
				cancelTask();
				mPositionInfor.poiName = mPoiName;
				mPositionInfor.districtName = mDistrictName;
				mPisitionListener.onPositionCallBack(mPositionInfor, true);
			}
		}
	}
	private void getDistrictName(final boolean isFullName, final boolean isFilter){
		this.isGetDistrict = false;
		// 点转行政区信息  逆地址编码
		int DistId = CldNvBaseEnv.getHpSysEnv().getPOISearchAPI().asyncGetDistrictIDByCoord(mPoint, 20, 
				new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
			
			@Override
			public void OnGetNearestInfo(int retContext, int asynTag, String reqContext,
					int reqContext2) {
				
				// District queries always use the fixed tag -100, so their answers are not
				// filtered by request; reqContext2 carries the district id.
				if(asynTag == -100) {
					isGetDistrict = true;
					mPositionInfor.districtId = reqContext2;
					// An id of 0 or less means no district was found, and the default name is
					// used.
					if(reqContext2 > 0){
						isGetDistrict = true;
						if(isFullName){
							mDistrictName = CldSearchUtils.getDistrictFullName(reqContext2, isFilter);
						} else {
							Object[] obj = CldSearchUtils.getSingleDistrict(reqContext2, CldSearchUtils.DistrictIdLevel.LEVEL_DISTRICT);
							// If obj[1] is null, mDistrictName keeps its earlier value, which is
							// "" on a fresh instance.
							if(obj[1] != null) mDistrictName = (String) obj[1];
						}
					} else {
						mDistrictName = mDefaultName;
					}
					if(isGetDistrict && isGetPoi){
						cancelTask();
						mPositionInfor.poiName = mPoiName;
						mPositionInfor.districtName = mDistrictName;
						mPisitionListener.onPositionCallBack(mPositionInfor, true);
					}
				
				}
				
			}
		},-100);
		if(DistId < 0){
			isGetDistrict = true;
			mDistrictName = mDefaultName;
			if(isGetDistrict && isGetPoi){
				cancelTask();
				mPositionInfor.districtName = mDistrictName;
				mPositionInfor.poiName = mPoiName;
				mPisitionListener.onPositionCallBack(mPositionInfor, true);
			}
		}
	}
	
	/**
	 * 点击屏幕获取点的信息最长耗时10s。超过10s则直接回复给UI
	 */
	public void startTask(){
		// Drops any pending timeout so that a repeated request is not answered by the old timer.
		cancelTask();
		mTimerTask = new PositionTimerTask();
		timer = CldTask.schedule(mTimerTask, 10000L);
	}
	public void cancelTask(){
		// cancel(true) may interrupt a timeout task that is already running.
		if(timer != null) timer.cancel(true);
	}
	
	public enum PositionType{
		POSITION_POI,  //获得poi点的名称
		POSITION_DISTRICT, //获得poi点的所属的区域
		POSITION_ALL,   //皆获取
		POSITION_POI_DISTRICT   // poi附近
	}
	
	class PositionTimerTask extends TimerTask{
		@Override
		public void run() {
			// Both lookups have already reported, so the normal path has delivered and there is
			// nothing to add.
			if(isGetPoi && isGetDistrict){
				cancelTask();
				return;
			}
			if(!isGetDistrict && !isGetPoi){
				mPositionInfor.districtName = mDefaultName;
				mPositionInfor.poiName = mDefaultName;
			} else {
				if(!isGetDistrict){
					mPositionInfor.districtName = mDefaultName;
					mPositionInfor.poiName = mPoiName;
				} else if(!isGetPoi){
					mPositionInfor.poiName = mDefaultName;
					mPositionInfor.districtName = mDistrictName;
				}
			}
			// isFinal false tells the listener that this is a timeout fallback, not a completed
			// lookup.
			mPisitionListener.onPositionCallBack(mPositionInfor, false);
		}
		
	}


	public interface PositionListener{
		void onPositionCallBack(PositionInfor result, boolean isFinal);
	}
	
	/**
	 * This class fills only the coordinates, positionType, districtId and the two names.
	 */
	public static class PositionInfor {
		public long poiX = 0;
		public long poiY = 0;
		public int typeCode = 0;
		public String districtName = "";
		public String poiName = "";
		public String poiId = "";
		public int districtId = 0;
		public PositionType positionType = PositionType.POSITION_POI;
		public int actionType = 0; // 点击屏幕或者长按
		public String kCode = "";
	}

	@Override
	public String toString() {
		return "CldPositonInfos [districtName=" + mDistrictName + ", poiName="
				+ mPoiName + ", isGetPoi=" + isGetPoi + ", isGetDistrict="
				+ isGetDistrict + ", mPositionType=" + mPositionType
				+ ", mPoint=" + mPoint + ", isMulti=" + isMulti
				+ ", mPositionInfor=" + mPositionInfor + ", mPisitionListener="
				+ mPisitionListener + ", timer=" + timer + ", mTimerTask="
				+ mTimerTask + "]";
	}
}
