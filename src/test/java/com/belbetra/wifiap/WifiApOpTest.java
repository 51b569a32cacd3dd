/*
 * Drives WifiApOp through its hotspot path in one test. While the shadow reports the hotspot off,
 * every query and navigate call returns false. Once the shadow reports it on, CldWifiUtil is
 * initialised against the Robolectric application, a CarHeadUnit is started, and connect is polled
 * until isConnected holds. A destination sent after that is read back on the car's side. The
 * finally block stops the car and cancels WifiApOp's static timer.
 */
package com.belbetra.wifiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.belbetra.net.wifi.CldWifiUtil;
import com.project.vpr.stub.car.CarHeadUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.concurrent.Callable;

/**
 * Sending a destination to the car over the phone's hotspot: refused while no hotspot is up and no
 * car was found; with the hotspot switched on in the host and the car stand-in announcing itself
 * on 127.0.0.1, the phone finds the car, connects and the car gets the destination.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiApOpTest.HotspotWifiManager.class)
public class WifiApOpTest {

	/** Robolectric's Wi-Fi shadow with the hotspot state the host's WifiManager reports. */
	@Implements(WifiManager.class)
	public static class HotspotWifiManager extends ShadowWifiManager {
		/**
		 * Starts false, so every shadow instance reports the hotspot off until setWifiApEnabled is
		 * called.
		 */
		private boolean apEnabled;

		public void setWifiApEnabled(boolean enabled) {
			apEnabled = enabled;
		}

		/**
		 * Takes the place of WifiManager.isWifiApEnabled for every WifiManager the runner builds,
		 * because this class is listed in the test's Config shadows.
		 */
		@Implementation
		protected boolean isWifiApEnabled() {
			return apEnabled;
		}
	}

	/**
	 * Calls done every 100 ms for at most 100 rounds, about 10 s. It then asserts one last call,
	 * so a condition that turns true during the final sleep still passes and a timeout fails with
	 * the given message.
	 */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(what, done.call());
	}

	@Test
	public void destinationReachesTheCarOverTheHotspot() throws Exception {
		ProtocalData.ApPoiInfo poi = new ProtocalData.ApPoiInfo();
		poi.kcode = "K1234567";
		poi.name = "仓库";
		// Before the shadow reports a hotspot, WifiApOp reports neither enabled nor connected, and
		// navigate refuses the poi.
		assertFalse(WifiApOp.isEnable());
		assertFalse(WifiApOp.isConnected());
		assertFalse(WifiApOp.navigate(poi));
		WifiApOp.connect(); // returns at once without a hotspot
		assertFalse(WifiApOp.navigate(poi));

		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		((HotspotWifiManager) Shadow.extract(wifi)).setWifiApEnabled(true);
		// The hotspot flag is set just above, before init and before the car starts, so the
		// isEnable check below reads true.
		CldWifiUtil.init(app);
		final CarHeadUnit car = new CarHeadUnit("VPR car", CarHeadUnit.PHONE_UDP_PORT, CarHeadUnit.CAR_TCP_PORT).start();
		try {
			assertTrue(WifiApOp.isEnable());
			WifiApOp.connect();
			waitFor("connected to the car", new Callable<Boolean>() {
				public Boolean call() {
					return WifiApOp.isConnected();
				}
			});
			// A null poi is refused even over a live connection, so the true on the next line
			// comes from the poi itself.
			assertFalse(WifiApOp.navigate(null));
			assertTrue(WifiApOp.navigate(poi));
			waitFor("destination at the car", new Callable<Boolean>() {
				public Boolean call() {
					return car.destination() != null;
				}
			});
			assertEquals("K1234567", car.destination().kcode);
			assertEquals("仓库", car.destination().name);
			// poi.addr was never set above, so this value is added somewhere between navigate and
			// the car.
			assertEquals("中国区域", car.destination().addr);
		} finally {
			car.stop();
			// mTimer is static and stays null if connect never started it; cancelling it keeps its
			// work from running on into later tests.
			if (WifiApOp.mTimer != null) {
				WifiApOp.mTimer.cancel();
			}
		}
	}
}
