/*
 * Drives the CldLocationManager instance through a network fix followed by GPS fixes, and checks
 * what reaches its ICldLocationChangeListener and its validity flags. setUp serves an encrypted
 * location reply from a loopback HTTP server and points DefaultLocationProvider at it. The test
 * then starts the location service from LocationServiceFactory and feeds it a Wi-Fi scan, so the
 * manager's network path has data before startLocation. Each fix is recorded as one array of
 * numbers. tearDown stops the manager, destroys the location service and stops the server, in that
 * order.
 */
package com.belbetra.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.locationex.LocationServiceFactory;
import com.belbetra.locationex.provider.DefaultLocationProvider;
import com.belbetra.locationex.util.SecretUtil;
import com.belbetra.net.CldHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own GPS locator (CldLocationManager / CldLocationGps) that feeds the navigation: a
 * fix inside the China box is stored and marks GPS valid; one outside it is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CldLocationManagerTest {

	/**
	 * Each entry holds locType, latitude, longitude, accuracy, timeMs and speed as doubles, in
	 * that order; index 0 is the fix type (2 for network, 1 for GPS).
	 */
	private final List<double[]> fixes = new ArrayList<double[]>();

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// The coordinates and city in this encrypted reply are what the first, network-based fix
		// must carry.
		final byte[] reply = new SecretUtil("YOUR_SECRET_KEY_").encrypt(("{\"status\":1,\"result\":{\"lng\":113.264385,"
				+ "\"lat\":23.129112,\"radius\":40.0,\"type\":2,\"address\":{\"adcode\":\"440104\",\"province\":\"广东省\","
				+ "\"city\":\"广州市\",\"district\":\"越秀区\",\"address\":\"广东省广州市越秀区中山五路1号\"}}}").getBytes("UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			while (in.read() >= 0) {
			}
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		DefaultLocationProvider.setProviderUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		// The manager and the service are reached through getInstance, so they are shut down
		// explicitly; otherwise the next test would find them still running.
		CldLocationManager.getInstance().stopLocation();
		LocationServiceFactory.getInstance().destroy();
		server.stop(0);
	}

	/**
	 * Simulates a GPS fix with 8 m accuracy, 10 m/s speed and a fix time chosen by the caller, so
	 * later asserts can tell which fields came from this Location.
	 */
	private static void gps(LocationManager lm, double lat, double lon, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(8f);
		l.setSpeed(10f);
		l.setTime(time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void networkThenGpsFixesFeedTheNavigation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
		CldHttpClient.init(app);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		ScanResult sr = new ScanResult();
		sr.BSSID = "aa:bb:cc:00:00:05";
		sr.SSID = "ap";
		sr.level = -55;
		sr.frequency = 2412;
		scans.add(sr);
		shadowOf(wm).setScanResults(scans);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// the location service already runs (the app's location client) and has seen a Wi-Fi scan
		LocationServiceFactory.getInstance().init(app);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		CldLocationManager mgr = CldLocationManager.getInstance();
		mgr.setContext(app);
		mgr.setLocationListener(new ICldLocationChangeListener() {
			@Override
			public void onLocationChange(int locType, double latitude, double longitude, int accuracy,
					double altitude, float bearing, long timeMs, float speed) {
				// locType and accuracy are ints widened to double so that one array can hold every
				// field.
				fixes.add(new double[] {locType, latitude, longitude, accuracy, timeMs, speed});
			}

			// Satellite and NMEA callbacks are not checked in this test and are left empty.
			@Override
			public void onSatelliteStatusChange(int svCount, int[] prnArray, float[] snrArray,
					float[] arElevations, float[] arAzimuths) {
			}

			@Override
			public void onOutputNmeaData(long time, String nmea) {
			}
		});
		mgr.startLocation();
		// No GPS fix has arrived right after start, so GPS must read invalid.
		assertFalse(mgr.isGpsValid());

		// no GPS fix yet: the network location (type 2) comes from the location server
		long until = System.currentTimeMillis() + 10000;
		// The network fix arrives on another thread, so the loop sleeps and idles the main looper
		// for up to 10 s.
		while (fixes.isEmpty() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, fixes.size());
		assertEquals(2.0, fixes.get(0)[0], 0);
		assertEquals(23.129112, fixes.get(0)[1], 1e-9);
		assertEquals(113.264385, fixes.get(0)[2], 1e-9);
		assertEquals("广州市", mgr.getLocationCity());
		// The network fix makes the location valid while GPS stays invalid; the two flags are
		// tracked separately.
		assertTrue(mgr.isLocationValid());
		assertFalse(mgr.isGpsValid());
		// Cleared so that later indices count only fixes from the GPS phase.
		fixes.clear();

		// outside the box: not stored, GPS stays invalid, the listener gets the held position
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		gps(lm, 10.0, 10.0, 1000L);
		assertEquals(1, fixes.size());
		assertFalse(mgr.isGpsValid());
		assertTrue(fixes.get(0)[2] != 10.0);

		// updates were asked for at most once a second
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// (30.5, 114.3) lies inside the box, so this fix is stored, reported as type 1 and turns
		// GPS valid.
		gps(lm, 30.5, 114.3, 2000L);
		assertEquals(2, fixes.size());
		double[] f = fixes.get(1);
		assertEquals(1.0, f[0], 0);
		assertEquals(30.5, f[1], 1e-9);
		assertEquals(114.3, f[2], 1e-9);
		// Accuracy 8 and time 2000 arrive unchanged from the simulated Location.
		assertEquals(8.0, f[3], 0);
		assertEquals(2000.0, f[4], 0);
		assertTrue(mgr.isGpsValid());
		assertTrue(mgr.isLocationValid());
		// getGpsInfo keeps the fix's own time and speed (2000 and 10), not the moment of delivery.
		assertEquals(2000L, mgr.getGpsInfo().lTime);
		assertEquals(10f, mgr.getGpsInfo().fSpeed, 0f);
		// The stored position is also readable through CldLocationGps's static getters, and it
		// matches the fix the listener just received.
		assertEquals(30.5, CldLocationGps.getLatitude(), 1e-9);
		assertEquals(114.3, CldLocationGps.getLongtitude(), 1e-9);
	}
}
