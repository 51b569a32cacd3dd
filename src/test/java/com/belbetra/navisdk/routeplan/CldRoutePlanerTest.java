/*
 * Covers route planning without a started engine. It checks routePlan's refusals, the request
 * CldRoutePreUtil.planParamsConvert builds, the error-code messages, the stored preference, and
 * the effect of LimitConfig on the last request CldRoute keeps. tearDown clears the network
 * replacement after every test, because EngineWait.network sets static state.
 */
package com.belbetra.navisdk.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.EngineWait.Plans;
import com.belbetra.navisdk.utils.CldRoutePreUtil;
import com.belbetra.navisdk.utils.CldRouteUtil;
import com.belbetra.navisdk.utils.CldModeUtils.HMIRoutePlanReturnId;
import com.belbetra.nv.route.CldRoute;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.setting.CldSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Route planning as the app asks for it (CldRoutePlaner.routePlan with RoutePlanNodes in CLD
 * coordinates, 1/3600000 degree): the request it builds, and the failures it reports to the
 * caller when it cannot plan (no network and no offline map; no engine started).
 */
@RunWith(RobolectricTestRunner.class)
public class CldRoutePlanerTest {

	// the app's own nodes (MapUtils): latitude is y, longitude is x
	private final RoutePlanNode start = new RoutePlanNode(81425416, 410477604, "出发地", "");
	private final RoutePlanNode end = new RoutePlanNode(81559042, 410818263, "目的地", "");

	@After
	public void tearDown() {
		CldPhoneNet.setReplaceFunc(null);
	}

	/** Without network and without offline maps the plan is refused at once. */
	@Test
	public void planWithoutNetworkIsRefused() {
		EngineWait.network(false);
		Plans listener = new Plans();
		CldRoutePlaner.getInstance().routePlan(RuntimeEnvironment.getApplication(), start, null, end, 1, listener);
		// The refusal is present without idling the looper, so it is delivered before routePlan
		// returns.
		assertEquals(Arrays.asList("-1 无网络、不能离线规划，路径规划失败"), listener.events);
	}

	/** Online, the request goes to the route module; with no engine started it fails and the caller gets the message. */
	@Test
	public void planWithoutEngineReportsFailure() {
		EngineWait.network(true);
		Plans listener = new Plans();
		Context context = RuntimeEnvironment.getApplication();
		CldRoutePlaner.getInstance().routePlan(context, start, null, end, 1, listener);
		// Here the failure is only present after idling the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("-1 路径规划失败"), listener.events);
	}

	/** The request: nodes become engine points, preference becomes plan mode and options, network decides the net mode. */
	@Test
	public void requestFromNodesAndPreference() {
		EngineWait.network(true);
		List<RoutePlanNode> pass = Arrays.asList(new RoutePlanNode(81500000, 410600000, "途经", ""));
		// Arguments are start, via list, avoid list, end and preference, then two flags and a last
		// number. With preference 1 online, the result is planMode 1, planOption 40 and
		// planNetMode 3.
		RoutePlanParam p = CldRoutePreUtil.planParamsConvert(start, pass, null, end, 1, false, false, 1);
		// Node x and y are carried over unchanged into the engine points.
		assertEquals(410477604L, p.start.getPoint().x);
		assertEquals(81425416L, p.start.getPoint().y);
		assertEquals("出发地", p.start.uiName);
		assertEquals(410818263L, p.destination.getPoint().x);
		assertEquals(81559042L, p.destination.getPoint().y);
		assertEquals(1, p.passLst.size());
		assertEquals(410600000L, p.passLst.get(0).getPoint().x);
		assertNull(p.avoidLst);
		assertEquals(1, p.planMode);
		assertEquals(32 | 8, p.planOption);   // alternative routes asked for
		assertEquals(3, p.planNetMode);       // automatic

		// preference bits and plan types
		assertEquals(32, CldRoutePreUtil.planParamsConvert(start, null, null, end, 33, false, false, 1).planMode);
		assertEquals(0, CldRoutePreUtil.planParamsConvert(start, null, null, end, 33, false, false, 1).planOption);
		// Preference 64 with the first flag set and last number 2 gives planMode 1, option 48 and
		// net mode 1. Last number 3 gives net mode 0 and option 32 without the 8.
		RoutePlanParam online = CldRoutePreUtil.planParamsConvert(start, null, null, end, 64, true, false, 2);
		assertEquals(1, online.planMode);
		assertEquals(48, online.planOption);
		assertEquals(1, online.planNetMode);
		RoutePlanParam offline = CldRoutePreUtil.planParamsConvert(start, null, null, end, 1, false, false, 3);
		assertEquals(32, offline.planOption); // no alternatives offline
		assertEquals(0, offline.planNetMode);
		// Traces: preference 128 gives planMode 129, and preference 80 gives planMode 16.
		assertEquals(129, CldRoutePreUtil.planParamsConvert(start, null, null, end, 128, false, false, 1).planMode);
		assertEquals(16, CldRoutePreUtil.planParamsConvert(start, null, null, end, 80, false, false, 1).planMode);

		EngineWait.network(false);
		// Offline with last number 1, no request is built at all.
		assertNull(CldRoutePreUtil.planParamsConvert(start, null, null, end, 1, false, false, 1));
	}

	/** The planner's failure codes become the messages the caller shows. */
	@Test
	public void failureCodesBecomeMessages() {
		assertEquals("授权错误，路径规划失败", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_LICENSE));
		assertEquals("离终点太近", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_RP_NEARBYEND));
		assertEquals("非道路中心点，路径规划失败", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_RP_RANGE_PD));
		assertEquals("道路不连通，路径规划失败", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_SP));
		assertEquals("路线过长，路径规划失败", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_TOO_LONG));
		// Both ROAD_FAIL and an unknown code such as -1 fall back to the generic failure message.
		assertEquals("路径规划失败", CldRouteUtil.formateError(HMIRoutePlanReturnId.HC_ERRORCODE_RP_ROAD_FAIL));
		assertEquals("路径规划失败", CldRouteUtil.formateError(-1));
	}

	/** The route preference is kept in the settings; a change is recorded as the reason of the next plan; unknown stored values reset. */
	@Test
	public void planPreferenceIsKept() {
		CldRoutePreUtil.setPlanPreference(1);
		// Reason is set to OTHER first, so the later assertion proves that changing the preference
		// is what set it.
		CldRoutePreUtil.mRoute.Reason = CldRoutePreUtil.ROUTECALCREASON_OTHER;
		CldRoutePreUtil.setPlanPreference(16);
		assertEquals(16, CldRoutePreUtil.getPlanPreference());
		assertEquals(16, CldRoutePreUtil.getPreference());
		assertEquals(CldRoutePreUtil.ROUTECALCREASON_CHANGEROUTESELTYPE, CldRoutePreUtil.mRoute.Reason);

		// Stored values of true and 5 give preference 1. isAvoidBusy then reads false even with a
		// default of true, so the reset is written back to the settings.
		CldSetting.put("isAvoidBusy", true);
		CldSetting.put("select_road_type", 5);
		assertEquals(1, CldRoutePreUtil.getPreference());
		assertEquals(false, CldSetting.getBoolean("isAvoidBusy", true));
	}

	/**
	 * Reads CldRoute's private static currRoutePlanParam, which holds the request from the most
	 * recent routePlan call.
	 */
	private static RoutePlanParam lastRequest() throws Exception {
		Field f = CldRoute.class.getDeclaredField("currRoutePlanParam");
		f.setAccessible(true);
		return (RoutePlanParam) f.get(null);
	}

	/** The limit config's multi-route switch: alternatives are asked for unless the config forbids them. */
	@Test
	public void limitConfigTurnsOffAlternatives() throws Exception {
		EngineWait.network(true);
		Context context = RuntimeEnvironment.getApplication();
		CldRoutePlaner planer = CldRoutePlaner.getInstance();
		// A null LimitConfig and a default one both give 40 (32|8). Only allowMulti = false drops
		// the option to 32.
		planer.routePlan(context, start, null, null, end, 1, new Plans(), 1, null);
		assertEquals(32 | 8, lastRequest().planOption);
		LimitConfig limits = new LimitConfig();
		planer.routePlan(context, start, null, null, end, 1, new Plans(), 1, limits);
		assertEquals(32 | 8, lastRequest().planOption);
		limits.allowMulti = false;
		planer.routePlan(context, start, null, null, end, 1, new Plans(), 1, limits);
		assertEquals(32, lastRequest().planOption);
		assertNull(lastRequest().truckSetting); // no plate: no truck settings
		// The looper is idled only after all three requests have been checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
