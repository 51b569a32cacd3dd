/*
 * Holds the inputs of the genuine-copy check, matching the four values that checkKpndGenuine
 * sends.
 */
package com.belbetra.ols.module.pub.bean;

/**
 * 导航仪正版检测参数
 */
public class CldKpndCheckGenuineParm {
	/** 序列号 */
	public String sn;
	/** 版本 */
	public String ver;
	public String ano;
	/** 安全码 */
	public String safecode;
}
