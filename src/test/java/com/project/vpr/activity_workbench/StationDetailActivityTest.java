/*
 * Fetches the repair stations near a fixed position with a blocking stationList call. It then
 * shows the first station in the station pop-up on a bare host and taps its detail button. The
 * detail screen is built from the intent the pop-up started and pumped until the cwt/garage reply
 * has filled it. The assertions compare each field with that reply.
 */
package com.project.vpr.activity_workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.StationCarBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.WayUtils;
import com.project.vpr.views.DialogCWTShow;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A station's detail screen, opened from the station pop-up's "detail". */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void repairStationDetailShowsTheStation() throws Exception {
		// Signing in first stores the token and user info that the stationList request below
		// reads.
		assertNotNull(TestBackend.signIn("driver1", "123456"));
		Context app = RuntimeEnvironment.getApplication();
		JSONObject reply = new JSONObject(RetrofitUtil.getInstance().stationList(new ParamsBean<>(UserInfo.getToken(app),
				WayUtils.getIMEI(app), new ParamesItemUtils.PageBean("116.470293,39.996171", 1, 20))).blockingFirst());
		List<StationCarBean> repair = new Gson().fromJson(reply.optString("data"), new TypeToken<List<StationCarBean>>() {
		}.getType());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The pop-up takes the first station exactly as the list request returned it.
		DialogCWTShow dialog = new DialogCWTShow(host, repair.get(0), R.style.MyDialog);
		dialog.show();
		dialog.findViewById(R.id.detail).performClick();
		// The detail button starts the screen from the host, so the intent is read from the host's
		// queue.
		Intent detail = shadowOf(host).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(WeiXiuZhanDetailActivity.class, detail).setup().get();
		// An empty address means the reply has not been applied yet, so the pump waits until the
		// address text is non-empty.
		TestBackend.pump(() -> text(screen, R.id.address).length() > 0);
		// what cwt/garage gives for WX001
		assertEquals("朝阳重卡维修站", text(screen, R.id.title_name));
		assertEquals("二类维修", text(screen, R.id.now_type));
		assertEquals("电池检测 底盘维修", text(screen, R.id.company));
		assertEquals("08:00-20:00", text(screen, R.id.time));
		assertEquals("北京市朝阳区来广营", text(screen, R.id.address));
		assertEquals("010-64700101", text(screen, R.id.phone));
	}
}
