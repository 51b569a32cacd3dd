/*
 * Shared mutable state of the truck module. It holds paths, user settings, the current vehicle,
 * the restriction data manager and the engine callback. It also holds working flags that mirror
 * BaseParams, results of the latest engine restriction update, guidance and display indexes, the
 * car-position restriction cache and the chosen start time.
 */
package com.belbetra.nv.hy.base;

import com.belbetra.nv.hy.main.mgr.LimitDataMgr;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRestrictAPI;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 货车模块的运行环境(HyModule创建时建立)
 */
public class HyRtEnv {

	/** 货车模块用到的路径 */
	public static class HyPaths {
		/**
		 * All path strings start as null until something assigns them.
		 */
		public String szNaviPath;
		public String szParamPath;
		public String szLogPath;
		public String szUserParamPath;
		/** 车辆参数文件 */
		public String szVehParamPath;
	}

	/** 路径 */
	public HyPaths paths = new HyPaths();
	/** 用户设置 */
	public UserSetting settings = new UserSetting();
	/** 默认值(恢复值) */
	public BaseParams recoverVar = new BaseParams();
	/** 当前路线的限行计算参数 */
	public CalRParam calpara;
	/** 当前车辆 */
	public VehicleBean vehicles = new VehicleBean();
	/** 限行数据管理 */
	public LimitDataMgr lmtMgr;
	/** 引擎限行回调 */
	public HPRestrictAPI.HPRestrictRecallApi in_pReCallApi;

	/** 以下为环境变量，含义同BaseParams */
	public int sLmtType;
	/**
	 * These are the live values; recoverVar keeps the defaults they are restored from.
	 */
	public boolean bShowFlag;
	public boolean bShowWeight;
	public boolean bCarAvoidLimit;
	public int cal_mode;
	public boolean bCalForbiddenHw;
	public boolean bHideNotImpact;
	public boolean bSDateValid;
	public boolean bSTimeValid;
	public boolean bAlwayPopWDlg;

	/** 引擎通知限行已更新 */
	public boolean bUpdateFlag = false;
	/** 影响的路段个数 */
	public int numOfImpact;
	/** 最近限行路段的距离 */
	public int frontDis;
	/** 最近一次引擎限行更新的时间 */
	public long tickUpdate;

	/** 引导中的限行索引 */
	public int nLmtGuideIdx;
	/** 显示中的限行索引 */
	public int nLmtShowIdx;
	/** 上次显示路口图的窄路索引 */
	public int lastNarrowIndex = -1;

	/** 车辆所在位置的限行缓存 */
	public List<DLimit> lstCarLimit;
	public HPWPoint mCarPos;
	public long tickWhen;

	/** 正在执行的附近限行查询个数 */
	public AtomicInteger nearApiCounter = new AtomicInteger(0);

	/** 出发时间(当天分钟数)，-1表示未设置 */
	public int nCurStartMins = -1;
	/** 出发日期 */
	public Calendar nStartCalendar;
}
