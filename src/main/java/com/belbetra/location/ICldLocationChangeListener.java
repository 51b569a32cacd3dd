package com.belbetra.location;

/**
 * 位置变化监听器，由CldLocationManager（CldLocationGps）回调
 */
public interface ICldLocationChangeListener {

	/**
	 * 位置变化
	 * @param locType 1:GPS 2:网络定位
	 */
	public void onLocationChange(int locType, double latitude, double longitude, int accuracy,
			double altitude, float bearing, long timeMs, float speed);

	/**
	 * 卫星状态变化
	 */
	public void onSatelliteStatusChange(int svCount, int[] prnArray, float[] snrArray,
			float[] arElevations, float[] arAzimuths);

	/**
	 * 输出NMEA数据
	 */
	public void onOutputNmeaData(long time, String nmea);
}
