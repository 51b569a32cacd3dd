/*
 * Tests device registration, the re-registration and update that follow a changed app version, and
 * the stored server-time difference, all against an in-process HTTP server. setUp does four things
 * in order: it initialises the SDK base, reports a connected Wi-Fi network, sets the online
 * environment to fixed parameters, and starts the server, whose port goes into the service domain
 * setting. The handler records each request as its path and body in seen and answers by path,
 * using the registerReply and serverTime that a test sets before calling the SDK. The tests read
 * seen by index, so the order of requests matters.
 */
package com.belbetra.ols.env.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.setting.CldSetting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device bootstrap of the online services: registration (duid), the device fingerprint check
 * that triggers an update, and the server-time difference, against a small HTTP server the test
 * starts on 127.0.0.1 (the ols_svr_domain setting points the account service at it).
 */
@RunWith(RobolectricTestRunner.class)
public class CldBllKDeviceTest {

	/** "path body" of every request */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	/**
	 * Body returned for device_register.php; volatile because the server's handler thread reads it
	 * while the test thread changes it between calls.
	 */
	private volatile String registerReply;

	/**
	 * Seconds value placed in the get_svr_time.php reply as server_time.
	 */
	private volatile long serverTime;

	private HttpServer server;

	/**
	 * Connectivity manager whose shadow the tests switch between a connected Wi-Fi network and no
	 * network at all.
	 */
	private ConnectivityManager cm;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CldBaseParam p = new CldBaseParam();
		p.ctx = app;
		// The SDK base gets the Robolectric application context before any other SDK call in this
		// setup.
		CldBase.init(p);
		// Clears the static mConnectivityManager of CldPhoneNet by reflection before
		// CldPhoneNet.init runs, so a manager left by an earlier test is not kept.
		Field f = CldPhoneNet.class.getDeclaredField("mConnectivityManager");
		f.setAccessible(true);
		f.set(null, null);
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi is the starting state; refusalsAndServerTime later sets no active
		// network to take the SDK offline.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CldPhoneNet.init();

		CldOlsBaseParam op = new CldOlsBaseParam();
		op.apptype = 5;
		op.cid = 7;
		op.appver = "1.0.0";
		// The fixed customImei is what registerAndUpdateDevice expects back as both devicecode and
		// imei in the registration body.
		op.customImei = "860000000012345";
		CldOlsEnv.getInstance().setParam(op);
		CldOlsEnv.getInstance().init(false, app.getFilesDir().getPath());

		// Port 0 lets the system pick a free port; the chosen port is read back from getAddress
		// for the domain setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		// The trailing slash matters: requests then arrive with paths such as
		// /api/device_register.php, which handle matches by suffix.
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void tearDown() {
		server.stop(0);
		CldOlsEnv.getInstance().setParam(new CldOlsBaseParam()); // the environment is process-wide
	}

	/**
	 * Reads the whole request body, records it, and picks the reply by path suffix:
	 * device_register.php gets registerReply, get_svr_time.php gets a reply built from serverTime,
	 * and any other path, such as device_update.php, gets errcode 0.
	 */
	private void handle(HttpExchange ex) throws java.io.IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at end of stream; the loop also stops on a zero-length read.
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		String path = ex.getRequestURI().getPath();
		// Each entry is the path, one space, then the body; body(i) relies on that first space.
		seen.add(path + " " + b.toString("UTF-8"));
		String reply = "{\"errcode\":0,\"errmsg\":\"\"}";
		if (path.endsWith("device_register.php")) {
			reply = registerReply;
		} else if (path.endsWith("get_svr_time.php")) {
			reply = "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"server_time\":" + serverTime + "}}";
		}
		byte[] r = reply.getBytes("UTF-8");
		ex.sendResponseHeaders(200, r.length);
		OutputStream os = ex.getResponseBody();
		os.write(r);
		os.close();
	}

	/**
	 * Parses the part of the i-th record after its first space as a JSON object; it throws if the
	 * index is out of range or the body is not JSON.
	 */
	private JsonObject body(int i) {
		String s = seen.get(i);
		return JsonParser.parseString(s.substring(s.indexOf(' ') + 1)).getAsJsonObject();
	}

	/** Registration stores the duid; a changed device (new app version) registers again and sends an update. */
	@Test
	public void registerAndUpdateDevice() throws Exception {
		registerReply = "{\"errcode\":0,\"errmsg\":\"\",\"duid\":123456}";
		// deviceRegister returns only after the exchange, so the request is already in seen when
		// the assertions run.
		CldKReturn ret = CldBllKDevice.getInstance().deviceRegister();
		assertEquals(0, ret.errCode);
		assertEquals(123456, CldDalDevice.getInstance().getDuid());
		assertTrue(seen.get(0), seen.get(0).startsWith("/api/device_register.php "));
		JsonObject reg = body(0);
		assertEquals("860000000012345", reg.get("devicecode").getAsString());
		assertEquals("860000000012345", reg.get("imei").getAsString());
		assertEquals(5, reg.get("apptype").getAsInt());
		assertEquals("1.0.0", reg.get("appver").getAsString());

		// same device: nothing more is sent
		final int[] notified = { 0 };
		// Counts onInitDuid calls; the other two callbacks are not checked.
		CldOlsEnv.ICldOlsBaseInitListener l = new CldOlsEnv.ICldOlsBaseInitListener() {
			public void onInitDuid() {
				notified[0]++;
			}
			public void onUpdateConfig() {
			}
			public void onModuleInit() {
			}
		};
		CldBllKDevice.getInstance().initDuid(l);
		// With a duid stored and unchanged parameters, initDuid still calls onInitDuid once but
		// sends nothing, so seen holds only the first registration.
		assertEquals(1, notified[0]);
		assertEquals(1, seen.size());

		// the app version changed: registered again; the server answers 301 (known device) -> update
		CldOlsEnv.getInstance().setAppver("1.1.0");
		// errcode 301 with the same duid is the reply for the second registration, which the SDK
		// follows with an update.
		registerReply = "{\"errcode\":301,\"errmsg\":\"exists\",\"duid\":123456}";
		CldBllKDevice.getInstance().initDuid(l);
		// Polls for at most 200 × 25 ms, about 5 s, until seen holds three records: registration
		// at 0, re-registration at 1, update at 2.
		for (int i = 0; i < 200 && seen.size() < 3; i++) {
			Thread.sleep(25); // the update is sent asynchronously
		}
		assertEquals(3, seen.size());
		assertTrue(seen.get(2), seen.get(2).startsWith("/api/device_update.php "));
		// The update carries the stored duid and the new app version.
		assertEquals(123456, body(2).get("duid").getAsLong());
		assertEquals("1.1.0", body(2).get("appver").getAsString());
		// the new fingerprint was kept: asking again sends nothing
		CldBllKDevice.getInstance().initDuid(l);
		// A third initDuid after the update sends no request, so the count stays at three.
		assertEquals(3, seen.size());
	}

	/** Refused or offline registration keeps the duid; the server time gives the stored difference. */
	@Test
	public void refusalsAndServerTime() throws Exception {
		// A known duid is stored first so the test can show that failed registrations leave it
		// unchanged.
		CldDalDevice.getInstance().setDuid(77);
		registerReply = "{\"errcode\":500,\"errmsg\":\"busy\",\"duid\":99}";
		// A non-zero errcode gives 10004, and so does errcode 0 with duid 0 on the next call.
		assertEquals(10004, CldBllKDevice.getInstance().deviceRegister().errCode);
		registerReply = "{\"errcode\":0,\"errmsg\":\"\",\"duid\":0}";
		assertEquals(10004, CldBllKDevice.getInstance().deviceRegister().errCode);
		assertEquals(77, CldDalDevice.getInstance().getDuid());

		// With no active network, deviceRegister returns 10001 without sending anything; the
		// unchanged size of seen shows that no request went out.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = seen.size();
		assertEquals(10001, CldBllKDevice.getInstance().deviceRegister().errCode);
		assertEquals(before, seen.size());
		// Network restored so the server-time request can go out.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// server_time is in seconds and set one hour behind the device clock.
		serverTime = System.currentTimeMillis() / 1000 - 3600;
		CldBllKDevice.getInstance().initSvrTime();
		long dif = CldDalDevice.getInstance().getTimeDif();
		// The stored difference is in seconds, device time minus server time: 3600 from the setup,
		// with up to 5 s allowed for time passing during the call.
		assertTrue(String.valueOf(dif), dif >= 3600 && dif <= 3605);
	}
}
