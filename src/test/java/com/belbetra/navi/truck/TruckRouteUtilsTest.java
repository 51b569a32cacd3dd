/*
 * Checks TruckRouteUtils' refusals. A plan with the network off reports one failure event and
 * leaves the static route-id counter untouched. importMultiRoutePackages returns -1 for missing or
 * empty input. The listener's event list is held as a field, so assertions read exactly what the
 * plan reported.
 */
package com.belbetra.navi.truck;

import static org.junit.Assert.assertEquals;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.EngineWait.Plans;
import com.belbetra.navisdk.routeplan.RoutePlanNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Truck route planning as the truck app calls it: a plan that cannot be made (no network, no
 * offline map) is refused to the caller and spends no route id. (Online, the truck settings reach
 * the engine through HyModule, which needs the native engine.)
 */
@RunWith(RobolectricTestRunner.class)
public class TruckRouteUtilsTest {

	private final RoutePlanNode start = new RoutePlanNode(81425416, 410477604, "出发地", "");
	private final RoutePlanNode end = new RoutePlanNode(81559042, 410818263, "目的地", "");
	/**
	 * Plans records each outcome as a string in events.
	 */
	private final Plans listener = new Plans();
	private final List<String> events = listener.events;

	@After
	public void tearDown() {
		// Clears the phone-network replacement after each test.
		CldPhoneNet.setReplaceFunc(null);
	}

	@Test
	public void truckPlanWithoutNetworkIsRefused() {
		// Read before the call, to show that a refused plan spends no id.
		int id = TruckRouteUtils.mRouteIdentifier;
		EngineWait.network(false);
		new TruckRouteUtils().planRoute(RuntimeEnvironment.getApplication(), "粤B12345", start, end, listener);
		// One event, code -1 followed by the message. It is present as soon as planRoute returns,
		// with no wait.
		assertEquals(Arrays.asList("-1 无网络、不能离线规划，路径规划失败"), events);
		assertEquals(id, TruckRouteUtils.mRouteIdentifier);
	}

	/** Route packages for the engine are checked first: none, or an empty one, is refused. */
	@Test
	public void emptyRoutePackagesAreRefused() {
		assertEquals(-1, TruckRouteUtils.importMultiRoutePackages(null, null));
		assertEquals(-1, TruckRouteUtils.importMultiRoutePackages(null, new String[0]));
		// A single empty entry is enough for refusal, even when another entry has content.
		assertEquals(-1, TruckRouteUtils.importMultiRoutePackages(null, new String[] {"AAEC", ""}));
	}
}
