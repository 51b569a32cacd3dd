/*
 * Checks one SDK start through EngineStart, which runs in its own JVM. The listener hears start,
 * then success, then auth status 1 with the refusal message. Afterwards the SDK and the engine
 * core report themselves initialised, while the auth status stays false.
 */
package com.belbetra.navisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.nv.frame.CldEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The SDK's start behind the key check, with the engine stand-in: with a key in the meta-data
 * (put there by the test) the engine's init tasks run and the listener hears initSuccess; the
 * auth code check refuses, which the SDK reports as a failed auth.
 */
@RunWith(RobolectricTestRunner.class)
public class CldNaviManagerEngineTest {

	@Test
	public void startWithKeyRunsEngineInit() throws Exception {
		// auth arrives after success, so the engine's init does not wait for the key check's
		// answer.
		assertEquals(Arrays.asList("start", "success", "auth 1 鉴权失败"), EngineStart.start());
		assertTrue(CldNaviManager.isNaviInited());
		assertTrue(CldEngine.getInstance().isCoreInitOK());
		assertTrue(!CldNaviAuthManager.getInstance().isAuthStatus());
	}
}
