/*
 * Tests file downloads against an HttpServer on a free loopback port. Its handler serves the byte
 * arrays in files by path, honours or ignores "bytes=N-" ranges, caps reply sizes with maxReply,
 * and logs every request in seen. setUp makes CldPhoneNet report a connected Wi-Fi and gives the
 * temporary folder free space. It resets the static per-url monitor, fills a 5000-byte payload and
 * publishes it together with its checksum file built by chk. The tests then check saved bytes,
 * callback traces from Trace, and the exact request sequence, for both the plain CldFileDownloader
 * and the checked, resumable CldFileBpDownloader.
 */
package com.belbetra.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.utils.CldSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

/**
 * File downloads from a small HTTP server the test starts on 127.0.0.1: the plain downloader
 * (CldFileDownloader, size first, then ranged reads) and the checked, resumable one
 * (CldFileBpDownloader: ".chk" file, per-block CRC, ".bk" break point).
 */
@RunWith(RobolectricTestRunner.class)
public class CldFileDownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Served bodies, keyed by request path; a test may add or replace entries before it downloads.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** "path range" of every request */
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	/** most bytes one reply carries (the rest is fetched with the next range) */
	private volatile int maxReply = Integer.MAX_VALUE;

	/** the server ignores a range that does not start at 0 and sends the whole file */
	private volatile boolean wholeBody;

	private HttpServer server;

	private String base;

	/**
	 * 5000 bytes make five 1024-byte checksum blocks, the last holding 904 bytes.
	 */
	private final byte[] data = new byte[5000];

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CldBaseParam p = new CldBaseParam();
		p.ctx = app;
		CldBase.init(p);
		// on Wi-Fi (the process keeps the first app's services: point it at this test's app)
		Field f = CldPhoneNet.class.getDeclaredField("mConnectivityManager");
		f.setAccessible(true);
		f.set(null, null);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed manager reports a connected Wi-Fi network, so the downloaders find the
		// network up.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CldPhoneNet.init();
		// Registers block counts for the temporary root, so StatFs queries made on it return these
		// nonzero counts.
		ShadowStatFs.registerStats(tmp.getRoot(), 100000, 100000, 100000);
		// The monitor is static and survives between tests; without this reset, earlier fetches of
		// the same url count toward the refusal seen in downloadRefusals.
		CldFileDownloader.resetMonitor();

		for (int i = 0; i < data.length; i++) {
			// The payload varies from byte to byte, so a range written at the wrong offset shows
			// up in the byte comparison.
			data[i] = (byte) (i * 13 + i / 256);
		}
		files.put("/maps/city.dat", data);
		files.put("/maps/city.dat.chk", chk(data, 1024));
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Unknown paths get 404 with no body. A request without a range gets 200 and the whole body. A
	 * ranged request gets 206, a Content-Range header and at most maxReply bytes. For example,
	 * with maxReply 1500, "bytes=3000-" is answered with bytes 3000-4499/5000.
	 */
	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String range = ex.getRequestHeaders().getFirst("Range");
		seen.add(path + " " + range);
		byte[] body = files.get(path);
		try {
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			int from = 0;
			if (range != null && range.startsWith("bytes=")) {
				// Only the number between "bytes=" and the dash is read; any range end is ignored.
				from = Integer.parseInt(range.substring(6, range.indexOf('-')));
			}
			// Clearing range turns this reply into a plain 200 carrying the whole body from byte
			// 0.
			if (wholeBody && from > 0) {
				from = 0;
				range = null;
			}
			// At the last range, from 4500, this is min(500, 1500) = 500, so the final reply is
			// short.
			int len = Math.min(body.length - from, range == null ? Integer.MAX_VALUE : maxReply);
			if (range != null) {
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (from + len - 1) + "/" + body.length);
			}
			ex.sendResponseHeaders(range == null ? 200 : 206, len);
			OutputStream os = ex.getResponseBody();
			os.write(body, from, len);
			os.close();
		} catch (java.io.IOException aborted) {
			// the size request is aborted by the client after the headers
		} finally {
			// The exchange is closed in every case, including the 404 path and an aborted write.
			ex.close();
		}
	}

	/** checksum file: size, block size, count and CRC32 per block at 64.., closed by a CRC32 of all before */
	private static byte[] chk(byte[] d, int block) {
		// This is the block count rounded up: (5000 + 1023) / 1024 = 5.
		int n = (d.length + block - 1) / block;
		// The size is a 76-byte header, 4 bytes per block and a 4-byte trailing CRC: 100 bytes for
		// five blocks.
		byte[] out = new byte[76 + 4 * n + 4];
		CldSerializer.uintToBytes(d.length, out, 64);
		CldSerializer.uintToBytes(block, out, 68);
		CldSerializer.uintToBytes(n, out, 72);
		for (int i = 0; i < n; i++) {
			CRC32 c = new CRC32();
			// The last block is cut to the bytes left; for block 4 that is 5000 - 4096 = 904.
			c.update(d, i * block, Math.min(block, d.length - i * block));
			CldSerializer.uintToBytes(c.getValue(), out, 76 + 4 * i);
		}
		CRC32 c = new CRC32();
		// The trailing CRC covers every byte before it, so flipping any header or block CRC byte
		// breaks the file's self-check.
		c.update(out, 0, out.length - 4);
		CldSerializer.uintToBytes(c.getValue(), out, out.length - 4);
		return out;
	}

	/** Records the callbacks as a short trace. */
	private static class Trace implements ICldFileDownloadCallBack {
		final StringBuilder sb = new StringBuilder();
		/**
		 * Progress is not traced, so the expected strings do not depend on how often progress is
		 * reported.
		 */
		public void updateProgress(long downSize, long totalSize, long rate) {
		}
		public void onSuccess(long size, long elapseMs) {
			sb.append("success:").append(size).append(' ');
		}
		public void onFailure(String message) {
			sb.append("failure ");
		}
		public void onConnecting(boolean reconnect, String message) {
			sb.append(reconnect ? "reconnect " : "connect ");
		}
		public void onCancel() {
			sb.append("cancel ");
		}
	}

	/** A file is downloaded into a folder under its own name; a server that sends it in parts is followed. */
	@Test
	public void downloadToFolder() throws Exception {
		Trace t = new Trace();
		File dir = tmp.newFolder("dl");
		// Given a folder, the downloader saves under the url's last path segment, city.dat.
		assertTrue(new CldFileDownloader().downloadFileSync(base + "/maps/city.dat", dir.getPath(), false, t));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "city.dat").toPath()));
		assertEquals("connect success:5000 ", t.sb.toString());
		// The first request carries no Range header; it is the size request that the handler notes
		// the client aborts. The body then comes from "bytes=0-".
		assertEquals("/maps/city.dat null", seen.get(0));
		assertEquals("/maps/city.dat bytes=0-", seen.get(1));

		// the server answers each range with at most 1500 bytes: the rest is asked for and appended
		maxReply = 1500;
		seen.clear();
		t = new Trace();
		File out = new File(dir, "parts.dat");
		boolean ok = new CldFileDownloader().downloadFileSync(base + "/maps/city.dat", out.getPath(), false, t);
		assertTrue(t.sb + " " + seen, ok);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// Replies capped at 1500 bytes make the downloader ask from 0, 1500, 3000 and 4500, and it
		// appends each part until all 5000 bytes are in.
		assertEquals("[/maps/city.dat null, /maps/city.dat bytes=0-, /maps/city.dat bytes=1500-, "
				+ "/maps/city.dat bytes=3000-, /maps/city.dat bytes=4500-]", seen.toString());
	}

	/** A server that ignores the range of the second request sends the whole file: it is saved from the start. */
	@Test
	public void rangeIgnoredByServer() throws Exception {
		maxReply = 1500;
		// The second request, from 1500, is answered with 200 and the whole file. The downloader
		// must write it from offset 0 rather than append it after the first 1500 bytes.
		wholeBody = true;
		File out = new File(tmp.getRoot(), "whole.dat");
		assertTrue(new CldFileDownloader().downloadFileSync(base + "/maps/city.dat", out.getPath(), false, null));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	/** Missing file, bad arguments, and the same url asked for too often. */
	@Test
	public void downloadRefusals() throws Exception {
		Trace t = new Trace();
		File out = new File(tmp.getRoot(), "x.dat");
		assertFalse(new CldFileDownloader().downloadFileSync(base + "/maps/none.dat", out.getPath(), false, t));
		// A 404 shows a connect and then a failure; an empty url fails without any connect
		// callback.
		assertEquals("connect failure ", t.sb.toString());
		t = new Trace();
		assertFalse(new CldFileDownloader().downloadFileSync("", out.getPath(), false, t));
		assertEquals("failure ", t.sb.toString());

		// a url whose size is known may be fetched afresh three times, then it is refused locally
		String url = base + "/maps/city.dat";
		for (int i = 0; i < 3; i++) {
			assertTrue(new CldFileDownloader().downloadFileSync(url, out.getPath(), false, null));
		}
		int requests = seen.size();
		// The fourth fetch is refused before any request goes out, since seen does not grow.
		assertFalse(new CldFileDownloader().downloadFileSync(url, out.getPath(), false, null));
		assertEquals(requests, seen.size());
		CldFileDownloader.resetMonitor();
		assertTrue(new CldFileDownloader().downloadFileSync(url, out.getPath(), false, null));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	/** Checked download: the .chk file first, then block by block; break-point files removed at the end. */
	@Test
	public void checkedDownload() throws Exception {
		Trace t = new Trace();
		File dir = tmp.newFolder("maps");
		CldFileBpDownloader dl = new CldFileBpDownloader();
		// Given a folder, the checked downloader also names the file after the url and fetches url
		// + ".chk" first.
		boolean ok = dl.downloadFileSync(base + "/maps/city.dat", dir.getPath(), t);
		assertTrue(t.sb + " " + seen + dl.getLastError(), ok);
		File out = new File(dir, "city.dat");
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		assertEquals("success:5000 ", t.sb.toString());
		assertEquals(CldFileBpDownloader.ERR_NONE, dl.getLastError());
		// Once complete, neither the checksum file nor the break-point file is left next to the
		// result.
		assertFalse(new File(dir, "city.dat.chk").exists());
		assertFalse(new File(dir, "city.dat.bk").exists());

		// replies cut at 1500 bytes: blocks are completed across replies
		maxReply = 1500;
		seen.clear();
		File out2 = new File(tmp.newFolder("maps2"), "c.dat");
		files.put("/maps/c.dat", data);
		files.put("/maps/c.dat.chk", chk(data, 1024));
		assertTrue(new CldFileBpDownloader().downloadFileSync(base + "/maps/c.dat", out2.getPath(), null));
		assertArrayEquals(data, Files.readAllBytes(out2.toPath()));
		// The checksum file costs a size request and a ranged read. The data ranges split blocks
		// mid-way, since 1500 falls inside block 1, so block CRCs must be checked across reply
		// boundaries.
		assertEquals("[/maps/c.dat.chk null, /maps/c.dat.chk bytes=0-, /maps/c.dat bytes=0-, /maps/c.dat bytes=1500-, "
				+ "/maps/c.dat bytes=3000-, /maps/c.dat bytes=4500-]", seen.toString());
	}

	/** A corrupt check file fails the download and is not kept: the next download fetches it again. */
	@Test
	public void corruptCheckFileIsFetchedAgain() throws Exception {
		File dir = tmp.newFolder("maps");
		byte[] bad = chk(data, 1024);
		// Byte 70 lies in the block-size field at 68..71, which the trailing CRC covers, so the
		// self-check fails.
		bad[70] ^= 1;
		files.put("/maps/city.dat.chk", bad);
		CldFileBpDownloader dl = new CldFileBpDownloader();
		assertFalse(dl.downloadFileSync(base + "/maps/city.dat", dir.getPath(), null));
		assertEquals(CldFileBpDownloader.ERR_CHKSELFCHECK, dl.getLastError());
		files.put("/maps/city.dat.chk", chk(data, 1024));
		// The same downloader succeeds once the good checksum file is served, so the bad one was
		// not kept on disk.
		assertTrue(dl.downloadFileSync(base + "/maps/city.dat", dir.getPath(), null));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "city.dat").toPath()));
	}

	/** A download stopped after two blocks goes on from its break point; a stale break point starts over. */
	@Test
	public void checkedDownloadResumes() throws Exception {
		File dir = tmp.newFolder("maps");
		File out = new File(dir, "city.dat");
		Files.write(new File(dir, "city.dat.chk").toPath(), chk(data, 1024));
		// The partial file holds the first 2048 bytes, exactly two full 1024-byte blocks.
		Files.write(out.toPath(), java.util.Arrays.copyOf(data, 2048));
		byte[] bk = new byte[8];
		// The break-point file holds the total size at offset 0 and the bytes already downloaded
		// at offset 4.
		CldSerializer.uintToBytes(5000, bk, 0);
		CldSerializer.uintToBytes(2048, bk, 4);
		Files.write(new File(dir, "city.dat.bk").toPath(), bk);

		CldFileBpDownloader dl = new CldFileBpDownloader();
		Trace t;
		boolean ok;
		CldFileBpDownloader.BreakInfo info = dl.getDownloadInfo(base + "/maps/city.dat", dir.getPath());
		assertEquals(5000, info.fileSize);
		assertEquals(2048, info.downSize);
		t = new Trace();
		ok = dl.downloadFileSync(base + "/maps/city.dat", out.getPath(), t);
		assertTrue(t.sb + " " + seen + " " + dl.getLastError(), ok);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// Only the rest is requested; the checksum file already on disk is reused, not fetched
		// again.
		assertEquals("[/maps/city.dat bytes=2048-]", seen.toString());

		// break point that does not match the file on disk: downloaded again from the start
		Files.write(new File(dir, "city.dat.chk").toPath(), chk(data, 1024));
		// The file now has 100 bytes while the break point claims 2048, so the break point is
		// rejected. The info call returns null, and the download restarts from 0.
		Files.write(out.toPath(), java.util.Arrays.copyOf(data, 100));
		Files.write(new File(dir, "city.dat.bk").toPath(), bk);
		assertNull(dl.getDownloadInfo(base + "/maps/city.dat", out.getPath()));
		seen.clear();
		assertTrue(dl.downloadFileSync(base + "/maps/city.dat", out.getPath(), null));
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		assertEquals("[/maps/city.dat bytes=0-]", seen.toString());
	}
}
