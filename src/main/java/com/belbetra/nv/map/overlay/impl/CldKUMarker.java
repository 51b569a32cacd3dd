/*
 * A MapMarker that carries extra per-marker data: a speed value with its text colour, a border
 * image, a show level, a scale and an opaque data object.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine;

public class CldKUMarker extends MapMarker {
	private Object kuData;
	private float scal = 1f;
	private Object borderImg;
	private int speed;
	/**
	 * The default is the resource id android.R.color.black; the constructor stores whatever id it
	 * is given.
	 */
	private int speedTextColor = android.R.color.black;
	private int showLevel = 0;
	public CldKUMarker() {

	}

	/**
	 * Stores the extras first, then sets the image and position through the MapMarker setters;
	 * scal has no accessor here.
	 */
	public CldKUMarker(HPDefine.HPWPoint position, int speed, MarkImageDesc imageDesc, int showLevel, Object borderImg,
			float scal, Object kuData, int speedTextColorId) {
		this.kuData = kuData;
		this.scal = scal;
		this.borderImg = borderImg;
		this.showLevel = showLevel;
		this.speed = speed;
		this.speedTextColor = speedTextColorId;
		setImageDesc(imageDesc);
		setPosition(position);
	}

	public Object getBorderImg() {
		return borderImg;
	}

	/**
	 * Returns this for chaining, typed as Overlay.
	 */
	public Overlay setBorderImg(Object borderImg) {
		this.borderImg = borderImg;
		return this;
	}

	/**
	 * 获取速度
	 */
	public int getSpeed() {
		return this.speed;
	}
	
	public void setSpeed(int _speed) {
		this.speed = _speed;
	}
	
	public int getSpeedTextColor() {
		return speedTextColor;
	}

	public void setSpeedTextColor(int speedTextColor) {
		this.speedTextColor = speedTextColor;
	}

	public int getShowLevel() {
		return showLevel;
	}

	public void setShowLevel(int showLevel) {
		this.showLevel = showLevel;
	}

	public Object getKuData() {
		return kuData;
	}

	public void setKuData(Object kuData) {
		this.kuData = kuData;
	}
}
