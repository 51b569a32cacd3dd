/*
 * Checks CldSearchUtils' text helpers against fixed inputs and the exact strings they must return,
 * with no services involved.
 */
package com.belbetra.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text rules the search and traffic-event texts rest on: distances, times, city names. */
@RunWith(RobolectricTestRunner.class)
public class CldSearchUtilsTest {

	@Test
	public void distanceText() {
		assertEquals("500米", CldSearchUtils.getStrByMeterDis(500, false));
		assertEquals("500m", CldSearchUtils.getStrByMeterDis(500, true));
		// 1234 m gives 1.23 km with two decimals, 12345 m gives 12.3 with one, and 1000500 m gives
		// 1000 with none, so the decimals shrink as the distance grows.
		assertEquals("1.23公里", CldSearchUtils.getStrByMeterDis(1234, false));
		assertEquals("1.05km", CldSearchUtils.getStrByMeterDis(1050, true));
		assertEquals("12.3公里", CldSearchUtils.getStrByMeterDis(12345, false));
		assertEquals("1000公里", CldSearchUtils.getStrByMeterDis(1000500, false));
		assertEquals("约2.50km", CldSearchUtils.getRoundStrByMeterDis(2500));
	}

	@Test
	public void timesNumbersAndCityNames() {
		// Only unsigned digits count: leading zeros pass, but a minus sign or an empty string
		// fails.
		assertTrue(CldSearchUtils.isNumeric("0330"));
		assertFalse(CldSearchUtils.isNumeric("-1"));
		assertFalse(CldSearchUtils.isNumeric(""));
		// formTime reads the number as minutes since midnight and zero-pads it: 330 is 5 h 30 and
		// 485 is 8 h 5. Non-numeric text comes back unchanged.
		assertEquals("05:30", CldSearchUtils.formTime("330"));
		assertEquals("08:05", CldSearchUtils.formTime("485"));
		assertEquals("首班", CldSearchUtils.formTime("首班"));

		// The administrative suffix is cut whatever its length, and a bare name passes through.
		assertEquals("杭州", CldSearchUtils.filterCityName("杭州市"));
		assertEquals("广西", CldSearchUtils.filterCityName("广西壮族自治区"));
		assertEquals("香港", CldSearchUtils.filterCityName("香港特别行政区"));
		assertEquals("北京", CldSearchUtils.filterCityName("北京"));
	}
}
