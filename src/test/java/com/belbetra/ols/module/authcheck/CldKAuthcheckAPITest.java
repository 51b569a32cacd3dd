/*
 * Checks two things: authCheck passes the server's refusal code to its listener and leaves the key
 * type at -1, and a stopped server gives a non-zero code. setUp resets the store and starts a
 * LocalAnswer whose fixed reply refuses with 1004 and carries an akeytype. tearDown stops the
 * server and clears the listener from the shared API instance.
 */
package com.belbetra.ols.module.authcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The online licence check reports what its server answers: a refusal comes back as the server's
 * code and no key type is taken from it; an unreachable server is a network error. (A local
 * answering server on 127.0.0.1 stands in for the check's server; no key is made.)
 */
@RunWith(RobolectricTestRunner.class)
public class CldKAuthcheckAPITest {

	private LocalAnswer server;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		server = new LocalAnswer("{\"errcode\":1004,\"errmsg\":\"invalid key\",\"akeytype\":2}");
	}

	@After
	public void tearDown() {
		server.stop();
		CldKAuthcheckAPI.getInstance().setCldKAuthcheckListener(null);
	}

	/**
	 * Installs a new listener that records the code, starts the check, and waits on the main
	 * looper; a new reference per call keeps the second check from seeing the first code.
	 */
	private int check(String key) throws InterruptedException {
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		CldKAuthcheckAPI.getInstance().setCldKAuthcheckListener(new CldKAuthcheckAPI.ICldKAuthcheckListener() {
			@Override
			public void onAuthCheckResult(int c) {
				code.set(c);
			}
		});
		CldKAuthcheckAPI.getInstance().authCheck(key);
		return LocalAnswer.await(code);
	}

	@Test
	public void refusalAndUnreachableServerAreReported() throws Exception {
		assertEquals(1004, check("not-a-key"));
		String asked = server.asked.get();
		assertTrue(asked, asked.startsWith("/console/api/authcheck_mobile.php?"));
		// The key is sent in the query string, not in the body.
		assertTrue(asked, asked.contains("key=not-a-key"));
		// The reply's akeytype of 2 is not taken on a refusal.
		assertEquals(-1, CldKAuthcheckAPI.getInstance().getAkeyType());

		server.stop(); // the service address still points at it
		// Only a non-zero code is asserted; the exact code for an unreachable server is not
		// pinned.
		assertNotEquals(0, check("other-key"));
		assertEquals(-1, CldKAuthcheckAPI.getInstance().getAkeyType());
	}
}
