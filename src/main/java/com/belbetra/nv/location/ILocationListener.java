/*
 * Callback with no arguments, so implementers must read the current position themselves.
 */
package com.belbetra.nv.location;

/**
 * 位置变化监听
 */
public interface ILocationListener {

	public void onLocationChanged();
}
