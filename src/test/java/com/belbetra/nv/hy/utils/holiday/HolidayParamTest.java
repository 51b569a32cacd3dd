/*
 * Round-trips a HolidayInfo through HolidayParam's file in a temporary folder, and shows load
 * returning -1 for a missing, truncated or wrong-version file. save and load return 0 on success.
 * The hand-written files show the layout: a 16-byte descriptor, an 8-byte version, the download
 * date as an int, then a date int and a type int for each entry.
 */
package com.belbetra.nv.hy.utils.holiday;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** The holiday calendar file: saved and loaded back; files that are not a calendar are refused. */
public class HolidayParamTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void calendarSavedAndLoadedBack() throws Exception {
		String dir = tmp.getRoot().getAbsolutePath();
		HolidayInfo hi = new HolidayInfo();
		hi.downloadDate = 20240301;
		hi.holiday = new HolidayInfo.HolidayData[2];
		// HolidayData is an inner class, so each entry is created through the HolidayInfo that
		// owns it.
		hi.holiday[0] = hi.new HolidayData();
		hi.holiday[0].date = 20240404;
		hi.holiday[0].type = 1;
		hi.holiday[1] = hi.new HolidayData();
		hi.holiday[1].date = 20240407;
		hi.holiday[1].type = 2;
		HolidayParam out = new HolidayParam(dir);
		out.setHolidayInfo(hi);
		assertEquals(0, out.save());

		// A second instance on the same folder shows the data came from the file and not from
		// memory.
		HolidayParam in = new HolidayParam(dir);
		assertEquals(0, in.load());
		HolidayInfo back = in.getHolidayInfo();
		assertEquals(20240301, back.downloadDate);
		assertEquals(2, back.holiday.length);
		assertEquals(20240407, back.holiday[1].date);
		assertEquals(2, back.holiday[1].type);
	}

	@Test
	public void missingHeaderOnlyAndForeignFilesAreRefused() throws Exception {
		File dir = tmp.newFolder("h");
		HolidayParam p = new HolidayParam(dir.getAbsolutePath());
		assertEquals(-1, p.load()); // no file

		// DataOutputStream writes each int big-endian in four bytes, after the raw header bytes.
		DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(dir, "Holiday.cld")));
		byte[] desc = new byte[16];
		// The descriptor text is zero-padded to 16 bytes and the version to 8 bytes.
		byte[] d = "CarelandHoliday".getBytes("US-ASCII");
		System.arraycopy(d, 0, desc, 0, d.length);
		byte[] ver = new byte[8];
		ver[0] = '1'; ver[1] = '.'; ver[2] = '0';
		o.write(desc);
		o.write(ver);
		o.writeInt(20240301);
		o.close();
		assertEquals(-1, p.load()); // header and date, no entries

		o = new DataOutputStream(new FileOutputStream(new File(dir, "Holiday.cld")));
		// Only the version changes, from 1.0 to 2.0; an entry is now present, so the refusal comes
		// from the version.
		ver[0] = '2';
		o.write(desc);
		o.write(ver);
		o.writeInt(20240301);
		o.writeInt(20240404);
		o.writeInt(1);
		o.close();
		assertEquals(-1, p.load()); // other version
	}
}
