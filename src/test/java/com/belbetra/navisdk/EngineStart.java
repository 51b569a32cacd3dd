/*
 * Runs the SDK start at most once per JVM and shares what its listener heard. The first call
 * starts a LocalOls server, writes a key into the app's meta-data and calls init. Later calls
 * return the same static list without starting again, so every test in the JVM sees the first
 * start's events. online() is null until start has run.
 */
package com.belbetra.navisdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbetra.mapapi.map.CldMap;
import com.belbetra.ols.module.LocalOls;
import com.project.vpr.stub.ols.OlsServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the SDK with the engine stand-in, for tests named *EngineTest (they run in a JVM of their
 * own). The key is put into the app's meta-data by this setup only; the licence checks stay.
 */
public final class EngineStart {

	private EngineStart() {
	}

	private static List<String> events;
	private static OlsServer online;

	/** The online services stand-in the start ran against. */
	public static OlsServer online() {
		return online;
	}

	/**
	 * Starts the SDK once per JVM and waits (at most 5 s) for its init and auth results; returns
	 * what the listener heard.
	 */
	public static synchronized List<String> start() throws Exception {
		// Together with synchronized, this null check makes start idempotent. events is assigned
		// only after the server is up and the key is in place.
		if (events != null) {
			return events;
		}
		Context app = RuntimeEnvironment.getApplication();
		online = LocalOls.start(); // the online services stand-in, for the rest of the JVM
		// The key goes into Robolectric's package info for this app, which is where init reads the
		// manifest meta-data from.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("com.belbetra.lbsapi.API_KEY", "test-key");
		// The loop below reads this list while the listener adds to it, so a concurrent list is
		// used.
		events = new CopyOnWriteArrayList<String>();
		CldNaviManager.getInstance().init(app, new CldMap.NaviInitListener() {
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
		});
		// The loop stops after three events, at any "failed" event, or after 250 × 20 ms = 5 s.
		// Whatever arrived is returned either way, so callers assert on the list itself.
		for (int i = 0; i < 250 && events.size() < 3 && !events.toString().contains("failed"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return events;
	}
}
