/*
 * Read-only description of one transit line: id, name, type, distance, shape coordinates and
 * stops. The listOfStation field is read through getListOfStations, which returns the stored list
 * itself.
 */
package com.belbetra.ols.module.bus.bean;

import com.belbetra.olsbase.CldShapeCoords;
import java.util.List;

/**
 * 公交线路信息
 */
public class CldPathInfo {
	private int pathID;
	private String pathName;
	private int type;
	private int distance;
	private List<CldShapeCoords> listOfShapeCoords;
	private List<CldStation> listOfStation;

	public int getPathID() {
		return pathID;
	}

	public String getPathName() {
		return pathName;
	}

	public int getType() {
		return type;
	}

	public int getDistance() {
		return distance;
	}

	public List<CldShapeCoords> getListOfShapeCoords() {
		return listOfShapeCoords;
	}

	public List<CldStation> getListOfStations() {
		return listOfStation;
	}
}
