/*
 * Signs in as a driver or a fleet leader, taps a home tile, builds the screen that tile starts,
 * and reads the list rows that screen fills from the backend replacement. open pumps until the
 * adapter has rows, then lays the list out tall enough that every row exists, so row indexes match
 * adapter positions. The rescue test also feeds GPS fixes through the app's location service,
 * because the station distances are measured from its last fix. That test checks that a second fix
 * changes the distance shown when the list is opened again.
 */
package com.project.vpr.activity_home;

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
import android.widget.TextView;

import com.belbetra.location.CldLocationClient;
import com.project.vpr.MainActivity;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.activity_workbench.WeiXiuZhanDetailActivity;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.receiver.LocationSevice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.LocalDate;

/**
 * The list screens the home tabs open: the driver's work-period history and the repair stations
 * (driver's tab), the fleet's drivers and cars (captain's tab), each opened by its tile and filled
 * from the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/** Taps a tile of the home tab and opens the screen it starts; its list once filled. */
	private static RecyclerView open(MainActivity main, int tile, Class<? extends Activity> screen) throws Exception {
		// The tile is looked up inside main_content, the container that holds the current home
		// tab.
		main.findViewById(R.id.main_content).findViewById(tile).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		final RecyclerView list = shown.findViewById(R.id.recyclerview);
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 0);
		// A height of 6000 px leaves room for every row in these small lists, so getChildAt(row)
		// lines up with the adapter position used in the assertions.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 6000);
		// The empty-state view must be hidden once rows have arrived; this check fails if the
		// screen still shows it.
		assertEquals(View.GONE, shown.findViewById(R.id.noting).getVisibility());
		return list;
	}

	private static String cell(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void historyShowsTheDriversWorkPeriodsNewestFirst() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		RecyclerView list = open(main, R.id.history, DriveOutHistoryActivity.class);
		assertEquals(3, list.getAdapter().getItemCount());
		// the seed's periods of driver1: yesterday 08:00-16:30 on 京AD10001 is the newest
		String yesterday = LocalDate.now().minusDays(1).toString();
		assertEquals("张建国", cell(list, 0, R.id.name));
		assertEquals("京AD10001", cell(list, 0, R.id.car_number));
		assertEquals(yesterday, cell(list, 0, R.id.cc_time_day));
		assertEquals("08:00:00", cell(list, 0, R.id.cc_time_hour));
		assertEquals(yesterday, cell(list, 0, R.id.xb_time_day));
		assertEquals("16:30:00", cell(list, 0, R.id.xb_time_hour));
		assertEquals(LocalDate.now().minusDays(2).toString(), cell(list, 1, R.id.cc_time_day));
		assertEquals("京AD10002", cell(list, 2, R.id.car_number));
	}

	@Test
	public void driverListShowsTheFleetsDriversWithTheirState() throws Exception {
		// leader1 is the fleet leader, whose home tab carries the driver and car tiles.
		MainActivity main = TestBackend.signInToMain("leader1", "654321");
		RecyclerView list = open(main, R.id.person_num_ll, DriverListActivity.class);
		// fleet D01's drivers: driver1 idle with his bound car, driver2 off duty
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("张建国", cell(list, 0, R.id.name));
		assertEquals("京AD10001", cell(list, 0, R.id.car_number));
		assertEquals("空闲", cell(list, 0, R.id.state));
		assertEquals("李明", cell(list, 1, R.id.name));
		assertEquals("13800000002", cell(list, 1, R.id.phone));
		assertEquals("下班中", cell(list, 1, R.id.state));
	}

	@Test
	public void carListShowsTheFleetsCarsWithTheirState() throws Exception {
		MainActivity main = TestBackend.signInToMain("leader1", "654321");
		RecyclerView list = open(main, R.id.car_num_ll, CarListActivity.class);
		// fleet D01's three cars; driver3's car (fleet D02) is not among them
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("京AD10001", cell(list, 0, R.id.car_number));
		assertEquals("正常", cell(list, 0, R.id.state));
		assertEquals("86%", cell(list, 0, R.id.dian_liang));
		assertEquals("23516.4KM", cell(list, 0, R.id.all_mileage));
		assertEquals("京AD10002", cell(list, 1, R.id.car_number));
		assertEquals("充电", cell(list, 1, R.id.state));
		assertEquals("京AD10003", cell(list, 2, R.id.car_number));
		assertEquals("维修", cell(list, 2, R.id.state));
		assertEquals("0%", cell(list, 2, R.id.dian_liang));
	}

	/**
	 * The device's GPS reports a fix, stamped with the host's clock: the location client asks for
	 * at most one fix a second, which the platform measures by that stamp.
	 */
	private static void gpsFix(LocationManager lm, double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(5f);
		fix.setTime(System.currentTimeMillis());
		// Both timestamps come from clocks that move forward, so each new fix is newer than the
		// previous one.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);
		// Runs the location callbacks that were posted to the main looper, so the service has
		// stored the fix by the time this method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first row's distance in km. */
	private static double km(RecyclerView list) {
		String km = cell(list, 0, R.id.ju_li);
		assertTrue(km, km.endsWith("km"));
		// Drops the two-character unit: for example, "2.9km" becomes 2.9.
		return Double.parseDouble(km.substring(0, km.length() - 2));
	}

	@Test
	public void rescueListsTheRepairStationsNearTheFixAndOpensOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions and the enabled GPS provider are set up before the service is created,
		// so they are already in place when it asks for updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<LocationSevice> service = Robolectric.buildService(LocationSevice.class).create();
		try {
			// the device is in Wangjing, about 2.9 km south-east of the seed's repair station
			gpsFix(lm, 39.996171, 116.470293);
			// Confirms the first fix reached the service before any list opens; every distance
			// below is measured from this stored fix.
			assertNotNull(LocationSevice.getMlocationBean());

			MainActivity main = TestBackend.signInToMain("driver1", "123456");
			RecyclerView list = open(main, R.id.jiu_yuan, RescueActivity.class);
			assertEquals(1, list.getAdapter().getItemCount());
			assertEquals("朝阳重卡维修站", cell(list, 0, R.id.name));
			assertEquals("北京市朝阳区来广营", cell(list, 0, R.id.address));
			assertEquals("电话010-64700101", cell(list, 0, R.id.phone));
			// A tolerance of 0.1 km allows for rounding in the shown text and for the distance
			// formula used.
			assertEquals(2.9, km(list), 0.1);

			// 30 s later the driver is near Tiananmen: the list opened again measures from there
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			Thread.sleep(1100); // the tiles ignore a second tap within 1 s of wall-clock time (RxView)
			gpsFix(lm, 39.908, 116.397);
			// Opening the tile again creates a fresh RescueActivity, which reads the new fix; the
			// tolerance here is 0.2 km.
			assertEquals(13.2, km(open(main, R.id.jiu_yuan, RescueActivity.class)), 0.2);

			// a row opens that station's screen
			list.getChildAt(0).performClick();
			// The detail intent is read from the application's queue, which is where this click's
			// start is recorded.
			Intent detail = shadowOf(app).getNextStartedActivity();
			assertEquals(WeiXiuZhanDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("WX001", ((StationCarBean) detail.getSerializableExtra("VALUE_BEAN")).getCode());
		} finally {
			// Runs even when an assertion fails, so no location service or client is still running
			// when the next test starts.
			service.destroy();
			new CldLocationClient(app).destroy();
		}
	}
}
