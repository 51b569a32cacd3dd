/*
 * Classifies search POIs by their deep type string and their type code. isNeedClean decides
 * whether a POI should be dropped, and each isXxxType helper compares the deep type with one fixed
 * string. All methods are static and keep no state apart from the fixed filter array.
 */
package com.belbetra.mapapi.search.app.model;

import android.text.TextUtils;

import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;

/**
 * Poi扩展类型
 * 
 */
public class CldEPoiDeepType {
	/**
	 * Deep types that keep a POI in isNeedClean, matched exactly and case-sensitively.
	 */
	private static String[] groupFilter = new String[]{"house", "hotel", "park", "pile"};
	
	  
	/**
	 * 判断poi是否需要清理
	 * @param info poi信息
	 * @return 需要清理返回true；否则返回false
	 */
	public static boolean isNeedClean(CldPoiInfo info){
		// Both info and info.deepInfo must be non-null, because they are dereferenced before any
		// check.
		String deep_type = info.deepInfo.deep_type;
		String typeCode =  info.typeCode+"";
		if(TextUtils.isEmpty(deep_type)){
			// An empty deep type with a type code starting "11" is not returned here; it falls
			// through and is kept by the "11" check further down.
			if(!typeCode.startsWith("11")){
				// deep_type为空且类型码不以11开头
				return true;
			}
		}
		
		// 属于过滤组的深度类型不需要清理
		boolean result = true;
		// Net rule: keep the POI (false) if its deep type is in groupFilter or its type code
		// starts with "11"; otherwise drop it (true).
		if (groupFilter != null && deep_type != null) {
			for (int i = 0; i < groupFilter.length; i++) {
				if (deep_type.equals(groupFilter[i])) {
					// 自定义类型
					result = false;
				}
			}
		}
		
		// Example: typeCode 2301 with deep type "hotel" returns false from the filter loop, while
		// typeCode 2301 with deep type "food" returns true.
		if(result && typeCode.startsWith("11")){ // 类型码以11开头时不清理
			return false;
		}
				
		return result;
	}
	
	/**
	 * 判断poi是不是宾馆类型
	 * @param poi 搜索结果{@link CldPoiInfo}实例
	 * @return 宾馆类型返回true；否则返回false
	 */
	public static boolean isHotelType(CldPoiInfo poi){
		boolean result = false;
		if(poi != null){
			String deepType = poi.deepInfo.deep_type;
			// Putting the literal first makes a null deep type give false, but poi.deepInfo itself
			// must be non-null.
			if("hotel".equals(deepType)){
				result = true;
			}
		}
		return result;
	}
	
	public static boolean isHouseType(CldPoiInfo poi) {
		boolean result = false;
		if (poi != null) {
			String deepType = poi.deepInfo.deep_type;
			if ("house".equals(deepType)) {
				result = true;
			}
		}
		return result;
	}

	public static boolean isMaintenanceType(CldPoiInfo poi) {
		boolean result = false;
		if (poi != null) {
			String deepType = poi.deepInfo.deep_type;
			if ("maintenance".equals(deepType)) {
				result = true;
			}
		}
		return result;
	}
	
	
	
	public static boolean isWebsiteType(CldPoiInfo poi) {
		boolean result = false;
		if (poi != null) {
			String deepType = poi.deepInfo.deep_type;
			if ("website".equals(deepType)) {
				result = true;
			}
		}
		return result;
	}
	
	
	
	public static boolean isBusinessMarkType(CldPoiInfo poi) {
		boolean result = false;
		if (poi != null) {
			String deepType = poi.deepInfo.deep_type;
			if ("kld_bussiness_mark".equals(deepType)) {
				result = true;
			}
		}
		return result;
	}
}
