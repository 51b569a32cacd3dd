package com.belbetra.nv.hy.utils.holiday;

/**
 * 节假日数据：服务端返回或从本地文件读出
 */
public class HolidayInfo {
	/** 服务端返回的错误码，0成功 */
	public int errorCode;
	/** 下载日期，格式yyyymmdd */
	public int downloadDate;
	/** 节假日列表 */
	public HolidayData[] holiday;

	/** 一天 */
	public class HolidayData {
		/** 日期，格式yyyymmdd */
		public int date;
		/** 日期类型 */
		public int type;
	}
}
