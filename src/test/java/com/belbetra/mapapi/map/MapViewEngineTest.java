package com.belbetra.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.mapapi.listener.CldKclanListener;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map view in an activity, over the engine stand-in: centre, zoom, rotation and the
 * screen<->map conversions agree with one another; the route overview and a tap go through the
 * engine's map update and traffic hit test. The view ends the process on a failed start
 * (System.exit); a security manager turns that into an exception here.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewEngineTest {

	private SecurityManager before;

	@Before
	public void setUp() throws Exception {
		EngineStart.start();
		before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	@After
	public void tearDown() {
		System.setSecurityManager(before);
	}

	private MapView open() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView view = new MapView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void centreZoomRotateAndConversions() {
		CldMap map = open().getMap();

		map.setMapCenter(new LatLng(22.54, 114.05));
		shadowOf(Looper.getMainLooper()).idle();
		LatLng centre = map.getCenterPosition();
		assertEquals(22.54, centre.latitude, 1e-5);
		assertEquals(114.05, centre.longitude, 1e-5);

		map.setZoomLevel(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, map.getZoomLevel());
		map.setMapRotateAngle(30);
		assertEquals(30, map.getMapRotateAngle());

		LatLng screen = map.convertLatlng2ScreenPosition(centre);
		LatLng back = map.convertScreenPosition2Latlng((long) screen.longitude, (long) screen.latitude);
		assertEquals(22.54, back.latitude, 1e-4);
		assertEquals(114.05, back.longitude, 1e-4);
		// 100 pixels east of the centre at zoom 5 (200 m per 100 pixels), turned by 30 degrees
		LatLng east = map.convertScreenPosition2Latlng((long) screen.longitude + 100, (long) screen.latitude);
		double metres = Math.hypot((east.latitude - 22.54) * 111195,
				(east.longitude - 114.05) * 111195 * Math.cos(Math.toRadians(22.54)));
		assertEquals(200, metres, 3);
	}

	/** Zooming to a span centres the points and picks the closest zoom level that shows both. */
	@Test
	public void zoomToSpanShowsBothPoints() {
		MapView view = open();
		CldMap map = view.getMap();
		LatLng a = new LatLng(22.50, 113.90);
		LatLng b = new LatLng(22.60, 114.10);
		map.zoomToSpan(Arrays.asList(a, b));
		shadowOf(Looper.getMainLooper()).idle();
		int level = map.getZoomLevel();
		assertTrue(onScreen(map, a) && onScreen(map, b));
		map.setZoomLevel(level - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(onScreen(map, a) && onScreen(map, b));
	}

	/**
	 * After a plan, the route overview centres the route and shows all of it (sized by the screen
	 * layout the map update's before-update callback set).
	 */
	@Test
	public void routeOverviewFitsThePlannedRoute() throws Exception {
		CldMap map = open().getMap();
		EngineWait.network(true);
		try {
			EngineWait.Plans plans = new EngineWait.Plans();
			CldRoutePlaner.getInstance().routePlan(RuntimeEnvironment.getApplication(),
					new RoutePlanNode(81000000, 410400000, "出发地", ""), null,
					new RoutePlanNode(81360000, 410400000, "目的地", ""), 1, plans);
			EngineWait.heard(plans.events);
			assertEquals(Arrays.asList("ok"), plans.events);
			map.enableRouteOverview(true);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(22.55, map.getCenterPosition().latitude, 1e-4);
			assertTrue(onScreen(map, new LatLng(22.5, 114)) && onScreen(map, new LatLng(22.6, 114)));
		} finally {
			map.enableRouteOverview(false);
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/** A tap on the map at a close scale asks the engine for the traffic events there: it holds none. */
	@Test
	public void tapFindsNoTrafficEvents() {
		MapView view = open();
		view.onResume(); // as the host's activity does; it hands the map's gestures to the view
		final List<List<CldEventInfo>> heard = new ArrayList<List<CldEventInfo>>();
		view.getMap().setKclanListener(new CldKclanListener() {
			public void onGetTileEvents(List<CldEventInfo> events) {
			}

			public void onGetEventsByClickMap(List<CldEventInfo> events) {
				heard.add(events);
			}
		});
		view.getMap().setZoomLevel(5);
		// a second on: the clock starts near 0, and a tap within 300 ms of time 0 reads as a double tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(1, heard.size());
		assertEquals(0, heard.get(0).size());
	}

	/** Two rotation steps of a pinch queue before the main thread runs: the listener ends at the newer angle. */
	@Test
	public void queuedRotationsEndAtTheNewestAngle() throws Exception {
		MapView view = open();
		CldMap map = view.getMap();
		map.setMapViewMode(1);
		shadowOf(Looper.getMainLooper()).idle();
		final List<Integer> heard = new ArrayList<Integer>();
		map.setOnMapDoubleFingerRotateListener(new CldMap.OnMapDoubleFingerRotateListener() {
			public void onMapDoubleFingerRotateAngle(int rotateAngle) {
				heard.add(rotateAngle);
			}
		});
		Method notify = MapView.class.getDeclaredMethod("notifyModeChange");
		notify.setAccessible(true);
		map.setMapRotateAngle(10);
		notify.invoke(view);
		map.setMapRotateAngle(20);
		notify.invoke(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(map.getMapRotateAngle()), heard);
	}

	private static boolean onScreen(CldMap map, LatLng point) {
		LatLng p = map.convertLatlng2ScreenPosition(point);
		int w = CldBaseGlobalvas.getInstance().glScreenWidth, h = CldBaseGlobalvas.getInstance().glScreenHeight;
		return p.longitude >= 0 && p.longitude <= w && p.latitude >= 0 && p.latitude <= h;
	}
}
