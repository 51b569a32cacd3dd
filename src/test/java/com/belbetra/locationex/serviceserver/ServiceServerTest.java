/*
 * Exercises ServiceServer, the bound service that pushes network locations as JSON strings to
 * registered ICallBack clients. setUp starts a local HTTP server that gives one encrypted JSON
 * reply to every request and points DefaultLocationProvider at it. It then grants the location and
 * Wi-Fi permissions, seeds one scan result and creates the service. Each test binds to the service
 * and registers callbacks with an interval. It then moves the main looper clock forward one second
 * at a time and waits briefly in real time, because the location arrives by way of the HTTP call.
 */
package com.belbetra.locationex.serviceserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belbetra.locationex.provider.DefaultLocationProvider;
import com.belbetra.locationex.util.SecretUtil;
import com.belbetra.net.CldHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The location service other processes bind to: a client registers a callback with its interval
 * and receives each network fix as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceServerTest {

	/**
	 * Bound to port 0 in setUp so that the system picks a free port; the provider URL is built
	 * from the port actually assigned.
	 */
	private HttpServer server;
	private ServiceController<ServiceServer> controller;

	@Before
	public void setUp() throws Exception {
		// This is the body returned for every request: the JSON below encrypted with SecretUtil.
		// The longitude, latitude, accuracy, adcode and city asserted later all come from it.
		final byte[] reply = new SecretUtil("YOUR_SECRET_KEY_").encrypt(("{\"status\":1,\"result\":{\"lng\":113.264385,"
				+ "\"lat\":23.129112,\"radius\":40.0,\"type\":2,\"address\":{\"adcode\":\"440104\",\"province\":\"广东省\","
				+ "\"city\":\"广州市\",\"district\":\"越秀区\",\"address\":\"广东省广州市越秀区中山五路1号\"}}}").getBytes("UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The request body is read to its end before the reply headers are sent, so the
			// client's upload completes on this exchange.
			while (in.read() >= 0) {
			}
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		DefaultLocationProvider.setProviderUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
		// Initialised before the service is created, so the HTTP client is ready when the first
		// location is requested.
		CldHttpClient.init(app);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		ScanResult s = new ScanResult();
		s.BSSID = "aa:bb:cc:00:00:09";
		s.SSID = "ap";
		s.level = -55;
		s.frequency = 2412;
		scans.add(s);
		// The shadow WifiManager returns this one access point to whoever asks for scan results.
		shadowOf(wm).setScanResults(scans);

		// Only create runs here: the tests call onBind themselves, and tearDown destroys the
		// service through this same controller.
		controller = Robolectric.buildService(ServiceServer.class).create();
		// The broadcast announces that scan results are ready; idling the main looper delivers it
		// before any test starts.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		controller.destroy();
		server.stop(0);
	}

	@Test
	public void registeredClientReceivesFixAsJson() throws Exception {
		// The binder comes from onBind in the same process, so asInterface returns the service's
		// local object, and calls go straight to it.
		IServiceServer remote = IServiceServer.Stub.asInterface(controller.get().onBind(new Intent()));
		final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
		remote.requestUpdates(1000L, new ICallBack.Stub() {
			@Override
			public void onLocationChanged(String strLoc) {
				if (strLoc != null) { // null: no fix this round
					got.add(strLoc);
				}
			}
		});

		String first = null;
		// At most 50 rounds. Each round moves the looper clock one second so the 1000 ms timer can
		// fire, then waits up to 100 ms of real time for the callback; first stays null if nothing
		// arrived.
		for (int i = 0; i < 50 && first == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			first = got.poll(100, TimeUnit.MILLISECONDS);
		}
		assertNotNull(first);
		JSONObject o = new JSONObject(first);
		assertEquals("network", o.getString("provider"));
		assertEquals(113.264385, o.getDouble("longitude"), 1e-9);
		assertEquals(23.129112, o.getDouble("latitude"), 1e-9);
		assertEquals(40.0, o.getDouble("accuracy"), 1e-9);
		assertEquals("440104", o.getString("adcode"));
		assertEquals("广州市", o.getString("citycode"));
		// a network fix slows the polling to the network minimum
		assertTrue(Const.lLoc >= Const.lMinNet);
	}

	/** When one of two clients leaves and the shortest interval changes, the other keeps receiving fixes. */
	@Test
	public void remainingClientKeepsReceivingFixes() throws Exception {
		IServiceServer remote = IServiceServer.Stub.asInterface(controller.get().onBind(new Intent()));
		LinkedBlockingQueue<String> gotB = new LinkedBlockingQueue<String>();
		// Client a asks every 1000 ms and B every 5000 ms, so a's interval is the shortest until a
		// is removed. After that B's 5000 ms is the only interval left.
		ICallBack a = into(new LinkedBlockingQueue<String>());
		remote.requestUpdates(1000L, a);
		remote.requestUpdates(5000L, into(gotB));
		assertNotNull(next(gotB));

		remote.removeUpdates(a);
		// Clearing drops anything received before the removal, so the next poll shows that B still
		// receives after the interval changed.
		gotB.clear();
		assertNotNull(next(gotB));
	}

	/**
	 * Wraps the queue in a callback that skips the null sent for a round without a location.
	 */
	private static ICallBack into(final LinkedBlockingQueue<String> got) {
		return new ICallBack.Stub() {
			@Override
			public void onLocationChanged(String strLoc) {
				if (strLoc != null) {
					got.add(strLoc);
				}
			}
		};
	}

	/**
	 * Returns null if nothing arrived after 50 rounds, about 50 simulated seconds, and the callers
	 * report that through assertNotNull.
	 */
	private static String next(LinkedBlockingQueue<String> got) throws InterruptedException {
		String s = null;
		for (int i = 0; i < 50 && s == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			s = got.poll(100, TimeUnit.MILLISECONDS);
		}
		return s;
	}
}
