/*
 * One Wi-Fi entry for a request: mac string, signal as short, and name. DataInfo holds it singly
 * as mmac and in the list macs.
 */
package com.belbetra.locationex.protocol;

public class WifiInfoBean {
	private String mac;
	private short signal;
	private String name;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public short getSignal() {
		return signal;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
