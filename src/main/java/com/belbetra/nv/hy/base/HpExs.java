/*
 * Groups the structures and callbacks exchanged with the engine's restriction API: a user setting
 * that adds per-type scale indexes for 2D and 3D, date and time range holders, and callbacks for
 * time data and restriction updates.
 */
package com.belbetra.nv.hy.base;

import hmi.packages.HPRestrictAPI;

/**
 * 货车模块与引擎交换的扩展结构及回调
 */
public class HpExs {

	/** 限行用户设置，含限行图标的显示比例 */
	public static class HCUserSetting extends HPRestrictAPI.HPRestrictUserSetting {
		/** 2D显示限行图标的比例尺索引 */
		public int b5DisplayIndex;
		/** 3D显示限行图标的比例尺索引 */
		public int b5Display3DIndex;
		/** 各限行类型在2D下的显示比例尺索引 */
		public int[] DisplayScaleIndex = new int[8];
		/** 各限行类型在3D下的显示比例尺索引 */
		public int[] Display3DScaleIndex = new int[8];
	}

	/** 取时间的回调：0毫秒 1 UTC 2当天分钟数 3 Calendar */
	public interface IGetTimeListenter {
		public Object getTimeData(int timeType);
	}

	/** 限行更新的回调 */
	public interface IUpdateLimitListenter {
		public void update(int type, int param);
	}

	/** 限行规则的日期范围，由引擎填写 */
	public static class DateRange {
		public int FromDate;
		public int ToDate;
	}

	/** 限行规则的时间范围，由引擎填写 */
	public static class TimeRange extends HPRestrictAPI.HPRestrictTimeRange {
	}
}
