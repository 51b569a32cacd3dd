package com.belbetra.njits;

/**
 * 智能交通(停车场)引擎接口
 */
public class CldNjits {

	/**
	 * 取范围内的停车场
	 * 
	 * @param minx 范围
	 * @param miny
	 * @param maxx
	 * @param maxy
	 * @param parks 输出，由调用者分配
	 * @return 填写的个数
	 */
	public static native int getCarPark(int minx, int miny, int maxx, int maxy,
			CldSzCarPark[] parks);
}
