/*
 * Holds one backend replacement server shared by every test class, plus the helpers the app tests
 * use to drive screens. start creates the server the first time it is called and points the base
 * URL property at it, so it must run before the app builds a request. pump and pumpFor advance the
 * main looper while network replies arrive. signIn and signInToMain sit on top of pump, and
 * toastText reads what the app reported whenever a screen stays put.
 */
package com.project.vpr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.project.vpr.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * One backend replacement server for the whole test JVM, on a free port: RetrofitUtil reads its
 * base URL (the vpr.server.url setting) once, so every test class shares this server. Also the
 * app-driving steps the app tests share: pumping the main looper while replies arrive, signing in.
 */
public final class TestBackend {

	private static final String URL = "vpr.server.url";
	/**
	 * Stays null until the first start(); it is only assigned inside the synchronized start, so
	 * concurrent first calls create just one server.
	 */
	private static BackendServer server;

	private TestBackend() {
	}

	/** Starts the server on first use and points the app's base URL setting at it. */
	public static synchronized BackendServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the operating system choose a free port. The seed path is resolved
			// against the working directory of the test run.
			server = new BackendServer(0, Paths.get("stubs/server/seed.json")).start();
			// The property is set only after start, so the base URL includes the port the server
			// actually got.
			System.setProperty(URL, server.getBaseUrl());
		}
		return server;
	}

	/** Runs the main looper until done holds (replies come back on it), at most ~5 s. */
	public static void pump(BooleanSupplier done) throws Exception {
		// The loop runs at most 200 rounds of 25 ms, which is about 5 s. idle runs the tasks
		// queued on the main looper, and the sleep gives background network threads time to post
		// their replies.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// This final idle runs whatever the satisfying reply posted. When time runs out it returns
		// without failing, so callers check the outcome themselves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for about ms milliseconds, for a reply that changes nothing visible. */
	public static void pumpFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The condition depends only on time, so this pumps for ms or about 5 s, whichever is
		// shorter; pumpFor(1000), for example, runs about 40 rounds.
		pump(() -> System.currentTimeMillis() >= end);
	}

	/**
	 * Types the account and password into the sign-in screen and taps sign-in; gives the intent
	 * of the screen it opens next, or null when it stays (a toast says why).
	 */
	public static Intent signIn(String user, String pass) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(pass);
		login.findViewById(R.id.login).performClick();
		// The array is needed because a lambda can capture only effectively final locals. peek
		// leaves the intent in the queue, so later getNextStartedActivity calls still see it.
		final Intent[] next = new Intent[1];
		pump(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	/** Signs in and opens the main screen it leads to. */
	public static MainActivity signInToMain(String user, String pass) throws Exception {
		Intent next = signIn(user, pass);
		if (next == null) {
			// The message includes the toast text, so a failed sign-in shows the app's reason
			// instead of a bare null.
			throw new AssertionError("sign-in of " + user + " refused: " + toastText());
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The text of the latest toast (the app's toasts carry it in a custom view), or null. */
	public static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown or when the toast has no custom view, so
		// callers can use the result directly as a pump condition.
		if (toast == null || toast.getView() == null) {
			return null;
		}
		return ((android.widget.TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}
}
