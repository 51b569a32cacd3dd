package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The app's start: sign-in screen, sign-in against the backend, the home tab filled from it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	static void pump(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent signIn(String user, String pass) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(pass);
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		pump(() -> (next[0] = shadowOf(login).peekNextStartedActivity()) != null
				|| ShadowToast.getLatestToast() != null);
		return next[0];
	}

	@Test
	public void driverSignsInAndSeesHomeTab() throws Exception {
		Intent next = signIn("driver1", "123456");
		assertNotNull(next);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TextView mileage = main.findViewById(R.id.all_mileage);
		pump(() -> mileage.getText().length() > 0);
		assertTrue(mileage.getText().length() > 0);
		assertTrue(((TextView) main.findViewById(R.id.car_number)).getText().length() > 0);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Intent next = signIn("driver1", "bad");
		assertEquals(null, next);
		assertNotNull(ShadowToast.getLatestToast());
	}
}
