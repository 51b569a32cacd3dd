// Stand-in for the native navigation engine: the one state the engine would hold (screen, map view,
// car position, current route), shared by the engine shadows in this folder. Not the engine.
package com.project.vpr.stub.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * What the engine keeps between calls. World units are 1/3600000 degree (x east, y north).
 * Part 1 (map view, locator, favorites) and part 2 (route, guidance) shadows read and write it.
 */
public final class EngineState {

	/** Screen size from HPOSEXAPI.hpResetScreenSize. */
	public static int screenWidth = 480, screenHeight = 800;

	/** Map view: centre (world units), scale index, rotation, view and cursor modes. */
	public static long centerX = 116397000L * 36 / 10, centerY = 39908000L * 36 / 10;
	public static int scaleIndex, angle, viewMode, cursorMode;

	/** Car: the last fix (world units), direction in degrees, speed in km/h. */
	public static boolean hasFix;
	public static long carX, carY;
	public static int carDir, carSpeed;

	/** Shape of the selected route (world points {x, y}), written by route planning. */
	public static final List<long[]> routeShape = new ArrayList<>();

	private EngineState() {
	}
}
