/*
 * Resets the HolidayManager singleton, lets a new instance download this year's calendar through
 * the LocalOls rule, and checks the day type of a few days. checkDateHoliday takes a yyyyMMdd
 * number and returns -2 while no calendar is loaded, so the test polls until that changes.
 */
package com.belbetra.nv.hy.utils.holiday;

import static org.junit.Assert.assertEquals;

import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The truck route's day type comes from the holiday calendar that HolidayManager downloads
 * (trs_get.ums with a raw JSON query) from the online services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayManagerTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void calendarIsDownloadedFromTheServer() throws Exception {
		Field instance = HolidayManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field makes getInstance build a manager now, so the download happens
		// in this test and not in one from an earlier test.
		instance.set(null, null); // a manager of this test's start
		final int year = Calendar.getInstance().get(Calendar.YEAR);
		final HolidayManager manager = HolidayManager.getInstance();
		// year * 10000 + 101 is month 1, day 1 in yyyyMMdd form; any result other than -2 means
		// the calendar has arrived.
		LocalOls.until(() -> manager.checkDateHoliday(year * 10000 + 101) != -2);
		assertEquals(1, manager.checkDateHoliday(year * 10000 + 101));
		assertEquals(2, manager.checkDateHoliday(year * 10000 + 928));
		// A day of this year that the calendar does not list gives 0.
		assertEquals(0, manager.checkDateHoliday(year * 10000 + 102));
		// entries before this year are not sent
		assertEquals(0, manager.checkDateHoliday((year - 1) * 10000 + 101));
	}
}
