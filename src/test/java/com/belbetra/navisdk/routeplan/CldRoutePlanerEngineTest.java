/*
 * Plans a car route through one via point with the SDK started through EngineStart. The network
 * replacement forces the online path and is cleared in finally. The listener must hear exactly
 * "ok". The test then reads back the stored via and destination points, the number of alternative
 * routes, the first route's length and time, and the route book.
 */
package com.belbetra.navisdk.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.route.CldRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Car route planning as the app asks for it (CldRoutePlaner.routePlan), with the engine started. */
@RunWith(RobolectricTestRunner.class)
public class CldRoutePlanerEngineTest {

	/**
	 * The plan is the chain of straight legs start -> via -> destination: its length is theirs by
	 * haversine, its time at 60 km/h; the alternatives asked for come longer; the points are read
	 * back; the route book has an item per leg and the destination.
	 */
	@Test
	public void planIsTheChainOfStraightLegs() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		try {
			// on one meridian: 0.1 degree (360000 units) is 11119.5 m
			RoutePlanNode from = new RoutePlanNode(81000000, 410400000, "出发地", "");
			RoutePlanNode via = new RoutePlanNode(81720000, 410400000, "途经", "");
			RoutePlanNode to = new RoutePlanNode(81360000, 410400000, "目的地", "");
			EngineWait.Plans listener = new EngineWait.Plans();
			CldRoutePlaner planer = CldRoutePlaner.getInstance();
			planer.routePlan(RuntimeEnvironment.getApplication(), from, Arrays.asList(via), to, 1, listener);
			EngineWait.heard(listener.events);
			assertEquals(Arrays.asList("ok"), listener.events);
			assertEquals("途经", CldRoute.getPass(0).uiName);
			// The stored point keeps the node's first argument as y.
			assertEquals(81720000L, CldRoute.getPass(0).getPoint().y);
			assertEquals("目的地", CldRoute.getDestination().uiName);
			assertEquals(3, planer.getNumOfMulRoute());
			long[] first = planer.getRouteDistanceAndTime(1);
			assertEquals(33358.5, first[0], 1.5);
			// 60 km/h is 16.67 m/s, so 33358.5 m takes about 2001 s.
			assertEquals(first[0] / (60 / 3.6), first[1], 1);
			assertTrue(planer.getRouteDistanceAndTime(2)[0] > first[0]);
			// Two legs plus the destination give three route book items.
			assertEquals(3, CldGuide.getNumOfRouteDetailItem());
			assertEquals("途经→目的地", planer.getRouteMainRoadName(1, 3));
		} finally {
			CldPhoneNet.setReplaceFunc(null);
		}
	}
}
