package com.belbetra.navi.truck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.guide.IOnGuideListener;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.guide.CldGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Guidance in the truck app's navigation activity over the engine stand-in (the map view's
 * System.exit on a failed start becomes an exception here).
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBaseNaviActivityEngineTest {

	private SecurityManager before;

	@Before
	public void setUp() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		before = EngineWait.refuseExit();
	}

	@After
	public void tearDown() {
		System.setSecurityManager(before);
		CldPhoneNet.setReplaceFunc(null);
	}

	/**
	 * The truck app's way: plan with TruckRouteUtils, open the navigation activity for simulated
	 * navigation, initNavigator: the simulation drives the route (the remainder falls) and the
	 * activity's guide listener hears the arrival.
	 */
	@Test
	public void simulatedNavigationArrives() throws Exception {
		EngineWait.Plans plans = new EngineWait.Plans();
		final List<String> events = plans.events;
		// 0.01 degree north: 1111.95 m
		new TruckRouteUtils().planRoute(RuntimeEnvironment.getApplication(), "粤B12345",
				new RoutePlanNode(81000000, 410400000, "出发地", ""),
				new RoutePlanNode(81036000, 410400000, "目的地", ""), plans);
		EngineWait.heard(events);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TruckBaseNaviActivity.class);
		intent.putExtra("is_emu_navi", true);
		ActivityController<TruckBaseNaviActivity> controller = Robolectric.buildActivity(TruckBaseNaviActivity.class,
				intent).create();
		TruckBaseNaviActivity activity = controller.get();
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		activity.setMapViewLayout(layout);
		activity.setOnGuideListener(new IOnGuideListener() {
			public void onArriveDest() {
				events.add("arrived");
			}

			public void onArriveDestNear() {
				events.add("near");
			}

			public void onArrivePass(Object obj) {
			}

			public void onYaWingPlanStart() {
			}

			public void onYaWingPlanFail(int errCode) {
			}

			public void onYaWingPlanSuccess() {
			}

			public void onOverSpeed(int curSpeed) {
			}

			public void onHudUpdate(com.belbetra.nv.guide.CldHudInfo hudInfo) {
			}

			public void onCityChange(String oldCity, String newCity) {
			}
		});
		activity.initNavigator();
		controller.start().resume().visible();
		assertEquals(1112, CldGuide.getGdInfo(false).lRemDistance);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int rem = CldGuide.getGdInfo(false).lRemDistance;
		assertTrue(rem > 0 && rem < 1112);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Arrays.asList("ok", "arrived"), events);
		assertEquals(0, CldGuide.getGdInfo(false).lRemDistance);
		controller.pause().stop().destroy();
	}
}
