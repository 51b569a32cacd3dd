/*
 * Opens the message screen with a message id as the screen's only extra, then pumps until the web
 * view has loaded a page or the app has shown a toast. One test covers both outcomes: a message
 * the signed-in driver owns loads its page under its title, and a message the server refuses shows
 * a toast and leaves the web view empty.
 */
package com.project.vpr.activity_currency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.project.vpr.R;
import com.project.vpr.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The form message screen, opened as the form tab opens it (the message's LogId in VALUE_STRING). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	private static WebViewActivity open(String logId) throws Exception {
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("VALUE_STRING", logId)).setup().get();
		ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.web));
		// Stopping on either signal means the refused message returns as soon as its toast
		// appears, without waiting for a page load that never happens.
		TestBackend.pump(() -> web.getLastLoadedUrl() != null || TestBackend.toastText() != null);
		return screen;
	}

	@Test
	public void opensTheFormPageOfTheMessageUnderItsTitle() throws Exception {
		// The sign-in comes first so the screen's request is made as driver1; M007 below depends
		// on the server knowing who is asking.
		assertNotNull(TestBackend.signIn("driver1", "123456"));
		WebViewActivity screen = open("M004");
		// the message's Url is relative to the server address
		assertEquals(TestBackend.start().getBaseUrl() + "forms/report-2026-11.html",
				shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("11月运输报表", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());

		// another user's form: the server refuses it and no page is loaded
		screen = open("M007");
		assertEquals("消息不存在", TestBackend.toastText());
		// A null last-loaded URL shows that the refusal stopped the screen before it called
		// loadUrl at all.
		assertNull(shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
