package com.belbetra.ols.module;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.project.vpr.stub.ols.OlsServer;
import com.project.vpr.stub.ols.OlsStore;

import java.util.function.BooleanSupplier;

/**
 * Test support: starts the online services stand-in (stubs/ols) on a free port with the seed
 * from stubs/server, points the SDK's service address setting at it, and sets up the network
 * state as the SDK's start does.
 */
public final class LocalOls {
	private LocalOls() {
	}

	public static OlsServer start() throws Exception {
		LocalStore.fresh();
		CldPhoneNet.init();
		OlsServer server = new OlsServer(new OlsStore(), 0).start();
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, server.getBaseUrl());
		return server;
	}

	/** Runs the main looper (replies are delivered there) until done, for at most 10 seconds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
