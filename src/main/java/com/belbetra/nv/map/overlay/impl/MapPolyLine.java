/*
 * Polyline overlay data with public style fields and a point list reached only through the
 * accessors; the list starts empty and becomes null only if a caller sets null.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

/**
 * 折线：无纹理时按颜色和线宽绘制，纹理为Bitmap或资源id(Integer)时沿线绘制纹理
 */
public class MapPolyLine extends Overlay {
	public int mFillColor = 0xFF000000;
	public int mborderColor = 0x00000000;
	public int mLineWidth = 1;
	public int mborderWidth = 0;
	/** 纹理，Bitmap或Integer资源id，null表示不用纹理 */
	public Object mTexture = null;

	private ArrayList<HPWPoint> mCldWorldPoints = new ArrayList<HPWPoint>();

	public ArrayList<HPWPoint> getCldWorldPoints() {
		return mCldWorldPoints;
	}

	/**
	 * Keeps the caller's list object itself, so later edits to that list change this polyline's
	 * points.
	 */
	public void setCldWorldPoints(ArrayList<HPWPoint> points) {
		mCldWorldPoints = points;
	}
}
