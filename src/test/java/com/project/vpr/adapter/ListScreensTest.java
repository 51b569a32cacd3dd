/*
 * Fetches the task and repair-order rows directly from task/list and repair/list with blocking
 * calls. It shows them in TaskHistoryAdapter and RepairHistoryAdapter inside a laid-out list on a
 * bare host activity, then reads the cells back. Each test signs in first, because params reads
 * the stored token and rows fails when the reply's code is not 200. show lays the list out 4000 px
 * tall so every returned row has a view.
 */
package com.project.vpr.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.vpr.R;
import com.project.vpr.TestBackend;
import com.project.vpr.bean.ParamsBean;
import com.project.vpr.bean.RepairBean;
import com.project.vpr.bean.TaskBean;
import com.project.vpr.bean.UserInfo;
import com.project.vpr.http.ParamesItemUtils;
import com.project.vpr.http.RetrofitUtil;
import com.project.vpr.utils.SystemParamShared;
import com.project.vpr.utils.WayUtils;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The list screens (tasks, repair orders) as they show them: the rows the server gives
 * (task/list, repair/list) in the list adapters. The screens themselves are not in this tree;
 * their adapters and requests are. (Work periods and the fleet's drivers: activity_home's
 * HomeListScreensTest, through their screens.)
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static <T> ParamsBean<T> params(T data) {
		// Reads the token stored by the latest sign-in each time, so a request sent after a
		// different user signs in goes out as that user.
		return new ParamsBean<>(UserInfo.getToken(app()), WayUtils.getIMEI(app()), data);
	}

	private static <T> List<T> rows(Observable<String> call, Type type) throws Exception {
		JSONObject json = new JSONObject(call.blockingFirst());
		// Using the info field as the failure message means a refused request shows the server's
		// reason.
		assertEquals(json.optString("info"), 200, json.optInt("code"));
		// Gson decodes the data array into the element type the caller passed in, since the type
		// parameter T is erased at run time.
		return new Gson().fromJson(json.optString("data"), type);
	}

	/** The adapter in a laid-out list on a screen. */
	private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(host);
		list.setLayoutManager(new LinearLayoutManager(host));
		list.setAdapter(adapter);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	private static String cell(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void taskHistoryShowsTheCarsTasksWithTheirState() throws Exception {
		assertNotNull(TestBackend.signIn("driver1", "123456"));
		SystemParamShared.setString("CAR_NUMBER", "京AD10001", app());
		List<TaskBean> tasks = rows(RetrofitUtil.getInstance().tasklist(params(new ParamesItemUtils.EngineerParams(
				1, 20, "京AD10001", "", "", "0", "", ""))), new TypeToken<List<TaskBean>>() {
				}.getType());
		// Both tasks belong to the car named in the filter; the car number is the third argument
		// to EngineerParams.
		assertEquals(2, tasks.size());
		RecyclerView list = show(new TaskHistoryAdapter(app(), tasks));
		assertEquals("亦庄场地平整", cell(list, 0, R.id.task_name));
		assertEquals("预备", cell(list, 0, R.id.state));
		assertEquals("望京出土运输", cell(list, 1, R.id.task_name));
		assertEquals("进行中", cell(list, 1, R.id.state));
		assertEquals("2026-12-01 08:00:00", cell(list, 1, R.id.date));
		assertEquals("京AD10001", cell(list, 1, R.id.car_number));

		// driver3's car has one task, long finished
		List<TaskBean> done = rows(RetrofitUtil.getInstance().tasklist(params(new ParamesItemUtils.EngineerParams(
				1, 20, "京AD20001", "", "", "0", "", ""))), new TypeToken<List<TaskBean>>() {
				}.getType());
		// Changing only the car number in the filter returns that car's single task.
		assertEquals(1, done.size());
		assertEquals("已完成", cell(show(new TaskHistoryAdapter(app(), done)), 0, R.id.state));
	}

	@Test
	public void repairHistoryShowsTheOrdersOfTheRequester() throws Exception {
		assertNotNull(TestBackend.signIn("driver2", "123456"));
		Type type = new TypeToken<List<RepairBean>>() {
		}.getType();
		ParamesItemUtils.PaginationBean page = new ParamesItemUtils.PaginationBean(1, 20);
		// The user id stored by driver2's sign-in is sent as the requester, so only orders that
		// driver2 requested come back.
		String me = UserInfo.getUserID(app());
		List<RepairBean> orders = rows(RetrofitUtil.getInstance().repairlist(params(
				new ParamesItemUtils.RepairBean(page, me, 0, "", ""))), type);
		assertEquals(1, orders.size());
		RecyclerView list = show(new RepairHistoryAdapter(app(), orders));
		assertEquals("工单号：WX20261211001", cell(list, 0, R.id.order_number));
		assertEquals("京AD10003", cell(list, 0, R.id.car_number));
		assertEquals("车载设备故障", cell(list, 0, R.id.gz_type));
		assertEquals("已派单", cell(list, 0, R.id.state));
		assertEquals("2026-12-11", cell(list, 0, R.id.time));
		assertEquals("15:30:00", cell(list, 0, R.id.hours));
		// state filter: no order of driver2 is closed
		assertEquals(0, rows(RetrofitUtil.getInstance().repairlist(params(
				new ParamesItemUtils.RepairBean(page, me, 8, "", ""))), type).size());
	}
}
