/*
 * A Robolectric test that drives two demo activities end to end. It builds the base activity from
 * an explicit intent and inflates its options menu. It then clicks the function button and builds
 * the next activity from the intent that the click started.
 */
package com.belbetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.project.vpr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * The SDK's two demo screens start from the manifest by intent with their layout; the first one's
 * menu opens and its FUNCTION button opens the second. They set process-wide SDK state that
 * nothing resets (log switches, the location server, started location), so they run in a sandbox
 * of their own (their package instrumented here only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belbetra.activity")
public class CldDemoActivityTest {

	@Test
	public void demoScreensStart() {
		// An explicit component intent, so the activity receives the same kind of intent it would
		// get when launched for real.
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), CldBaseActivity.class));
		CldBaseActivity base = Robolectric.buildActivity(CldBaseActivity.class, intent).setup().get();
		// RoboMenu gives onCreateOptionsMenu a real Menu to inflate into without needing a window.
		Menu menu = new RoboMenu(base);
		assertTrue(base.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		base.findViewById(R.id.FUNCTION).performClick();
		// The click only records the intent in the shadow and launches nothing, so the test builds
		// the next activity itself from that intent.
		Intent next = shadowOf(base).getNextStartedActivity();
		assertEquals(CldLocationActivity.class.getName(), next.getComponent().getClassName());

		CldLocationActivity location = Robolectric.buildActivity(CldLocationActivity.class, next).setup().get();
		// ALT is still empty after setup, which means setup completed without writing text into
		// it.
		assertEquals("", ((TextView) location.findViewById(R.id.ALT)).getText().toString());
	}
}
