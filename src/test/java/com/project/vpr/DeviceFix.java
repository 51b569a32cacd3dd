/*
 * JUnit rule that prepares location for each test. Before the test it grants location permissions,
 * enables the shadow GPS provider, creates LocationSevice, feeds one GPS fix and idles the main
 * looper so the fix is delivered before the test body runs. After the test it destroys the service
 * and a CldLocationClient.
 */
package com.project.vpr;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.belbetra.location.CldLocationClient;
import com.project.vpr.receiver.LocationSevice;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support: around each test the app's location service runs and holds the device's GPS fix
 * in Wangjing, Beijing (39.996171 N, 116.470293 E).
 */
public final class DeviceFix extends ExternalResource {

	/**
	 * Kept from before to after, so the same service instance that was created is the one
	 * destroyed.
	 */
	private ServiceController<LocationSevice> service;

	@Override
	protected void before() {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions and providers are switched on before the service is created, so they are
		// already in place when it starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		service = Robolectric.buildService(LocationSevice.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.996171);
		fix.setLongitude(116.470293);
		fix.setAccuracy(5f);
		// Wall and elapsed-realtime times are both taken now, so the fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		// Delivers the simulated fix through the main looper; the assertion then checks that the
		// service holds a location map.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(LocationSevice.getMlocationBeanMap());
	}

	@Override
	protected void after() {
		service.destroy();
		new CldLocationClient(RuntimeEnvironment.getApplication()).destroy();
	}
}
