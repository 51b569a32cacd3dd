package com.belbetra.ols.module;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.project.vpr.stub.ols.OlsServer;
import com.project.vpr.stub.ols.OlsStore;

import org.junit.rules.ExternalResource;

/**
 * Test support, as a rule: the online services stand-in from stubs/ on a free loopback port, with
 * the SDK's service address setting pointing at it, the network reported up and the search
 * settings left by earlier tests dropped.
 */
public final class LocalOls extends ExternalResource {
	private OlsServer server;

	@Override
	protected void before() throws Exception {
		LocalStore.fresh();
		network(true);
		CldPluginsManager.setSearchInitParam(null);
		server = new OlsServer(new OlsStore(), 0).start();
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, server.getBaseUrl());
	}

	@Override
	protected void after() {
		CldPhoneNet.setReplaceFunc(null);
		server.stop();
	}

	public static void network(final boolean up) {
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			@Override
			public boolean isNetConnected() {
				return up;
			}
		});
	}
}
