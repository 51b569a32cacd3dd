package com.belbetra.nv.frame;

/**
 * 应用属性，设置后覆盖初始化参数中的应用信息
 */
public class AppProperty {
	/** 应用编号 */
	public int appId;
	/** 应用名称 */
	public String appName;
	/** 应用类型 */
	public int appType;
	/** 业务编号 */
	public int busssinessId;
	/** 是否使用开放平台 */
	public boolean useOpenPlatForm = true;
}
