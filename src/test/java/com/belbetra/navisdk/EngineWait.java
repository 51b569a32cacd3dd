/*
 * Helpers shared by the engine tests. network installs a static CldPhoneNet replacement, which
 * callers must clear with setReplaceFunc(null). until and heard poll the main looper. Plans
 * records route plan callbacks into a concurrent list. refuseExit swaps the JVM security manager
 * and returns the previous one for the caller to restore.
 */
package com.belbetra.navisdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support for the *EngineTest classes: the network as the test wants it, a bounded wait (at
 * most 10 s) that runs the main looper until a condition holds, a plan listener that records
 * what it hears, and a security manager that turns the map view's System.exit on a failed start
 * into an exception.
 */
public final class EngineWait {

	private EngineWait() {
	}

	/** Records "ok", "code message" or "cancel". */
	public static final class Plans implements CldRoutePlaner.RoutePlanListener {
		/**
		 * heard reads this list while plan callbacks may add to it.
		 */
		public final List<String> events = new CopyOnWriteArrayList<String>();

		public void onRoutePlanSuccessed() {
			events.add("ok");
		}

		public void onRoutePlanFaied(int errorCode, String error) {
			events.add(errorCode + " " + error);
		}

		public void onRoutePlanCanceled() {
			events.add("cancel");
		}
	}

	public static void network(final boolean up) {
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			public boolean isNetConnected() {
				return up;
			}
		});
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		// 500 rounds of idle plus a 20 ms sleep come to about 10 s. The condition is evaluated
		// once more after the loop, so the assertion reflects the final state.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("waited 10 s", condition.call());
	}

	/** Waits until the list holds something. */
	public static void heard(final List<?> events) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !events.isEmpty();
			}
		});
	}

	/** Installs the exit-refusing security manager; returns the one it replaces. */
	public static SecurityManager refuseExit() {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}

			// The empty override lets every other permission check pass. Only exit is refused.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		// The caller restores this with System.setSecurityManager(before) when done.
		return before;
	}
}
