/*
 * Tests CldHttpClient's synchronous and asynchronous calls against an HttpServer on a free
 * loopback port. The handler unzips gzip request bodies and logs each request into seen as method,
 * uri, content type, encoding and body. It then picks a reply by path prefix: /missing 404, /fail
 * 500, /jsonp JSON wrapped in a call, /html text that is not JSON, /gz zipped bytes, and otherwise
 * JSON echoing the body. Asynchronous results arrive on the main looper, which Result.await idles
 * until a callback has fired.
 */
package com.belbetra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Synchronous GET/POST of CldHttpClient (Volley underneath) against a small HTTP server the test
 * starts on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class CldHttpClientTest {

	/** What the server saw: "METHOD uri|content-type|content-encoding|body". */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	private HttpServer server;

	private String base;

	@Before
	public void setUp() throws Exception {
		CldBaseParam p = new CldBaseParam();
		p.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(p);
		// Port 0 picks a free port; base uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		byte[] body = readAll(ex.getRequestBody());
		String enc = ex.getRequestHeaders().getFirst("Content-Encoding");
		if ("gzip".equals(enc)) {
			// The body is unzipped before logging, so seen holds the plain text even for zipped
			// uploads.
			body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
		}
		String path = ex.getRequestURI().getPath();
		seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "|"
				+ ex.getRequestHeaders().getFirst("Content-Type") + "|" + enc + "|"
				+ new String(body, "UTF-8"));
		byte[] reply;
		int status = 200;
		if (path.startsWith("/missing")) {
			status = 404;
			reply = "no".getBytes("UTF-8");
		} else if (path.startsWith("/fail")) {
			status = 500;
			reply = "err".getBytes("UTF-8");
		} else if (path.startsWith("/jsonp")) {
			reply = "cb({\"errcode\":0,\"name\":\"卡车\",\"count\":3})".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/javascript; charset=utf-8");
		} else if (path.startsWith("/html")) {
			reply = "<html>{oops</html>".getBytes("UTF-8");
		} else if (path.startsWith("/gz")) {
			reply = CldNetUtil.zip("压缩的回复".getBytes("UTF-8"));
		} else {
			// Quotes in the echoed body are escaped, so echoing a JSON body still yields valid
			// JSON that the async test can parse.
			reply = ("{\"errcode\":0,\"echo\":\"" + new String(body, "UTF-8").replace("\"", "\\\"") + "\"}").getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	/**
	 * Reads until read returns -1 at end of stream, collecting all chunks.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** GET and the three POST bodies (text, form, gzip bytes) reach the server and the reply comes back. */
	@Test
	public void syncGetAndPost() throws Exception {
		// A GET sends no body, so the echo is empty.
		assertEquals("{\"errcode\":0,\"echo\":\"\"}", CldHttpClient.get(base + "/api/get_key.php?duid=7&name=a%20b"));
		assertEquals("GET /api/get_key.php?duid=7&name=a%20b|null|null|", seen.get(0));

		assertEquals("{\"errcode\":0,\"echo\":\"param={}\"}", CldHttpClient.post(base + "/api/post.php", "param={}"));
		// A string body is sent as application/octet-stream with no encoding.
		assertEquals("POST /api/post.php|application/octet-stream|null|param={}", seen.get(1));

		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", "卡车 A&B");
		form.put("kuid", "12");
		// The form is UTF-8 percent-encoded, with the space as '+', '&' as %26, and each pair
		// followed by '&', including the last.
		assertEquals("{\"errcode\":0,\"echo\":\"name=%E5%8D%A1%E8%BD%A6+A%26B&kuid=12&\"}",
				CldHttpClient.post(base + "/api/form.php", form));

		// bytes sent zipped (back = true) and a zipped reply unzipped for the caller
		byte[] reply = CldHttpClient.postb(base + "/gz/upload.php", "原始数据".getBytes("UTF-8"), true, false);
		assertArrayEquals("压缩的回复".getBytes("UTF-8"), reply);
		// This is index 3 because the form post took index 2.
		assertEquals("POST /gz/upload.php", seen.get(3).substring(0, seen.get(3).indexOf('|')));
		assertTrue(seen.get(3), seen.get(3).endsWith("|gzip|原始数据"));
		assertArrayEquals("压缩的回复".getBytes("UTF-8"), CldHttpClient.getBytes(base + "/gz/typecode.ndz"));
	}

	/** Server errors, a closed port and an empty form give the documented empty results. */
	@Test
	public void errorsGiveEmptyResults() throws Exception {
		// A 404 or a 500 gives "" from get and post, while getBytes gives null.
		assertEquals("", CldHttpClient.get(base + "/missing/x.php"));
		assertEquals("", CldHttpClient.post(base + "/fail/x.php", "a=1"));
		assertNull(CldHttpClient.getBytes(base + "/missing/typecode.ndz"));
		int closed;
		// Binding an ephemeral port and closing it at once leaves a port with nothing listening,
		// for the refused connection.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed = s.getLocalPort();
		s.close();
		assertEquals("", CldHttpClient.get("http://127.0.0.1:" + closed + "/x.php"));
		assertNull(CldHttpClient.post(base + "/api/form.php", new LinkedHashMap<String, String>()));
		// Only the 404, 500 and missing bytes requests reached the server, so the empty form
		// returns null without being sent.
		assertEquals(3, seen.size());
	}

	/**
	 * Public fields matching the reply's JSON keys, filled when the typed GET parses the reply.
	 */
	public static class Reply {
		public int errcode;
		public String name;
		public int count;
	}

	/** Result of an asynchronous call, delivered on the main thread. */
	private static class Result<T> implements CldResponse.ICldResponse<T> {
		volatile T value;
		volatile com.android.volley.VolleyError error;
		volatile boolean done;
		volatile boolean onMain;
		String key;

		public void onResponse(T response) {
			value = response;
			onMain = android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
			done = true;
		}

		public void onErrorResponse(com.android.volley.VolleyError e) {
			error = e;
			done = true;
		}

		public void onGetReqKey(String k) {
			key = k;
		}

		/**
		 * Idles the main looper so that posted callbacks run, up to 500 rounds of 10 ms, about 5
		 * s, then fails if nothing arrived.
		 */
		Result<T> await() throws InterruptedException {
			for (int i = 0; i < 500 && !done; i++) {
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue(done);
			return this;
		}
	}

	/** Asynchronous typed GET and JSON POST: the reply parsed (wrapping text cut off) and handed back on the main thread. */
	@Test
	public void asyncTypedRequests() throws Exception {
		Result<Reply> r = new Result<Reply>();
		CldHttpClient.get(base + "/jsonp/user.php?phone=1", Reply.class, r);
		Reply reply = r.await().value;
		// The "cb(...)" wrapper around the JSON was cut off before parsing, and the unused errcode
		// key did not stop it.
		assertEquals("卡车", reply.name);
		assertEquals(3, reply.count);
		assertTrue(r.onMain);
		assertEquals(32, r.key.length());

		Result<org.json.JSONObject> j = new Result<org.json.JSONObject>();
		org.json.JSONObject body = new org.json.JSONObject();
		body.put("kuid", 12);
		CldHttpClient.post(base + "/api/json.php", body, j);
		assertEquals("{\"kuid\":12}", j.await().value.getString("echo"));
		// The JSON body reached the server as plain text; it is the second request of this test.
		assertTrue(seen.get(1), seen.get(1).endsWith("|{\"kuid\":12}"));

		// a reply that is no JSON and a missing page come back as errors
		Result<Reply> bad = new Result<Reply>();
		CldHttpClient.get(base + "/html/x.php", Reply.class, bad);
		// Markup that is not JSON gives a ParseError, while a 404 gives an error carrying the
		// response status.
		assertTrue(bad.await().error instanceof com.android.volley.ParseError);
		Result<Reply> missing = new Result<Reply>();
		CldHttpClient.get(base + "/missing/x.php", Reply.class, missing);
		assertEquals(404, missing.await().error.networkResponse.statusCode);
	}

	/** The same request repeated too fast is refused locally once 31 repeats were let through. */
	@Test
	public void repeatedRequestIsThrottled() {
		// nanoTime makes this url new in the process, so repeats from other tests cannot count
		// toward its limit.
		String url = base + "/api/poll.php?t=" + System.nanoTime();
		for (int i = 0; i < 31; i++) {
			assertEquals("{\"errcode\":0,\"echo\":\"\"}", CldHttpClient.get(url));
		}
		assertEquals("", CldHttpClient.get(url));
		// The 32nd call never reached the server: it was refused locally and returned "".
		assertEquals(31, seen.size());
		// another request is not affected
		assertEquals("{\"errcode\":0,\"echo\":\"\"}", CldHttpClient.get(url + "&other=1"));
	}
}
