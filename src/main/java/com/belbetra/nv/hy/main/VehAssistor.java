/*
 * Wraps one VehicleBean and turns it into the truck settings, route-plan vehicle settings and
 * restriction-query conditions that the HP routing and restriction APIs take. Size and weight
 * levels, vehicle-type codes, equality checks and file I/O all go through strategy objects, which
 * callers can swap with the chained setters. Saving compares the wrapped vehicle with the shared
 * mHyEnv.vehicles. Only when the comparison finds a difference does it replace the shared vehicle,
 * write the param file and upload the truck info. Reading replaces both the wrapped and the shared
 * vehicle from that file, and reads and writes are serialized on mTkPLock.
 */
package com.belbetra.nv.hy.main;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.nv.hy.base.HyDefineD;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.prod.RuleCvtVehicle;
import com.belbetra.nv.hy.prod.RuleP2DLevel;
import com.belbetra.nv.hy.prod.VehComparator;
import com.belbetra.nv.hy.prod.VehFileAction;
import com.belbetra.nv.hy.utils.MxxUtil;
import com.belbetra.nv.hy.utils.holiday.HolidayManager;
import com.belbetra.ols.module.hy.CldHyAPI;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;

import hmi.packages.HPDefine;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPRestrictAPI;
import hmi.packages.HPRoutePlanAPI;

import java.io.File;
import java.util.Calendar;

public class VehAssistor extends HyObject {
	private VehicleBean mVehice = null;

	/**
	 * Default strategies; each can be replaced through the setters below before levels, types,
	 * comparisons or file access are used.
	 */
	private ItfSets.IRuleP2DLevel p2LListener = new RuleP2DLevel();
	private ItfSets.IHyxComparator hyComparator = new VehComparator();
	private ItfSets.IRuleCvtVehicle wCvtListener = new RuleCvtVehicle();
	private ItfSets.IVehFileAction pVehFileAct = new VehFileAction();

	public VehAssistor(VehicleBean v) {
		hyassert();
		mVehice = v;
	}

	public VehAssistor setP2LListener(ItfSets.IRuleP2DLevel l) {
		p2LListener = l;
		return this;
	}

	public VehAssistor setVehComparator(ItfSets.IHyxComparator objCompare) {
		hyComparator = objCompare;
		return this;
	}

	/**
	 * This overload takes the vehicle-type converter, not a comparator, and so changes what
	 * getDataVehType and getHPVehType return.
	 */
	public VehAssistor setVehComparator(ItfSets.IRuleCvtVehicle l) {
		wCvtListener = l;
		return this;
	}

	public VehAssistor setVehFileAction(ItfSets.IVehFileAction l) {
		pVehFileAct = l;
		return this;
	}

	public int getWidthLevel() {
		// Width and height are graded with rule0, while weight-based values are graded with rule1.
		return p2LListener.rule0(mVehice.width);
	}

	public int getHeightLevel() {
		return p2LListener.rule0(mVehice.height);
	}

	public int getWeightLevel() {
		return p2LListener.rule1(mVehice.weight);
	}

	public float getAxlesWeight() {
		// Splits the total weight evenly across the axles, so weight 30 with 3 axles gives 10;
		// with 0 or fewer axles the whole weight is returned.
		return mVehice.axles > 0 ? mVehice.weight / mVehice.axles : mVehice.weight;
	}

	public int getAxlesWeightLevel() {
		return p2LListener.rule1(getAxlesWeight());
	}

	private String getParamFullPath() {
		// The path is built once from the param directory and the truck param file name, then
		// cached in the shared environment, so a path that is already set is never rebuilt.
		if (TextUtils.isEmpty(mHyEnv.paths.szVehParamPath)) {
			mHyEnv.paths.szVehParamPath = mHyEnv.paths.szParamPath + File.separator
					+ mHyEnv.settings.szTkParamFName;
		}

		return mHyEnv.paths.szVehParamPath;
	}

	public boolean save() {
		// When the vehicles differ, the shared vehicle is swapped first and the previous one is
		// passed to the writer as last. When they match, the result is true only for the same uid;
		// a different uid that the comparator deems equal returns false and writes nothing.
		if (!isSame()) {
			VehicleBean last = mHyEnv.vehicles;
			mHyEnv.vehicles = mVehice; // 更新
			saveBean(mVehice, last);
		} else {
			if (mHyEnv.vehicles.equals_uid(mVehice))
				return true;
			else
				return false;
		}

		return true;
	}

	private void saveBean(VehicleBean cur, VehicleBean last) {
		// Holding the lock keeps the file write from interleaving with read(); the upload is only
		// started inside it, and its result arrives later through the callback.
		synchronized (mTkPLock) {
			CldDisLimit.getIns().setVehFilter(cur);
			pVehFileAct.write(getParamFullPath(), cur, last);

			upload();
		}
	}

	void saveme() {
		// Writes with no previous vehicle and skips the comparison, and it leaves mHyEnv.vehicles
		// unchanged.
		saveBean(mVehice, null);
	}

	private void upload() {
		CldHyAPI.getInstance().addTruckInfo(mVehice, new ICldOlsResultListener() {

			@Override
			public void onGetResult(CldErrCode cldErrCode) {
				if (null != cldErrCode) {
					CldLog.d("hy268_log",
							"addTruckInfo:errCode=" + cldErrCode.errCode + ",errMsg="
									+ cldErrCode.errMsg);
				} else {
					CldLog.w("hy268_log", "addTruckInfo:cldErrCode is null!");
				}
			}
		});

	}

	public VehicleBean read() {
		synchronized (mTkPLock) {
			// The wrapped vehicle takes whatever the file action returns, null included; the
			// shared vehicle is replaced only by a non-null result.
			mVehice = (VehicleBean) pVehFileAct.read(getParamFullPath());
			if (mVehice != null)
				mHyEnv.vehicles = mVehice; // 更新
		}
		return mVehice;
	}

	public VehicleBean load() {
		return read();
	}

	public boolean isSame() {
		// Matching uids count as the same vehicle outright; otherwise the pluggable comparator
		// decides.
		if (!mHyEnv.vehicles.equals_uid(mVehice))
			return compareTo(mHyEnv.vehicles);
		else
			return true;
	}

	public boolean compareTo(VehicleBean second) {
		return hyComparator.compare(mVehice, second);
	}

	public String getVehTypeText() {
		String sz = HyDefineD.ConstR.SZ_VehTypeName[0];
		// Any vehtype outside 1 to 4 falls back to the name at index 0.
		if (mVehice.vehtype >= 1 && mVehice.vehtype <= 4)
			sz = HyDefineD.ConstR.SZ_VehTypeName[mVehice.vehtype];

		return sz;
	}

	public boolean isOverload() {
		// Never reports overload when xweight is 0 or less; otherwise weight is tested against 0.1
		// and against xweight through floatCmpV.
		return mVehice.xweight > 0 && MxxUtil.floatCmpV(mVehice.weight, 0.1f)
				&& MxxUtil.floatCmpV(mVehice.weight, mVehice.xweight);
	}

	public boolean isAllSetted() {
		return MxxUtil.floatCmpV(mVehice.weight, 0.1f) && MxxUtil.floatCmpV(mVehice.height, 0.1f)
				&& MxxUtil.floatCmpV(mVehice.length, 0.1f) && MxxUtil.floatCmpV(mVehice.width, 0.1f)
				&& MxxUtil.floatCmpV(mVehice.axles, 0.1f);
	}

	/**
	 * Checks the fields in a fixed order and reports only the first one that fails; outInfo is
	 * written only on failure, and only when it is not null.
	 */
	public boolean isAllSetted(HPDefine.HPString outInfo) {
		String sz = "";
		boolean isAllSet = true;
		if (!MxxUtil.floatCmpV(mVehice.weight, 0.1f)) {
			isAllSet = false;
			sz = "车重未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.vweight, 0.1f)) {
			isAllSet = false;
			sz = "空载重量未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.aweight, 0.1f)) {
			isAllSet = false;
			sz = "核载重量未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.height, 0.1f)) {
			isAllSet = false;
			sz = "车高未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.length, 0.1f)) {
			isAllSet = false;
			sz = "车长未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.width, 0.1f)) {
			isAllSet = false;
			sz = "车宽未设置";
		} else if (!MxxUtil.floatCmpV(mVehice.axles, 0.1f)) {
			isAllSet = false;
			sz = "车轴数未设置";
		} else if (TextUtils.isEmpty(mVehice.vehno)) {
			isAllSet = false;
			sz = "车牌未设置";
		}

		if (!isAllSet && outInfo != null)
			outInfo.setData(sz);

		return isAllSet;
	}

	public HPOSALDefine.HPTruckSetting createHPSetting(boolean includeCarInfo, boolean adjust,
			boolean mapSetting) {
		HPOSALDefine.HPTruckSetting xTruckSet = new HPOSALDefine.HPTruckSetting();

		// With includeCarInfo, only the height and width levels are real: the plate type is fixed
		// at 4, and weight, axle load and vehicle type are zeroed.
		if (includeCarInfo) {
			xTruckSet.uiLicenseNumberType = 4; // 车牌种类
			xTruckSet.iHeight = (short) getHeightLevel();
			xTruckSet.iWidth = (short) getWidthLevel();
			xTruckSet.iWeight = 0;
			xTruckSet.iAxleLoad = 0;
			xTruckSet.ulVehicleType = 0;
		} else {
			xTruckSet.uiLicenseNumberType = (short) mVehice.vehlctype; // 车牌种类;

			xTruckSet.ulVehicleType = getHPVehType();
			xTruckSet.iHeight = (short) getHeightLevel();
			xTruckSet.iWidth = (short) getWidthLevel();
			// Without adjust, weight and axle load are set to 1 instead of graded levels.
			if (adjust) {
				xTruckSet.iWeight = (short) getWeightLevel();
				xTruckSet.iAxleLoad = (short) getAxlesWeightLevel();
			} else {
				xTruckSet.iAxleLoad = 1;
				xTruckSet.iWeight = 1;
			}
		}
		xTruckSet.LicenseNumber = mVehice.vehno;
		return xTruckSet;
	}

	public HPOSALDefine.HPTruckSetting createHPSetting() {
		// Default: the full vehicle info with graded weight levels.
		return createHPSetting(false, true, false);
	}

	public HPOSALDefine.HPTruckSetting createDisHPSetting(boolean adjust) {
		HPOSALDefine.HPTruckSetting xTruckSet = new HPOSALDefine.HPTruckSetting();
		xTruckSet.uiLicenseNumberType = (short) mVehice.vehlctype; // 车牌种类;

		xTruckSet.ulVehicleType = getHPVehType();
		xTruckSet.iHeight = (short) getHeightLevel();
		xTruckSet.iWidth = (short) getWidthLevel();
		if (adjust) {
			xTruckSet.iWeight = (short) getWeightLevel();
			xTruckSet.iAxleLoad = (short) getAxlesWeightLevel();
		} else {
			// Unlike createHPSetting, the non-adjusted case here uses 0 rather than 1.
			xTruckSet.iAxleLoad = 0;
			xTruckSet.iWeight = 0;
		}

		xTruckSet.LicenseNumber = mVehice.vehno;
		return xTruckSet;
	}

	// 路径规划用的车辆设置
	public HPRoutePlanAPI.HPRPVehicleSetting createHPRPVehicleSetting() {
		HPRoutePlanAPI.HPRPVehicleSetting rPVehicleSet = new HPRoutePlanAPI.HPRPVehicleSetting();
		rPVehicleSet.LoadLevel = p2LListener.rule1(mVehice.aweight);
		rPVehicleSet.SelfLevel = p2LListener.rule1(mVehice.vweight);
		rPVehicleSet.IfTruck = (short) (mVehice.carmode == 0 ? 0 : 1);
		rPVehicleSet.NumAxles = (short) mVehice.axles;
		// Length is scaled by 10 and truncated, so 12.56 gives 125; any nonzero carmode marks the
		// vehicle as a truck.
		rPVehicleSet.Length = (int) (mVehice.length * 10);
		return rPVehicleSet;
	}

	// 车辆类型转换为数据平台车辆类型
	public int getDataVehType() {
		return wCvtListener.getDTType(mVehice.vehtype);
	}

	// 车辆类型转换为HP车辆类型
	public int getHPVehType() {
		return wCvtListener.getHPType(mVehice.vehtype);
	}

	private int getLocalStartMins(boolean isFixed) {
		int iMin;
		if (isFixed)
			iMin = mVehice.sthour * 60 + mVehice.stminute;
		else
			iMin = MxxUtil.getCurMinutes();
		return iMin;
	}

	private Calendar getLocalCalendar(boolean isFixed) {
		Calendar calendar;
		if (isFixed)
			calendar = Calendar.getInstance();
		else
			calendar = MxxUtil.getCurCalendar();

		if (isFixed) {
			// The stored month is 1-based, hence the -1 for Calendar; the time is pinned to
			// 08:00:00.
			calendar.set(mVehice.styear, mVehice.stmonth - 1, mVehice.stday, 8, 0, 0);
		}
		return calendar;
	}

	public HPRestrictAPI.HPRestrictDriveCondition createHPDrive(HPOSALDefine.HPTruckSetting set, boolean isToday,
			boolean isCurTime) {
		HPRestrictAPI.HPRestrictDriveCondition cd = new HPRestrictAPI.HPRestrictDriveCondition();
		// A null set is replaced by the default graded setting.
		if (set == null)
			set = createHPSetting();

		/** 车牌号 */
		cd.LicenseNumber = set.LicenseNumber;
		/** 黄牌和蓝牌类型 蓝牌1,黄牌2 */
		if (set.uiLicenseNumberType == 8)
			cd.BlueYellowPlate = 2;
		else
			cd.BlueYellowPlate = 1;
		/** 车型 */
		cd.VehicleType = (short) getDataVehType();
		/** 载重级*/
		cd.WeightGrade = (short) set.iWeight;

		// isToday false uses the stored date, and isCurTime false uses the stored start time.
		Calendar calendar = getLocalCalendar(!isToday);

		cd.Year = (short) calendar.get(Calendar.YEAR);
		cd.Month = (short) (calendar.get(Calendar.MONTH) + 1);
		cd.Date = (short) calendar.get(Calendar.DAY_OF_MONTH);
		// Years of 2000 or earlier are clamped to 2001.
		if (cd.Year <= 2000)
			cd.Year = 2001;
		cd.FromTime = (short) getLocalStartMins(!isCurTime);
		cd.TimeSpan = 0;
		cd.DateSpan = 0;
		// The calendar is set again after the clamp, so the day of week reflects the date actually
		// sent; DAY_OF_WEEK (1 to 7) indexes WeekMapped.
		calendar.set(cd.Year, cd.Month - 1, cd.Date);
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		cd.Week = HyDefineD.ConstR.WeekMapped[i];

		// Packs the date as an integer of the form year*10000 + month*100 + day.
		int ymd = cd.Year * 10000 + cd.Month * 100 + cd.Date;

		int iDayType = HolidayManager.getInstance().checkDateHoliday(ymd);
		// A day type of 1 marks a holiday and 2 a workday; any other value leaves both flags 0.
		cd.IsHoliday = iDayType == 1 ? (short) 1 : 0;
		cd.IsWorkday = iDayType == 2 ? (short) 1 : 0;
		return cd;
	}

}
