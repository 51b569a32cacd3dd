/*
 * Checks sign-in and the first screen against TestBackend. A driver and a fleet leader sign in,
 * and the fragment in MainActivity's main_content is checked against the seeded data. A wrong
 * password is refused with a toast, and a recreated main screen keeps a single home tab. The home
 * tab's fields fill from several replies, so each test pumps until the TextViews it needs are
 * non-empty before asserting. printScreen logs the visible labelled TextViews to standard output
 * for reading a failed run.
 */
package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.vpr.activity_home.CarListActivity;
import com.project.vpr.activity_home.DriverListActivity;
import com.project.vpr.fragment_nav.NavHomeCaptainFragment;
import com.project.vpr.fragment_nav.NavHomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: sign-in screen, sign-in against the backend, the home tab filled from it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Runs once before any test, so every test here signs in against the same backend and seed.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/**
	 * Fails the test with a cast or null-pointer exception if id is not a TextView under root.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Prints every TextView with an id under root, as "id = text", one a line. */
	static void printScreen(String title, View root) {
		System.out.println("---- " + title);
		print(root);
	}

	/**
	 * Depth-first walk: a visible TextView with an id is printed, then a ViewGroup's children are
	 * visited in child order. Only the TextView check looks at visibility, so children of a hidden
	 * group are still visited.
	 */
	private static void print(View v) {
		if (v instanceof TextView && v.getId() != View.NO_ID && v.getVisibility() == View.VISIBLE) {
			System.out.println("  " + v.getResources().getResourceEntryName(v.getId()) + " = "
					+ ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * The home tab is whatever fragment sits in main_content. Its class depends on the role that
	 * signed in, as the driver and leader tests show.
	 */
	static Fragment homeTab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void driverSignsInAndSeesHomeTab() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		Fragment home = homeTab(main);
		assertTrue(home instanceof NavHomeFragment);
		View root = home.getView();
		// car info, driver state, work hours and task count come back in separate replies
		TestBackend.pump(() -> text(root, R.id.all_mileage).length() > 0 && text(root, R.id.state_doing).length() > 0
				&& text(root, R.id.time_today).length() > 0 && text(root, R.id.count).length() > 0
				&& ((ViewGroup) root.findViewById(R.id.rg)).getChildCount() > 0);
		printScreen("driver home tab (driver1)", root);
		// driver1's bound car 京AD10001 in the seed: 23516.4 km, 86 %, state 1, 120 days of inspection
		assertEquals("张建国", text(root, R.id.name));
		assertEquals("京AD10001", text(root, R.id.car_number));
		assertEquals("23516.4KM", text(root, R.id.all_mileage));
		assertEquals("86%", text(root, R.id.dian_liang));
		assertEquals("正常", text(root, R.id.state));
		assertEquals("120", text(root, R.id.days));
		assertEquals(Color.parseColor("#3ad293"), ((TextView) root.findViewById(R.id.days)).getCurrentTextColor());
		assertEquals("42.5km", text(root, R.id.lc_today));
		assertTrue(text(root, R.id.time_month).endsWith("小时"));
		// the three banner images of the server, with one indicator each
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.rg)).getChildCount());
		// the points of its unfinished tasks T2026001 (2) and T2026002 (1)
		assertEquals("3", text(root, R.id.count));

		// the next start finds the stored sign-in and goes straight to the main screen
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the stored sign-in, LoginActivity starts MainActivity and finishes itself without
		// waiting for input.
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void recreatedMainScreenKeepsOneHomeTab() throws Exception {
		// recreate destroys and rebuilds the activity. A single child in main_content shows the
		// home fragment was not added a second time next to a restored one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, TestBackend.signIn("driver1", "123456"))
				.setup().recreate().get();
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_content)).getChildCount());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// signIn yields null when refused, and the reason is read from the latest toast.
		assertNull(TestBackend.signIn("driver1", "bad"));
		assertEquals("账号或密码错误", TestBackend.toastText());
	}

	@Test
	public void fleetLeaderSeesCaptainHomeTab() throws Exception {
		MainActivity main = TestBackend.signInToMain("leader1", "654321");
		Fragment home = homeTab(main);
		assertTrue(home instanceof NavHomeCaptainFragment);
		View root = home.getView();
		// The captain tab is waited on through car_num only; the other fields are asserted after
		// it.
		TestBackend.pump(() -> text(root, R.id.car_num).length() > 0);
		printScreen("captain home tab (leader1)", root);
		// fleet D01: three cars, two drivers
		assertEquals("3辆", text(root, R.id.car_num));
		assertEquals("2人", text(root, R.id.person_num));
		assertTrue(text(root, R.id.lc_month).endsWith("km"));
		assertTrue(text(root, R.id.time_week).endsWith("小时"));
		// the counts open the fleet's driver list and car list
		root.findViewById(R.id.person_num_ll).performClick();
		assertEquals(DriverListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so this check sees only the car
		// list start and not the driver list start above.
		root.findViewById(R.id.car_num_ll).performClick();
		assertEquals(CarListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
