/*
 * Exercises the station pop-up DialogCWTShow with real station records fetched from the test
 * backend. stations calls one RetrofitUtil list endpoint with the stored token and the device
 * IMEI, for page 1 of 20 around HERE. It blocks for the reply, checks the code is 200 and parses
 * the data array with Gson into the given bean type. detailOf shows a pop-up for one bean, taps
 * detail and returns the intent it started, so the test can check that each bean kind opens its
 * own detail screen.
 */
package com.project.vpr.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.activity_workbench.ChongDianZhanDetailActivity;
import com.project.vpr.activity_workbench.TingCheChangDetailActivity;
import com.project.vpr.activity_workbench.WeiXiuZhanDetailActivity;
import com.project.vpr.bean.BaseBean;
import com.project.vpr.bean.CarParkBean;
import com.project.vpr.bean.ChargingStationBean;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.receiver.LocationSevice;
import com.project.vpr.utils.WayUtils;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Function;

/**
 * The station pop-up (charging, repair, parking) over the station lists the server holds
 * (cwt/.../list, nearest first to the position sent).
 */
@RunWith(RobolectricTestRunner.class)
public class DialogCWTShowTest {

	/** Wangjing, near the charging station CD001 and far from CD002 in the south. */
	private static final String HERE = "116.470293,39.996171";

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the backend once for the class; the station list calls and the sign-in need it.
		TestBackend.start();
	}

	/**
	 * call picks the endpoint; type must be a TypeToken type for a List of the bean, since Gson
	 * cannot recover the element type from an erased List.
	 */
	private static <T> List<T> stations(Function<ParamsBean<ParamesItemUtils.PageBean>, Observable<String>> call,
			Type type) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String reply = call.apply(new ParamsBean<>(UserInfo.getToken(app), WayUtils.getIMEI(app),
				new ParamesItemUtils.PageBean(HERE, 1, 20))).blockingFirst();
		JSONObject json = new JSONObject(reply);
		// A code other than 200 fails here, before parsing, so a refused request shows as an
		// assertion rather than an empty list.
		assertEquals(200, json.optInt("code"));
		return new Gson().fromJson(json.optString("data"), type);
	}

	private static String text(DialogCWTShow d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Shows the pop-up for a station and taps "detail": gives the screen it opens. */
	private static Intent detailOf(Activity host, BaseBean station) {
		// The bean's runtime type, ChargingStationBean, StationCarBean or CarParkBean, decides
		// which detail activity the pop-up starts.
		DialogCWTShow dialog = new DialogCWTShow(host, station, R.style.MyDialog);
		dialog.show();
		dialog.findViewById(R.id.detail).performClick();
		// Tapping detail also dismisses the pop-up.
		assertFalse(dialog.isShowing());
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void stationPopupShowsTheStationAndOpensItsDetail() throws Exception {
		assertNotNull(TestBackend.signIn("driver1", "123456"));
		List<ChargingStationBean> charging = stations(p -> RetrofitUtil.getInstance().getChongDianZhan(p),
				new TypeToken<List<ChargingStationBean>>() {
				}.getType());
		assertEquals(2, charging.size());
		// CD001 comes first because the list is ordered nearest first from HERE.
		assertEquals("CD001", charging.get(0).getCode());
		assertEquals("CD002", charging.get(1).getCode());

		// A bare Activity is enough to host the dialog and record the intents it starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		DialogCWTShow dialog = new DialogCWTShow(host, charging.get(0), R.style.MyDialog);
		dialog.show();
		assertEquals("望京充电站", text(dialog, R.id.name));
		assertEquals("直流快充 12桩", text(dialog, R.id.yunyingshang));
		assertEquals("00:00-24:00", text(dialog, R.id.time));
		assertEquals("010-64700001", text(dialog, R.id.phone));
		assertEquals("北京市朝阳区望京东路8号", text(dialog, R.id.address));
		// no position fix (an earlier test's fix is dropped): navigation is refused, the pop-up stays
		Field fix = LocationSevice.class.getDeclaredField("mlocationBean");
		fix.setAccessible(true);
		fix.set(null, null);
		dialog.findViewById(R.id.navi).performClick();
		assertEquals("获取定位数据失败", TestBackend.toastText());
		// When navigation is refused, a toast is shown and the pop-up stays open.
		assertTrue(dialog.isShowing());
		// Dismissed before detailOf shows new pop-ups on the same host.
		dialog.dismiss();

		// each kind opens its own detail screen with the station
		Intent detail = detailOf(host, charging.get(0));
		assertEquals(ChongDianZhanDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The whole station travels as a serializable "VALUE_BEAN" extra, not just its code.
		assertEquals("CD001", ((ChargingStationBean) detail.getSerializableExtra("VALUE_BEAN")).getCode());
		List<StationCarBean> repair = stations(p -> RetrofitUtil.getInstance().stationList(p),
				new TypeToken<List<StationCarBean>>() {
				}.getType());
		detail = detailOf(host, repair.get(0));
		assertEquals(WeiXiuZhanDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("WX001", ((StationCarBean) detail.getSerializableExtra("VALUE_BEAN")).getCode());
		List<CarParkBean> parking = stations(p -> RetrofitUtil.getInstance().getcarStopStation(p),
				new TypeToken<List<CarParkBean>>() {
				}.getType());
		detail = detailOf(host, parking.get(0));
		assertEquals(TingCheChangDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("北苑重卡停车场", ((CarParkBean) detail.getSerializableExtra("VALUE_BEAN")).getName());
	}
}
