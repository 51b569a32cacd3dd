/*
 * Robolectric tests of the map, guidance and places screens, run against the navigation engine
 * started by EngineStart. DeviceFix keeps a GPS fix in place and TestBackend serves the app's
 * data. Each test signs in or builds its screen directly, then pumps until the engine has drawn
 * overlays or the navigator view has been added. It then checks markers, polylines, guide
 * distances, dialogs and what the backend stored. Tests that call EngineWait.network clear
 * CldPhoneNet's replace function in finally, and the real-guidance tests write a GPS_EMU.LOG and
 * delete it afterwards.
 */
package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.map.MapView;
import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CldMapSdkUtils;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.guide.BaseNavigorView;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.CldCustomMarkManager;
import com.belbetra.nv.map.overlay.impl.MapPolyLine;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.setting.CldSetting;
import com.google.gson.JsonObject;
import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_home.MapHomeActivity;
import com.project.vpr.activity_workbench.ChongWeiTingActivity;
import com.project.vpr.bean.MyLatlng;

import hmi.packages.HPDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The screens that draw the map and guide, over the engine stand-in started behind the licence
 * check (EngineStart puts a key into the app's meta-data): the home tiles' map in its three modes,
 * the guidance a navigate button opens, the places screen. The device is in Wangjing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensEngineTest {

	@Rule
	public final DeviceFix fix = new DeviceFix();

	/**
	 * The security manager in force before refuseExit replaced it. restore puts it back, so the
	 * next test runs with the usual one.
	 */
	private SecurityManager before;

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/** The SDK started; a failed map start (System.exit) becomes an exception. */
	@Before
	public void startEngine() throws Exception {
		EngineStart.start();
		before = EngineWait.refuseExit();
	}

	@After
	public void restore() {
		System.setSecurityManager(before);
	}

	/**
	 * Keeps the custom-mark manager's order, which the indexed marker and line checks below rely
	 * on.
	 */
	private static <T extends Overlay> List<T> overlays(Class<T> kind) {
		List<T> list = new ArrayList<>();
		for (Overlay o : CldCustomMarkManager.getInstatnce().getOverlayListCustom()) {
			if (kind.isInstance(o)) {
				list.add(kind.cast(o));
			}
		}
		return list;
	}

	/** Taps a home tile and opens the map screen it starts. */
	private static MapHomeActivity tile(MainActivity main, int id, int mode) {
		// The tile is found inside main_content. The click only records an intent, whose VALUE_INT
		// (0 when absent) must equal mode before the MapHomeActivity is built from it.
		main.findViewById(R.id.main_content).findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(mode, next.getIntExtra("VALUE_INT", 0));
		return Robolectric.buildActivity(MapHomeActivity.class, next).setup().get();
	}

	@Test
	public void tilesShowTheCarsPointsAndLinesAndReportAnAccident() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");

		// 1: the points of 京AD10001's open tasks, one marker each; a marker opens the navigation sheet
		tile(main, R.id.task_add, 1);
		// The task points come from a backend reply, so the test waits for three markers before
		// reading them.
		TestBackend.pump(() -> overlays(Marker.class).size() == 3);
		List<Marker> markers = overlays(Marker.class);
		assertEquals(3, markers.size());
		assertEquals("望京工地出土口", name(markers.get(0)));
		assertEquals("北郊消纳场", name(markers.get(1)));
		assertEquals("亦庄工地", name(markers.get(2)));
		// (nothing draws the marks here, so a tap is the SDK's call of the marker's listener)
		markers.get(0).getOnClickListener().onClick(markers.get(0), 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("望京工地出土口", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
		// the same sheet shows the next point tapped
		markers.get(2).getOnClickListener().onClick(markers.get(2), 0);
		// Same reference: the sheet is reused and refilled rather than replaced by a new dialog.
		assertTrue(sheet == ShadowDialog.getLatestDialog() && sheet.isShowing());
		assertEquals("亦庄工地", ((TextView) sheet.findViewById(R.id.name)).getText().toString());

		// 2: the car's two passage lines, through their points
		tile(main, R.id.tong_xing_ll, 2);
		TestBackend.pump(() -> overlays(MapPolyLine.class).size() == 2);
		List<MapPolyLine> lines = overlays(MapPolyLine.class);
		assertEquals(2, lines.size());
		assertEquals(4, lines.get(0).getCldWorldPoints().size());
		assertEquals(3, lines.get(1).getCldWorldPoints().size());
		// Converted with CldMapSdkUtils, so x and y can be compared exactly with the line's stored
		// world points.
		HPDefine.HPWPoint first = CldMapSdkUtils.convertLatLng2Point(new LatLng(39.996794, 116.480881));
		assertEquals(first.x, lines.get(0).getCldWorldPoints().get(0).x);
		assertEquals(first.y, lines.get(0).getCldWorldPoints().get(0).y);

		// 3: an accident at the car's fix, north-bound, with a remark: the server keeps it
		MapHomeActivity accident = tile(main, R.id.shi_gu_ll, 3);
		((EditText) accident.findViewById(R.id.remark)).setText("两车追尾，占用右侧车道");
		accident.findViewById(R.id.report).performClick();
		// The report button opens a direction dialog; n_w_b is the choice stored as Direction 3,
		// as checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.n_w_b).performClick();
		TestBackend.pump(() -> "上报成功".equals(TestBackend.toastText()));
		assertEquals("上报成功", TestBackend.toastText());
		// The store reached through start holds the report just sent.
		List<JsonObject> reports = TestBackend.start().getStore().accidentReports();
		// The last report is taken, because other tests on the same backend may have stored their
		// own.
		JsonObject report = reports.get(reports.size() - 1);
		assertEquals("京AD10001", report.get("PlateNumber").getAsString());
		assertEquals(3, report.get("Direction").getAsInt());
		assertEquals("两车追尾，占用右侧车道", report.get("Remark").getAsString());
		// Lat and Lon equal DeviceFix's fix, so the report carries the device's position.
		assertEquals(39.996171, report.get("Lat").getAsDouble(), 1e-9);
		assertEquals(116.470293, report.get("Lon").getAsDouble(), 1e-9);
	}

	@Test
	public void navigateButtonPlansTheTruckRouteAndGuidesToTheEnd() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		MapHomeActivity tasks = tile(main, R.id.task_add, 1);
		TestBackend.pump(() -> overlays(Marker.class).size() == 3);
		Marker site = overlays(Marker.class).get(0);
		site.getOnClickListener().onClick(site, 0);
		// The click only records a NaviActivity intent, so the same intent is built twice below:
		// once offline and once online.
		ShadowDialog.getLatestDialog().findViewById(R.id.navi).performClick();
		Intent intent = shadowOf(tasks).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), intent.getComponent().getClassName());
		try {
			// offline, the planner refuses: the screen shows its message and closes
			EngineWait.network(false);
			NaviActivity refused = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
			TestBackend.pump(refused::isFinishing);
			assertTrue(refused.isFinishing());
			assertEquals("无网络、不能离线规划，路径规划失败", TestBackend.toastText());

			// online: the truck route from the fix to the site (about 0.9 km), guided (simulated) to its end
			EngineWait.network(true);
			// is_emu_navi makes the guidance simulated, and the looper idling below advances it.
			ActivityController<NaviActivity> guidance = Robolectric.buildActivity(NaviActivity.class,
					intent.putExtra("is_emu_navi", true)).setup();
			// guidance starts once planned: the navigator view joins the screen
			final ViewGroup screen = (ViewGroup) ((ViewGroup) guidance.get().findViewById(android.R.id.content)).getChildAt(0);
			TestBackend.pump(() -> screen.getChildCount() > 0);
			// Planned length in metres, 904 within 5 m, which is the 0.9 km of the route.
			assertEquals(904, CldGuide.getGdInfo(false).lTotalDistance, 5);
			// No task markers are drawn while guidance is up; the count after closing shows them
			// back.
			assertEquals(0, overlays(Marker.class).size());
			// Sixty seconds of looper time carry the simulation over the whole route, which the
			// zero remaining distance confirms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals(0, CldGuide.getGdInfo(false).lRemDistance);
			AlertDialog arrived = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("目的地", shadowOf(arrived).getMessage().toString());

			// closing the guidance redraws the task map's markers its map had cleared
			guidance.pause().stop().destroy();
			// Runs what the screen's teardown posted before the markers are counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, overlays(Marker.class).size());
		} finally {
			// Cleared in finally so a failing assertion does not leave the network override in
			// place for the next test.
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/**
	 * The arrival prompt's OK ends the (simulated) guidance and closes the screen; the simulation
	 * drives whether or not the navigate button's guidance, which ends without it, ran before.
	 */
	@Test
	public void arrivalPromptClosesTheGuidance() throws Exception {
		// The intent is built directly; the end lies 0.009 degrees north of the fix, about 0.009 ×
		// 111195 ≈ 1000 m.
		EngineWait.network(true);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
					.putExtra("LATLNG_START", new MyLatlng(39.996171, 116.470293))
					.putExtra("LATLNG_END", new MyLatlng(40.005171, 116.470293)).putExtra("is_emu_navi", true);
			NaviActivity guidance = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
			final ViewGroup screen = (ViewGroup) ((ViewGroup) guidance.findViewById(android.R.id.content)).getChildAt(0);
			TestBackend.pump(() -> screen.getChildCount() > 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals(0, CldGuide.getGdInfo(false).lRemDistance);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs what the OK click posted, so isFinishing reflects it.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(guidance.isFinishing());
		} finally {
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/**
	 * The SDK's GPS log (GPS_EMU.LOG in the app folder, replayed by the guidance screen when it is
	 * not simulated): a GGA and an RMC line a second, 8 satellites, from the device's fix at 20 m/s
	 * north (bearing 0) or east (90).
	 */
	private static File gpsLog(int bearing, int seconds) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < seconds; i++) {
			// One degree of latitude is taken as 111195 m, so each second adds 20 m. For east, the
			// same distance in longitude is divided by cos(lat), about 0.766 here, giving about
			// 0.000235 degrees a second.
			double lat = 39.996171 + (bearing == 0 ? 20.0 * i / 111195 : 0);
			double lon = 116.470293 + (bearing == 90 ? 20.0 * i / 111195 / Math.cos(Math.toRadians(lat)) : 0);
			// UTC time as 12mmss: second i is minute i/60 and second i%60, so i = 75 gives
			// "120115,".
			String at = String.format(Locale.US, "12%02d%02d,", i / 60, i % 60);
			String where = nmeaDegrees(lat, 2) + ",N," + nmeaDegrees(lon, 3) + ",E,";
			// GGA fields after the position: fix quality 1, 8 satellites, HDOP 0.9, altitude 45.0
			// m, geoid separation 0.0 m.
			text.append(nmea("GPGGA," + at + where + "1,08,0.9,45.0,M,0.0,M,,"));
			// RMC: status A, position, speed 38.9 knots (20 m/s × 1.944), and the bearing as
			// course over ground.
			text.append(nmea("GPRMC," + at + "A," + where + "38.9," + bearing + ".0,141226,,"));
		}
		// Written under CldSdkCxt.getAppPath, where the guidance screen replays it. Parent folders
		// are created first in case they do not exist yet.
		File log = new File(CldSdkCxt.getAppPath(), "GPS_EMU.LOG");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), text.toString().getBytes(StandardCharsets.US_ASCII));
		return log;
	}

	private static String nmea(String body) {
		// NMEA checksum: the XOR of every character between $ and *, written as two upper-case hex
		// digits after *.
		int sum = 0;
		for (char c : body.toCharArray()) {
			sum ^= c;
		}
		return String.format(Locale.US, "$%s*%02X\n", body, sum);
	}

	private static String nmeaDegrees(double degrees, int width) {
		// Degrees then decimal minutes. For 39.996171, whole is 39 and 0.996171 × 60 = 59.7703,
		// giving 3959.7703. With width 3, 116.470293 becomes 11628.2176.
		int whole = (int) degrees;
		return String.format(Locale.US, "%0" + width + "d%07.4f", whole, (degrees - whole) * 60);
	}

	/** Opens real guidance (no is_emu_navi) from the fix to the end, online; waits for its navigator. */
	private static ActivityController<NaviActivity> realGuidance(double endLat) throws Exception {
		// a simulation that an earlier screen left running (closed without stopNavi) would drive the car
		CldSimulate.getInstance().stop();
		EngineWait.network(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class)
				.putExtra("LATLNG_START", new MyLatlng(39.996171, 116.470293))
				.putExtra("LATLNG_END", new MyLatlng(endLat, 116.470293));
		// Without is_emu_navi the screen follows fixes from GPS_EMU.LOG; the tests write the log
		// before calling this.
		ActivityController<NaviActivity> guidance = Robolectric.buildActivity(NaviActivity.class, intent).setup();
		final ViewGroup screen = (ViewGroup) ((ViewGroup) guidance.get().findViewById(android.R.id.content)).getChildAt(0);
		// Returns once the navigator view is added, which happens after the route is planned.
		TestBackend.pump(() -> screen.getChildCount() > 0);
		return guidance;
	}

	/** Runs the main looper, its clock keeping pace with the replay, until done holds (at most 15 s). */
	private static void drive(BooleanSupplier done) throws Exception {
		// Each round advances the looper 100 ms and also sleeps 100 ms of real time, so the replay
		// and the looper clock move together. 150 rounds cap the wait at 15 s.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue("drove 15 s", done.getAsBoolean());
	}

	/** Stops the guidance as the stop prompt's OK does, and closes the screen. */
	private static void endGuidance(ActivityController<NaviActivity> guidance) {
		// guidance is null when realGuidance threw; then only the network override is cleared.
		if (guidance != null) {
			ViewGroup screen = (ViewGroup) ((ViewGroup) guidance.get().findViewById(android.R.id.content)).getChildAt(0);
			((BaseNavigorView) screen.getChildAt(0)).stopNavi();
			guidance.pause().stop().destroy();
		}
		CldPhoneNet.setReplaceFunc(null);
	}

	/**
	 * Real guidance built once planned (after the screen resumed) follows the replayed fixes: the
	 * remaining distance falls and the arrival comes once.
	 */
	@Test
	public void realGuidanceFollowsTheReplayedLogToTheEnd() throws Exception {
		File log = gpsLog(0, 14);
		ActivityController<NaviActivity> guidance = null;
		try {
			guidance = realGuidance(39.997671);
			// Captured once, so the first drive waits for the first drop below the planned length.
			final int total = CldGuide.getGdInfo(false).lTotalDistance;
			// 0.0015 degrees north is 0.0015 × 111195 ≈ 167 m, within 2 m.
			assertEquals(167, total, 2);
			drive(() -> CldGuide.getGdInfo(false).lRemDistance < total);
			drive(() -> CldGuide.getGdInfo(false).lRemDistance == 0);
			// Two more seconds give a second arrival prompt the chance to appear, so a count of 1
			// means only one was raised.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			int arrivals = 0;
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				// String.valueOf turns a missing message into "null" instead of throwing.
				if (shown instanceof AlertDialog && "目的地".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
					arrivals++;
				}
			}
			assertEquals(1, arrivals);
		} finally {
			endGuidance(guidance);
			log.delete();
		}
	}

	/**
	 * Online, a car driving away from the line (20 m/s east) is seen off its road by the 5 s yaw
	 * monitor before guidance replans to it: the screen reports the yaw (car/yaw) for the car.
	 */
	@Test
	public void realGuidanceReportsTheCarLeavingTheLine() throws Exception {
		// Signing in gives the screen a car, whose plate the yaw report must carry.
		TestBackend.signInToMain("driver1", "123456");
		// Fifty seconds east at 20 m/s, so up to about 1 km away from a line that runs due north.
		File log = gpsLog(90, 50);
		ActivityController<NaviActivity> guidance = null;
		try {
			guidance = realGuidance(40.005171);
			// Counted before the wait, so only reports made during this guidance make the size
			// grow.
			final List<JsonObject> yaws = TestBackend.start().getStore().yawReports();
			EngineWait.until(() -> TestBackend.start().getStore().yawReports().size() > yaws.size());
			List<JsonObject> now = TestBackend.start().getStore().yawReports();
			assertEquals("京AD10001", now.get(now.size() - 1).get("PlateNumber").getAsString());
		} finally {
			endGuidance(guidance);
			log.delete();
		}
	}

	/** The rows the list shows, laid out. */
	private static RecyclerView laidOut(RecyclerView list) {
		// An exact 1080 × 3000 measure and layout make the RecyclerView create its row views, so
		// getChildAt returns the shown rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 3000);
		return list;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void placesScreenListsEachKindOpensItsSheetAndSearches() throws Exception {
		TestBackend.signInToMain("driver1", "123456");
		// the place search asks the online services stand-in the engine's start runs against
		CldSetting.put(CldDalKConfig.KEY_SVR_DOMAIN, EngineStart.online().getBaseUrl());
		try {
			EngineWait.network(true);
			ChongWeiTingActivity places = Robolectric.buildActivity(ChongWeiTingActivity.class).setup().get();
			final RecyclerView list = places.findViewById(R.id.recyclerview);
			// charging stations first, nearest first, with a marker each
			TestBackend.pump(() -> list.getAdapter().getItemCount() > 0);
			// The cover is gone once the list has rows.
			assertEquals(View.GONE, places.findViewById(R.id.ui_cover).getVisibility());
			assertEquals(2, list.getAdapter().getItemCount());
			assertEquals("望京充电站", text(laidOut(list).getChildAt(0), R.id.name));
			// One marker per row: two charging stations give two markers, and each kind below
			// gives one of each.
			assertEquals(2, overlays(Marker.class).size());
			// the other kinds: repair, parking, fuel
			int[] kinds = {R.id.wei_xiu_zhan, R.id.stpo_car, R.id.jia_you_zhan};
			String[] first = {"朝阳重卡维修站", "北苑重卡停车场", "来广营加油站"};
			for (int i = 0; i < kinds.length; i++) {
				places.findViewById(kinds[i]).performClick();
				final String name = first[i];
				// Waits on both the count and the first name, because after the first switch the
				// previous kind's single row would already satisfy the count.
				TestBackend.pump(() -> list.getAdapter().getItemCount() == 1
						&& name.equals(text(laidOut(list).getChildAt(0), R.id.name)));
				// The list was laid out inside the wait, so getChildAt(0) is already the new first
				// row.
				assertEquals(name, text(list.getChildAt(0), R.id.name));
				assertEquals(1, overlays(Marker.class).size());
			}
			// a row opens the place's sheet; the map button hides the list
			list.getChildAt(0).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet.isShowing());
			// The name is read through the window's decor view, where the sheet's content lives.
			assertEquals("来广营加油站", text(sheet.getWindow().getDecorView(), R.id.name));
			places.findViewById(R.id.map_bt).performClick();
			assertEquals(View.GONE, list.getVisibility());

			// a keyword search through the SDK's place search; a place found fills the card
			((EditText) places.findViewById(R.id.edit_search)).setText("加油站");
			places.findViewById(R.id.search_tx).performClick();
			final PopupWindow[] found = new PopupWindow[1];
			// The latest popup comes from the application shadow; the one-slot array lets the
			// lambda hand back what it found.
			TestBackend.pump(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
			assertTrue(found[0].isShowing());
			RecyclerView results = laidOut((RecyclerView) found[0].getContentView().findViewById(R.id.recyclerview));
			assertEquals("中国石化科技园加油站", text(results.getChildAt(0), R.id.name));
			results.getChildAt(0).performClick();
			// parent is the card that shows the one chosen place.
			assertEquals(View.VISIBLE, places.findViewById(R.id.parent).getVisibility());
			assertEquals("中国石化科技园加油站", text(places.findViewById(R.id.parent), R.id.name));
			assertEquals("深南大道9988号", text(places.findViewById(R.id.parent), R.id.address));
			// its navigate button opens the guidance from the fix to the place
			places.findViewById(R.id.navi).performClick();
			Intent navi = shadowOf(places).getNextStartedActivity();
			assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
			// The end point is the searched place's coordinates, far from the fix in Wangjing.
			MyLatlng end = (MyLatlng) navi.getSerializableExtra("LATLNG_END");
			assertEquals(22.5405, end.getLat(), 1e-6);
			assertEquals(113.947, end.getLon(), 1e-6);
		} finally {
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/** The map view taken off the screen and put back draws into the one map surface it shows. */
	@Test
	public void mapViewAttachedAgainShowsTheMap() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		// The MapView's first child is the map's view group; it is detached and put back, then
		// paused and resumed.
		MapView box = tile(main, R.id.task_add, 1).findViewById(R.id.mMapView);
		ViewGroup map = (ViewGroup) box.getChildAt(0);
		box.removeView(map);
		box.addView(map, 0);
		box.onPause();
		box.onResume();
		// A single child under the map group means a single surface, and the engine's map warper
		// view is still attached to the window.
		assertEquals(1, ((ViewGroup) map.getChildAt(0)).getChildCount());
		assertTrue(((View) CldNvBaseEnv.getHpSysEnv().getMapView().getMapWarper()).isAttachedToWindow());
	}

	/**
	 * Markers are compared by the label their layout shows in its name view.
	 */
	private static String name(Marker marker) {
		return ((TextView) marker.getLayout().findViewById(R.id.name)).getText().toString();
	}
}
