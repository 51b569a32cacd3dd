/*
 * Builds a binary DATALST.CLD under the navi path set in setUp, and checks how CldMapMgrUtil reads
 * compatible versions and licences per product, the DataCompactVer.cfg fallback and the map
 * version comparison. fixed and le write the file's two field kinds: zero-padded strings and
 * little-endian ints. Each test writes the file again into a new temporary folder.
 */
package com.belbetra.nv.mapmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.nv.env.CldNvBaseEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * Offline-map data bookkeeping in Java: the data list file (DATALST.CLD) names, per product, the
 * compatible data versions and their licences; map versions are compared by their code letters.
 */
@RunWith(RobolectricTestRunner.class)
public class CldMapMgrUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File navi;

	@Before
	public void setUp() throws Exception {
		CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
		navi = tmp.newFolder("navi");
		// CldMapMgrUtil finds the data folder and the cfg through this saved path, so it has to be
		// set before any lookup.
		CldNvBaseEnv.saveNaviOnePath(navi.getAbsolutePath());
	}

	/**
	 * Copies s into a zero-filled field of len bytes; if s is longer than len, arraycopy throws.
	 */
	private static void fixed(ByteArrayOutputStream o, String s, int len) {
		byte[] b = new byte[len];
		byte[] src = s.getBytes();
		System.arraycopy(src, 0, b, 0, src.length);
		o.write(b, 0, len);
	}

	/**
	 * Writes the low byte first, so 2 becomes 02 00 00 00.
	 */
	private static void le(ByteArrayOutputStream o, int v) {
		o.write(v & 0xFF);
		o.write((v >> 8) & 0xFF);
		o.write((v >> 16) & 0xFF);
		o.write((v >> 24) & 0xFF);
	}

	/** head(marker, 3 versions, app count) then per app: head(marker, count) + (version, licence) records */
	private void writeDataList() throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Header: the 32-byte marker, three version ints and the product count, 48 bytes in all.
		fixed(o, "DATALIST", 32);
		le(o, 1);
		le(o, 0);
		le(o, 0);
		le(o, 2);
		// PRJ-A block: a 32-byte name, a record count of 1 and one 64-byte version and licence
		// pair, 100 bytes.
		fixed(o, "PRJ-A", 32);
		le(o, 1);
		fixed(o, "A100", 32);
		fixed(o, "LIC-A100", 32);
		fixed(o, "PRJ-B", 32);
		le(o, 2);
		fixed(o, "B200", 32);
		fixed(o, "LIC-B200", 32);
		fixed(o, "B201", 32);
		// B201's licence field is written as 32 zero bytes.
		fixed(o, "", 32);
		File data = new File(navi, "data");
		data.mkdirs();
		FileOutputStream f = new FileOutputStream(new File(data, "DATALST.CLD"));
		f.write(o.toByteArray());
		f.close();
	}

	/** The versions and licences of one product are found after the records of the products before it. */
	@Test
	public void dataListGivesCompatibleVersionsAndLicences() throws Exception {
		writeDataList();
		// PRJ-B's records start at 48 + 100 = 148 bytes, after the whole of PRJ-A's block.
		assertArrayEquals(new String[] {"B200", "B201"}, CldMapMgrUtil.getDataListCompactVer("PRJ-B"));
		assertArrayEquals(new String[] {"A100"}, CldMapMgrUtil.getDataListCompactVer("PRJ-A"));
		assertEquals("LIC-B200", CldMapMgrUtil.getVerLicense("PRJ-B", "B200"));
		assertNull(CldMapMgrUtil.getVerLicense("PRJ-B", "B201")); // listed without a licence
		assertEquals("", CldMapMgrUtil.getVerLicense("PRJ-B", ""));
	}

	/** Unknown product falls back to DataCompactVer.cfg; no marker gives null. */
	@Test
	public void unknownProductFallsBackToConfigFile() throws Exception {
		writeDataList();
		// PRJ-C is not in the list and no cfg exists yet, so the result is null.
		assertNull(CldMapMgrUtil.getDataListCompactVer("PRJ-C"));
		FileWriter w = new FileWriter(new File(navi, "DataCompactVer.cfg"));
		w.write("C1,C2\n");
		w.close();
		// The cfg line is split on commas into the version list.
		assertArrayEquals(new String[] {"C1", "C2"}, CldMapMgrUtil.getDataListCompactVer("PRJ-C"));
		assertNull(CldMapMgrUtil.getDataListCompactVer(null));
	}

	/** Map versions compare by characters 5, 6 then 3 (7-char form) or 9, 10 then 7 (16-char form). */
	@Test
	public void mapVersionComparison() {
		// Compares 0-based indices 5, 6 and then 3 of the 7-character form, ignoring case. CN1A2B3
		// against CN1A2C3 differs at index 5 (B before C) and gives -1. CN1B2B3 against CN1A2B3
		// ties at 5 and 6, differs at 3, and gives 1.
		assertEquals(0, CldMapMgrUtil.compareMapver("CN1A2B3", "cn1a2b3"));
		assertEquals(-1, CldMapMgrUtil.compareMapver("CN1A2B3", "CN1A2C3"));
		assertEquals(1, CldMapMgrUtil.compareMapver("CN1B2B3", "CN1A2B3"));
		// The 16-character form reads indices 9, 10 and 7, which here hold B, 3 and A, the same as
		// the 7-character string.
		assertEquals(0, CldMapMgrUtil.compareMapver("XXXXCN1A2B3YYYYY", "CN1A2B3"));
		// -2 when either string has neither length, here 0 or 6 characters.
		assertEquals(-2, CldMapMgrUtil.compareMapver("", "CN1A2B3"));
		assertEquals(-2, CldMapMgrUtil.compareMapver("CN1A2B3", "CN1A2B"));
		// getNumString keeps only the digits, cut to the given length or padded with '0': 1, 2 and
		// 3 padded to five give 12300.
		assertEquals("12300", CldMapMgrUtil.getNumString("v1.2.3", 5));
		assertEquals("12", CldMapMgrUtil.getNumString("v1.2.3", 2));
	}
}
