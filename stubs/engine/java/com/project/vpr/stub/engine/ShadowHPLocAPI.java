// Stand-in for the native navigation engine (libhmi_package_android): the HPLocAPI natives the
// locator, guidance and the GPS log replay reach, as a Robolectric shadow. Not the engine: the car
// is the last fix, snapped to the selected route (EngineRoute); NMEA $GPRMC and $GPGGA are parsed.
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPLocAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * The locator keeps the last fix queued; a refresh makes it the car (on the selected route when
 * one is planned, asking for a replan when the fix is far off it). Natives not written here answer
 * their default (0, false; out-objects unchanged): tunnel and highway tests, locator switches.
 */
@Implements(value = HPLocAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPLocAPI {

	/** Format types of hpFormatNmeaText (HPLOCFormatType). */
	static final int GPRMC_V = 1, GPRMC_A = 2, GPGGA = 3, FAILED = 7;

	@Implementation
	protected int hpAddDataToQueue(Object data, Object satellite) {
		HPLocAPI.HPLocData locData = (HPLocAPI.HPLocData) data;
		HPLocAPI.HPLocGpsMsgParams gps = locData.getMsgParams().getGpsMsgParam();
		if (gps == null) {
			return 0;
		}
		HPLocAPI.HPLocGpsData g = gps.getLocator();
		synchronized (EngineRoute.class) {
			EngineRoute.fixType = locData.blGPRMC;
			EngineRoute.fixValid = locData.blGPRMC == 1 && g.ValidateDataStatus == 1;
			if (satellite != null) {
				EngineRoute.satellites = ((HPLocAPI.HPLocGpsSatellite) satellite).iSatellitesInView;
			}
			copy(locData.getLocalDateTime(), EngineRoute.fixTime);
			if (EngineRoute.fixValid) {
				copy(g, EngineRoute.fix);
				EngineState.hasFix = true;
				EngineState.carX = g.X;
				EngineState.carY = g.Y;
				EngineState.carDir = g.GPSCourse;
				EngineState.carSpeed = (int) Math.round(g.GPSSpeed * 1.852 / 3600);
			}
		}
		return 0;
	}

	private static void copy(HPLocAPI.HPLocGpsData from, HPLocAPI.HPLocGpsData to) {
		to.X = from.X;
		to.Y = from.Y;
		to.Z = from.Z;
		to.OriginX = from.OriginX;
		to.OriginY = from.OriginY;
		to.OriginZ = from.OriginZ;
		to.GPSTime = from.GPSTime;
		to.GPSSpeed = from.GPSSpeed;
		to.GPSCourse = from.GPSCourse;
		to.SatelliteNum = from.SatelliteNum;
		to.ValidateDataStatus = from.ValidateDataStatus;
	}

	private static void copy(HPDefine.HPSysTime from, HPDefine.HPSysTime to) {
		to.Year = from.Year;
		to.Month = from.Month;
		to.Day = from.Day;
		to.Hour = from.Hour;
		to.Minute = from.Minute;
		to.Second = from.Second;
		to.Milliseconds = from.Milliseconds;
	}

	/** Fix status, validity (1 valid), time, satellites and raw position of the last fix. */
	@Implementation
	protected int hpGetLastInfo(Object fixStatus, Object valid, Object time, Object satellite,
			Object gpsParams, Object insParams) {
		synchronized (EngineRoute.class) {
			if (fixStatus != null) {
				((HPDefine.HPIntResult) fixStatus).setData(EngineRoute.fixType);
			}
			if (valid != null) {
				((HPDefine.HPIntResult) valid).setData(EngineRoute.fixValid ? 1 : 0);
			}
			if (time != null) {
				copy(EngineRoute.fixTime, (HPDefine.HPSysTime) time);
			}
			if (satellite != null) {
				((HPLocAPI.HPLocGpsSatellite) satellite).iSatellitesInView = (short) EngineRoute.satellites;
			}
			if (gpsParams != null) {
				copy(EngineRoute.fix, ((HPLocAPI.HPLocGpsMsgParams) gpsParams).getLocator());
			}
		}
		return 0;
	}

	/** The raw position buffer starts at the last fix, if there is one. */
	@Implementation
	protected void hpInitGpsRawPosition(Object data) {
		synchronized (EngineRoute.class) {
			if (EngineState.hasFix) {
				copy(EngineRoute.fix, (HPLocAPI.HPLocGpsData) data);
			}
		}
	}

	@Implementation
	protected int hpRefreshNavigation(Object result) {
		boolean yaw = EngineRoute.refresh();
		if (result != null) {
			((HPLocAPI.HPLocRefreshResult) result).blNeedToReplan = yaw;
		}
		return 0;
	}

	/**
	 * The car: point, direction, speed, on the selected route (within the match distance, well under
	 * the distance that asks for a replan) or off the road; -1 while there is neither a fix nor a
	 * route.
	 */
	@Implementation
	protected int hpGetCurrentPosition(Object position, Object status) {
		List<int[]> notes;
		synchronized (EngineRoute.class) {
			notes = EngineRoute.advance();
			if (!EngineState.hasFix && EngineRoute.route() == null) {
				return -1;
			}
			HPLocAPI.HPLocCurrentPosition pos = (HPLocAPI.HPLocCurrentPosition) position;
			pos.getPosition().x = EngineState.carX;
			pos.getPosition().y = EngineState.carY;
			pos.b9Direction = (short) EngineState.carDir;
			pos.dAverageSpeedPer10S = EngineState.carSpeed;
			pos.zValue = 255;
			pos.blReliability = true;
			pos.blEqualLinkDirection = true;
			EngineRoute.Route r = EngineRoute.route();
			pos.eRoadStatus = (short) (r != null && EngineRoute.snap(r, EngineState.carX, EngineState.carY)[1]
					<= EngineRoute.MATCH_DISTANCE ? HPLocAPI.HPLocRoadStatus.eLocRoadStatus_SuggestRoad
					: HPLocAPI.HPLocRoadStatus.eLocRoadStatus_NotRoad);
			if (status != null) {
				((HPDefine.HPLongResult) status).setData(0);
			}
		}
		EngineRoute.notifyGuidance(notes);
		return 0;
	}

	/**
	 * Parses one NMEA line into the result: $GPRMC (position, speed, course, date and time; A or V)
	 * and $GPGGA (satellites, altitude; the callback hears of it). A bad checksum or another
	 * sentence fails.
	 */
	@Implementation
	protected int hpFormatNmeaText(int type, String text, int length, Object result, Object callBack) {
		String line = text == null ? "" : text.trim();
		int star = line.indexOf('*');
		if (!line.startsWith("$") || star < 0 || !checksumOk(line, star)) {
			return FAILED;
		}
		String[] f = line.substring(1, star).split(",", -1);
		HPLocAPI.HPLOCFormatNmeaResult out = (HPLocAPI.HPLOCFormatNmeaResult) result;
		if (out.getRawPosition() == null) {
			out.setRawPosition(new HPLocAPI.HPLocGpsData());
		}
		HPLocAPI.HPLocGpsData raw = out.getRawPosition();
		try {
			if (f[0].endsWith("RMC") && f.length >= 10) {
				boolean active = "A".equals(f[2]);
				if (active) {
					raw.X = raw.OriginX = (int) Math.round(degrees(f[5], f[6]) * 3600000);
					raw.Y = raw.OriginY = (int) Math.round(degrees(f[3], f[4]) * 3600000);
					raw.GPSSpeed = (int) Math.round(number(f[7]) * 3600);
					raw.GPSCourse = (int) Math.round(number(f[8]));
				}
				raw.GPSTime = (int) number(f[1]);
				raw.ValidateDataStatus = active ? 1 : 9;
				if (out.getLocalDateTime() != null && f[9].length() == 6 && f[1].length() >= 6) {
					HPDefine.HPSysTime t = out.getLocalDateTime();
					t.Day = Integer.parseInt(f[9].substring(0, 2));
					t.Month = Integer.parseInt(f[9].substring(2, 4));
					t.Year = 2000 + Integer.parseInt(f[9].substring(4, 6));
					t.Hour = Integer.parseInt(f[1].substring(0, 2));
					t.Minute = Integer.parseInt(f[1].substring(2, 4));
					t.Second = Integer.parseInt(f[1].substring(4, 6));
				}
				return active ? GPRMC_A : GPRMC_V;
			}
			if (f[0].endsWith("GGA") && f.length >= 10) {
				int sats = f[7].isEmpty() ? 0 : Integer.parseInt(f[7]);
				raw.SatelliteNum = sats;
				raw.Z = raw.OriginZ = (int) Math.round(number(f[9]));
				if (out.getSatellite() != null) {
					out.getSatellite().iSatellitesInView = (short) sats;
				}
				if (callBack != null) {
					((HPLocAPI.HPOnFormatNmeaInterface) callBack).onFormatNmea(!"0".equals(f[6]), line,
							line.length(), 0, out.getGSAArray());
				}
				return GPGGA;
			}
		} catch (NumberFormatException e) {
			return FAILED;
		}
		return FAILED;
	}

	private static boolean checksumOk(String line, int star) {
		int sum = 0;
		for (int i = 1; i < star; i++) {
			sum ^= line.charAt(i);
		}
		try {
			return Integer.parseInt(line.substring(star + 1).trim(), 16) == sum;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static double number(String s) {
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** NMEA (d)ddmm.mmmm and hemisphere to signed degrees. */
	private static double degrees(String value, String hemisphere) {
		double v = Double.parseDouble(value);
		double d = Math.floor(v / 100) + (v % 100) / 60;
		return "S".equals(hemisphere) || "W".equals(hemisphere) ? -d : d;
	}
}
