/*
 * Runs TruckBaseNaviActivity over the started engine in several ways: simulated guidance to
 * arrival, the road-event setting across a simulation, real guidance's yaw monitor, and stop and
 * lifecycle edge cases. Each test plans the same route with planTheRoute and builds the activity
 * with navigationScreen. It then calls initNavigator and only afterwards starts, resumes and shows
 * the activity. Each ends with stopNavi before pausing, stopping and destroying the controller.
 * Simulated driving advances by idling Robolectric's main looper; real guidance advances by
 * waiting on the wall clock through EngineWait. setUp and tearDown share the saved security
 * manager.
 */
package com.belbetra.navi.truck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.guide.IOnGuideListener;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.setting.CldKclanSetting;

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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Guidance in the truck app's navigation activity over the engine stand-in (the map view's
 * System.exit on a failed start becomes an exception here).
 */
@RunWith(RobolectricTestRunner.class)
public class TruckBaseNaviActivityEngineTest {

	/**
	 * The security manager that was installed before refuseExit; it is put back after each test.
	 */
	private SecurityManager before;

	@Before
	public void setUp() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		// refuseExit returns the previous security manager, which is kept here for tearDown.
		before = EngineWait.refuseExit();
	}

	@After
	public void tearDown() {
		System.setSecurityManager(before);
		// Clears any phone-network replacement so the next test does not inherit one.
		CldPhoneNet.setReplaceFunc(null);
	}

	/**
	 * The truck app's way: plan with TruckRouteUtils, open the navigation activity for simulated
	 * navigation, initNavigator: the simulation drives the route (the remainder falls) and the
	 * activity's guide listener hears the arrival.
	 */
	@Test
	public void simulatedNavigationArrives() throws Exception {
		// 0.01 degree north: 1111.95 m
		final List<String> events = planTheRoute();
		// true selects simulated guidance through the intent extra.
		ActivityController<TruckBaseNaviActivity> controller = navigationScreen(true);
		TruckBaseNaviActivity activity = controller.get();
		// Arrival callbacks go into the same list as the plan's "ok", so one assertion checks the
		// order of plan and arrival.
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
		// Called before start and resume, as in every test here.
		activity.initNavigator();
		controller.start().resume().visible();
		// 1112 is the 1111.95 m leg rounded; the remaining distance is in whole metres.
		assertEquals(1112, CldGuide.getGdInfo(false).lRemDistance);
		// Five seconds of looper time move the simulation partway, so the remainder has fallen but
		// is not zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int rem = CldGuide.getGdInfo(false).lRemDistance;
		assertTrue(rem > 0 && rem < 1112);
		// Thirty more seconds cover the rest of the leg. The list must be exactly "ok" then
		// "arrived", so arrival is heard once and "near" never.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(Arrays.asList("ok", "arrived"), events);
		assertEquals(0, CldGuide.getGdInfo(false).lRemDistance);
		activity.stopNavi(); // as the arrival prompt's OK: the simulation stops
		controller.pause().stop().destroy();
	}

	/** A simulation started with the road-event display on and then stopped leaves the display on. */
	@Test
	public void simulationKeepsTheRoadEventDisplay() throws Exception {
		planTheRoute();
		// Turned on before the activity starts, so the test can see the simulation change it.
		CldKclanSetting.setViewRcEventOpen(true);
		ActivityController<TruckBaseNaviActivity> controller = navigationScreen(true);
		TruckBaseNaviActivity activity = controller.get();
		activity.initNavigator();
		controller.start().resume().visible();
		// While the simulation runs, the setting reads off.
		assertFalse(CldKclanSetting.isViewRcEventOpen());
		activity.stopNavi();
		// Stopping brings back the value that was set before the simulation.
		assertTrue(CldKclanSetting.isViewRcEventOpen());
		controller.pause().stop().destroy();
	}

	/**
	 * Real navigation's yaw monitor (a poll every 5 s): a car on the route is not yawing; a fix
	 * 1 km off it is, the activity's listener hears it once and guidance goes on until stopped.
	 */
	@Test
	public void realNavigationHearsTheYawOffTheRoute() throws Exception {
		planTheRoute();
		ActivityController<TruckBaseNaviActivity> controller = navigationScreen(false);
		TruckBaseNaviActivity activity = controller.get();
		// A thread-safe list, read by the test while the listener adds to it.
		final List<String> yaws = new CopyOnWriteArrayList<String>();
		activity.setOnYaWingNotifyListener(() -> {
			yaws.add("yaw");
			return 0;
		});
		activity.initNavigator();
		controller.start().resume().visible();
		// a third of the way, on the route: the first poll finds the car on it
		CldLocator.setLocation(new LatLng(81012000, 410400000), false);
		// Six seconds on the wall clock, one past the 5 s poll interval, so at least one poll has
		// seen this fix.
		final long poll = System.currentTimeMillis() + 6000;
		EngineWait.until(() -> System.currentTimeMillis() > poll);
		assertTrue(yaws.isEmpty());
		// 1 km east of the route (35,000 units at 22.5 N), offline: guidance cannot replan to the car
		EngineWait.network(false);
		// 35000 units east of the on-route fix, at the same latitude.
		CldLocator.setLocation(new LatLng(81012000, 410435000), false);
		// Asks guidance for new information now rather than waiting for the next poll.
		CldGuide.getNavigator().requestNewGuideInfomation();
		EngineWait.heard(yaws);
		// The yaw is heard exactly once.
		assertEquals(Arrays.asList("yaw"), yaws);
		activity.stopNavi();
		// Stopping real guidance finishes the activity.
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	/**
	 * Back pressed twice opens the stop prompt twice; confirming both stops real navigation twice
	 * before the finishing activity is gone.
	 */
	@Test
	public void secondStopBeforeTheActivityIsGone() throws Exception {
		planTheRoute();
		ActivityController<TruckBaseNaviActivity> controller = navigationScreen(false);
		TruckBaseNaviActivity activity = controller.get();
		activity.initNavigator();
		controller.start().resume().visible();
		// Two stops in a row; the second must not fail while the activity is already finishing.
		activity.stopNavi();
		activity.stopNavi();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	/** Leaving real navigation's screen (say for the location settings) and coming back keeps the screen on. */
	@Test
	public void screenStaysOnAfterComingBack() throws Exception {
		planTheRoute();
		ActivityController<TruckBaseNaviActivity> controller = navigationScreen(false);
		TruckBaseNaviActivity activity = controller.get();
		activity.initNavigator();
		controller.start().resume().visible();
		// A full leave-and-return cycle without destroy; whether the flag is kept or set again, it
		// must be on after resume.
		controller.pause().stop().restart().start().resume();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.stopNavi();
		controller.pause().stop().destroy();
	}

	/** Plans the truck route of these tests and waits for the plan; returns the plan's events. */
	private static List<String> planTheRoute() throws Exception {
		// Plans records the plan's outcome as strings; "ok" is the success event the first test
		// expects.
		EngineWait.Plans plans = new EngineWait.Plans();
		// Start 81000000 (22.5 degrees N) and destination 81036000 lie 36000 units apart on one
		// meridian, which is 0.01 degree or 1111.95 m.
		new TruckRouteUtils().planRoute(RuntimeEnvironment.getApplication(), "粤B12345",
				new RoutePlanNode(81000000, 410400000, "出发地", ""),
				new RoutePlanNode(81036000, 410400000, "目的地", ""), plans);
		// Blocks until the listener has recorded an outcome.
		EngineWait.heard(plans.events);
		return plans.events;
	}

	/** The navigation activity, created, with a plain layout as its map's place. */
	private static ActivityController<TruckBaseNaviActivity> navigationScreen(boolean emulated) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TruckBaseNaviActivity.class);
		// true gives simulated guidance and false real guidance, as the tests' behaviour shows.
		intent.putExtra("is_emu_navi", emulated);
		ActivityController<TruckBaseNaviActivity> controller = Robolectric.buildActivity(TruckBaseNaviActivity.class,
				intent).create();
		TruckBaseNaviActivity activity = controller.get();
		// The activity is only created at this point. A bare FrameLayout replaces its content and
		// is handed over as the map's container before initNavigator runs.
		FrameLayout layout = new FrameLayout(activity);
		activity.setContentView(layout);
		activity.setMapViewLayout(layout);
		return controller;
	}
}
