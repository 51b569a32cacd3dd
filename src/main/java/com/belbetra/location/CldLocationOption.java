package com.belbetra.location;

import android.text.TextUtils;

/**
 * 定位类的配置
 */
public class CldLocationOption {
	
	/**当前的定位模式*/
	private int mLocMode = 4;
	
	/**GPS定位时的最小定位距离*/
	private float mMinDistance = 10.0f;
	
	/**GPS扫描频率，单位ms, 默认扫描频率为1秒*/
	private int mGpsScanSpan = 1000;
	
	/**网络快速定位扫描频率，单位ms，默认30秒扫描一次*/
	private int mNetworkScanSpan = 30000;
	
	/**坐标系类型*/
	private String mCoordType = "cld017";

	/**
	 * 拷贝一份之前的CldLocationOption配置
	 * @param option
	 */
	public CldLocationOption(CldLocationOption option) {
		mLocMode = option.mLocMode;
		mGpsScanSpan = option.mGpsScanSpan;
		mNetworkScanSpan = option.mNetworkScanSpan;
		mMinDistance = option.mMinDistance;
		mCoordType = option.mCoordType;
	}
	
	/**
	 * 默认配置
	 */
	public CldLocationOption() {
	}
	
	/**
	 * 设置定位模式，只接受1和2，其他值都使用默认模式4
	 * @param iLocationMode 定位模式
	 */
	public void setLocationMode(int iLocationMode) {
		// Any value other than 1 or 2, including 0 or a negative, falls back to 4.
		if(iLocationMode != 1 &&
				iLocationMode != 2) {
			mLocMode = 4;
		}
		else {
			mLocMode = iLocationMode;
		}
	}

	/**
	 * 获取当前的定位模型
	 * @return 返回当前的定位模式
	 */
	public int getLocationMode() {
		return mLocMode;
	}
	
	/**
	 * 设置GPS的定位监听间隔，单位：ms , 最小为1000，即每1秒执行一次。
	 * @param iGpsScanSpan
	 */
	public void setGpsScanSpan(int iGpsScanSpan) {
		// Values under 1000 ms are raised to 1000, e.g. 500 becomes 1000.
		if(iGpsScanSpan < 1000) {
			mGpsScanSpan = 1000;
		}
		else {
			mGpsScanSpan = iGpsScanSpan;
		}
	}
	
	/**
	 * 获取当前GPS定位的监听时间间隔
	 * @return 返回GPS定位的监听时间间隔，默认1000ms
	 */
	public int getGpsScanSpan() {
		return mGpsScanSpan;
	}
	
	/**
	 * 设置网络定位的监听间隔，单位：ms , 最小为3000，即每3秒执行一次。
	 * @param iNetworkScanSpan
	 */
	public void setNetworkScanSpan(int iNetworkScanSpan) {
		// Values under 3000 ms are raised to 3000. The field default, 30000, is ten times that
		// minimum.
		if(iNetworkScanSpan < 3000) {
			mNetworkScanSpan = 3000;
		}
		else {
			mNetworkScanSpan = iNetworkScanSpan;
		}
	}
	
	/**
	 * 设置GPS定位时的最小距离，小于0时按0处理
	 * @param fMinDistance 最小定位距离
	 */
	public void setMinDistance(float fMinDistance) {
		if(fMinDistance < 0.0f) {
			mMinDistance = 0.0f;
		}
		else {
			mMinDistance = fMinDistance;
		}
	}
	
	/**
	 * 获取GPS定位时的最小距离
	 * @return 返回当前的最小距离
	 */
	public float getMinDistance() {
		return mMinDistance;
	}
	
	/**
	 * 设定坐标系类型，为空时不修改
	 * @param strCoordType
	 */
	public void setCoordType(String strCoordType) {
		// A null or empty string keeps the previous coordinate type.
		if (!TextUtils.isEmpty(strCoordType)) {
			mCoordType = strCoordType;
		}
	}
	
	/**
	 * 获取当前的坐标系类型
	 * @return
	 */
	public String getCoordType() {
		return mCoordType;
	}
	
	/**
	 * 获取当前网络定位扫描时间间隔
	 * @return
	 */
	public int getNetworkScanSpan() {
		return mNetworkScanSpan;
	}
	
} /* end class CldLocationOption */
