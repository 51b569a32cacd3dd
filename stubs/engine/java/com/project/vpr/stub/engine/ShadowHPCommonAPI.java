// Stand-in for the native navigation engine (libhmi_package_android): the HPCommonAPI natives of
// the licence check, WGS84 and K-code coordinates and road names, as a Robolectric shadow. Not the
// engine; its K-code is a reversible encoding of this stand-in's own, not the maker's.
package com.project.vpr.stub.engine;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The licence check always refuses. WGS84 and world coordinates are both 1/3600000 degree here
 * (no datum shift), so a fix converts to its own numbers. A K-code is nine characters: a first
 * digit 5-8 and eight base-58 digits (letters and digits without l, L, o, O) that number a cell
 * of 10 x 10 world units (about 0.3 m) between 70 and 140 degrees east, 0 and 56 degrees north.
 * Natives not written here answer 0/null.
 */
@Implements(value = HPCommonAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPCommonAPI {

	private static final String DIGITS = "0123456789ABCDEFGHIJKMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
	private static final long CELL = 10;
	private static final long WEST = 70L * 3600000, SOUTH = 0;
	private static final long COLUMNS = 70L * 3600000 / CELL, ROWS = 56L * 3600000 / CELL;

	@Implementation
	protected boolean checkLicense(String license) {
		return false;
	}

	@Implementation
	protected int hpConvertWGS84Coords(Object gpsData) {
		HPLocAPI.HPLocGpsData d = (HPLocAPI.HPLocGpsData) gpsData;
		d.X = d.OriginX;
		d.Y = d.OriginY;
		d.Z = d.OriginZ;
		return 0;
	}

	@Implementation
	protected String hpWorldToKCode(Object coordinates) {
		HPDefine.HPWPoint p = (HPDefine.HPWPoint) coordinates;
		long column = Math.max(0, Math.min(COLUMNS - 1, (p.x - WEST) / CELL));
		long row = Math.max(0, Math.min(ROWS - 1, (p.y - SOUTH) / CELL));
		long n = column * ROWS + row;
		char[] code = new char[9];
		for (int i = 8; i > 0; i--) {
			code[i] = DIGITS.charAt((int) (n % DIGITS.length()));
			n /= DIGITS.length();
		}
		code[0] = (char) ('5' + n);
		return new String(code);
	}

	/** The centre of the K-code's cell, or null for a string that is no K-code. */
	@Implementation
	protected Object hpKCodeToWorld(String kCode) {
		if (kCode == null || kCode.length() != 9 || kCode.charAt(0) < '5' || kCode.charAt(0) > '8') {
			return null;
		}
		long n = kCode.charAt(0) - '5';
		for (int i = 1; i < 9; i++) {
			int digit = DIGITS.indexOf(kCode.charAt(i));
			if (digit < 0) {
				return null;
			}
			n = n * DIGITS.length() + digit;
		}
		if (n >= COLUMNS * ROWS) {
			return null;
		}
		HPDefine.HPWPoint p = new HPDefine.HPWPoint();
		p.x = WEST + n / ROWS * CELL + CELL / 2;
		p.y = SOUTH + n % ROWS * CELL + CELL / 2;
		return p;
	}

	/** The road number before the road name, either left out when empty. */
	@Implementation
	protected String hpRoadNoAppendName(String roadNo, String roadName) {
		return (roadNo == null ? "" : roadNo) + (roadName == null ? "" : roadName);
	}
}
