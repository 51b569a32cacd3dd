/*
 * JUnit rule that starts an OlsServer with a new OlsStore on a free port before each test, stops
 * it afterwards, and writes its base URL into the service domain setting. start first resets the
 * SDK base and database handles through LocalStore.fresh and calls CldPhoneNet.init, and only then
 * starts the server. network replaces the SDK's connectivity check with a fixed answer, which
 * after removes; until polls the main looper for asynchronous replies.
 */
package com.belbetra.ols.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.project.vpr.stub.ols.OlsServer;
import com.project.vpr.stub.ols.OlsStore;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Test support: starts the online services stand-in (stubs/ols) on a free port with the seed
 * from stubs/server, points the SDK's service address setting at it, and sets up the network
 * state as the SDK's start does. As a rule it does so around each test, with the search settings
 * left by earlier tests dropped.
 */
public final class LocalOls extends ExternalResource {
	private OlsServer server;

	public static OlsServer start() throws Exception {
		LocalStore.fresh();
		CldPhoneNet.init();
		OlsServer server = new OlsServer(new OlsStore(), 0).start();
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, server.getBaseUrl());
		return server;
	}

	/** Runs the main looper (replies are delivered there) until done, for at most 10 seconds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// Runs 200 rounds of 50 ms; unlike LocalAnswer.await it returns silently on timeout, so
		// the caller's next assertion must catch a missing reply.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Reports the network up or down to the SDK until the test ends. */
	public static void network(final boolean up) {
		// The replacement stays in force until after() sets it back to null.
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			@Override
			public boolean isNetConnected() {
				return up;
			}
		});
	}

	/** The server of the running test (as a rule). */
	public OlsServer server() {
		return server;
	}

	/** A new run of the server (fresh store, new keys) on a new port, for the rest of the test. */
	public OlsServer restart() throws Exception {
		// The old server is stopped first; start then resets the store and rewrites the domain
		// setting with the new port.
		server.stop();
		server = start();
		return server;
	}

	@Override
	protected void before() throws Exception {
		// Drops search settings left in the static plugin manager by an earlier test, before the
		// server starts.
		CldPluginsManager.setSearchInitParam(null);
		server = start();
	}

	@Override
	protected void after() {
		CldPhoneNet.setReplaceFunc(null);
		server.stop();
	}
}
