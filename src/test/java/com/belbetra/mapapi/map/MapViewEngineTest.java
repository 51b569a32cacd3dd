package com.belbetra.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/**
 * The map view in an activity, over the engine stand-in: centre, zoom, rotation and the
 * screen<->map conversions agree with one another. The view ends the process on a failed start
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

	@Test
	public void centreZoomRotateAndConversions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MapView view = new MapView(activity);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		CldMap map = view.getMap();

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
}
