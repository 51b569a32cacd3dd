/*
 * Plans truck routes with the engine started, in two ways. The first goes through TruckRouteUtils
 * as the truck app does, checking the route's length, type and restrictions and the route-id
 * counter. The second goes straight through CldRoutePlannerFactory, checking that the truck
 * planner refuses until CldKAuthcheckAPI's private key type is 2. Both tests turn the network on
 * and clear the phone-network replacement in finally. The second also resets the key type there,
 * because it lives on a singleton shared with later tests.
 */
package com.belbetra.navi.truck;

import static org.junit.Assert.assertEquals;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.hy.routeplan.HYRoutePlanParm;
import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.assist.RouteType;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.planner.CldRoutePlannerFactory;
import com.belbetra.ols.module.authcheck.CldKAuthcheckAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Truck route planning with the engine started: the truck app's call, the truck planners' key check. */
@RunWith(RobolectricTestRunner.class)
public class TruckRouteUtilsEngineTest {

	/**
	 * With the engine started, a truck plan goes through the truck module to the engine: the route
	 * is the straight leg between the two places (haversine length), it has no restrictions, and
	 * it spends a route id.
	 */
	@Test
	public void truckPlanIsTheStraightLeg() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		try {
			// Static counter read before the plan; a successful plan must raise it by exactly one.
			int id = TruckRouteUtils.mRouteIdentifier;
			EngineWait.Plans listener = new EngineWait.Plans();
			// 0.1 degree north: 11119.5 m
			new TruckRouteUtils().planRoute(RuntimeEnvironment.getApplication(), "粤B12345",
					new RoutePlanNode(81000000, 410400000, "出发地", ""),
					new RoutePlanNode(81360000, 410400000, "目的地", ""), listener);
			EngineWait.heard(listener.events);
			assertEquals(Arrays.asList("ok"), listener.events);
			assertEquals(id + 1, TruckRouteUtils.mRouteIdentifier);
			assertEquals(RouteType.FREIGHT, CldRoute.routeType);
			long[] route = CldRoutePlaner.getInstance().getRouteDistanceAndTime(1);
			// Element 0 is the length in metres, compared with a 1 m tolerance.
			assertEquals(11119.5, route[0], 1);
			// The leg has no restriction entries.
			assertEquals(0, CldRouteLimit.getIns().getLimitNums());
		} finally {
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/**
	 * The truck planners of the SDK's planner factory answer 24007 unless the key type is 2; the
	 * key type here is set by this test's own call, and behind it the planner plans.
	 */
	@Test
	public void truckPlannerNeedsKeyTypeTwo() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		// The private field is set by reflection on the singleton instance.
		Field keyType = CldKAuthcheckAPI.class.getDeclaredField("akeyType");
		keyType.setAccessible(true);
		try {
			RoutePlanParam param = new RoutePlanParam();
			// Here x is longitude and y latitude, giving the same two points as the first test's
			// 0.1-degree leg.
			param.start.getPoint().x = 410400000;
			param.start.getPoint().y = 81000000;
			param.destination.getPoint().x = 410400000;
			param.destination.getPoint().y = 81360000;
			param.isTruck = true;
			param.planNetMode = 1;
			param.truckSetting = CldTruckUtil.newTrucksetting(new HYRoutePlanParm(), 1);
			// Before the key type is changed, the planner refuses with 24007.
			assertEquals(24007, CldRoutePlannerFactory.createRoutePlanner(param).plan());
			keyType.set(CldKAuthcheckAPI.getInstance(), 2);
			// Same parameters and a fresh planner; only the key type differs, and now plan returns
			// 0 with the 0.1-degree length.
			assertEquals(0, CldRoutePlannerFactory.createRoutePlanner(param).plan());
			assertEquals(11119.5, CldRoutePlaner.getInstance().getRouteDistanceAndTime(1)[0], 1);
		} finally {
			// Put back to -1 even when an assertion fails, so later tests run with that value.
			keyType.set(CldKAuthcheckAPI.getInstance(), -1);
			CldPhoneNet.setReplaceFunc(null);
		}
	}
}
