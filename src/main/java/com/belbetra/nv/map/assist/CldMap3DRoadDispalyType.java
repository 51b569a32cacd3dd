package com.belbetra.nv.map.assist;

/**
 * 3D路名显示方式
 */
public enum CldMap3DRoadDispalyType {
	/** 普通 */
	NORMAL,
	/** 竖立 */
	UPRIGHT;
}
