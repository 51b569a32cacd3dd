/*
 * Read-only holder for one ridden leg of a transit plan: line id and names, direction, type,
 * distance and time, plus the leg's CldSegPath entries, CldStation stops and shape coordinates.
 * Only getters exist, so nothing in this class's methods fills the fields.
 */
package com.belbetra.ols.module.bus.bean;

import com.belbetra.olsbase.CldShapeCoords;
import java.util.List;

/**
 * 换乘段(乘车)
 */
public class CldChangeSegment {
	private int pathID;
	private String pathLineName;
	private String pathName;
	private String strDirection;
	private int type;
	private int distance;
	private int time;
	private List<CldSegPath> listOfSegPath;
	private List<CldStation> listOfStation;
	private List<CldShapeCoords> listOfShapeCoords;

	public int getPathID() {
		return pathID;
	}

	public String getPathLineName() {
		return pathLineName;
	}

	public String getPathName() {
		return pathName;
	}

	public String getStrDirection() {
		return strDirection;
	}

	public int getType() {
		return type;
	}

	public int getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
	 */
	public List<CldSegPath> getListOfSegPath() {
		return listOfSegPath;
	}

	public List<CldStation> getListOfStation() {
		return listOfStation;
	}

	public List<CldShapeCoords> getListOfShapeCoords() {
		return listOfShapeCoords;
	}
}
