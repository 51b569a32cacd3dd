/*
 * Paid POI fields as received from the server; ProtPayPoiDetail extends it with the detail fields.
 */
package com.belbetra.ols.module.paypoi.parse;

/**
 * 收费POI(服务端字段)
 */
public class ProtPayPoi {
	public String uid;
	public String show_name;
	public String search_code;
	public long x;
	public long y;
}
