/*
 * Runs the location client end to end against a local HTTP server. setUp encrypts a fixed JSON
 * reply with SecretUtil, starts a server on a free loopback port that drains each request and
 * answers with that reply, and points DefaultLocationProvider at it. The test fakes a single Wi-Fi
 * scan and starts the client in mode 4. It then polls the main looper until the listener records a
 * fix and checks its coordinates and address fields. tearDown stops and destroys the client before
 * the server goes away.
 */
package com.belbetra.location;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The client in the mode the app's location service uses (4: GPS and network): with no GPS fix,
 * the network location thread asks the location server (localhost replacement) and the listener
 * gets the fix with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class CldLocationClientNetworkTest {

	private HttpServer server;
	private CldLocationClient client;

	@Before
	public void setUp() throws Exception {
		// The reply is encrypted once, so every request gets the same ciphertext; its lat, lng,
		// city, adcode and address are the values asserted at the end of the test.
		final byte[] reply = new SecretUtil("YOUR_SECRET_KEY_").encrypt(("{\"status\":1,\"result\":{\"lng\":113.264385,"
				+ "\"lat\":23.129112,\"radius\":40.0,\"type\":2,\"address\":{\"adcode\":\"440104\",\"province\":\"广东省\","
				+ "\"city\":\"广州市\",\"district\":\"越秀区\",\"address\":\"广东省广州市越秀区中山五路1号\"}}}").getBytes("UTF-8"));
		// Port 0 lets the OS pick a free port; the real one is read back from getAddress when the
		// provider URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The request body is drained and ignored; this test never inspects what the client
			// sends.
			while (in.read() >= 0) {
			}
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		});
		server.start();
		// The URL is set on the class itself, not on any client object built later.
		DefaultLocationProvider.setProviderUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		// The client is shut down first, then the server, so the network thread is stopped before
		// its endpoint disappears.
		client.stop();
		client.destroy();
		server.stop(0);
	}

	@Test
	public void networkFixReachesListenerInGpsAndNetworkMode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
		// The HTTP client is initialised with the application before the location client starts
		// making requests.
		CldHttpClient.init(app);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		// One access point at -55 dBm on 2412 MHz gives the network locator something to put in
		// its request.
		ScanResult s = new ScanResult();
		s.BSSID = "aa:bb:cc:00:00:07";
		s.SSID = "ap";
		s.level = -55;
		s.frequency = 2412;
		scans.add(s);
		shadowOf(wm).setScanResults(scans);

		// a location stack left running by an earlier start in this process is shut down first
		new CldLocationClient(app).destroy();
		final List<CldLocation> got = new ArrayList<CldLocation>();
		client = new CldLocationClient(app);
		CldLocationOption opt = new CldLocationOption();
		// No GPS location is ever simulated here, so any fix the listener sees must come from the
		// network path.
		opt.setLocationMode(4);
		// 30000 ms is well above the 3000 ms floor that CldLocationOption applies, so it is kept
		// as given.
		opt.setNetworkScanSpan(30 * 1000);
		client.setLocOption(opt);
		client.registerLocationListener(new ICldLocationListener() {
			@Override
			public void onReceiveLocation(CldLocation location) {
				got.add(location);
			}
		});
		// Idling the main looper delivers the scan broadcast before start, so the scan results are
		// already known when the network thread first runs.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		client.start();

		// Delivery happens off the test thread, so the test polls for up to 10 s and idles the
		// main looper every 20 ms in case the fix is posted there.
		long until = System.currentTimeMillis() + 10000;
		while (got.isEmpty() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(!got.isEmpty());
		CldLocation loc = got.get(0);
		// Error code 0 marks a successful fix, unlike the 10000 that the watchdog uses for a
		// replayed one.
		assertEquals(0, loc.getErrCode());
		assertEquals(23.129112, loc.getLatitude(), 1e-9);
		assertEquals(113.264385, loc.getLongitude(), 1e-9);
		assertEquals("广州市", loc.getCity());
		assertEquals("440104", loc.getAdCode());
		assertEquals("广东省广州市越秀区中山五路1号", loc.getAddress());
	}
}
