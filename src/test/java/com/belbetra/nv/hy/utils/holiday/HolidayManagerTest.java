package com.belbetra.nv.hy.utils.holiday;

import static org.junit.Assert.assertEquals;

import com.belbetra.nv.env.CldNvBaseEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;

/** The holiday check the truck restrictions ask for a date, from a calendar downloaded today. */
@RunWith(RobolectricTestRunner.class)
public class HolidayManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dateTypesFromTodaysCalendar() throws Exception {
		CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
		CldNvBaseEnv.saveNaviOnePath(tmp.newFolder("navi").getAbsolutePath());
		File user = new File(CldNvBaseEnv.getUserParamFilePath());
		user.mkdirs();

		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
		HolidayInfo hi = new HolidayInfo();
		hi.downloadDate = today;
		hi.holiday = new HolidayInfo.HolidayData[2];
		hi.holiday[0] = hi.new HolidayData();
		hi.holiday[0].date = 20241001;
		hi.holiday[0].type = 1;
		hi.holiday[1] = hi.new HolidayData();
		hi.holiday[1].date = 20241012;
		hi.holiday[1].type = 2;
		HolidayParam p = new HolidayParam(user.getAbsolutePath());
		p.setHolidayInfo(hi);
		p.save();

		HolidayManager m = HolidayManager.getInstance();
		assertEquals(1, m.checkDateHoliday(20241001));
		assertEquals(2, m.checkDateHoliday(20241012));
		assertEquals(0, m.checkDateHoliday(20241002));
		assertEquals(0, m.checkTodayHoliday());
	}
}
