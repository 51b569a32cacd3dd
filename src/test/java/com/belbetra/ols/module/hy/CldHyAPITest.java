/*
 * Covers adding trucks and reading the truck list. The add test posts through addTruckInfo to the
 * OlsServer the rule starts and waits on the main looper for the listener's CldErrCode. It then
 * reads the server store's TRUCKS records to see what was kept, including that a second add with
 * the same plate replaces the record rather than adding one. The list test swaps in a LocalAnswer
 * with its own domain setting and fixed reply, then checks both the request sent and the parsed
 * list.
 */
package com.belbetra.ols.module.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.vpr.stub.ols.TruckEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The truck's data on the freight platform: adding a truck posts its plate and dimensions to the
 * account service (the online services stand-in keeps it) and reports the server's answer; the
 * stored trucks come back as a list.
 */
@RunWith(RobolectricTestRunner.class)
public class CldHyAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * Builds a new truck each time; the add test then changes this one object between calls.
	 */
	private static CldTruckParam truck() {
		CldTruckParam truck = new CldTruckParam();
		truck.vehno = "粤B12345";
		truck.vehlctype = 2;
		truck.vehtype = 5;
		truck.weight = 18.5f;
		truck.length = 12f;
		truck.width = 2.5f;
		truck.height = 4f;
		truck.axles = 3;
		return truck;
	}

	/**
	 * Returns the server's code; await fails after about 10 s if the listener is never called.
	 */
	private int add(CldTruckParam truck) throws InterruptedException {
		final AtomicReference<CldErrCode> got = new AtomicReference<CldErrCode>();
		CldHyAPI.getInstance().addTruckInfo(truck, new ICldOlsResultListener() {
			@Override
			public void onGetResult(CldErrCode errCode) {
				got.set(errCode);
			}
		});
		return LocalAnswer.await(got).errCode;
	}

	@Test
	public void addedTruckIsKeptByThePlatform() throws Exception {
		CldTruckParam truck = truck();
		assertEquals(0, add(truck));
		truck.weight = 25f; // the same plate again: the kept truck is updated
		assertEquals(0, add(truck));
		// The store's records for the trucks endpoint, read back as raw JSON objects.
		List<JsonObject> kept = ols.server().store().records(TruckEndpoints.TRUCKS, JsonObject.class);
		assertEquals(1, kept.size());
		assertEquals("粤B12345", kept.get(0).get("vehno").getAsString());
		assertEquals(2, kept.get(0).get("vehlctype").getAsInt());
		assertEquals(5, kept.get(0).get("vehtype").getAsInt());
		// Weight shows the second add's 25, compared as a double with a tolerance because it was
		// posted from a float.
		assertEquals(25.0, kept.get(0).get("weight").getAsDouble(), 0.001);
		assertEquals(4.0, kept.get(0).get("height").getAsDouble(), 0.001);
		assertEquals(3, kept.get(0).get("axles").getAsInt());

		// the server refuses a truck without a plate: its code reaches the caller
		truck.vehno = "";
		// An empty plate is refused, and the server's code 1 reaches the caller unchanged.
		assertEquals(1, add(truck));
	}

	/** The platform's truck list (no public call asks for it, so the stand-in does not serve it). */
	@Test
	public void storedTrucksComeBack() throws Exception {
		// Built while the rule's server is running, so its constructor's setting write sends the
		// SDK here for the rest of this test.
		LocalAnswer server = new LocalAnswer("{\"errcode\":0,\"data\":[{\"vehno\":\"粤B12345\",\"vehtype\":5,\"axles\":3}]}");
		try {
			final AtomicReference<List<CldTruckParam>> trucks = new AtomicReference<List<CldTruckParam>>();
			CldHyAPI.getInstance().getTruckInfos(1, new CldHyAPI.ICldOlsHyTruckInfosListener() {
				@Override
				public void onGetTruckInfos(CldErrCode errorCode, List<CldTruckParam> datas) {
					assertEquals(0, errorCode.errCode);
					trucks.set(datas);
				}
			});
			LocalAnswer.await(trucks);
			assertTrue(server.asked.get(), server.asked.get().startsWith("/kaccount_get_truck_info.php"));
			// The first argument of getTruckInfos, 1, is sent as history in the JSON body.
			assertEquals(1, JsonParser.parseString(server.body.get()).getAsJsonObject().get("history").getAsInt());
			assertEquals(1, trucks.get().size());
			assertEquals("粤B12345", trucks.get().get(0).vehno);
			assertEquals(3, trucks.get().get(0).axles);
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop();
		}
	}
}
