/*
 * JSON response for a place search or keyword suggestion: a status, message and count, then a list
 * of POIs. Each POI carries a title, address, phone, category, a lat/lng location and
 * administrative info.
 */
package com.belbetra.ols.module.search.tx.parse;

import java.util.List;

/**
 * 腾讯地点搜索/关键词提示应答
 */
public class ProtTXSearch {
	public int status;
	public String message;
	public int count;
	public List<ProtTXPoi> data;

	public static class ProtTXPoi {
		public String id;
		public String title;
		public String address;
		public String tel;
		public String category;
		public ProtTXLocation location;
		public ProtTXAdInfo ad_info;
	}

	public static class ProtTXLocation {
		public double lat;
		public double lng;
	}

	public static class ProtTXAdInfo {
		public int adcode;
		public String province;
		public String city;
		public String district;
	}
}
