/*
 * Public-field record of terminal details sent in a request as hi: GPS and network coordinates,
 * precision, speed, identifiers and license, mostly as strings.
 */
package com.belbetra.locationex.protocol;

/**
 * 定位请求中的终端信息（hi）
 */
public class ClientInfo {
	public int cdma;
	public String gps;
	public String glng;
	public String glat;
	public String precision;
	public String speed;
	public String nlng;
	public String nlat;
	public String src;
	public String imei;
	public String license;
	public String clientid;
	public String imsi;
	public String mac;
}
