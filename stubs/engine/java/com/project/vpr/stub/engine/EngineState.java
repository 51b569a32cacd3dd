// Stand-in for the native navigation engine: the one state the engine would hold (screen, map view,
// car position, current route, favorites), shared by the engine shadows in this folder. Not the
// engine.
package com.project.vpr.stub.engine;

import hmi.mapctrls.HPMapListener;
import hmi.packages.HPAddressBookAPI;
import hmi.packages.HPOffenUsedAPI;

import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * What the engine keeps between calls. World units are 1/3600000 degree (x east, y north).
 * The map view, locator and favorites shadows and the route and guidance shadows read and write it.
 * {@link #reset()} puts it back to the engine's start state; {@link EngineShadowProvider} calls it
 * between tests.
 */
public final class EngineState {

	/** Metres that 100 screen pixels show at each scale index; index 0 is the closest view. */
	static final int[] SCALE_TABLE = {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
			50000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000};

	/** Screen size from HPOSEXAPI.hpResetScreenSize. */
	public static int screenWidth, screenHeight;

	/** Map view: centre (world units), scale index, rotation (heading-up modes), view and cursor modes. */
	public static long centerX, centerY;
	public static int scaleIndex, angle, viewMode, cursorMode;
	/** Metres per 100 pixels shown now (a scale table value, or between two after stepless zoom). */
	public static int scaleValue;

	/** Car: the last fix (world units), direction in degrees, speed in km/h. */
	public static boolean hasFix;
	public static long carX, carY;
	public static int carDir, carSpeed;

	/** Shape of the selected route (world points {x, y}), written by route planning. */
	public static final List<long[]> routeShape = new ArrayList<>();

	/** Favorites (the address book): the places, the group names, and the last search's result. */
	static final List<HPAddressBookAPI.HPAddressBookItem> addressBook = new ArrayList<>();
	static final List<String> addressGroups = new ArrayList<>();
	static final List<HPAddressBookAPI.HPAddressBookItem> addressResult = new ArrayList<>();

	/**
	 * Often-used places: a fixed row of slots, as many as the engine's start asked for (a setting of
	 * the running engine, kept over reset; the slots are emptied).
	 */
	static HPOffenUsedAPI.HPOffenUsedItem[] offenUsed = new HPOffenUsedAPI.HPOffenUsedItem[0];

	/**
	 * The host's map callbacks before and after each map update (HPMapAPI.hpSetOnMapListener, which
	 * the SDK's start calls once; kept over reset).
	 */
	static HPMapListener.HPOnBeforeUpdateInterface beforeUpdate;
	static HPMapListener.HPOnMasterAfterUpdateInterface afterUpdate;

	static {
		reset();
	}

	private EngineState() {
	}

	@Resetter
	public static void reset() {
		screenWidth = 480;
		screenHeight = 800;
		centerX = 116397000L * 36 / 10;
		centerY = 39908000L * 36 / 10;
		scaleIndex = 7;
		scaleValue = SCALE_TABLE[scaleIndex];
		angle = 0;
		viewMode = 0;
		cursorMode = 0;
		hasFix = false;
		carX = 0;
		carY = 0;
		carDir = 0;
		carSpeed = 0;
		routeShape.clear();
		addressBook.clear();
		addressGroups.clear();
		addressResult.clear();
		offenUsed = new HPOffenUsedAPI.HPOffenUsedItem[offenUsed.length];
	}
}
