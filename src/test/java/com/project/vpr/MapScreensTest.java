package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbetra.location.CldLocationClient;
import com.belbetra.navisdk.EngineWait;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_home.MapHomeActivity;
import com.project.vpr.activity_home.RescueActivity;
import com.project.vpr.activity_workbench.ChongWeiTingActivity;
import com.project.vpr.receiver.LocationSevice;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The map and guidance screens in the app as shipped (no key, so the SDK is not started and the
 * engine's libraries are not loaded): a map screen ends in the map view's own handling of a missing
 * library; a navigate button shows the planner's own refusal and the screen closes. The device is in
 * Wangjing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	private ServiceController<LocationSevice> location;

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/** The app's location service runs and has the device's GPS fix. */
	@Before
	public void fix() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		location = Robolectric.buildService(LocationSevice.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.996171);
		fix.setLongitude(116.470293);
		fix.setAccuracy(5f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(LocationSevice.getMlocationBeanMap());
	}

	@After
	public void stopLocation() {
		location.destroy();
		new CldLocationClient(RuntimeEnvironment.getApplication()).destroy();
	}

	/** Signs in as driver1 and taps the navigate button of the first repair station of the rescue list. */
	private static Intent navigateToRepairStation() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		main.findViewById(R.id.main_content).findViewById(R.id.jiu_yuan).performClick();
		Activity rescue = Robolectric.buildActivity(RescueActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final RecyclerView list = rescue.findViewById(R.id.recyclerview);
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 0);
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
		SecurityManager before = EngineWait.refuseExit();
		Throwable end = null;
		try {
			Robolectric.buildActivity(screen, intent).setup();
		} catch (RuntimeException e) {
			end = e;
			while (end.getCause() != null) {
				end = end.getCause();
			}
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals("System.exit(0)", end == null ? null : end.getMessage());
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
		endsTheProcess(ChongWeiTingActivity.class, null);
	}

	@Test
	public void guidanceWithoutTheKeyShowsThePlannersRefusalAndCloses() throws Exception {
		Intent intent = navigateToRepairStation();
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
		TestBackend.pump(navi::isFinishing);
		assertTrue(navi.isFinishing());
		// "无网络、不能离线规划，路径规划失败" when the network state was never set up, as in the app
		// as shipped; "路径规划失败" when an earlier test of this JVM set it up
		assertTrue(TestBackend.toastText(), TestBackend.toastText().endsWith("路径规划失败"));
	}
}
