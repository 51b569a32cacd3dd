/*
 * Keeps the walk route's start and end markers in one static list so they can be removed later.
 * drawWalkMarker rebuilds the list from CldRoute's current endpoints and hands it to the custom
 * mark manager, and clearWalkMarker removes that same list. Both methods are synchronized on the
 * class, so a draw and a clear never interleave.
 */
package com.belbetra.nv.route;

import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.impl.MarkImageDesc;

import hmi.packages.HPRoutePlanAPI.HPRPPosition;

import java.util.ArrayList;

/**
 * 步行路线的起点、终点图标
 */
public class CldWalkRoute {
	/** 起点图标 */
	private static final int IMG_START = 1066000;
	/** 终点图标 */
	private static final int IMG_DEST = 1070000;
	/** 图标底部居中对齐 */
	private static final int ALIGN_BOTTOM_CENTER = 512;

	private static final ArrayList<Overlay> walkMarkers = new ArrayList<Overlay>();

	private CldWalkRoute() {
	}

	/**
	 * 在当前路线的起点和终点画图标，先清除上次的图标
	 */
	public static synchronized void drawWalkMarker() {
		// Clearing first stops repeated draws from stacking duplicate markers in the manager.
		clearWalkMarker();
		addMarker(CldRoute.getStart(), IMG_START);
		addMarker(CldRoute.getDestination(), IMG_DEST);
		// If both endpoints are missing, the list stays empty and nothing is added; if only one is
		// missing, only the other marker is drawn.
		if (walkMarkers.size() > 0) {
			CldCustomMarkManager.getInstatnce().addOverlay(walkMarkers);
		}
	}

	/**
	 * 清除步行路线图标
	 */
	public static synchronized void clearWalkMarker() {
		if (walkMarkers.size() > 0) {
			CldCustomMarkManager.getInstatnce().remove(walkMarkers);
			walkMarkers.clear();
		}
	}

	private static void addMarker(HPRPPosition pos, int image) {
		if (pos == null || pos.getPoint() == null) {
			return;
		}
		MapMarker marker = new MapMarker();
		marker.setImageDesc(new MarkImageDesc(image));
		marker.setAlignType(ALIGN_BOTTOM_CENTER);
		marker.setPosition(pos.getPoint());
		walkMarkers.add(marker);
	}
}
