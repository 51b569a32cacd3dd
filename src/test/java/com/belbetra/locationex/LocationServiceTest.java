/*
 * Tests the network-location service against a loopback HTTP server. The server decrypts each
 * request with SERVER_SIDE, records it in lastRequest, counts it in hits and answers with whatever
 * bytes reply holds. setUp grants permissions, sets a two-AP Wi-Fi scan, initialises the service
 * from LocationServiceFactory and delivers the scan broadcast. Tests then vary the Wi-Fi, cell and
 * GPS inputs, call getLocation, and assert on both the parsed LocationInfo and the request text.
 * tearDown destroys the service before stopping the server.
 */
package com.belbetra.locationex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.belbetra.locationex.provider.DefaultLocationProvider;
import com.belbetra.locationex.util.SecretUtil;
import com.belbetra.net.CldHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The network-location service: from the scanned Wi-Fi access points it builds the encrypted
 * request, posts it to the location server (here a localhost replacement configured through
 * DefaultLocationProvider.setProviderUrl) and parses the encrypted reply into a LocationInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	/** the provider's own (placeholder) AES key, needed to play the server's side */
	private static final SecretUtil SERVER_SIDE = new SecretUtil("YOUR_SECRET_KEY_");

	private HttpServer server;
	/**
	 * Each test sets this before a request is expected; the cell-and-GPS test leaves it unset
	 * because it expects no request at all.
	 */
	private final AtomicReference<byte[]> reply = new AtomicReference<byte[]>();
	/**
	 * Decrypted text of the most recent request, or null when decryption returned null.
	 */
	private final AtomicReference<String> lastRequest = new AtomicReference<String>();
	/**
	 * Counts requests so a test can tell a fresh network lookup from a cached answer.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private Application app;
	private ILocationService service;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream; the loop stops on any non-positive count and keeps
			// the whole body for decryption.
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			// The request decrypts with the same key the reply is encrypted with, and the
			// plaintext is the JSON the tests search for MAC and cell fields.
			byte[] plain = SERVER_SIDE.decrypt(body.toByteArray());
			lastRequest.set(plain == null ? null : new String(plain, "UTF-8"));
			byte[] out = reply.get();
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		DefaultLocationProvider.setProviderUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");

		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_PHONE_STATE);
		CldHttpClient.init(app);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The two APs differ in signal (-60 and -50 dBm), which the first test uses to check their
		// order in the request.
		wm.setWifiEnabled(true);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		scans.add(scan("aa:bb:cc:00:00:01", "ap-one", -60));
		scans.add(scan("aa:bb:cc:00:00:02", "ap-two", -50));
		shadowOf(wm).setScanResults(scans);

		service = LocationServiceFactory.getInstance();
		service.init(app);
		// Idling the main looper delivers the scan broadcast to the service before any test body
		// runs.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		service.destroy();
		server.stop(0);
	}

	/**
	 * The frequency is fixed at 2412 MHz; only BSSID, SSID and level differ between APs.
	 */
	private static ScanResult scan(String bssid, String ssid, int level) {
		ScanResult s = new ScanResult();
		s.BSSID = bssid;
		s.SSID = ssid;
		s.level = level;
		s.frequency = 2412;
		return s;
	}

	/**
	 * Plays the server side; replyParsingBranches shows that an unencrypted body gives null.
	 */
	private static byte[] encrypted(String json) throws Exception {
		return SERVER_SIDE.encrypt(json.getBytes("UTF-8"));
	}

	/**
	 * Builds a successful reply (status 1, type 2, radius 35) around a given address and POI
	 * array, so tests can vary only the parts that the address logic reads.
	 */
	private static String okReply(String address, String pois) {
		return "{\"status\":1,\"result\":{\"lng\":114.029828,\"lat\":22.540884,\"radius\":35.0,\"type\":2,"
				+ "\"address\":{\"adcode\":\"440304\",\"province\":\"广东省\",\"city\":\"深圳市\","
				+ "\"district\":\"福田区\",\"address\":\"" + address + "\",\"road\":{\"name\":\"深南大道\"},"
				+ "\"pois\":" + pois + "}}}";
	}

	/** A Wi-Fi based fix: the request lists the scanned APs, the reply becomes a LocationInfo. */
	@Test
	public void wifiScanGivesNetworkFixFromServer() throws Exception {
		reply.set(encrypted(okReply("广东省深圳市福田区深南大道6008号附近", "[]")));

		LocationInfo info = service.getLocation();

		assertNotNull(info);
		assertEquals(1, hits.get());
		assertEquals(114.029828, info.getLon(), 1e-9);
		assertEquals(22.540884, info.getLat(), 1e-9);
		assertEquals(35.0f, info.getAccuracy(), 0f);
		assertEquals("440304", info.getAdcode());
		assertEquals("深圳市", info.getCity());
		// the address is cut after the house number
		assertEquals("广东省深圳市福田区深南大道6008号", info.getAddress());
		// the request carries both access points, strongest first
		String req = lastRequest.get();
		assertNotNull(req);
		// -50 dBm is stronger than -60, so AP 02 must appear before AP 01 in the request.
		assertTrue(req, req.indexOf("aa:bb:cc:00:00:02") >= 0);
		assertTrue(req, req.indexOf("aa:bb:cc:00:00:02") < req.indexOf("aa:bb:cc:00:00:01"));

		// asked again at once: the last fix is returned without a new request
		assertSame(info, service.getLocation());
		assertEquals(1, hits.get());
	}

	/** Asked more often than once a second, the service still locates anew once a second has passed. */
	@Test
	public void frequentCallsStillLocateAnew() throws Exception {
		reply.set(encrypted(okReply("广东省深圳市福田区深南大道6008号附近", "[]")));
		assertNotNull(service.getLocation());
		scanFindsApThree();

		// The four calls come 400 ms apart, at 0.4, 0.8, 1.2 and 1.6 s after the first lookup; a
		// new lookup is due by 1.2 s and 1.6 s falls within a second of it, so hits ends at 2.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(400);
			service.getLocation();
		}
		assertEquals(2, hits.get());
	}

	/**
	 * With a GSM cell and a GPS fix in China the answer comes from GPS, converted to GCJ-02 plus
	 * the SDK's fixed offsets, without asking the server.
	 */
	@Test
	public void cellAndGpsFixGiveConvertedGpsAnswer() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// An empty Wi-Fi scan leaves only the cell and GPS as inputs.
		shadowOf(wm).setScanResults(new ArrayList<ScanResult>());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string 46000 gives mcc 460 and mnc 00.
		shadowOf(tm).setNetworkOperator("46000");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The off-then-on toggle comes after the GPS provider is enabled, so the service's GPS use
		// is set up against an enabled provider.
		service.setUseGps(false);
		service.setUseGps(true);

		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(1234, 5678);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(Looper.getMainLooper()).idle();
		// the cell is taken in on a worker thread
		long until = System.currentTimeMillis() + 5000;
		// isReady is polled for up to 5 s while the worker thread takes in the cell.
		while (!LocationService.isReady() && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}
		assertTrue(LocationService.isReady());

		Location wgs = new Location(LocationManager.GPS_PROVIDER);
		wgs.setLatitude(30.5);
		wgs.setLongitude(114.3);
		wgs.setAccuracy(6f);
		wgs.setTime(System.currentTimeMillis());
		wgs.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(wgs);
		shadowOf(Looper.getMainLooper()).idle();

		// The raw fix (30.5, 114.3) comes back as (30.563467, 114.398125), which is +0.063467 in
		// latitude and +0.098125 in longitude.
		LocationInfo info = service.getLocation();
		assertNotNull(info);
		assertEquals("gps", info.getProvider());
		assertEquals(114.398125, info.getLon(), 1e-9);
		assertEquals(30.563467, info.getLat(), 1e-9);
		assertEquals(6f, info.getAccuracy(), 0f);
		// Zero requests: the GPS answer replaces the network lookup entirely.
		assertEquals(0, hits.get());
	}

	/** With only a GSM cell the request names the serving cell (mcc, mnc, lac, cell id) and the reply is used. */
	@Test
	public void gsmCellRequestCarriesServingCell() throws Exception {
		reply.set(encrypted(okReply("广东省深圳市福田区深南大道6008号", "[]")));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(new ArrayList<ScanResult>());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// 46001 appears in the request as mcc 460 and mnc 1, because mnc is sent as a number.
		shadowOf(tm).setNetworkOperator("46001");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4321, 8765);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(Looper.getMainLooper()).idle();
		long until = System.currentTimeMillis() + 5000;
		while (!LocationService.isReady() && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}

		LocationInfo info = service.getLocation();
		assertNotNull(info);
		assertEquals(1, hits.get());
		String req = lastRequest.get();
		// lac 4321 and cellid 8765 come from setLacAndCid, and there is no macs field because the
		// scan was empty.
		assertTrue(req, req.contains("\"cell\":{\"mcc\":460,\"mnc\":1,\"lac\":4321,\"cellid\":8765"));
		assertTrue(req, !req.contains("\"macs\""));
	}

	/** With a CDMA cell the request names system, network and base station ids in the cell fields. */
	@Test
	public void cdmaCellRequestCarriesBaseStation() throws Exception {
		reply.set(encrypted(okReply("广东省深圳市福田区深南大道6008号", "[]")));
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(new ArrayList<ScanResult>());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("46003");
		CdmaCellLocation cell = new CdmaCellLocation();
		// The arguments are base station id, latitude, longitude, system id and network id; the
		// request carries them as cellid 3456, mnc 13824 (system id) and lac 21 (network id), with
		// mcc 460 taken from 46003.
		cell.setCellLocationData(3456, 0, 0, 13824, 21);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(Looper.getMainLooper()).idle();
		long until = System.currentTimeMillis() + 5000;
		while (!LocationService.isReady() && System.currentTimeMillis() < until) {
			Thread.sleep(10);
		}

		assertNotNull(service.getLocation());
		String req = lastRequest.get();
		assertTrue(req, req.contains("\"cell\":{\"mcc\":460,\"mnc\":13824,\"lac\":21,\"cellid\":3456"));
		// cdma:1 marks that the cell fields hold CDMA ids.
		assertTrue(req, req.contains("\"cdma\":1"));
	}

	/** After destroy (as the location client and the bound service do on shutdown) a new start locates again. */
	@Test
	public void serviceLocatesAgainAfterDestroy() throws Exception {
		reply.set(encrypted(okReply("广东省深圳市福田区深南大道6008号", "[]")));
		service.destroy();

		service = LocationServiceFactory.getInstance();
		service.init(app);
		// A fresh scan is delivered after init so the new service has an access point to send.
		scanFindsApThree();

		LocationInfo info = service.getLocation();
		assertNotNull(info);
		assertEquals(114.029828, info.getLon(), 1e-9);
	}

	/** Reply branches: address from the POI list or built from the parts; error and bad replies give null. */
	@Test
	public void replyParsingBranches() throws Exception {
		// Calling the provider directly sends one request for each reply shape, so each parsing
		// branch is checked on its own.
		DefaultLocationProvider provider = new DefaultLocationProvider((LocationService) service, app, null);

		reply.set(encrypted(okReply("", "[{\"name\":\"p\",\"address\":\"深圳市福田区深南大道1号大楼\"}]")));
		// The address field is empty, so the first POI's address is used, cut after its house
		// number.
		assertEquals("深圳市福田区深南大道1号", provider.getNetworkLocation("r1").getAddress());

		reply.set(encrypted(okReply("别处", "[]")));
		// An address with no house number is replaced by one assembled from province, city,
		// district and road name.
		assertEquals("广东省深圳市福田区深南大道", provider.getNetworkLocation("r2").getAddress());

		// An unencrypted body gives null.
		reply.set("{\"err\":\"bad key\"}".getBytes("UTF-8"));
		assertNull(provider.getNetworkLocation("r3"));

		// Status 0 gives null even when the reply is correctly encrypted.
		reply.set(encrypted("{\"status\":0}"));
		assertNull(provider.getNetworkLocation("r4"));

		// Two arbitrary bytes do not decrypt to a reply, and the result is null.
		reply.set(new byte[] {1, 2});
		assertNull(provider.getNetworkLocation("r5"));
	}

	/** A Wi-Fi scan finishes with the one network ap-three. */
	private void scanFindsApThree() {
		// Replaces the scan results and idles the looper so the broadcast reaches the service
		// before the helper returns.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scans = new ArrayList<ScanResult>();
		scans.add(scan("aa:bb:cc:00:00:03", "ap-three", -55));
		shadowOf(wm).setScanResults(scans);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
