/*
 * Straight-line overlay data in public fields; the defaults are fill 0xFF000000, border 0x00000000
 * with width 0, and line width 1.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine.HPWPoint;

import java.util.ArrayList;

/**
 * 两点之间的直线，mCldWorldPoints须正好两个点
 */
public class MapLine extends Overlay {
	public ArrayList<HPWPoint> mCldWorldPoints;
	public int mFillColor = 0xFF000000;
	public int mborderColor = 0x00000000;
	public int mLineWidth = 1;
	public int mborderWidth = 0;
}
