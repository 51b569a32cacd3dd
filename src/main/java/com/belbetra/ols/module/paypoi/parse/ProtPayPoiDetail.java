/*
 * Server form of a paid POI with detail: it inherits the basic fields from ProtPayPoi and adds
 * contact and display data.
 */
package com.belbetra.ols.module.paypoi.parse;

/**
 * 收费POI详情(服务端字段)
 */
public class ProtPayPoiDetail extends ProtPayPoi {
	/**
	 * A single string here, whereas CldPayPoiDetail keeps telephone numbers as a list.
	 */
	public String tel_number;
	public String address;
	public String description;
	public int show_scale;
	public int payment_months;
	public String show_time;
}
