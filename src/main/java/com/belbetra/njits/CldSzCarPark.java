/*
 * Plain holder for one car park's map position; callers preallocate an array of these for the
 * engine to fill.
 */
package com.belbetra.njits;

/**
 * 停车场信息(由引擎填写)
 */
public class CldSzCarPark {
	/** 坐标 */
	public long x;
	public long y;
}
