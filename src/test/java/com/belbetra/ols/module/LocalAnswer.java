/*
 * Runs a loopback HTTP server that answers every request with one replaceable JSON reply and keeps
 * the last request's URI and body in atomic references for assertions. The constructor starts the
 * server and writes its address into the SDK's service domain setting, so SDK calls made
 * afterwards reach it. await pumps the main looper, where the SDK delivers results, until a
 * reference is filled.
 */
package com.belbetra.ols.module;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test support: an answering HTTP server on 127.0.0.1 that gives one fixed JSON reply and keeps
 * the last request line and body; the SDK's service address setting points at it.
 */
public final class LocalAnswer {
	private final HttpServer server;
	/**
	 * Volatile because the handler thread reads it while the test thread may replace it through
	 * reply().
	 */
	private volatile String reply;
	/**
	 * Holds the path plus query string of the latest request only; each request overwrites it.
	 */
	public final AtomicReference<String> asked = new AtomicReference<String>();
	public final AtomicReference<String> body = new AtomicReference<String>();

	public LocalAnswer(String reply) throws IOException {
		this.reply = reply;
		// Port 0 gives a free port, read back below for the domain setting.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				asked.set(ex.getRequestURI().toString());
				java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
					in.write(buf, 0, n);
				}
				body.set(in.toString("UTF-8"));
				// This local body shadows the field of the same name, which the line above has
				// already set.
				byte[] body = LocalAnswer.this.reply.getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public void reply(String json) {
		this.reply = json;
	}

	public void stop() {
		// Stops at once; the domain setting still names the closed port, which the authcheck test
		// uses to make the server unreachable.
		server.stop(0);
	}

	/** Runs the main looper until the reference is set (replies are delivered there). */
	public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s; each round runs pending main-looper tasks, then
		// sleeps so the server thread can answer. The assertion fails with "no answer" if the
		// reference is still null.
		for (int i = 0; i < 200 && ref.get() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertNotNull("no answer", ref.get());
		return ref.get();
	}
}
