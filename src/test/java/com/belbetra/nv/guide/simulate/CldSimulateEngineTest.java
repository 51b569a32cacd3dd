/*
 * Plans a straight route, launches simulated guidance and drives it on Robolectric's main looper,
 * whose clock the test moves forward by hand. The remaining distance from CldGuide.getGdInfo shows
 * how far the car went. It falls at the FAST rate, holds while paused, and reaches 0 once the
 * finish callback records arrival. The planner and the finish callback append to the same events
 * list, so its order is checked at the end.
 */
package com.belbetra.nv.guide.simulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.guide.guider.CldGuiderLaunchListener;
import com.belbetra.nv.guide.guider.CldGuiderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The simulator's rules on a planned route: the car drives at the speed of the level chosen,
 * stands while paused, and arrives at the destination.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSimulateEngineTest {

	@Test
	public void levelAndPauseGovernTheDrive() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		try {
			EngineWait.Plans plans = new EngineWait.Plans();
			final List<String> events = plans.events;
			// 0.1 degree north: 11119.5 m
			CldRoutePlaner.getInstance().routePlan(RuntimeEnvironment.getApplication(),
					new RoutePlanNode(81000000, 410400000, "出发地", ""), null,
					new RoutePlanNode(81360000, 410400000, "目的地", ""), 1, plans);
			// Waits until the planner has reported, so that guidance starts on a planned route.
			EngineWait.heard(events);
			final CldSimulate simulate = CldSimulate.getInstance();
			simulate.prepare();
			// The simulation starts only from onSuccess, once the guider exists; onFinish appends
			// "arrived" after the planner's entry.
			assertTrue(CldGuide.launchNavigation(CldGuiderType.SIMULATE, new CldGuiderLaunchListener() {
				public void onSuccess(CldGuider guider) {
					simulate.start();
				}

				public void onInterupt(Bundle bundle) {
				}

				public void onFinish() {
					events.add("arrived");
				}

				public void onFail(int code) {
				}

				public void onCancle(Bundle bundle) {
				}
			}));
			simulate.setSpeedLevel(SimulateSpeedLevel.FAST);
			assertEquals(SimulateSpeedLevel.FAST, simulate.getSpeedLevel());
			// No looper time has passed yet: the nodes are 360000 units apart at 3600000 units per
			// degree, which is 0.1 degree or about 11120 m.
			assertEquals(11120, CldGuide.getGdInfo(false).lRemDistance, 1);

			// fast: 60 km/h x 32 steps, 533.3 m/s
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// 10 s at 533.3 m/s is 5333.3 m, which leaves about 5786 m.
			assertEquals(11119.5 - 5333.3, CldGuide.getGdInfo(false).lRemDistance, 2);
			simulate.pause();
			// While paused, another 10 s of looper time must not shorten the distance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(11119.5 - 5333.3, CldGuide.getGdInfo(false).lRemDistance, 2);
			simulate.resume();
			// 12 s at 533.3 m/s is 6400 m, more than the 5786 m left, so the route ends within
			// this span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
			assertEquals("[ok, arrived]", events.toString());
			assertEquals(0, CldGuide.getGdInfo(false).lRemDistance);
			simulate.stop();
		} finally {
			// Clears CldPhoneNet's replacement function even when an assert fails, so later tests
			// do not inherit it.
			CldPhoneNet.setReplaceFunc(null);
		}
	}
}
