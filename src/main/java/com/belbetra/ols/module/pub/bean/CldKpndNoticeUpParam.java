/*
 * Holds the inputs of the update-result notice, matching the parameters of noticeKpndUpdateResult.
 */
package com.belbetra.ols.module.pub.bean;

/**
 * 导航仪升级结果通知参数
 */
public class CldKpndNoticeUpParam {
	/** 序列号 */
	public String sn;
	/** 版本 */
	public String ver;
	public String ano;
	/** 升级状态 */
	public int state;
	/** 结果说明 */
	public String message;
	/** 蓝牙地址 */
	public String bluetooth;
	/** wifi地址 */
	public String wifi;
	public String iccid;
}
