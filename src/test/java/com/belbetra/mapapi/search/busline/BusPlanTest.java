package com.belbetra.mapapi.search.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.olsbase.CldOlsErrManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Bus transfer planning against the online services stand-in: walk, ride, change, ride, walk, timed
 * from the start time; the stretch of a line. Plans without both ends are not sent; with no
 * network the listener hears the no-connection code.
 */
@RunWith(RobolectricTestRunner.class)
public class BusPlanTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	/** Shenzhen Bay Park to the convention centre at 08:00: bus 10, change to metro line 1; none after the last bus. */
	@Test
	public void planChangesOnceAndFollowsTheStartTime() throws Exception {
		BusPlan plan = BusPlan.newInstance();
		final AtomicReference<BusPlanResult> got = new AtomicReference<>();
		// Starts at -1 so a missing callback cannot pass as success code 0.
		final int[] code = {-1};
		plan.setOnBusPlanlistener(new OnBusPlanResultListener() {
			@Override
			public void onBusPlanResult(int errorCode, BusPlanResult result) {
				code[0] = errorCode;
				got.set(result);
			}
		});
		BusPlanOption option = new BusPlanOption();
		option.start = place("深圳湾公园", new LatLng(22.5050, 113.9500));
		option.destination = place("会展中心", new LatLng(22.5330, 114.0600));
		// startTime counts minutes since midnight: 8 * 60 = 480 is 08:00, and 23 * 60 below is
		// 23:00.
		option.startTime = 8 * 60;

		assertTrue(plan.plan(option));
		// plan returning true only means the request was accepted; the plans arrive through the
		// listener.
		TransferPlan first = LocalAnswer.await(got).getTransferPlans().get(0);
		assertEquals(0, code[0]);
		assertEquals("10路→地铁1号线", first.label);
		assertEquals(2, first.ridePlan.size());
		TransferSegment bus = first.ridePlan.get(0);
		TransferSegment metro = first.ridePlan.get(1);
		assertEquals("深圳湾公园", bus.passStations.get(0).name);
		// The bus segment's stations run from the boarding stop to the change stop.
		assertEquals("高新园", bus.passStations.get(bus.passStations.size() - 1).name);
		assertEquals("地铁1号线", metro.pathLineName);
		assertEquals("会展中心", metro.passStations.get(metro.passStations.size() - 1).name);
		assertEquals(2, first.walkPlan.size());
		// the whole trip is the two walks and the two rides with their waits (seconds)
		assertEquals(first.walkPlan.get(0).time + first.walkPlan.get(1).time + (bus.time + metro.time) * 60, first.totalTime);

		// Cleared so the await below waits for the late-evening answer rather than returning the
		// morning plans.
		got.set(null);
		option.startTime = 23 * 60; // bus 10 has stopped running
		assertTrue(plan.plan(option));
		assertTrue(LocalAnswer.await(got).getTransferPlans().isEmpty());

		final AtomicReference<PathInfo> path = new AtomicReference<>();
		plan.setOnPathInfoResultlistener(new OnPathInfoResultListener() {
			@Override
			public void onPathInfoResult(int errorCode, PathInfo info) {
				path.set(info);
			}
		});
		// The stretch is requested with a numeric code, the line id taken from the plan's bus
		// segment, and two station arguments given as strings.
		assertTrue(plan.requestPathInfo(440300, bus.pathLineId, "2", "3"));
		PathInfo stretch = LocalAnswer.await(path);
		assertEquals("10路", stretch.pathName);
		// The stretch's distance matches the bus segment's, which ties the two requests together.
		assertEquals(bus.distance, stretch.distance);
		assertEquals(2, stretch.passStations.size());
	}

	private static PoiInfo place(String name, LatLng at) {
		PoiInfo p = new PoiInfo();
		p.name = name;
		p.location = at;
		return p;
	}

	@Test
	public void planNeedsBothEndsAndReportsNoNetwork() {
		// Switched off before any plan, so every accepted request in this test meets the
		// no-connection path.
		LocalOls.network(false);
		BusPlan plan = BusPlan.newInstance();
		final List<Integer> codes = new ArrayList<>();
		final List<BusPlanResult> results = new ArrayList<>();
		plan.setOnBusPlanlistener(new OnBusPlanResultListener() {
			@Override
			public void onBusPlanResult(int errorCode, BusPlanResult result) {
				codes.add(errorCode);
				results.add(result);
			}
		});

		BusPlanOption noDest = new BusPlanOption();
		noDest.start = place("家", new LatLng(22.54, 113.93));
		BusPlanOption noLocation = new BusPlanOption();
		noLocation.start = place("家", new LatLng(22.54, 113.93));
		noLocation.destination = place("公司", null);
		// Null, a missing destination and a destination without a location each return false.
		assertFalse(plan.plan(null));
		assertFalse(plan.plan(noDest));
		assertFalse(plan.plan(noLocation));
		// Rejected options never reach the listener.
		assertTrue(codes.isEmpty());

		BusPlanOption ok = new BusPlanOption();
		ok.start = place("家", new LatLng(22.54, 113.93));
		ok.destination = place("公司", new LatLng(22.60, 114.05));
		ok.planMode = 2;
		assertTrue(plan.plan(ok));
		// This is checked right after plan returns, with no wait, so the no-connection answer is
		// delivered before plan returns.
		assertEquals(1, codes.size());
		assertEquals(CldOlsErrManager.ERR_NET_NOCONNECT, (int) codes.get(0));
		// The failure carries a null result, not an empty one.
		assertNull(results.get(0));
	}
}
