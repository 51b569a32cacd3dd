/*
 * Pins CldTimeUtil's half-hour steps on HH:mm strings, the bounds at either end of the day, and
 * its helpers for parsing, comparing and splitting times.
 */
package com.belbetra.nv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time-of-day periods ("HH:mm") stepped by half hours, as the restriction time settings use them. */
@RunWith(RobolectricTestRunner.class)
public class CldTimeUtilTest {

	@Test
	public void halfHourStepsAndBounds() {
		// END_TIME_FIRST steps up to 13:00 and down to 12:00, so it lies half an hour from each.
		assertEquals("13:00", CldTimeUtil.addHalfhour(CldTimeUtil.END_TIME_FIRST));
		assertEquals("12:00", CldTimeUtil.reduceHalfhour(CldTimeUtil.END_TIME_FIRST));
		assertEquals("01:00", CldTimeUtil.addHalfhour("00:30"));
		// lower bound: 00:00 stays, upper bound: 23:30 steps to 23:59, then no further
		assertEquals("00:00", CldTimeUtil.reduceHalfhour(CldTimeUtil.START_TIME_FIRST));
		assertEquals("23:59", CldTimeUtil.addHalfhour(CldTimeUtil.END_TIME_LAST));
		// 23:59 is the last value. Stepping past it, or stepping down from 00:10, gives null
		// rather than a wrapped time.
		assertNull(CldTimeUtil.addHalfhour("23:59"));
		assertNull(CldTimeUtil.reduceHalfhour("00:10"));

		// (12 × 60 + 30) × 60000 = 45000000 ms; 24:00 is accepted as a full day, and text that is
		// no time gives 0.
		assertEquals(45000000L, CldTimeUtil.string2Millis("12:30"));
		assertEquals(24 * 3600 * 1000L, CldTimeUtil.string2Millis("24:00"));
		assertEquals(0L, CldTimeUtil.string2Millis("noon"));
		// compareTime is true when the first time is later than or equal to the second.
		assertTrue(CldTimeUtil.compareTime("12:30", "12:00"));
		assertTrue(CldTimeUtil.compareTime("12:00", "12:00"));
		assertFalse(CldTimeUtil.compareTime("09:00", "12:00"));
		assertArrayEquals(new int[] {23, 45, 30}, CldTimeUtil.splitTime("23:45:30"));
	}
}
