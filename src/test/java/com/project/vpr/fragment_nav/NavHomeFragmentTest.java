/*
 * Checks the driver's home tab inside MainActivity against the shared test backend. The car picked
 * in the selector dialog decides the battery, state, mileage, inspection days and task count
 * shown. The tiles start their screens with a mode extra, and the clock-in button toggles the
 * driver's state. The tab loads asynchronously, so each test pumps until the view it checks shows
 * the server's reply. gpsFix feeds one location through the shadow LocationManager, which the
 * clock-in flow needs before it calls the server.
 */
package com.project.vpr.fragment_nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.project.vpr.MainActivity;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.activity_home.DriveOutHistoryActivity;
import com.project.vpr.activity_home.MapHomeActivity;
import com.project.vpr.activity_home.RescueActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The driver's home tab: choosing the car, its tiles, clock-in/clock-out. */
@RunWith(RobolectricTestRunner.class)
public class NavHomeFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/**
	 * Reads any TextView under root as a String; an id that is not a TextView throws
	 * ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The device's GPS reports one fix (Beijing, Wangjing). */
	private static void gpsFix() {
		// Uses the application's LocationManager, whose shadow hands a simulated fix to the
		// listeners registered with it.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.996171);
		fix.setLongitude(116.470293);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the registered listeners and also records it as the
		// provider's last known location.
		shadowOf(lm).simulateLocation(fix);
	}

	@Test
	public void choosingAnotherCarShowsThatCarsState() throws Exception {
		// driver2 has no bound car: the home tab opens on the first of the account's cars
		MainActivity main = TestBackend.signInToMain("driver2", "123456");
		View root = main.findViewById(R.id.main_content);
		// The battery text is filled only from the car reply, so a non-empty value shows the home
		// tab has loaded.
		TestBackend.pump(() -> text(root, R.id.dian_liang).length() > 0);
		assertEquals("京AD10002", text(root, R.id.car_number));
		assertEquals("35%", text(root, R.id.dian_liang));
		assertEquals("充电", text(root, R.id.state));
		// 12 days of inspection left: shown, in red, with its labels
		assertEquals("12", text(root, R.id.days));
		assertEquals("剩余", text(root, R.id.syday));
		assertEquals("天", text(root, R.id.daytext));
		// With 12 days left the count is drawn in red; the check compares the int colour given by
		// Color.parseColor.
		assertEquals(Color.parseColor("#FF0000"), ((TextView) root.findViewById(R.id.days)).getCurrentTextColor());
		assertEquals(View.VISIBLE, root.findViewById(R.id.syday).getVisibility());

		// the car selector lists the account's cars with the shown one checked; pick the other
		root.findViewById(R.id.car_number).performClick();
		Dialog selector = ShadowDialog.getLatestDialog();
		assertTrue(selector.isShowing());
		RecyclerView cars = selector.findViewById(R.id.recyclerview);
		// The dialog's RecyclerView has no children until it is measured and laid out; 800x800
		// leaves room for both car rows.
		cars.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		cars.layout(0, 0, 800, 800);
		assertEquals(2, cars.getAdapter().getItemCount());
		CheckBox first = cars.getChildAt(0).findViewById(R.id.box_car);
		CheckBox second = cars.getChildAt(1).findViewById(R.id.box_car);
		assertEquals("京AD10002", first.getText().toString());
		assertTrue(first.isChecked());
		assertEquals("京AD10003", second.getText().toString());
		// Clicking the second row checks its box, but the choice only takes effect on "sure",
		// which also closes the dialog.
		cars.getChildAt(1).performClick();
		selector.findViewById(R.id.sure).performClick();
		assertFalse(selector.isShowing());

		// 京AD10003: under repair, empty battery, inspection expired (day labels hidden)
		TestBackend.pump(() -> "已过期".equals(text(root, R.id.days)));
		assertEquals("京AD10003", text(root, R.id.car_number));
		assertEquals("维修", text(root, R.id.state));
		assertEquals("0%", text(root, R.id.dian_liang));
		assertEquals("40210.7KM", text(root, R.id.all_mileage));
		assertEquals("已过期", text(root, R.id.days));
		// With an expired inspection the day labels are hidden with GONE, not just emptied.
		assertEquals(View.GONE, root.findViewById(R.id.syday).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.daytext).getVisibility());
	}

	@Test
	public void choosingAnotherCarCountsThatCarsTasks() throws Exception {
		// 京AD10002 has the two points of one task, 京AD10003 none
		MainActivity main = TestBackend.signInToMain("driver2", "123456");
		View root = main.findViewById(R.id.main_content);
		// Switching cars starts only after the first car's count of 2 is shown, so the later drop
		// to 0 comes from the new car.
		TestBackend.pump(() -> "2".equals(text(root, R.id.count)));
		assertEquals("2", text(root, R.id.count));
		root.findViewById(R.id.car_number).performClick();
		Dialog selector = ShadowDialog.getLatestDialog();
		RecyclerView cars = selector.findViewById(R.id.recyclerview);
		cars.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		cars.layout(0, 0, 800, 800);
		cars.getChildAt(1).performClick();
		selector.findViewById(R.id.sure).performClick();
		// The count is fetched again for the newly chosen car and must fall to 0.
		TestBackend.pump(() -> "0".equals(text(root, R.id.count)));
		assertEquals("0", text(root, R.id.count));
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		View root = main.findViewById(R.id.main_content);
		// the map screen opens in the mode of each tile: 1 tasks, 2 passage, 3 accidents
		int[][] tiles = {{R.id.task_add, 1}, {R.id.tong_xing_ll, 2}, {R.id.shi_gu_ll, 3}};
		for (int[] tile : tiles) {
			root.findViewById(tile[0]).performClick();
			// Started intents are taken off the queue in order, so each click is matched with
			// exactly its own intent.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(MapHomeActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(tile[1], next.getIntExtra("VALUE_INT", 0));
		}
		root.findViewById(R.id.history).performClick();
		assertEquals(DriveOutHistoryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.jiu_yuan).performClick();
		assertEquals(RescueActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clockInAndOutChangeTheDriversState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Location permissions are granted and GPS is enabled before sign-in, so the clock buttons
		// can ask for a position without being refused.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// driver3 is idle in the seed, with one car 京AD20001
		MainActivity main = TestBackend.signInToMain("driver3", "123456");
		View root = main.findViewById(R.id.main_content);
		TestBackend.pump(() -> text(root, R.id.state_doing).length() > 0);
		assertEquals("空闲", text(root, R.id.state_doing));
		assertEquals("上班", text(root, R.id.xia_ban));

		// clock-in: one position fix, then driver/signin; the state is read back from the server
		root.findViewById(R.id.xia_ban).performClick();
		// The fix is fed after the tap, which is when the clock-in flow waits for a position.
		gpsFix();
		TestBackend.pump(() -> "工作".equals(text(root, R.id.state_doing)));
		assertEquals("上班打卡成功", TestBackend.toastText());
		assertEquals("工作", text(root, R.id.state_doing));
		assertEquals("下班", text(root, R.id.xia_ban));

		// clock-out, after the button's one-second guard against double taps
		Thread.sleep(1100);
		root.findViewById(R.id.xia_ban).performClick();
		// Clock-out gets its own fix, just as clock-in did.
		gpsFix();
		TestBackend.pump(() -> "下班".equals(text(root, R.id.state_doing)));
		assertEquals("下班打卡成功", TestBackend.toastText());
		assertEquals("下班", text(root, R.id.state_doing));
		assertEquals("上班", text(root, R.id.xia_ban));
	}
}
