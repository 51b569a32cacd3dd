/*
 * A lazily created singleton for the whole process, holding a start and a destination position
 * that are both null until assigned; getInstance is synchronized, so concurrent first calls still
 * create only one instance.
 */
package com.belbetra.nv.route;

import hmi.packages.HPRoutePlanAPI.HPRPPosition;

/**
 * 公交线路的起点和终点
 */
public class CldBusLine {
	private static CldBusLine mInstance = null;

	private HPRPPosition start = null;
	private HPRPPosition destination = null;

	private CldBusLine() {
	}

	public static synchronized CldBusLine getInstance() {
		if (mInstance == null) {
			mInstance = new CldBusLine();
		}
		return mInstance;
	}

	/**
	 * 起点，未设置时为null
	 */
	public HPRPPosition getStart() {
		return start;
	}

	/**
	 * 终点，未设置时为null
	 */
	public HPRPPosition getDestination() {
		return destination;
	}
}
