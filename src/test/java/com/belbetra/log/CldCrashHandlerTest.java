/*
 * Tests CldCrashHandler end to end while keeping System.exit from ending the JVM. The custom
 * runner adds ExitInterceptor to Robolectric's interceptors, and @Config instruments
 * com.belbetra.log so that the handler's exit call is routed to it. The interceptor records the
 * requested status in a system property and then throws. The test installs the handler and crashes
 * a new thread while System.err is captured. It then checks the printed trace, the recorded
 * process kill and the exit status; restore puts the previous default handler back and clears the
 * property.
 */
package com.belbetra.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.Function;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Crash logging as the host starts it: init and start register the handler and start the monitor
 * service; an uncaught error on any thread then reaches the handler, which writes the trace and
 * ends the process. The package is instrumented here so that its call to System.exit is turned
 * into an exception on the crashing thread (Robolectric records the killProcess before it).
 */
@RunWith(CldCrashHandlerTest.ExitRefused.class)
@Config(instrumentedPackages = "com.belbetra.log")
public class CldCrashHandlerTest {

	/** Robolectric's runner with System.exit, called from instrumented classes, intercepted. */
	public static class ExitRefused extends RobolectricTestRunner {
		public ExitRefused(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			// Keeps every interceptor Robolectric already installs and adds one more, so
			// System.exit is the only call that behaves differently.
			List<Interceptor> all = new ArrayList<Interceptor>(super.findInterceptors());
			all.add(new ExitInterceptor());
			return all;
		}
	}

	/** Keeps the status asked for (a system property, seen from every class loader) and throws. */
	public static class ExitInterceptor extends Interceptor {
		public ExitInterceptor() {
			// The MethodRef names System.exit as the call to redirect in instrumented classes.
			super(new MethodRef(System.class, "exit"));
		}

		static void exit(int status) {
			// The status is written before the throw, so it survives even though the exception
			// ends the crashing thread inside the handler.
			System.setProperty(EXIT_STATUS, String.valueOf(status));
			throw new IllegalStateException("System.exit(" + status + ") refused in a test");
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			// Robolectric can dispatch an intercepted call through this Function or through the
			// MethodHandle below, and both end in exit with the original int argument.
			return new Function<Object, Object>() {
				@Override
				public Object call(Class<?> theClass, Object value, Object[] params) {
					exit((Integer) params[0]);
					return null;
				}
			};
		}

		@Override
		public MethodHandle getMethodHandle(String methodName, MethodType type)
				throws NoSuchMethodException, IllegalAccessException {
			// The lookup is made with the intercepted call's own type, which for System.exit is
			// (int)void and matches exit(int).
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
		}
	}

	private static final String EXIT_STATUS = "cld.test.exit.status";

	/**
	 * Read when the test instance is built, before start replaces the JVM-wide default handler, so
	 * restore can put the earlier handler back.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		System.clearProperty(EXIT_STATUS);
	}

	@Test
	public void uncaughtErrorReachesHandler() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CldCrashHandler handler = CldCrashHandler.getInstance();
		handler.init(app, app.getFilesDir() + "/logtrace.cr");
		handler.setShowErrToast(false);
		// After init and start, the application's shadow holds a pending start of
		// CldAppMonitorService, which the next assert takes.
		handler.start();
		assertEquals(CldAppMonitorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// The handler's trace goes to System.err, so it is swapped for an in-memory stream. The
		// finally puts the real stream back even if the crash or the join goes wrong.
		System.setErr(new PrintStream(trace, true));
		try {
			Thread crash = new Thread() {
				@Override
				public void run() {
					throw new IllegalStateException("crash on purpose");
				}
			};
			crash.start();
			crash.interrupt(); // cuts the handler's three-second pause short
			// Waits at most ten seconds; the asserts run after that whether or not the thread has
			// finished.
			crash.join(10000);
		} finally {
			System.setErr(err);
		}
		assertTrue(trace.toString(), trace.toString().contains("java.lang.IllegalStateException: crash on purpose"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The handler asked for exit status 10, and ExitInterceptor recorded it in the property.
		assertEquals("10", System.getProperty(EXIT_STATUS));
	}
}
