/*
 * Read-only line option held in a CldChangeSegment, carrying id, name, type, sTime and eTime
 * through getters only.
 */
package com.belbetra.ols.module.bus.bean;

/**
 * 换乘段可选线路
 */
public class CldSegPath {
	private int pathID;
	private String pathName;
	private int type;
	private int sTime;
	private int eTime;

	public int getPathID() {
		return pathID;
	}

	public String getPathName() {
		return pathName;
	}

	public int getType() {
		return type;
	}

	public int getsTime() {
		return sTime;
	}

	public int geteTime() {
		return eTime;
	}
}
