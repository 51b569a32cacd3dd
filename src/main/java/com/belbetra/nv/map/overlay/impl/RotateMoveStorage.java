/*
 * Data-only record of one animation segment; nothing here checks the angles or whether the
 * locations are null.
 */
package com.belbetra.nv.map.overlay.impl;

import com.belbetra.mapapi.model.LatLng;

/**
 * 图标的一段旋转和移动动画：先从fromRotate转到toRotate，再从fromLocation移到toLocation
 */
public class RotateMoveStorage {
	public int fromRotate;
	public int toRotate;
	public LatLng fromLocation;
	public LatLng toLocation;
}
