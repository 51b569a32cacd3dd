/*
 * Read-only walking leg of a CldPtsChangeScheme: distance, time and the shape coordinates of the
 * walk, through getters only.
 */
package com.belbetra.ols.module.bus.bean;

import com.belbetra.olsbase.CldShapeCoords;
import java.util.List;

/**
 * 步行段
 */
public class CldWalkSegment {
	private int distance;
	private int time;
	private List<CldShapeCoords> listOfShapeCoords;

	public int getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}

	public List<CldShapeCoords> getListOfShapeCoords() {
		return listOfShapeCoords;
	}
}
