/*
 * Carries the parameters of one location request (minimum interval, minimum distance, listener and
 * provider name) as a single value.
 */
package com.belbetra.locationex;

/**
 * 一次定位请求的参数
 */
public class RequestLocationEntity {
	public long minTime;
	public float minDistance;
	public MapLocationListener listener;
	public String provider;

	public RequestLocationEntity(long minTime, float minDistance, MapLocationListener listener, String provider) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		this.listener = listener;
		this.provider = provider;
	}
}
