/*
 * Callbacks for hotspot connection changes and for navigation data having been sent.
 */
package com.belbetra.wifiap;

/**
 * 热点连接监听
 */
public interface WifiApOpListener {

	public void onConnStatusChange(boolean bConnected);

	public void onNaviDataSended();
}
