/*
 * Read-only line record listed on a CldStation: name, distance, station count, sTime and eTime,
 * exposed through getters only.
 */
package com.belbetra.ols.module.bus.bean;

/**
 * 经过站点的线路
 */
public class CldPassPath {
	private int distance;
	private int sTime;
	private int eTime;
	private String pathName;
	private int numOfStation;

	public int getDistance() {
		return distance;
	}

	public int getsTime() {
		return sTime;
	}

	public int geteTime() {
		return eTime;
	}

	public String getPathName() {
		return pathName;
	}

	public int getNumOfStation() {
		return numOfStation;
	}
}
