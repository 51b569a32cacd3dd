/*
 * Runs two delivery calls against the OlsServer that the LocalOls rule starts. The limit test
 * sends a route of road uids together with the truck's height, width, weight and tad. It puts the
 * listener's error code, limit list and warning list into one array, polls the looper until that
 * array arrives, and then checks which limits come back and in what order. The route-plan call
 * returns synchronously with a fixed error code and no data.
 */
package com.belbetra.ols.module.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimit;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpLimitRouteParm;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpRoutePlanResult;
import com.belbetra.ols.module.delivery.CldSapKDeliveryParam.CldDeliCorpWarning;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Corporate waybill routes against the online services stand-in: the corp's limits on the route's
 * roads that this truck breaks, with the corp's warnings there; the corp's route plan (licensed
 * truck planning) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKDeliveryAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void limitsTheTruckBreaksOnTheRoute() throws Exception {
		CldDeliCorpLimitRouteParm route = new CldDeliCorpLimitRouteParm();
		route.curTaskCorpId = "C100";
		// Pipe-separated road uids; the expected result holds two of them, 700101 and 700103, in
		// the order they were sent.
		route.uid = "700101|700102|700103|700999";
		route.tht = 40; // height level: 4.0 m
		route.twh = 25; // width 2.5 m
		route.twt = 109; // weight level: 19 t
		route.tad = 65;
		// One array holds the several values the callback gives, so the test thread can read them
		// once the reference is set.
		final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		CldKDeliveryAPI.getInstance().getRouteCorpLimitData(route, new CldKDeliveryAPI.ICldDeliGetCorpLimitListener() {
			@Override
			public void onGetReqKey(String reqKey) {
			}

			@Override
			public void onGetCorpLimitResult(int errCode, List<CldDeliCorpLimit> limits, int limitCount,
					List<CldDeliCorpWarning> warnings, int warningCount) {
				got.set(new Object[] {errCode, limits, warnings});
			}
		});
		// until does not fail on timeout; if no reply came, the next line throws a
		// NullPointerException instead.
		LocalOls.until(() -> got.get() != null);
		assertEquals(0, got.get()[0]);
		List<String> limits = new ArrayList<String>();
		// The slot comes back as Object and is cast to the list type without a check.
		for (CldDeliCorpLimit l : (List<CldDeliCorpLimit>) got.get()[1]) {
			limits.add(l.uid + " " + l.voiceContent);
		}
		// the 3.5 m height and 2.4 m width limits; not the 20 t one, nor the other corp's
		assertEquals(Arrays.asList("700101 前方限高3.5米", "700103 前方限宽2.4米"), limits);
		List<CldDeliCorpWarning> warnings = (List<CldDeliCorpWarning>) got.get()[2];
		assertEquals(1, warnings.size());
		assertEquals("前方学校，减速慢行", warnings.get(0).voiceContent);
	}

	@Test
	public void corpRoutePlanIsRefused() {
		// requestCorpRoutePlan returns its result directly, with no listener or looper wait; 24007
		// is expected and rpData stays null.
		CldDeliCorpRoutePlanResult plan = CldKDeliveryAPI.getInstance().requestCorpRoutePlan(1, "C100", "T1", 0, 0, 1, "");
		assertEquals(24007, plan.errCode);
		assertNull(plan.rpData);
	}
}
