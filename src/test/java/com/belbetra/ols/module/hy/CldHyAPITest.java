package com.belbetra.ols.module.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The truck's data on the freight platform: adding a truck posts its plate and dimensions to the
 * account service and reports the server's answer; the stored trucks come back as a list.
 * (A local answering server on 127.0.0.1 stands in for the service.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldHyAPITest {

	private LocalAnswer server;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		server = new LocalAnswer("{}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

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
	public void addTruckSendsItsDataAndTrucksComeBack() throws Exception {
		CldTruckParam truck = new CldTruckParam();
		truck.vehno = "粤B12345";
		truck.vehlctype = 2;
		truck.vehtype = 5;
		truck.weight = 18.5f;
		truck.length = 12f;
		truck.width = 2.5f;
		truck.height = 4f;
		truck.axles = 3;

		server.reply("{\"errcode\":0}");
		assertEquals(0, add(truck));
		assertTrue(server.asked.get(), server.asked.get().startsWith("/kaccount_add_truck_info.php"));
		JsonObject sent = JsonParser.parseString(server.body.get()).getAsJsonObject();
		assertEquals("粤B12345", sent.get("plate_num").getAsString());
		assertEquals(2, sent.get("plate_type").getAsInt());
		assertEquals(5, sent.get("truck_type").getAsInt());
		assertEquals("18.5", sent.get("weight").getAsString());
		assertEquals("12.0", sent.get("length").getAsString());
		assertEquals("2.5", sent.get("width").getAsString());
		assertEquals("4.0", sent.get("high").getAsString());
		assertEquals(3, sent.get("axles_num").getAsInt());

		// the server refuses: its code reaches the caller
		server.reply("{\"errcode\":205,\"errmsg\":\"plate exists\"}");
		assertEquals(205, add(truck));

		server.reply("{\"errcode\":0,\"data\":[{\"vehno\":\"粤B12345\",\"vehtype\":5,\"axles\":3}]}");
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
		assertEquals(1, JsonParser.parseString(server.body.get()).getAsJsonObject().get("history").getAsInt());
		assertEquals(1, trucks.get().size());
		assertEquals("粤B12345", trucks.get().get(0).vehno);
		assertEquals(3, trucks.get().get(0).axles);
	}
}
