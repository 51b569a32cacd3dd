/*
 * Fetches pass codes twice from a LocalAnswer server and compares the order of the returned routes
 * before and after the locator gets a fix at the map centre. The nvconfig.ini written into the app
 * path sets the pass-code address to the configured server domain plus the interface path. The
 * finally block deletes that file, stops the server and blanks the domain setting, so later tests
 * see none of it.
 */
package com.belbetra.navi.truck.ols;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pass-code reply: its routes are sorted by distance from where the car is only while the
 * engine's locator has a valid fix (CldLocator.isLocationValid).
 */
@RunWith(RobolectricTestRunner.class)
public class OlsLoginAPIEngineTest {

	/**
	 * Joins the Passcode of each shown route in order, so "farnear" means far came first.
	 */
	private static String order() {
		StringBuilder names = new StringBuilder();
		for (PassCodeInfo.DataBean route : OlsLoginAPI.getPasscodeShow().data) {
			names.append(route.Passcode);
		}
		return names.toString();
	}

	@Test
	public void routesAreSortedFromTheFixOnlyWithOne() throws Exception {
		EngineStart.start();
		// where the car is: the map's centre
		HPDefine.HPWPoint here = CldMapApi.getNMapCenter();
		// Latitudes are in 1/3,600,000-degree units. Far starts 3600000 north of the centre (1
		// degree, about 111 km) and near starts 36000 north (0.01 degree, about 1.1 km). The
		// server lists far first.
		LocalAnswer server = new LocalAnswer("{\"status\":1000,\"msg\":\"ok\",\"data\":["
				+ "{\"Passcode\":\"far\",\"StartLongitude\":\"" + here.x + "\",\"StartLatitude\":\"" + (here.y + 3600000) + "\"},"
				+ "{\"Passcode\":\"near\",\"StartLongitude\":\"" + here.x + "\",\"StartLatitude\":\"" + (here.y + 36000) + "\"}]}");
		File config = new File(CldNvBaseEnv.getAppPath(), "nvconfig.ini");
		FileOutputStream out = new FileOutputStream(config);
		// The passcode key gets the domain followed by the interface path.
		out.write(("[config]\npasscode=" + CldDalKConfig.getSvrDomainSetting() + "NaviPassInterface/base/\n").getBytes("UTF-8"));
		out.close();
		try {
			final List<Object> replies = new CopyOnWriteArrayList<Object>();
			IResponse response = new IResponse() {
				public void onSuccess(Object obj) {
					replies.add(obj);
				}

				public void onFail(String errInfo) {
					replies.add(errInfo);
				}
			};
			// The same call is made twice; only the fix differs between the two.
			OlsLoginAPI.getPasscodeInfoFromServer(null, "1", "2", response);
			// Waits until onSuccess or onFail has added something.
			EngineWait.heard(replies);
			assertEquals("farnear", order()); // no fix: as the server sent them

			// LatLng takes latitude first, so y then x puts the fix exactly at the centre.
			CldLocator.setLocation(new LatLng(here.y, here.x), false);
			// Cleared so the second wait is for the second reply.
			replies.clear();
			OlsLoginAPI.getPasscodeInfoFromServer(null, "1", "2", response);
			EngineWait.heard(replies);
			// With a fix, the route starting 0.01 degree away comes before the one 1 degree away.
			assertEquals("nearfar", order());
		} finally {
			config.delete();
			server.stop();
			CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, "");
		}
	}
}
