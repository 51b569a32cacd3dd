package com.belbetra.navi.truck.ols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The truck app's online services: the pass server's driver queries (the request names the phone
 * or pass; the reply's status decides between the data and the server's message) and the ETA query.
 * The account and open-platform server addresses of the domain config point at a small server the
 * test starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class OlsOnlineServicesTest {

	private HttpServer server;
	private String configuredAccountServer;
	private String configuredOpenPlatform;
	private final List<String> asked = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		CldBaseParam param = new CldBaseParam();
		param.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(param);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String uri = ex.getRequestURI().toString();
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				asked.add(body.isEmpty() ? uri : uri + " " + body);
				String reply;
				if (uri.startsWith("/MsgCheckCode/base/GetMsgCheckCode")) {
					reply = "{\"status\":1000,\"msg\":\"sent\"}";
				} else if (uri.startsWith("/MsgCheckCode/base/CheckMsgCheckCode")) {
					reply = body.contains("checkcode:\"123456\"") ? "{\"status\":1000,\"msg\":\"ok\"}"
							: "{\"status\":1002,\"msg\":\"验证码不正确\"}";
				} else if (uri.startsWith("/navi/etarp?")) {
					reply = "{\"errorCode\":0,\"data\":[{\"errorCode\":0,\"time\":600,\"distance\":8000}]}";
				} else if (uri.contains("getCarInfo?telePhone=13812345678&")) {
					reply = "{\"status\":1000,\"msg\":\"ok\",\"data\":[{\"CarDriver\":\"张三\",\"DriverPhone\":\"13812345678\",\"passCode\":\"P1\"}]}";
				} else if (uri.contains("getSignatureByMobile")) {
					reply = "{\"status\":1000,\"data\":\"FEATURE\"}";
				} else {
					reply = "{\"status\":1004,\"msg\":\"无此车辆\"}";
				}
				byte[] out = reply.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		configuredAccountServer = CldDalKConfig.getDomainConfig().configitem.svr_kaccount;
		configuredOpenPlatform = CldDalKConfig.getDomainConfig().configitem.svr_kopenplatform;
		CldDalKConfig.getDomainConfig().configitem.svr_kopenplatform = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		CldDalKConfig.getDomainConfig().configitem.svr_kaccount = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@After
	public void tearDown() {
		server.stop(0);
		CldDalKConfig.getDomainConfig().configitem.svr_kaccount = configuredAccountServer;
		CldDalKConfig.getDomainConfig().configitem.svr_kopenplatform = configuredOpenPlatform;
	}

	private static class Answer implements IResponse {
		final AtomicReference<Object> result = new AtomicReference<Object>();

		public void onSuccess(Object obj) {
			result.set(obj);
		}

		public void onFail(String errInfo) {
			result.set("fail " + errInfo);
		}

		Object await() throws InterruptedException {
			for (int i = 0; i < 200 && result.get() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertNotNull("no answer from the pass server", result.get());
			return result.get();
		}
	}

	@Test
	public void driverQueriesReadTheServerReply() throws Exception {
		// the pass server's address comes from the domain config (this machine), never the built-in one
		String routeUrl = OlsLoginAPI.getRouteUrl("A1", "2");
		assertTrue(routeUrl, routeUrl.startsWith("http://127.0.0.1:" + server.getAddress().getPort()
				+ "/NaviPassInterface/base/getRouteData?AcceptanceBusinessId=A1&PassLineIndex=2&token="));

		Answer user = new Answer();
		OlsLoginAPI.getUserInfoFromServer("13812345678", user);
		Object info = user.await();
		assertTrue(String.valueOf(info), info instanceof UserInfo);
		assertEquals("张三", ((UserInfo) info).data.get(0).CarDriver);
		assertEquals("P1", ((UserInfo) info).data.get(0).passCode);
		assertSame(info, OlsLoginAPI.getUserInfo());

		Answer face = new Answer();
		OlsLoginAPI.getFaceFeatureFromServer("13812345678", face);
		assertEquals("FEATURE", face.await());

		Answer unknown = new Answer();
		OlsLoginAPI.getUserInfoFromServer("13900000000", unknown);
		assertEquals("fail 无此车辆", unknown.await());

		Answer pass = new Answer();
		OlsLoginAPI.getPasscodeInfoFromServer("", "粤B12345", "ACC9", pass);
		assertEquals("fail 无此车辆", pass.await());
		assertTrue(asked.toString(), asked.get(asked.size() - 1).startsWith("/NaviPassInterface/base/getPassInfo?carId="));
		assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("&passcode=ACC9&"));
	}

	/** An ETA request carries the destinations as JSON; the reply gives time and distance; no destinations is refused. */
	@Test
	public void etaRequestAndReply() throws Exception {
		Answer none = new Answer();
		OlsEtaApi.getEatInfo(new OlsEtaApi.RequestEtaData[0], none);
		assertEquals("fail 参数异常!", none.result.get());

		OlsEtaApi.RequestEtaData d = new OlsEtaApi.RequestEtaData();
		d.de = new String[] {"410818263,81559042"};
		d.ds = "410477604,81425416";
		Answer eta = new Answer();
		OlsEtaApi.getEatInfo(new OlsEtaApi.RequestEtaData[] {d}, eta);
		Object reply = eta.await();
		assertTrue(String.valueOf(reply), reply instanceof OlsEtaApi.ReturnEtaClass);
		assertEquals(600, ((OlsEtaApi.ReturnEtaClass) reply).data[0].time);
		assertEquals(8000, ((OlsEtaApi.ReturnEtaClass) reply).data[0].distance);
		String query = URLDecoder.decode(asked.get(asked.size() - 1), "UTF-8");
		assertTrue(query, query.contains("\"de\":[\"410818263,81559042\"]"));
		assertTrue(query, query.contains("\"ds\":\"410477604,81425416\""));
		assertTrue(query, query.contains("\"fd\":32"));
	}

	/** The SMS check: a code is asked for the driver's phone, and a wrong code is refused with the server's message. */
	@Test
	public void smsCodeIsSentAndChecked() throws Exception {
		Answer send = new Answer();
		OlsLoginAPI.getMsgCode("13812345678", send);
		assertTrue(String.valueOf(send.await()), send.result.get() instanceof MsgRet);
		String sent = asked.get(asked.size() - 1);
		assertTrue(sent, sent.startsWith("/MsgCheckCode/base/GetMsgCheckCode "));
		assertTrue(sent, sent.contains("telephone:\"13812345678\""));

		Answer wrong = new Answer();
		OlsLoginAPI.verifyMsgCode("13812345678", "000000", wrong);
		assertEquals("fail 验证码不正确", wrong.await());
		Answer right = new Answer();
		OlsLoginAPI.verifyMsgCode("13812345678", "123456", right);
		assertTrue(String.valueOf(right.await()), right.result.get() instanceof MsgRet);
	}
}
