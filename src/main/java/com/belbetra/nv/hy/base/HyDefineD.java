/*
 * Constant lookup tables. For example, WeekMapped[Calendar.MONDAY] is 1 and
 * WeekMapped[Calendar.SUNDAY] is 7.
 */
package com.belbetra.nv.hy.base;

/**
 * 货车模块的常量数据
 */
public class HyDefineD {

	public static class ConstR {
		/** 车辆类型名称，按车辆类型索引，0为默认 */
		public static final String[] SZ_VehTypeName = { "货车", "微型货车", "轻型货车", "中型货车", "重型货车" };
		/** Calendar.DAY_OF_WEEK(1周日~7周六)到引擎星期(1周一~7周日)的映射，下标0不用 */
		public static final byte[] WeekMapped = { 0, 7, 1, 2, 3, 4, 5, 6 };
	}
}
