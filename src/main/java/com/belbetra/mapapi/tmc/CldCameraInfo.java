package com.belbetra.mapapi.tmc;

import com.belbetra.mapapi.model.LatLng;

import hmi.packages.HPGuidanceAPI;

/**
 * 电子眼（摄像头）信息
 */
public class CldCameraInfo {

	/** 类型：1 普通摄像头，2 区间测速 */
	public int cameratype;
	/** 类型码 */
	public int typeCode;
	/** 记录id */
	public int recordId;
	/** 限速 */
	public int speed;
	/** 描述 */
	public String desc;
	/** 区间测速信息 */
	public HPGuidanceAPI.HPGDPinExInfo regionCamera;
	/** 区间起点 */
	public LatLng regionStart;
	/** 区间终点 */
	public LatLng regionEnd;
}
