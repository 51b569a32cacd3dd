/*
 * Writes three NMEA sentences to GPS_EMU.LOG in the app folder, replays them once through
 * CldGpsEmulator, and checks CldLocator's last position. 2230.000 is 22 degrees 30 minutes, and
 * 22.5 × 3600000 = 81000000 for y. 114 degrees gives 410400000 for x, and 20 knots are 37.04 km/h.
 */
package com.belbetra.nv.location;

import static org.junit.Assert.assertEquals;

import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.nv.env.CldNvBaseEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** GPS log replay: NMEA lines read from the app folder become the locator's last fix. */
@RunWith(RobolectricTestRunner.class)
public class CldGpsEmulatorEngineTest {

	@Test
	public void replayedNmeaBecomesTheLastFix() throws Exception {
		EngineStart.start();
		File log = new File(CldNvBaseEnv.getAppPath(), "GPS_EMU.LOG");
		log.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(log);
		// 22.5 N 114 E, 20 knots, 8 satellites; the last line's checksum is wrong, so it is not used
		out.write(("$GPGGA,123519,2230.000,N,11400.000,E,1,08,0.9,45.0,M,0.0,M,,*48\n"
				+ "$GPRMC,123519,A,2230.000,N,11400.000,E,20.0,90.0,141226,,*1E\n"
				+ "$GPRMC,123520,A,2240.000,N,11400.000,E,20.0,90.0,141226,,*14\n").getBytes("US-ASCII"));
		out.close();
		CldGpsEmulator emulator = new CldGpsEmulator();
		// Without looping the log is read once, so the last accepted line stays as the position.
		emulator.setGpsEmuLoop(false);
		emulator.setGpsEmuSpeed(10);
		try {
			emulator.start();
			EngineWait.until(new Callable<Boolean>() {
				public Boolean call() {
					return CldLocator.getGpsPosInfo() != null;
				}
			});
			// The wait ends at the first position; this pause lets the later lines be replayed, so
			// an accepted third line would move y to 22 degrees 40 minutes.
			Thread.sleep(300);
			CldLocator.GPSPosInfo fix = CldLocator.getGpsPosInfo();
			assertEquals(410400000, fix.x);
			assertEquals(81000000, fix.y);
			assertEquals(45, fix.z);
			assertEquals(8, fix.gpsInfo.iSatNum);
			assertEquals(20 * 1.852, fix.gpsInfo.dSpeed, 0.01);
		} finally {
			// The emulator is stopped and the log removed even on failure, so neither carries into
			// later tests.
			emulator.stop();
			log.delete();
		}
	}
}
