/*
 * Checks how the map and guidance screens end when the navigation engine cannot run, driving them
 * through Robolectric against the shared backend replacement. Both tests sign in through
 * TestBackend first. The guidance test follows the main screen's rescue tile to the station list,
 * lays that list out so a row exists, and taps the row's navigate button to get the guidance
 * intent. endsTheProcess turns each map screen's process exit into a thrown exception while the
 * screen is set up, then restores the previous security manager, so the rest of the JVM exits
 * normally again.
 */
package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbetra.navisdk.EngineWait;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_home.MapHomeActivity;
import com.project.vpr.activity_home.RescueActivity;
import com.project.vpr.activity_workbench.ChongWeiTingActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map and guidance screens in the app as shipped (no key, so the SDK is not started and the
 * engine's libraries are not loaded): a map screen ends in the map view's own handling of a missing
 * library; a navigate button shows the planner's own refusal and the screen closes. The device is in
 * Wangjing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Rule
	public final DeviceFix fix = new DeviceFix();

	@BeforeClass
	public static void startServer() throws Exception {
		// The first call in the JVM starts the server, and every later call returns the same one,
		// so each test class can call this without checking.
		TestBackend.start();
	}

	/** Signs in as driver1 and taps the navigate button of the first repair station of the rescue list. */
	private static Intent navigateToRepairStation() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		main.findViewById(R.id.main_content).findViewById(R.id.jiu_yuan).performClick();
		// getNextStartedActivity removes the intent from the queue as it returns it, so the rescue
		// intent is consumed here exactly once.
		Activity rescue = Robolectric.buildActivity(RescueActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final RecyclerView list = rescue.findViewById(R.id.recyclerview);
		// The station rows arrive over the network and reach the adapter on the main looper, so
		// without pumping the adapter would still be empty here.
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 0);
		// A RecyclerView creates no child views until it is measured and laid out, so without
		// these two calls getChildAt(0) below would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		list.getChildAt(0).findViewById(R.id.add_img).performClick();
		Intent navi = shadowOf(rescue).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
		return navi;
	}

	/**
	 * Opens the screen; the map view's native fails (no library), so it starts the launcher and
	 * ends the process (System.exit, refused here).
	 */
	private static void endsTheProcess(Class<? extends Activity> screen, Intent intent) {
		// The manager that was installed before is kept so the finally block can put it back even
		// when setup throws.
		SecurityManager before = EngineWait.refuseExit();
		Throwable end = null;
		try {
			Robolectric.buildActivity(screen, intent).setup();
		} catch (RuntimeException e) {
			end = e;
			// The lifecycle controller wraps the exit exception, so the code walks down to the
			// innermost cause, where the message the assertion checks is found.
			while (end.getCause() != null) {
				end = end.getCause();
			}
		} finally {
			System.setSecurityManager(before);
		}
		// A null end means setup returned normally, which makes this assertion fail because the
		// expected message is compared with null.
		assertEquals("System.exit(0)", end == null ? null : end.getMessage());
		// The relaunch is started from the application, not from the screen, so the queue checked
		// here is the application's.
		Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
	}

	@Test
	public void mapScreensWithoutTheKeyRelaunchTheAppAndEndTheProcess() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		main.findViewById(R.id.main_content).findViewById(R.id.task_add).performClick();
		Intent tile = shadowOf(main).getNextStartedActivity();
		assertEquals(MapHomeActivity.class.getName(), tile.getComponent().getClassName());
		endsTheProcess(MapHomeActivity.class, tile);
		// With a null intent Robolectric builds a default intent for the screen, so this screen is
		// opened without any extras.
		endsTheProcess(ChongWeiTingActivity.class, null);
	}

	@Test
	public void guidanceWithoutTheKeyShowsThePlannersRefusalAndCloses() throws Exception {
		Intent intent = navigateToRepairStation();
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
		// pump returns early once the screen is finishing; if its roughly 5 s limit runs out
		// first, the assertion below fails.
		TestBackend.pump(navi::isFinishing);
		assertTrue(navi.isFinishing());
		// "无网络、不能离线规划，路径规划失败" when the network state was never set up, as in the app
		// as shipped; "路径规划失败" when an earlier test of this JVM set it up
		assertTrue(TestBackend.toastText(), TestBackend.toastText().endsWith("路径规划失败"));
	}
}
