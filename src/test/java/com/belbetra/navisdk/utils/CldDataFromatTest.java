/*
 * Pins the distance, duration, clock and byte-size texts that CldDataFromat and CldGuideUtil
 * produce. pin builds an HPGDPinInfo that sets only the remaining length and the two names, which
 * is all the highway board reads here.
 */
package com.belbetra.navisdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hmi.packages.HPGuidanceAPI.HPGDPinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The distance and time texts of the guidance views and announcements (CldDataFromat, as
 * CldGuideUtil, CldModeUtils, CldRouteGuideManager and CldMapSurround call it).
 */
@RunWith(RobolectricTestRunner.class)
public class CldDataFromatTest {

	private static HPGDPinInfo pin(int remLength, String name1, String name2) {
		HPGDPinInfo p = new HPGDPinInfo();
		p.lRemLength = remLength;
		p.uiName1 = name1;
		p.uiName2 = name2;
		return p;
	}

	/** The highway board shows the distance to the next exit or service area, or its names. */
	@Test
	public void highwayBoardText() {
		assertEquals("1.5km", CldGuideUtil.getHighWayDistanceOrNameText(pin(1500, "A", null), false));
		// 1050 m shows as "1km", although m2Km rounds 1.05 to 1.1, so the board does not use that
		// rounding. 23900 m shows as "23km", and below 1000 m the text is in metres.
		assertEquals("1km", CldGuideUtil.getHighWayDistanceOrNameText(pin(1050, "A", null), false));
		assertEquals("23km", CldGuideUtil.getHighWayDistanceOrNameText(pin(23900, "A", null), false));
		assertEquals("800m", CldGuideUtil.getHighWayDistanceOrNameText(pin(800, "A", null), false));
		// With names requested, the two names are joined by ";". An empty second name is left out,
		// and a null pin gives null.
		assertEquals("出口;服务区", CldGuideUtil.getHighWayDistanceOrNameText(pin(800, "出口", "服务区"), true));
		assertEquals("出口", CldGuideUtil.getHighWayDistanceOrNameText(pin(800, "出口", ""), true));
		assertNull(CldGuideUtil.getHighWayDistanceOrNameText(null, true));
	}

	/** Kilometres are rounded half up to one decimal (1.05 km is 1.1, not 1.0). */
	@Test
	public void kilometresRoundHalfUp() {
		assertEquals(1.1f, CldDataFromat.m2Km(1050, 1), 0f);
		assertEquals(1.2f, CldDataFromat.m2Km(1150, 1), 0f);
		assertEquals(1.0f, CldDataFromat.m2Km(1049, 1), 0f);
		// 12345 m is 12.345 km, which rounds to 12.3.
		assertEquals(12.3f, CldDataFromat.m2Km(12345, 1), 0f);
		assertEquals("1.1公里", CldDataFromat.formateDis(1050));
		assertEquals("2公里", CldDataFromat.formateDis(2000));
		// 10040 m gives "10公里", so a trailing .0 is dropped.
		assertEquals("10公里", CldDataFromat.formateDis(10040));
		assertEquals("999米", CldDataFromat.formateDis(999));
		// Traces: mode 1 gives two decimals and the Chinese unit, mode 0 gives one decimal and
		// "km", and 1234567 m shows as a whole number.
		assertEquals("1.23公里", CldDataFromat.meterDis2String(1234, 1));
		assertEquals("12.3km", CldDataFromat.meterDis2String(12345, 0));
		assertEquals("1234公里", CldDataFromat.meterDis2String(1234567, 1));
		assertEquals("999m", CldDataFromat.meterDis2String(999, 0));
	}

	/** Spoken distances and durations (route start announcement). */
	@Test
	public void spokenDistanceAndDuration() {
		// Traces: 3.46 becomes three point five, 3.96 becomes four, and 12.0 becomes twelve.
		assertEquals("三点五", CldDataFromat.formateDigit(3.46f));
		assertEquals("四", CldDataFromat.formateDigit(3.96f));
		assertEquals("十二", CldDataFromat.formateDigit(12.0f));
		assertEquals("一小时", CldDataFromat.formateTimeStr(3600));
		// 7320 s is 2 h 2 min. 5430 s is 1 h 30 min 30 s and is spoken as 1 h 30 min. 30 s is
		// spoken as one minute.
		assertEquals("两小时两分钟", CldDataFromat.formateTimeStr(7320));
		assertEquals("一小时三十分钟", CldDataFromat.formateTimeStr(5430));
		assertEquals("一分钟", CldDataFromat.formateTimeStr(30));
	}

	/** Clock and duration texts of the guidance panel, and file sizes of the offline maps. */
	@Test
	public void clockDurationAndSizeTexts() {
		// 3725 s is 1 h 2 min 5 s, shown as hours:minutes "01:02". 360000 s is 100 h, which shows
		// as "--:--", while second2String gives "100:00" for the same value.
		assertEquals("01:02", CldDataFromat.formatTime(3725));
		assertEquals("00:01", CldDataFromat.formatTime(30));
		assertEquals("00:00", CldDataFromat.formatTime(0));
		assertEquals("--:--", CldDataFromat.formatTime(360000));
		assertEquals("2小时", CldDataFromat.formatTime_1(7200));
		assertEquals("1小时2分钟", CldDataFromat.formatTime_1(3725));
		assertEquals("10分钟", CldDataFromat.formatTime_1(600));
		// The input here is 125 minutes, which is 2 h 5 min.
		assertEquals("2 小时 5 分钟", CldDataFromat.formatTime_2(125));
		assertEquals("100:00", CldDataFromat.second2String(360000));
		// Negative sizes give "0B". 1572864 is 1.5 × 1048576, and 3221225472 is 3 × 2^30; the GB
		// text keeps ".0".
		assertEquals("0B", CldDataFromat.bytesToString(-1));
		assertEquals("2KB", CldDataFromat.bytesToString(2048));
		assertEquals("1.5MB", CldDataFromat.bytesToString(1572864));
		assertEquals("3.0GB", CldDataFromat.bytesToString(3221225472L));
	}
}
