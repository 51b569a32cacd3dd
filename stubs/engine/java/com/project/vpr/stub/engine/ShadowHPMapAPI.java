// Stand-in for the native navigation engine (libhmi_package_android): the HPMapAPI natives of the
// map view (centre, scale, rotation, modes, screen<->world, whole-route view, the update with the
// host's callbacks) and the coordinate conversion, as a Robolectric shadow over EngineState. Not
// the engine: nothing is drawn.
package com.project.vpr.stub.engine;

import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapListener;
import hmi.packages.HPDefine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * The view is a flat projection around the map centre: the screen centre shows the centre, the
 * current scale value is the metres 100 pixels show, screen y runs south, and in the view modes
 * that turn with the heading (1 and 2) the map is turned by the rotation angle; modes 0 and 3
 * keep north up. Map (GCJ) and navi (CLD) world coordinates are both 1/3600000 degree
 * here, with no offset between the two systems. Natives not written here answer 0/false/null.
 */
@Implements(value = HPMapAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPMapAPI {

	@Implementation
	protected int hpMapToNavi(int mapX, int mapY, Object naviX, Object naviY) {
		((HPDefine.HPLongResult) naviX).setData(mapX);
		((HPDefine.HPLongResult) naviY).setData(mapY);
		return 0;
	}

	@Implementation
	protected int hpNaviToMap(int naviX, int naviY, Object mapX, Object mapY) {
		((HPDefine.HPLongResult) mapX).setData(naviX);
		((HPDefine.HPLongResult) mapY).setData(naviY);
		return 0;
	}

	@Implementation
	protected int hpGetCenter(int flag, Object point) {
		((HPDefine.HPWPoint) point).x = EngineState.centerX;
		((HPDefine.HPWPoint) point).y = EngineState.centerY;
		return 0;
	}

	@Implementation
	protected int hpSetCenter(int keyCode, Object point) {
		EngineState.centerX = ((HPDefine.HPWPoint) point).x;
		EngineState.centerY = ((HPDefine.HPWPoint) point).y;
		return 0;
	}

	/** The screen point that shows the map centre. */
	@Implementation
	protected int hpGetMSCenter(Object point) {
		((HPDefine.HPPoint) point).setXY(EngineState.screenWidth / 2, EngineState.screenHeight / 2);
		return 0;
	}

	/**
	 * Asked on every map frame, the first native a new map view reaches: fails until the SDK's
	 * start has loaded the engine's libraries. The view never changes on its own here.
	 */
	@Implementation
	protected boolean hpNeedToUpdate() {
		ShadowCldNvBaseManager.checkLoaded("'boolean hmi.mapctrls.HPMapAPI.hpNeedToUpdate()'");
		return false;
	}

	@Implementation
	protected int getMaxScaleIndex() {
		return EngineState.SCALE_TABLE.length - 1;
	}

	@Implementation
	protected int hpSetScaleIndex(int index) {
		EngineState.scaleIndex = Math.max(0, Math.min(index, EngineState.SCALE_TABLE.length - 1));
		EngineState.scaleValue = EngineState.SCALE_TABLE[EngineState.scaleIndex];
		return 0;
	}

	@Implementation
	protected int hpGetScaleIndex() {
		return EngineState.scaleIndex;
	}

	/** The value at a scale index; a negative index asks for the value shown now. */
	@Implementation
	protected int hpGetScaleValue(int index) {
		if (index < 0) {
			return EngineState.scaleValue;
		}
		return EngineState.SCALE_TABLE[Math.min(index, EngineState.SCALE_TABLE.length - 1)];
	}

	@Implementation
	protected void hpSteplessScale(int metres) {
		EngineState.scaleValue = Math.max(EngineState.SCALE_TABLE[0],
				Math.min(metres, EngineState.SCALE_TABLE[EngineState.SCALE_TABLE.length - 1]));
	}

	/** Snaps the view to the first scale index showing at least the given value. */
	@Implementation
	protected int hpFitScaleIndex(int value) {
		int index = 0;
		while (index < EngineState.SCALE_TABLE.length - 1 && EngineState.SCALE_TABLE[index] < value) {
			index++;
		}
		hpSetScaleIndex(index);
		return index;
	}

	/** The closest scale index at which the world rectangle fits into width x height pixels. */
	@Implementation
	protected int hpGetScaleIndexByRect(Object rect, int width, int height) {
		HPDefine.HPLRect r = (HPDefine.HPLRect) rect;
		double[] units = unitsPerMeter((r.top + r.bottom) / 2);
		double metresX = Math.abs(r.right - r.left) / units[0];
		double metresY = Math.abs(r.bottom - r.top) / units[1];
		int index = 0;
		while (index < EngineState.SCALE_TABLE.length - 1
				&& (metresX > EngineState.SCALE_TABLE[index] * width / 100.0
						|| metresY > EngineState.SCALE_TABLE[index] * height / 100.0)) {
			index++;
		}
		return index;
	}

	/** Turns the view to the given angle (degrees). */
	@Implementation
	protected int rotate(int angle) {
		EngineState.angle = ((angle % 360) + 360) % 360;
		return 0;
	}

	@Implementation
	protected int hpGetRotationAngle() {
		return rotation();
	}

	/**
	 * The user settings' map direction (degrees counter-clockwise from east, 90 = north up) is
	 * the heading-up rotation seen from the other side; the other settings are the caller's own.
	 */
	@Implementation
	protected int hpGetUserSettings(Object settings) {
		((HPMapAPI.HPMapUserSettings) settings).b9Direction = (short) ((450 - EngineState.angle) % 360);
		return 0;
	}

	@Implementation
	protected int hpSetUserSettings(Object settings) {
		return rotate(90 - ((HPMapAPI.HPMapUserSettings) settings).b9Direction);
	}

	@Implementation
	protected int hpSetViewMode(int mode) {
		EngineState.viewMode = mode;
		return 0;
	}

	@Implementation
	protected int hpGetViewMode() {
		return EngineState.viewMode;
	}

	@Implementation
	protected int hpSetCursorMode(int mode) {
		EngineState.cursorMode = mode;
		return 0;
	}

	@Implementation
	protected int hpGetCursorMode() {
		return EngineState.cursorMode;
	}

	@Implementation
	protected int hpWinToWorld(Object coor, Object disPoint, Object worldPoint) {
		HPDefine.HPPoint p = (HPDefine.HPPoint) disPoint;
		long[] w = winToWorld(p.x, p.y);
		((HPDefine.HPWPoint) worldPoint).x = w[0];
		((HPDefine.HPWPoint) worldPoint).y = w[1];
		return 0;
	}

	@Implementation
	protected int hpWinToWorldByVsn(int vsn, Object disPoint, Object worldPoint) {
		return hpWinToWorld(null, disPoint, worldPoint);
	}

	@Implementation
	protected int hpWorldToWin(Object coor, Object worldPoint, Object disPoint) {
		HPDefine.HPWPoint w = (HPDefine.HPWPoint) worldPoint;
		double[] p = worldToWin(w.x, w.y);
		((HPDefine.HPPoint) disPoint).setXY(Math.round(p[0]), Math.round(p[1]));
		return 0;
	}

	@Implementation
	protected int hpWorldToWinByVsn(int vsn, Object worldPoint, Object disPoint) {
		return hpWorldToWin(null, worldPoint, disPoint);
	}

	/** World units one screen pixel spans now, east-west and north-south. */
	@Implementation
	protected int hpGetMapUnitsPerVSNPixel(int vsn, Object unitsX, Object unitsY) {
		double[] units = unitsPerPixel();
		((HPDefine.HPLongResult) unitsX).setData((int) Math.max(1, Math.round(units[0])));
		((HPDefine.HPLongResult) unitsY).setData((int) Math.max(1, Math.round(units[1])));
		return 0;
	}

	/** The world rectangle the screen shows (top is the smaller y). */
	@Implementation
	protected int hpGetWorldClip(Object rect) {
		HPDefine.HPLRect r = (HPDefine.HPLRect) rect;
		int w = EngineState.screenWidth, h = EngineState.screenHeight;
		long[][] corners = {winToWorld(0, 0), winToWorld(w, 0), winToWorld(0, h), winToWorld(w, h)};
		r.left = r.top = Long.MAX_VALUE;
		r.right = r.bottom = Long.MIN_VALUE;
		for (long[] c : corners) {
			r.left = Math.min(r.left, c[0]);
			r.right = Math.max(r.right, c[0]);
			r.top = Math.min(r.top, c[1]);
			r.bottom = Math.max(r.bottom, c[1]);
		}
		return 0;
	}

	/** The display settings the engine holds: its scale table. */
	@Implementation
	protected int hpGetDisCtrl(Object disCtrl) {
		HPMapAPI.HPMapDisCtrl d = (HPMapAPI.HPMapDisCtrl) disCtrl;
		d.lpMapScaleTable = EngineState.SCALE_TABLE.clone();
		d.ucNumOfSacleTable = (short) EngineState.SCALE_TABLE.length;
		return 0;
	}

	/** Centres the view on the current route and picks the closest scale at which all of it is on screen. */
	@Implementation
	protected int showWholeRoute(int driveMode, int browserMode) {
		if (EngineState.routeShape.isEmpty()) {
			return -1;
		}
		long left = Long.MAX_VALUE, right = Long.MIN_VALUE, top = Long.MAX_VALUE, bottom = Long.MIN_VALUE;
		for (long[] p : EngineState.routeShape) {
			left = Math.min(left, p[0]);
			right = Math.max(right, p[0]);
			top = Math.min(top, p[1]);
			bottom = Math.max(bottom, p[1]);
		}
		EngineState.centerX = (left + right) / 2;
		EngineState.centerY = (top + bottom) / 2;
		int index = 0;
		while (index < EngineState.SCALE_TABLE.length - 1 && !routeOnScreen(index)) {
			index++;
		}
		hpSetScaleIndex(index);
		return 0;
	}

	/** Keeps the host's before- and after-update callbacks, read from the listener's fields. */
	@Implementation
	protected int hpSetOnMapListener(Object listener) {
		EngineState.beforeUpdate = callback(listener, "mOnBeforeUpdate");
		EngineState.afterUpdate = callback(listener, "mOnMasterAfterUpdate");
		return 0;
	}

	/**
	 * One map update: the before-update callback fills in the frame's settings, given the view's
	 * scale, modes and scale table (no VAL settings; a non-zero answer skips the frame), nothing is
	 * drawn, then the main screen's after-update callback runs (full frame, layer 0).
	 */
	@Implementation
	protected int update() {
		if (EngineState.beforeUpdate != null) {
			HPMapAPI.HPMapCurrentSettings current = new HPMapAPI.HPMapCurrentSettings();
			current.b5ScaleIndex = (byte) EngineState.scaleIndex;
			current.lScaleValue = EngineState.scaleValue;
			current.eViewMode = (byte) EngineState.viewMode;
			current.eCursorMode = (byte) EngineState.cursorMode;
			HPMapAPI.HPMapDisCtrl disCtrl = new HPMapAPI.HPMapDisCtrl();
			hpGetDisCtrl(disCtrl);
			HPMapAPI.HPMapScreenSettings screen = new HPMapAPI.HPMapScreenSettings();
			if (EngineState.beforeUpdate.OnBeforeUpdate(current, screen, disCtrl, null) != 0) {
				return 0;
			}
		}
		if (EngineState.afterUpdate != null) {
			EngineState.afterUpdate.OnMasterAfterUpdate(null, false, 0);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private static <T> T callback(Object listener, String field) {
		try {
			Field f = HPMapListener.class.getDeclaredField(field);
			f.setAccessible(true);
			return (T) f.get(listener);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean routeOnScreen(int index) {
		int shown = EngineState.scaleValue;
		EngineState.scaleValue = EngineState.SCALE_TABLE[index];
		boolean all = true;
		for (long[] p : EngineState.routeShape) {
			double[] w = worldToWin(p[0], p[1]);
			all &= w[0] >= 0 && w[0] <= EngineState.screenWidth && w[1] >= 0 && w[1] <= EngineState.screenHeight;
		}
		EngineState.scaleValue = shown;
		return all;
	}

	/** The angle the map is turned by now: the rotation in the heading-up view modes, else 0. */
	private static int rotation() {
		return EngineState.viewMode == 1 || EngineState.viewMode == 2 ? EngineState.angle : 0;
	}

	/** World units per metre east-west and north-south at a latitude (world y). */
	static double[] unitsPerMeter(long y) {
		double perDegree = ShadowHPMathAPI.EARTH_RADIUS * Math.PI / 180;
		double unitsY = ShadowHPMathAPI.UNITS_PER_DEGREE / perDegree;
		double cos = Math.max(0.01, Math.cos(Math.toRadians(y / ShadowHPMathAPI.UNITS_PER_DEGREE)));
		return new double[] {unitsY / cos, unitsY};
	}

	private static double[] unitsPerPixel() {
		double[] units = unitsPerMeter(EngineState.centerY);
		double metres = EngineState.scaleValue / 100.0;
		return new double[] {units[0] * metres, units[1] * metres};
	}

	static long[] winToWorld(double px, double py) {
		double dx = px - EngineState.screenWidth / 2.0, dy = py - EngineState.screenHeight / 2.0;
		double a = Math.toRadians(rotation());
		double east = dx * Math.cos(a) - dy * Math.sin(a);
		double south = dx * Math.sin(a) + dy * Math.cos(a);
		double[] upp = unitsPerPixel();
		return new long[] {EngineState.centerX + Math.round(east * upp[0]),
				EngineState.centerY - Math.round(south * upp[1])};
	}

	static double[] worldToWin(long x, long y) {
		double[] upp = unitsPerPixel();
		double east = (x - EngineState.centerX) / upp[0], south = (EngineState.centerY - y) / upp[1];
		double a = Math.toRadians(rotation());
		double dx = east * Math.cos(a) + south * Math.sin(a);
		double dy = -east * Math.sin(a) + south * Math.cos(a);
		return new double[] {EngineState.screenWidth / 2.0 + dx, EngineState.screenHeight / 2.0 + dy};
	}
}
