package com.belbetra.mapapi.tmc;

import com.belbetra.nv.location.CldLocator;

/**
 * 电子狗监听
 */
public interface IEDogListener {

	/**
	 * 累计行驶距离变化
	 *
	 * @param distance 距离（米）
	 */
	void onDistanceChanged(int distance);

	/**
	 * GPS与电子眼信息更新
	 *
	 * @param isGpsValid GPS是否有效
	 * @param gpsInfo GPS信息
	 * @param cameraInfo 电子眼信息
	 * @param laneInfo 车道信息
	 */
	void onUpdateGPSCameraInfo(boolean isGpsValid, CldLocator.GPSInfo gpsInfo, CldCameraInfo cameraInfo,
			byte[] laneInfo);

	/**
	 * 道路播报内容
	 */
	void onUpdateRoadBroadcast(String content);

	/**
	 * 语音播报
	 */
	void onVoicePlay(String content);
}
