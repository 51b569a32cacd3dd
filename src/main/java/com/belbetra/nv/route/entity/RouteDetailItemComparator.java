/*
 * Wraps RouteDetailItem.compareTo as a Comparator for sorting APIs and adds no ordering rule of
 * its own.
 */
package com.belbetra.nv.route.entity;

import java.util.Comparator;

/**
 * 路线详情项排序：按RouteDetailItem的自然顺序（道路等级，再按长度）
 */
public class RouteDetailItemComparator implements Comparator<RouteDetailItem> {

	@Override
	public int compare(RouteDetailItem lhs, RouteDetailItem rhs) {
		return lhs.compareTo(rhs);
	}
}
