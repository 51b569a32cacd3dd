/*
 * Covers the project screens. Projects are fetched straight from project/list with blocking calls,
 * then shown in MyEngineerAdapter on a bare host activity. One row's bean is passed to the detail
 * screen, and its contract-point row is followed to the points screen. Every path signs in as
 * leader1 first, because the list filter and each request use the department and token that
 * sign-in stores. Two further tests open a project the server does not know: the loading cover
 * stays up, and the contract-point row starts nothing.
 */
package com.project.vpr.activity_workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.adapter.MyEngineerAdapter;
import com.project.vpr.bean.EngineerBean;
import com.project.vpr.bean.EngineerDetail;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.WayUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The project screens (activity_workbench): the project list as project/list gives it (the list
 * screen itself is not in this tree; its adapter is), the project detail and its contract points.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineerDetailActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** project/list for the leader's fleet, in a given state ("0" all), as EngineerBeans. */
	private static List<EngineerBean> projects(String state, String name) throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		ParamesItemUtils.EngineerParams filter = new ParamesItemUtils.EngineerParams(1, 20, "", "", "", state, name,
				UserInfo.getBaseInfo(app).getDepartmentId());
		String reply = RetrofitUtil.getInstance().projectlist(new ParamsBean<>(UserInfo.getToken(app),
				WayUtils.getIMEI(app), filter)).blockingFirst();
		JSONObject json = new JSONObject(reply);
		assertEquals(200, json.optInt("code"));
		// The data field holds a JSON array. A TypeToken keeps the List<EngineerBean> element type
		// that generics erasure would otherwise lose.
		return new Gson().fromJson(json.optString("data"), new TypeToken<List<EngineerBean>>() {
		}.getType());
	}

	@Test
	public void projectListDetailAndContractPoints() throws Exception {
		assertNotNull(TestBackend.signIn("leader1", "654321"));
		// fleet D01's projects, newest start first; the state filter keeps the running one only
		List<EngineerBean> all = projects("0", "");
		assertEquals(2, all.size());
		// Filtering by state "2" leaves a single project, while "0" returns both.
		assertEquals(1, projects("2", "").size());
		// A name filter matches only one project, and its code identifies which one.
		assertEquals("P2026001", projects("0", "望京").get(0).getCode());

		// A plain Activity is enough to host the adapter, since only a context and a window are
		// needed to lay out rows.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(host);
		list.setLayoutManager(new LinearLayoutManager(host));
		MyEngineerAdapter adapter = new MyEngineerAdapter(host, all);
		list.setAdapter(adapter);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		// Row 1 is the second project in the server's order, the same bean passed as all.get(1) to
		// the detail screen below.
		View row = list.getChildAt(1);
		assertEquals("望京地铁站改造工程", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("进行中", ((TextView) row.findViewById(R.id.state)).getText().toString());
		assertEquals("北京城建渣土运输有限公司", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
		assertEquals("预备", ((TextView) list.getChildAt(0).findViewById(R.id.state)).getText().toString());

		// the project's detail screen, opened with the row's bean
		EngineerDetailActivity detail = Robolectric.buildActivity(EngineerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EngineerDetailActivity.class)
						.putExtra("VALUE_BEAN", all.get(1))).setup().get();
		// The cover is taken down only after the detail reply has been applied, so this condition
		// shows the fields are filled.
		TestBackend.pump(() -> detail.findViewById(R.id.ui_cover).getVisibility() == View.GONE);
		assertEquals("望京地铁站改造工程", text(detail, R.id.gong_cheng_ming));
		assertEquals("北京城建渣土运输有限公司", text(detail, R.id.company));
		assertEquals("3辆", text(detail, R.id.need_car));
		assertEquals("朝阳区", text(detail, R.id.qu_yu));
		assertEquals("2026-11-01", text(detail, R.id.time));
		assertEquals("进行中", text(detail, R.id.state));
		assertEquals("2个", text(detail, R.id.count_htd));
		assertEquals("夜间22:00后禁止出土", text(detail, R.id.miao_shu));

		// its contract points open on the map screen with the points the server holds
		detail.findViewById(R.id.htd_ll).performClick();
		// The test works only if the htd_ll click started ContractPointActivity; the bean it
		// carries is checked next.
		Intent points = shadowOf(detail).getNextStartedActivity();
		assertEquals(ContractPointActivity.class.getName(), points.getComponent().getClassName());
		EngineerDetail sent = (EngineerDetail) points.getSerializableExtra("VALUE_BEAN");
		// The two points come from the detail the server returned, and the first one's LAL is
		// longitude followed by latitude.
		assertEquals(2, sent.getPoints().size());
		assertEquals("望京工地出土口", sent.getPoints().get(0).getName());
		assertEquals("116.480881,39.996794", sent.getPoints().get(0).getLAL());
	}

	@Test
	public void unknownProjectLeavesTheCoverUp() throws Exception {
		EngineerDetailActivity detail = unknownProject();
		// No detail arrived, so the cover stays visible and the name field keeps its empty text.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ui_cover).getVisibility());
		assertEquals("", text(detail, R.id.gong_cheng_ming));
	}

	@Test
	public void contractPointsWaitForTheDetail() throws Exception {
		EngineerDetailActivity detail = unknownProject();
		// Each call pops one queued intent. The loop empties the queue, so the null check after
		// the click sees only what the click itself started.
		while (shadowOf(detail).getNextStartedActivity() != null) {
			// the screens the sign-in opened
		}
		// with no detail the points screen would get no points: the row does nothing
		detail.findViewById(R.id.htd_ll).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The fleet leader opens a project the server does not know. */
	private static EngineerDetailActivity unknownProject() throws Exception {
		assertNotNull(TestBackend.signIn("leader1", "654321"));
		// Gson fills just Code and Name, using the capitalised field names of the server's JSON;
		// every other field keeps its default.
		EngineerBean gone = new Gson().fromJson("{\"Code\":\"P0000000\",\"Name\":\"x\"}", EngineerBean.class);
		EngineerDetailActivity detail = Robolectric.buildActivity(EngineerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EngineerDetailActivity.class)
						.putExtra("VALUE_BEAN", gone)).setup().get();
		// A refusal changes nothing on screen that could be waited for, so a fixed one-second pump
		// gives the reply time to arrive.
		TestBackend.pumpFor(1000);
		return detail;
	}
}
