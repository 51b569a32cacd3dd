/*
 * A circle overlay whose radius is given in metres and is kept converted into map units, along
 * with fill, border and smoothing settings.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine;
import hmi.packages.HPMathAPI;

public class MapCircle extends Overlay {

	private int radius = 0;// 半径 单位：米

	/**
	 * Recomputed whenever the radius or the position changes, so either one may be set first.
	 */
	private int radiusInMapUnits;// 半径 单位：地图坐标系单位

	private int fillColor = 0xFFFFFFFF;// 填充颜色

	private int borderWidth = 1;// 边框宽度

	private int borderColor = 0xFF000000;// 边框颜色
	
	protected int smoothLevel = 0;

	public int getRadius() {
		return radius;
	}

	/**
	 * 计算半径 单位：地图坐标系单位
	 */
	private int calRadiusInPix() {
		HPDefine.HPWPoint center = getPosition();
		// A zero radius, a missing centre or a centre coordinate of zero returns 0 without
		// touching radiusInMapUnits, which keeps its previous value.
		if (radius == 0 || center == null || center.x == 0 || center.y == 0) {
			return 0;
		}
		HPMathAPI mathApi = CldNvBaseEnv.getHpSysEnv().getMathAPI();
		HPDefine.HPLongResult pixelPerMeterLng = new HPDefine.HPLongResult();
		HPDefine.HPLongResult pixelPerMeterLat = new HPDefine.HPLongResult();
		// 根据中心点取得经纬度方向像素与米的比例
		mathApi.getUnitsPerMeter((int) center.x, (int) center.y, pixelPerMeterLng, pixelPerMeterLat);

		// 取较大的比例
		int pixelPerMeter = pixelPerMeterLng.getData() > pixelPerMeterLat.getData() ? pixelPerMeterLng.getData()
				: pixelPerMeterLat.getData();

		// Example: ratios of 10 and 12 units per metre with radius 50 give 12 * 50 = 600; the int
		// product can overflow for very large radii.
		radiusInMapUnits = pixelPerMeter * radius;
		return radiusInMapUnits;
	}

	public void setRadius(int radius) {
		this.radius = radius;
		calRadiusInPix();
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

	public int getSmoothLevel() {
		return smoothLevel;
	}

	public void setSmoothLevel(int smoothLevel) {
		this.smoothLevel = smoothLevel;
	}

	@Override
	public Overlay setPosition(HPDefine.HPWPoint position) {

		// The radius is converted again because the units-per-metre ratio is read at the centre
		// point.
		Overlay temp = super.setPosition(position);
		calRadiusInPix();

		return temp;
	}

	protected int getRadiusInMapUnits() {
		return radiusInMapUnits;
	}

}
