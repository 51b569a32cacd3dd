/*
 * Checks how Storage packs one location record into bytes and appends it to the log file. record()
 * builds a Log with a fixed identity, a GPS position, one GSM cell and one Wi-Fi access point.
 * getLogBa turns that Log into a little-endian byte array whose fields sit at fixed offsets, and
 * the tests read those offsets back. writeLog writes only while the static Const.bSaveLog is set,
 * so that flag is state shared across tests, and tearDown must reset it.
 */
package com.belbetra.locationex.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.net.wifi.ScanResult;

import com.belbetra.locationex.Const;
import com.belbetra.locationex.cell.Gsm;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The binary location log record (cell, identity, time, GPS, cells, Wi-Fi) and its file. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/**
	 * Const.bSaveLog is static and would otherwise stay on into later tests, which would then
	 * append to the log file.
	 */
	@After
	public void tearDown() {
		Const.bSaveLog = false;
	}

	/**
	 * Every call builds a fresh Log, so a test can change one of its parts, as the Wi-Fi name test
	 * does, without affecting another test. The negative signal values read back as their
	 * magnitude: the cell's -80 comes out as 80 at offset 95, and the access point's -50 as 50 at
	 * offset 104.
	 */
	private static Log record() {
		Log log = new Log();
		log.imei = "123456789012345";
		log.imsi = "460001234567890";
		log.mac = "02:00:00:00:00:00";
		Location l = new Location("gps");
		l.setLatitude(30.5);
		l.setLongitude(114.3);
		l.setSpeed(12f);
		l.setAccuracy(9f);
		l.setTime(1700000000000L);
		log.setGps(l, 35f);
		Gsm g = new Gsm();
		g.setMcc("460");
		g.setMnc("00");
		g.setLac(1234);
		g.setCid(5678);
		g.setSig(-80);
		log.setGsm(Collections.singletonList(g));
		ScanResult s = new ScanResult();
		s.BSSID = "aa:bb:cc:00:00:01";
		s.SSID = "ap";
		s.level = -50;
		log.setWifi(Collections.singletonList(s));
		return log;
	}

	@Test
	public void recordIsPackedAndAppendedToLogFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Storage st = Storage.getInstance();
		byte[] ba = st.getLogBa(record());

		// Multi-byte fields are little-endian, and degrees are stored times 1000000: 30.5 reads
		// back as 30500000 and 114.3 as 114300000.
		ByteBuffer b = ByteBuffer.wrap(ba).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(0, ba[0]);                        // GSM
		assertEquals(15, ba[1]);
		assertEquals("123456789012345", new String(ba, 2, 15, "UTF-8"));
		assertEquals(17, ba[33]);
		assertEquals(30500000, b.getInt(58));
		assertEquals(114300000, b.getInt(62));
		assertEquals(12, b.getShort(66));              // speed
		assertEquals(9, b.getShort(72));               // accuracy
		assertEquals(35, b.getShort(74));              // signal
		assertEquals(460, b.getShort(83));             // mcc
		assertEquals(1234, b.getInt(87));
		assertEquals(5678, b.getInt(91));
		assertEquals(80, ba[95]);
		assertEquals(0, ba[96]);                       // no neighbours
		assertEquals(1, ba[97]);                       // one AP
		assertArrayEquals(new byte[] {(byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0, 0, 1}, Arrays.copyOfRange(ba, 98, 104));
		assertEquals(50, ba[104]);
		assertEquals(2, ba[105]);
		assertEquals(9, ba[ba.length - 1]);
		// The length traced: the access point's level is at 104 and the name length at 105. The
		// two bytes of "ap" follow at 106 and 107, and the closing byte 9 is at 108, which gives
		// 109.
		assertEquals(109, ba.length);

		File tmp = new File(Storage.getLogDir(app) + "tmp.dat");
		tmp.delete();
		st.writeLog(record(), app);                    // logging off: nothing written
		assertFalse(tmp.exists());

		Const.bSaveLog = true;
		st.writeLog(record(), app);
		st.writeLog(record(), app);
		assertTrue(tmp.exists());
		byte[] file = Files.readAllBytes(tmp.toPath());
		// Each write appends the record plus a two-byte separator that begins with '\r', so two
		// writes give 2 * (109 + 2) = 222 bytes.
		assertEquals(2 * (ba.length + 2), file.length);
		assertEquals(9, file[ba.length - 1]);
		assertEquals('\r', file[ba.length]);
	}

	/** A network name outside ASCII is prefixed with its UTF-8 byte count, so the record stays aligned. */
	@Test
	public void wifiNameLengthCountsUtf8Bytes() throws Exception {
		Log log = record();
		// Each of these two characters takes three bytes in UTF-8, so the length byte at 105
		// becomes 6 instead of 2. The closing byte 9 still ends the array.
		log.lstScanResult.get(0).SSID = "网络";
		byte[] ba = Storage.getInstance().getLogBa(log);
		assertEquals(6, ba[105]);
		assertEquals("网络", new String(ba, 106, 6, "UTF-8"));
		assertEquals(9, ba[ba.length - 1]);
	}
}
