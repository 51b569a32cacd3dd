/*
 * Holds the inputs of the navigator update check, with one field for each string that
 * checkKpndUpdate sends.
 */
package com.belbetra.ols.module.pub.bean;

/**
 * 导航仪升级检测参数
 */
public class CldKpndCheckUpParam {
	/** 序列号 */
	public String sn;
	/** 版本 */
	public String ver;
	public String ano;
	/** 安全码 */
	public String safecode;
	/** 蓝牙地址 */
	public String bluetooth;
	/** wifi地址 */
	public String wifi;
	public String iccid;
	public String spno;
	public String camerano;
}
