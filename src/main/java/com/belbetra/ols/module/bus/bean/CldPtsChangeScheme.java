/*
 * Read-only transit plan as carried in ProtBusPlan's data: label, price, total distance, time and
 * walking distance, start and end coordinates, and separate lists of ridden legs
 * (CldChangeSegment) and walking legs (CldWalkSegment). Nothing in this class records how the
 * walking and ridden legs alternate.
 */
package com.belbetra.ols.module.bus.bean;

import com.belbetra.olsbase.CldShapeCoords;
import java.util.List;

/**
 * 公交换乘方案
 */
public class CldPtsChangeScheme {
	private String label;
	private int price;
	private int totalDis;
	private int totalTime;
	private int totalWalkDis;
	private CldShapeCoords startP;
	private CldShapeCoords destP;
	private List<CldChangeSegment> listOfCScheme;
	private List<CldWalkSegment> listOfWScheme;

	public String getLabel() {
		return label;
	}

	public int getPrice() {
		return price;
	}

	public int getTotalDis() {
		return totalDis;
	}

	public int getTotalWalkDis() {
		return totalWalkDis;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public CldShapeCoords getStartP() {
		return startP;
	}

	public CldShapeCoords getDestP() {
		return destP;
	}

	public List<CldChangeSegment> getListOfCScheme() {
		return listOfCScheme;
	}

	public List<CldWalkSegment> getListOfWScheme() {
		return listOfWScheme;
	}
}
