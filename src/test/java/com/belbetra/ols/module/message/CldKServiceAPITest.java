/*
 * Tests CldKServiceAPI.recMessage against LocalAnswer. setUp stores duid, kuid and session in
 * CldSetting, which the request takes its identity from, and sets one reply. fetch() runs
 * recMessage on its own thread and returns its code. The test fetches for the user, then for the
 * device, then swaps in a refusal.
 */
package com.belbetra.ols.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.message.bean.CldKMessage;
import com.belbetra.setting.CldSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fetching messages from the message service for the signed-in user or for the device: the
 * request names whose messages are wanted, the reply's messages come back, a refusal gives the
 * server's code and no messages. (A local answering server on 127.0.0.1 stands in for the service.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldKServiceAPITest {

	private LocalAnswer server;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		// These are the values the user request's query is expected to show.
		CldSetting.put("duid", "77");
		CldSetting.put("kuid", "5");
		CldSetting.put("session", "s1");
		// one reply serves both the module's key request and the download
		server = new LocalAnswer("{\"errcode\":0,\"code\":\"mkey\",\"data\":["
				+ "{\"messageid\":1,\"messagetype\":1,\"downloadtime\":100,\"content\":\"load at 9\"},"
				+ "{\"messageid\":2,\"messagetype\":1,\"downloadtime\":200,\"content\":\"unload at 5\"}]}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** recMessage blocks, as on the SDK's worker threads; replies arrive via the main looper. */
	private int fetch(final List<CldKMessage> out, final boolean user) throws InterruptedException {
		// The worker thread sets the code and fetch returns it through LocalAnswer.await.
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		// recMessage runs off the test thread, so the test thread is free to wait in
		// LocalAnswer.await.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// recMessage fills out in place and returns the result code; "mkey" matches the
				// reply's code field.
				code.set(CldKServiceAPI.getInstance().recMessage(out, "mkey", 1, 0, 300, user));
			}
		}).start();
		return LocalAnswer.await(code);
	}

	@Test
	public void userAndDeviceMessagesAndRefusal() throws Exception {
		List<CldKMessage> got = new ArrayList<CldKMessage>();
		// With user true, the query carries kuid 5, session s1 and duid 77.
		assertEquals(0, fetch(got, true));
		String asked = server.asked.get();
		assertTrue(asked, asked.startsWith("/download_msg.php?"));
		assertTrue(asked, asked.contains("kuid=5"));
		assertTrue(asked, asked.contains("session=s1"));
		assertTrue(asked, asked.contains("duid=77"));
		assertEquals(2, got.size());
		assertEquals(1L, got.get(0).messageid);
		assertEquals("unload at 5", got.get(1).content);

		// got is cleared so each size check sees only that fetch's messages.
		got.clear();
		// With user false, the query has kuid 0 and no session, yet the same two messages arrive.
		assertEquals(0, fetch(got, false));
		asked = server.asked.get();
		assertTrue(asked, asked.contains("kuid=0"));
		assertFalse(asked, asked.contains("session="));
		assertEquals(2, got.size());

		// After this reply, recMessage returns the server's errcode 305 and adds nothing to got.
		server.reply("{\"errcode\":305,\"errmsg\":\"denied\"}");
		got.clear();
		assertEquals(305, fetch(got, true));
		assertEquals(0, got.size());
	}
}
