package com.belbetra.ols.module.paypoi.bean;

import java.util.List;

/**
 * 收费POI详情
 */
public class CldPayPoiDetail {
	/** 电话 */
	public List<String> telNum;
	/** 地址 */
	public String address;
	/** 描述 */
	public String description;
	/** 显示比例尺 */
	public int showScale;
	/** 付费月数 */
	public int paymentMonth;
	/** 显示时间 */
	public String showTime;
}
