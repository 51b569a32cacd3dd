/*
 * Robolectric tests of the SDK's device-info helpers against shadowed telephony and connectivity
 * services. setUp resets the static caches and replacement hooks by reflection before each test,
 * so values tied to the previous test's application do not carry over. Each test then calls init
 * where the code needs it and steps the shadows through each input, checking the mapped result.
 */
package com.belbetra.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/**
 * Device information the online services send: operator, device id, network type, device name.
 */
@RunWith(RobolectricTestRunner.class)
public class CldPhoneManagerTest {

	/**
	 * The test app's TelephonyManager; its shadow supplies the SIM operator, device id and radio
	 * type.
	 */
	private TelephonyManager tm;

	private ConnectivityManager cm;

	/**
	 * Writes a private static field by reflection; it works only for static fields, because the
	 * target object passed is null.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CldBaseParam p = new CldBaseParam();
		p.ctx = app;
		CldBase.init(p);
		// init() keeps the first app's system services for the process; each test has a new app
		setStatic(CldPhoneManager.class, "mTelephonyManager", null);
		setStatic(CldPhoneManager.class, "mImeiNum", null);
		setStatic(CldPhoneNet.class, "mConnectivityManager", null);
		// The replacement hooks are static as well, so they are cleared to stop a hook set in one
		// test from answering in the next.
		CldPhoneManager.setReplaceFunc(null);
		CldPhoneNet.setReplaceFunc(null);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Granted here so that getImei can read the phone id; deviceId later denies it to test the
		// fallback.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** The SIM operator code maps to the Chinese carrier the services expect. */
	@Test
	public void serviceProvider() {
		CldPhoneManager.init();
		// codes and want are parallel arrays, and each code is used as the assertion message, so a
		// failure names the code that mismatched.
		String[] codes = { "46000", "46002", "46007", "46001", "46003", "46099", "46011", "31026", "" };
		int[] want = { 1, 1, 1, 2, 3, 3, 0, 0, 0 };
		for (int i = 0; i < codes.length; i++) {
			shadowOf(tm).setSimOperator(codes[i]);
			assertEquals(codes[i], want[i], CldPhoneManager.getServiceProvider());
		}
	}

	/** Device id: the phone's id (spaces removed, cached), a replacement first, a usable fallback. */
	@Test
	public void deviceId() throws Exception {
		// Set before init, so the value is already there when it is first read.
		shadowOf(tm).setDeviceId("86 1234 5678 9012");
		CldPhoneManager.init();
		assertEquals("86123456789012", CldPhoneManager.getImei());
		// The 14-digit id is copied into a 10-byte buffer as 9 ASCII digits followed by a 0
		// terminator, so the id is cut to fit.
		byte[] out = new byte[10];
		assertTrue(CldPhoneManager.getImei(out));
		assertEquals("861234567", new String(out, 0, 9, "ASCII"));
		assertEquals(0, out[9]);

		// A replacement that returns a non-empty value wins; one that returns an empty string
		// falls back to the cached phone id.
		CldPhoneManager.setReplaceFunc(() -> "replaced");
		assertEquals("replaced", CldPhoneManager.getImei());
		CldPhoneManager.setReplaceFunc(() -> "");
		assertEquals("86123456789012", CldPhoneManager.getImei());

		// an all-zero id is not a device id: without the phone permission a hashed id is used
		setStatic(CldPhoneManager.class, "mImeiNum", "000000000000000");
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		String id = CldPhoneManager.getImei();
		// The fallback is 16 lowercase hex digits, and a second call returns the same value, so it
		// is stable across calls.
		assertEquals(16, id.length());
		assertTrue(id, id.matches("[0-9a-f]{16}"));
		assertEquals(id, CldPhoneManager.getImei());
	}

	/** Network type: Wi-Fi first, mobile by radio type, none. */
	@Test
	public void networkType() {
		CldPhoneManager.init();
		CldPhoneNet.init();
		// Wi-Fi is disconnected and mobile is connected, so the radio type decides the result.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		int[] radio = { TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_HSPA,
				TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_NR };
		// LTE maps to 4G, HSPA to 3G and EDGE to 2G; NR has no mapping and gives unknown.
		int[] want = { CldPhoneNet.NET_TYPE_4G, CldPhoneNet.NET_TYPE_3G, CldPhoneNet.NET_TYPE_2G, CldPhoneNet.NET_TYPE_UNKNOWN };
		for (int i = 0; i < radio.length; i++) {
			shadowOf(tm).setNetworkType(radio[i]);
			assertEquals(want[i], CldPhoneNet.getNetworkType());
		}
		// Once Wi-Fi is connected it takes priority over the mobile radio type.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(CldPhoneNet.NET_TYPE_WIFI, CldPhoneNet.getNetworkType());

		// With no active network isNetConnected is false; a replacement hook returning true
		// overrides this.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(CldPhoneNet.isNetConnected());
		CldPhoneNet.setReplaceFunc(() -> true);
		assertTrue(CldPhoneNet.isNetConnected());
	}

	/** Device name: the brand is not repeated when the model starts with it. */
	@Test
	public void deviceName() {
		// The lowercase manufacturer is capitalised; because the model starts with the brand, the
		// brand is not repeated and the space becomes an underscore, giving Acme_x1.
		ShadowBuild.setManufacturer("acme");
		ShadowBuild.setModel("acme x1");
		assertEquals("Acme_x1", CldPhoneManager.getDeviceName());
		// A model that does not start with the brand gets an Acme: prefix, while getPhoneModel
		// still returns the raw model with its space.
		ShadowBuild.setModel("Z 2");
		assertEquals("Acme:Z_2", CldPhoneManager.getDeviceName());
		assertEquals("Z 2", CldPhoneManager.getPhoneModel());
	}
}
