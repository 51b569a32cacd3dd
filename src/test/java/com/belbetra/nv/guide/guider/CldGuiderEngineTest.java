package com.belbetra.nv.guide.guider;

import static org.junit.Assert.assertEquals;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.listener.CldGuideObserver;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.guide.CldHudInfo;
import com.belbetra.nv.guide.poster.CldGuidePoster;

import hmi.packages.HPGuidanceAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The HUD data a guider sends on a planned route. */
@RunWith(RobolectricTestRunner.class)
public class CldGuiderEngineTest {

	@Test
	public void hudDirectionIsClearedWhenTheRemainingRouteIsFar() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		final CldHudInfo[] sent = new CldHudInfo[1];
		try {
			EngineWait.Plans plans = new EngineWait.Plans();
			// 0.1 degree north: 11119.5 m
			CldRoutePlaner.getInstance().routePlan(RuntimeEnvironment.getApplication(),
					new RoutePlanNode(81000000, 410400000, "出发地", ""), null,
					new RoutePlanNode(81360000, 410400000, "目的地", ""), 1, plans);
			EngineWait.heard(plans.events);
			assertEquals("[ok]", plans.events.toString());
			CldGuidePoster.getInstance().registerGuideObserver(new CldGuideObserver() {
				@Override
				public void onHudUpdate(CldHudInfo hudInfo) {
					sent[0] = hudInfo;
				}
			});
			HPGuidanceAPI.HPGDInfo gdInfo = new HPGuidanceAPI.HPGDInfo();
			gdInfo.getJv().eDirection = 3; // no pin
			Method hud = CldGuider.class.getDeclaredMethod("onHudUpdate", HPGuidanceAPI.HPGDInfo.class);
			hud.setAccessible(true);
			hud.invoke(null, gdInfo);

			assertEquals(11120, sent[0].getHudGuide().remDistance, 1);
			assertEquals(0, sent[0].getHudGuide().direction);
		} finally {
			CldGuidePoster.getInstance().registerGuideObserver(new CldGuideObserver());
			CldPhoneNet.setReplaceFunc(null);
		}
	}
}
