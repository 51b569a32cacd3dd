/*
 * Client-side paid POI, holding the summary fields plus an optional detail object.
 */
package com.belbetra.ols.module.paypoi.bean;

/**
 * 收费POI
 */
public class CldPayPoi {
	/** 收费点id */
	public String id;
	/** 名称 */
	public String name;
	/** 类别编码 */
	public String typecode;
	/** 坐标(底图坐标) */
	public long x;
	public long y;
	/** 详情，getPayPoiDetail时才有 */
	public CldPayPoiDetail detail;
}
