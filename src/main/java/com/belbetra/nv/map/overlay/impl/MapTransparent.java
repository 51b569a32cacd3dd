package com.belbetra.nv.map.overlay.impl;

import com.belbetra.nv.map.overlay.Overlay;

/**
 * 全屏透明蒙层
 */
public class MapTransparent extends Overlay {
	/** 填充颜色 */
	public int fillColor = 0x00000000;
}
