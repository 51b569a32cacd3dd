/*
 * Tests CldKPayPoiAPI's detail and in-view requests against LocalAnswer, whose reply each test
 * sets with server.reply before asking. Callbacks may arrive on another thread, so each one stores
 * a Result in an AtomicReference that LocalAnswer.await returns. The test checks both the request
 * path and query sent and the fields read from the reply, including the refusal case.
 */
package com.belbetra.ols.module.paypoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.paypoi.bean.CldPayPoi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Paid (advertised) places: the places in a map view and one place's detail, asked of the pay-POI
 * service and read from its reply; a refusal comes back as the server's code without data.
 * (A local answering server on 127.0.0.1 stands in for the service.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldKPayPoiAPITest {

	private LocalAnswer server;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		CldPhoneNet.init(); // as the SDK's start does
		// Both tests set their own reply with server.reply before asking, so they never read this
		// first reply.
		server = new LocalAnswer("{}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Pairs the callback's code and value so one AtomicReference publishes both together.
	 */
	private static final class Result<T> {
		final int code;
		final T value;

		Result(int code, T value) {
			this.code = code;
			this.value = value;
		}
	}

	private Result<CldPayPoi> detail(String uid) throws InterruptedException {
		final AtomicReference<Result<CldPayPoi>> got = new AtomicReference<Result<CldPayPoi>>();
		CldKPayPoiAPI.getInstance().getPayPoiDetail(uid, new CldBllKPayPoi.ICldGetPayPoiDetailListener() {
			@Override
			public void onGetPayPoiDetailResult(int nResult, CldPayPoi poi) {
				got.set(new Result<CldPayPoi>(nResult, poi));
			}
		});
		return LocalAnswer.await(got);
	}

	@Test
	public void placeDetailAndPlacesInView() throws Exception {
		// tel_number holds numbers split by '/', with trailing empty pieces; the assertion below
		// expects only the two non-empty numbers.
		server.reply("{\"errcode\":0,\"data\":{\"uid\":\"u1\",\"show_name\":\"Truck stop\",\"search_code\":\"1201\","
				+ "\"x\":410400000,\"y\":81000000,\"tel_number\":\"0755-1/0755-2//\",\"address\":\"Road 1\","
				+ "\"show_scale\":3,\"payment_months\":12,\"show_time\":\"8-20\"}}");
		Result<CldPayPoi> r = detail("u1");
		assertTrue(server.asked.get(), server.asked.get().startsWith("/get_poi_info_by_uid.php?"));
		assertTrue(server.asked.get(), server.asked.get().contains("uid=u1"));
		assertEquals(0, r.code);
		assertEquals("u1", r.value.id);
		assertEquals("Truck stop", r.value.name);
		assertEquals("1201", r.value.typecode);
		// x is read as a long and keeps its full value.
		assertEquals(410400000L, r.value.x);
		assertEquals(Arrays.asList("0755-1", "0755-2"), r.value.detail.telNum);
		assertEquals("Road 1", r.value.detail.address);
		assertEquals(12, r.value.detail.paymentMonth);

		// The null in the data array is skipped: three entries give two places.
		server.reply("{\"errcode\":0,\"data\":[{\"uid\":\"a\",\"show_name\":\"A\",\"x\":1,\"y\":2},null,"
				+ "{\"uid\":\"b\",\"show_name\":\"B\",\"x\":3,\"y\":4}]}");
		final AtomicReference<Result<List<CldPayPoi>>> got = new AtomicReference<Result<List<CldPayPoi>>>();
		// The query is expected to carry maxy=200 from the fourth argument.
		CldKPayPoiAPI.getInstance().getViewPayPoi(0, 0, 100, 200, 10, new CldBllKPayPoi.ICldGetViewPayPoiListener() {
			@Override
			public void onGetViewPayPoiResult(int code, List<CldPayPoi> list) {
				got.set(new Result<List<CldPayPoi>>(code, list));
			}
		});
		Result<List<CldPayPoi>> view = LocalAnswer.await(got);
		assertTrue(server.asked.get(), server.asked.get().startsWith("/get_round_poi.php?"));
		assertTrue(server.asked.get(), server.asked.get().contains("maxy=200"));
		assertEquals(0, view.code);
		assertEquals(2, view.value.size());
		assertEquals("A", view.value.get(0).name);
		assertEquals("b", view.value.get(1).id);
		assertEquals(4L, view.value.get(1).y);
	}

	@Test
	public void refusalGivesTheServersCodeAndNoPlace() throws Exception {
		// On a refusal, the callback receives errcode 301 and a null place.
		server.reply("{\"errcode\":301,\"errmsg\":\"no such poi\"}");
		Result<CldPayPoi> r = detail("missing");
		assertEquals(301, r.code);
		assertNull(r.value);
	}
}
