/*
 * Drives OlsLoginAPI's driver queries and SMS check, and OlsEtaApi's ETA query, against the server
 * that the LocalOls rule starts for each test. Every call is asynchronous. An Answer catches
 * whichever IResponse callback fires first, and await polls until one has. setUp clears the API's
 * cached URL heads before each test, so every call is built from the current test's server
 * address. The SMS test also reads that server's store directly, because the generated code
 * reaches the phone only through the server's outbox.
 */
package com.belbetra.navi.truck.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.belbetra.net.CldHttpClient;
import com.belbetra.ols.module.LocalOls;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.vpr.stub.ols.LoginEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The truck app's online services against the online services stand-in: the pass server's driver
 * queries (the request names the phone or pass; the reply's status decides between the data and
 * the server's message), the SMS code check and the ETA query. The service address setting points
 * both the pass server and the ETA service at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlsOnlineServicesTest {

	/**
	 * Each test gets its own server from this rule. ols.server() exposes its base URL and its
	 * record store, which the route check and the SMS check read.
	 */
	@Rule
	public final LocalOls ols = new LocalOls();

	@Before
	public void setUp() throws Exception {
		// the pass server's address is read once per run; this test's server is a new one
		for (String head : new String[] {"mUrlHead", "mMsgUrlHead"}) {
			// Both URL heads are private statics, so they are reached by reflection and set to
			// null. Without this, a later test in the same JVM could build its requests from an
			// earlier server's address.
			Field f = OlsLoginAPI.class.getDeclaredField(head);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * Both callbacks write the same reference. A test therefore sees either the reply object or
	 * "fail " followed by the server's message, and can compare either one with a single
	 * assertEquals.
	 */
	private static class Answer implements IResponse {
		final AtomicReference<Object> result = new AtomicReference<Object>();

		public void onSuccess(Object obj) {
			result.set(obj);
		}

		public void onFail(String errInfo) {
			result.set("fail " + errInfo);
		}

		/**
		 * The assertion after the wait turns a missing reply into a named failure. Without it, the
		 * cast in the caller would fail later with a less useful error.
		 */
		Object await() throws InterruptedException {
			LocalOls.until(() -> result.get() != null);
			assertNotNull("no answer from the pass server", result.get());
			return result.get();
		}
	}

	@Test
	public void driverQueriesReadTheServerReply() throws Exception {
		Answer user = new Answer();
		OlsLoginAPI.getUserInfoFromServer("13812345678", user);
		Object info = user.await();
		// The type is checked first, with the reply as the assertion message. A refusal then shows
		// the server's text instead of a ClassCastException.
		assertTrue(String.valueOf(info), info instanceof UserInfo);
		assertEquals("张三", ((UserInfo) info).data.get(0).CarDriver);
		assertEquals("ACC1", ((UserInfo) info).data.get(0).passCode);
		// getUserInfo must hand back the very object delivered to onSuccess. This shows the
		// successful query keeps the parsed reply.
		assertSame(info, OlsLoginAPI.getUserInfo());

		Answer face = new Answer();
		OlsLoginAPI.getFaceFeatureFromServer("13812345678", face);
		assertEquals("FACE-ZS-0001", face.await());

		// A phone the server does not know comes back through onFail with the server's message,
		// not as an empty UserInfo.
		Answer unknown = new Answer();
		OlsLoginAPI.getUserInfoFromServer("13900000000", unknown);
		assertEquals("fail 无此车辆", unknown.await());

		Answer pass = new Answer();
		// With the phone empty, the query is keyed by plate and pass code instead. An unknown pass
		// code gets the same refusal as an unknown phone.
		OlsLoginAPI.getPasscodeInfoFromServer("", "粤B12345", "ACC9", pass);
		assertEquals("fail 无此车辆", pass.await());

		// the pass line's route, at the address the SDK hands on
		String routeUrl = OlsLoginAPI.getRouteUrl("ACC3", "2");
		assertTrue(routeUrl, routeUrl.startsWith(ols.server().getBaseUrl()
				+ "NaviPassInterface/base/getRouteData?AcceptanceBusinessId=ACC3&PassLineIndex=2&token="));
		// The URL is fetched directly with CldHttpClient. This shows that the address and token
		// OlsLoginAPI builds are accepted as they stand, and that the reply carries the route's
		// node string.
		JsonObject route = JsonParser.parseString(CldHttpClient.get(routeUrl)).getAsJsonObject();
		assertEquals(1000, route.get("status").getAsInt());
		assertEquals("410508000,81036000;410220000,81144000",
				route.getAsJsonObject("data").get("RouteNodes").getAsString());
	}

	/** The ETA of a trip: the reply's time and distance for the request's start and destination. */
	@Test
	public void etaRequestAndReply() throws Exception {
		Answer none = new Answer();
		OlsEtaApi.getEatInfo(new OlsEtaApi.RequestEtaData[0], none);
		// The result is read without await. An empty request array must therefore be refused
		// before getEatInfo returns.
		assertEquals("fail 参数异常!", none.result.get());

		OlsEtaApi.RequestEtaData d = new OlsEtaApi.RequestEtaData();
		// Each point is "longitude,latitude" in 1/3600000 degree. ds is the start and de lists the
		// destinations.
		d.ds = "410477604,81425416";
		d.de = new String[] {"410818263,81559042"};
		Answer eta = new Answer();
		OlsEtaApi.getEatInfo(new OlsEtaApi.RequestEtaData[] {d}, eta);
		Object reply = eta.await();
		assertTrue(String.valueOf(reply), reply instanceof OlsEtaApi.ReturnEtaClass);
		OlsEtaApi.ReturnEtaData item = ((OlsEtaApi.ReturnEtaClass) reply).data[0];
		assertEquals(0, item.errorCode);
		// the straight line times the seed's road factor 1.3, at the seed's 45 km/h
		float[] straight = new float[1];
		// distanceBetween takes latitude first, so the second number of each pair leads. For
		// example, 81425416/3600000 is about 22.62° latitude and 410477604/3600000 is about
		// 114.02° longitude.
		Location.distanceBetween(81425416 / 3600000.0, 410477604 / 3600000.0,
				81559042 / 3600000.0, 410818263 / 3600000.0, straight);
		// The 1% tolerance covers the gap between Location's ellipsoid distance and the distance
		// the server computes itself.
		assertEquals(straight[0] * 1.3, item.distance, straight[0] * 0.01);
		// 45 km/h is 12.5 m/s, so the time in seconds is the distance divided by 12.5, within one
		// second.
		assertEquals(item.distance / 12.5, item.time, 1);
	}

	/** The SMS check: the server makes a code for the phone and accepts it once; a wrong code is refused. */
	@Test
	public void smsCodeIsSentAndChecked() throws Exception {
		Answer send = new Answer();
		// The reply is only a MsgRet. The code itself is read back from the first record in the
		// server's outbox.
		OlsLoginAPI.getMsgCode("13812345678", send);
		assertTrue(String.valueOf(send.await()), send.result.get() instanceof MsgRet);
		List<JsonObject> outbox = ols.server().store().records(LoginEndpoints.OUTBOX, JsonObject.class);
		assertEquals("13812345678", outbox.get(0).get("telephone").getAsString());
		String code = outbox.get(0).get("code").getAsString();

		Answer wrong = new Answer();
		// The wrong code is built to differ from whatever the server generated: "000000", unless
		// that happens to be the real code.
		OlsLoginAPI.verifyMsgCode("13812345678", code.equals("000000") ? "000001" : "000000", wrong);
		assertEquals("fail 验证码不正确", wrong.await());
		Answer right = new Answer();
		OlsLoginAPI.verifyMsgCode("13812345678", code, right);
		assertTrue(String.valueOf(right.await()), right.result.get() instanceof MsgRet);
		// A second check with the right code is refused. A code is good for one successful check
		// only.
		Answer again = new Answer();
		OlsLoginAPI.verifyMsgCode("13812345678", code, again);
		assertEquals("fail 验证码已失效，请重新获取", again.await());
	}
}
