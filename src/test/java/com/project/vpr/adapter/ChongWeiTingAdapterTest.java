/*
 * Starts the app's location service, feeds it one GPS fix through the shadow LocationManager, and
 * lays out ChongWeiTingAdapter over two hand-built stations. Each row's distance is then read back
 * in km. The rows can only be checked after the service has stored the fix, because the adapter
 * measures from that stored fix. The finally block shuts the service and the location stack down
 * so no later test receives updates.
 */
package com.project.vpr.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belbetra.location.CldLocationClient;
import com.project.vpr.R;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.receiver.LocationSevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The station list (charging, repair, parking, fuel) shows each place's distance from the
 * device's last fix, as the app's location service keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChongWeiTingAdapterTest {

	/**
	 * Only the type code, the name and the coordinates the distance is measured to are set; every
	 * other field keeps its default.
	 */
	private static ChargingStationBean station(String name, double lat, double lon) {
		ChargingStationBean s = new ChargingStationBean();
		s.setTp(1);
		s.setName(name);
		s.setCldLat(lat);
		s.setCldLon(lon);
		return s;
	}

	private static double km(RecyclerView list, int row) {
		String text = ((TextView) list.getChildAt(row).findViewById(R.id.ju_li)).getText().toString();
		// Strips the trailing unit: for example, "1.112km" gives 1.112.
		return Double.parseDouble(text.substring(0, text.length() - "km".length()));
	}

	@Test
	public void rowsShowDistanceFromTheDevicesFix() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Only create() is run, which is enough for the service to register for fixes here.
		ServiceController<LocationSevice> service = Robolectric.buildService(LocationSevice.class).create();
		try {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.99);
			fix.setLongitude(116.47);
			fix.setAccuracy(5f);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
			shadowOf(Looper.getMainLooper()).idle();
			// Confirms the fix has reached the service before the adapter reads it; otherwise the
			// rows would have no origin to measure from.
			assertNotNull(LocationSevice.getMlocationBean());

			List<BaseBean> rows = new ArrayList<BaseBean>();
			// 0.01 degree of latitude is about 111.2 km per degree times 0.01, which is 1.112 km.
			rows.add(station("north", 40.00, 116.47)); // 0.01 degree of latitude north
			// 0.01 degree of longitude is 1.112 km times cos(39.99°), about 0.766, which gives
			// roughly 0.852 km.
			rows.add(station("east", 39.99, 116.48)); // 0.01 degree of longitude east, at 40 N
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			RecyclerView list = new RecyclerView(host);
			list.setLayoutManager(new LinearLayoutManager(host));
			list.setAdapter(new ChongWeiTingAdapter(host, rows));
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 4000);

			// The 0.005 km tolerance, about 5 m, allows for the rounding in the shown text and for
			// the Earth model used.
			assertEquals(1.112, km(list, 0), 0.005);
			assertEquals(0.852, km(list, 1), 0.005);
		} finally {
			service.destroy();
			// the service only stops its client: the location stack it started is shut down too
			new CldLocationClient(app).destroy();
		}
	}
}
