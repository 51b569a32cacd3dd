/*
 * Mutable global switches and identity strings read by the location classes; all switches default
 * to off and all strings to empty.
 */
package com.belbetra.locationex;

/**
 * 定位服务的全局开关及身份信息
 */
public class Const {
	/** 调试开关，打开后输出日志 */
	public static boolean bDebug = false;
	/** 是否使用GPS */
	public static boolean bUseGps = false;
	/** 是否使用本地缓存 */
	public static boolean bUseCache = false;
	/** 是否上传日志 */
	public static boolean bUp = false;
	/** 是否保存日志 */
	public static boolean bSaveLog = false;
	/** 授权信息：来源、license、客户端编号，由setAuth设置 */
	public static String strSrc = "";
	public static String strLicense = "";
	public static String strClientId = "";
	/** 设备信息 */
	public static String strImei = "";
	public static String strImsi = "";
	public static String strPhnum = "";

	/**
	 * Cannot be instantiated; every member is accessed statically.
	 */
	private Const() {
	}
}
