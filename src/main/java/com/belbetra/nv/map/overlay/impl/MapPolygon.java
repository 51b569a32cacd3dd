/*
 * Polygon overlay data in private fields, behind plain getters and setters that do no checking.
 * The defaults are fill 0xFFFFFFFF, border width 1 and border color 0xFF000000, and the vertex
 * list starts empty.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

/**
 * 多边形
 */
public class MapPolygon extends Overlay {

	private ArrayList<HPWPoint> cldWorldPoints = new ArrayList<HPWPoint>();// 顶点

	private int fillColor = 0xFFFFFFFF;// 填充颜色

	private int borderWidth = 1;// 边框宽度

	private int borderColor = 0xFF000000;// 边框颜色

	public ArrayList<HPWPoint> getCldWorldPoints() {
		return cldWorldPoints;
	}

	/**
	 * Stores the given list itself, so a null argument makes getCldWorldPoints return null.
	 */
	public void setCldWorldPoints(ArrayList<HPWPoint> points) {
		this.cldWorldPoints = points;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
}
