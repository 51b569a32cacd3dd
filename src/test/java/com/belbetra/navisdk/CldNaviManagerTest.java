/*
 * Exercises CldNaviManager without a manifest key and without a started engine. It covers the
 * refused init overloads, the online key check against a private OlsServer, and launchNavigator's
 * failure reports. Recorder turns each listener callback into a string, so a whole sequence of
 * events is compared with one assertEquals. The tests change static state that the JVM-wide
 * singletons keep: the cached connectivity manager, the server domain setting, the auth status and
 * the network replacement. The last three are put back in finally blocks.
 */
package com.belbetra.navisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.map.CldMap;
import com.belbetra.navisdk.routeplan.NavigatorConfig;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.navisdk.utils.CldNaviSdkUtils;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.project.vpr.stub.ols.OlsServer;
import com.project.vpr.stub.ols.OlsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's start as the host app calls it: the key is read from the manifest's
 * com.belbetra.lbsapi.API_KEY entry, which is empty here, so the licence check refuses and the
 * listener is told so; the engine is never started. The online check of a key reports the check
 * server's refusal (the online services stand-in answers for it; no key is made).
 */
@RunWith(RobolectricTestRunner.class)
public class CldNaviManagerTest {

	/**
	 * A plain ArrayList is enough here. The assertions read it right after init returns, which
	 * shows the refusal is delivered synchronously.
	 */
	private static class Recorder implements CldMap.NaviInitListener {
		final List<String> events = new ArrayList<String>();

		public void onAuthResult(int status, String msg) {
			events.add("auth " + status + " " + msg);
		}

		public void initStart() {
			events.add("start");
		}

		public void initSuccess() {
			events.add("success");
		}

		public void initFailed(String reason) {
			events.add("failed " + reason);
		}
	}

	@Test
	public void startWithoutKeyIsRefused() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Every init overload below depends on this empty key.
		assertEquals("", CldNaviSdkUtils.getAuthValue(app));

		Field connectivity = CldPhoneNet.class.getDeclaredField("mConnectivityManager");
		connectivity.setAccessible(true);
		// The cached ConnectivityManager is cleared first. Then isNetConnected staying false after
		// init shows that the refusal comes before the network state is set up.
		connectivity.set(null, null); // as before any start
		Recorder listener = new Recorder();
		CldNaviManager.getInstance().init(app, listener);
		// Only the failure arrives: no initStart and no auth result, because the empty key stops
		// init before either.
		assertEquals(Arrays.asList("failed 鉴权key值为空"), listener.events);
		assertFalse(CldPhoneNet.isNetConnected()); // the network state is set up behind the check

		// the other start overloads go through the same check
		Recorder withConfig = new Recorder();
		InitConfig config = new InitConfig();
		config.appFolderName = "vprnavi";
		CldNaviManager.getInstance().init(app, config, withConfig);
		Recorder withPath = new Recorder();
		CldNaviManager.getInstance().init(app, app.getFilesDir().getPath(), "vprnavi", withPath);
		assertEquals(Arrays.asList("failed 鉴权key值为空"), withConfig.events);
		assertEquals(Arrays.asList("failed 鉴权key值为空"), withPath.events);

		assertFalse(CldNaviManager.isNaviInited());
	}

	@Test
	public void onlineKeyCheckReportsRefusal() throws Exception {
		OlsServer server = new OlsServer(new OlsStore(), 0).start();
		try {
			// KEY_SVR_DOMAIN is where the auth check sends the key. It is reset in finally,
			// together with the auth status.
			CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, server.getBaseUrl());
			final List<String> results = new CopyOnWriteArrayList<String>();
			CldNaviAuthManager.getInstance().authenticate(new CldNaviAuthManager.CldAuthManagerListener() {
				public void onAuthResult(int result, String msg) {
					results.add(result + " " + msg);
				}
			}, "not-a-key");
			// The result comes asynchronously. The loop runs the main looper and sleeps 20 ms up
			// to 200 times, about 4 s, and stops at the first result.
			for (int i = 0; i < 200 && results.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// Exactly one result is expected, carrying the refusal code 1004.
			assertEquals(Arrays.asList("1004 鉴权失败"), results);
			assertFalse(CldNaviAuthManager.getInstance().isAuthStatus());
		} finally {
			server.stop();
			CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, "");
			// The refusal leaves the singleton's auth status false. Setting it back to true keeps
			// later tests in this JVM from starting out refused.
			CldNaviAuthManager.getInstance().setAuthStatus(true);
		}
	}

	/** Launching navigation plans the route first; a plan that fails is reported to the launcher's listener. */
	@Test
	public void launchNavigatorReportsFailedPlan() {
		final List<String> events = new ArrayList<String>();
		NavigatorConfig config = new NavigatorConfig();
		// RoutePlanNode takes latitude first, then longitude, both in 1/3600000 degree.
		config.startPoint = new RoutePlanNode(81425416, 410477604, "出发地", "");
		config.endPoint = new RoutePlanNode(81559042, 410818263, "目的地", "");
		config.preference = CldNaviManager.RoutePlanPreference.ROUTE_PLAN_MOD_RECOMMEND;
		config.planListener = new CldNaviManager.RoutePlanListener() {
			public void onJumpToNavigator() {
				events.add("jump");
			}

			public void onResultPlanFailed(int resultCode, String msg) {
				events.add(resultCode + " " + msg);
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try {
			// With the network reported down, the failure is recorded before launchNavigator
			// returns, and no "jump" event occurs.
			CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
				public boolean isNetConnected() {
					return false;
				}
			});
			CldNaviManager.getInstance().launchNavigator(activity, config);
			assertEquals(Arrays.asList("-1 无网络、不能离线规划，路径规划失败"), events);

			events.clear();
			CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
				public boolean isNetConnected() {
					return true;
				}
			});
			// With the network up, the failure is only checked after idling the main looper, which
			// delivers it.
			CldNaviManager.getInstance().launchNavigator(activity, config);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Arrays.asList("-1 路径规划失败"), events); // no engine started
		} finally {
			// The replacement is static, so it is cleared here whatever the assertions did.
			CldPhoneNet.setReplaceFunc(null);
		}
	}
}
