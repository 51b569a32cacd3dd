/*
 * Runs navigation end to end through the CldNavi singleton with the engine started. A listener
 * records the route, start and arrival callbacks as short strings in a shared list, and the
 * assertions compare that list against the expected order. The first test plans a route, starts
 * navigation, then feeds located fixes into guidance: one part way along and one at the
 * destination. After that it clears the route and starts type 3 with no route. The second test
 * starts type 3 twice with a stop in between. Both stop navigation in finally so the singleton is
 * left idle for the next test.
 */
package com.belbetra.nbapi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.navisdk.EngineWait;
import com.belbetra.navisdk.routeplan.CldRoutePlaner;
import com.belbetra.nbapi.navi.model.CalcRouteResult;
import com.belbetra.nbapi.navi.model.NaviLatLng;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The nbapi face with the engine started: drive navigation on a planned route, the e-dog. */
@RunWith(RobolectricTestRunner.class)
public class CldNaviEngineTest {

	/**
	 * Drive navigation through the nbapi face: the route is planned (the call answers that it
	 * goes ahead), real guidance snaps each fix to it (the remainder falls as the car moves on), a
	 * fix at the destination arrives, heard once; with no route the e-dog starts.
	 */
	@Test
	public void realNavigationFollowsTheFixesToArrival() throws Exception {
		EngineStart.start();
		EngineWait.network(true);
		try {
			// A CopyOnWriteArrayList lets callbacks add entries from engine threads while the test
			// thread reads and compares the list.
			final List<String> heard = new CopyOnWriteArrayList<String>();
			CldNavi navi = CldNavi.getInstance();
			navi.setNaviListener(new ICldNaviListener() {
				public void onCalculateRouteSuccess(CalcRouteResult result) {
					heard.add("route " + result.errorCode);
				}

				public void onStartNavi(int naviType) {
					heard.add("start " + naviType);
				}

				public void onEndEmulatorNavi() {
				}

				public void onArrivedPassPoint(int passedOrder) {
				}

				public void onArriveDestination() {
					heard.add("arrived");
				}

				public void onGetNavigationText(String text) {
				}
			});
			// 0.1 degree north: 11119.5 m
			NaviLatLng start = new NaviLatLng(), end = new NaviLatLng();
			// Start and end share x and differ only in y, by 360000, which is the 0.1 degree named
			// in the comment above.
			start.x = end.x = 410400000;
			start.y = 81000000;
			end.y = 81360000;
			// A true result only says planning goes ahead; the route itself is reported through
			// onCalculateRouteSuccess, and the list is handed to EngineWait.heard before
			// navigation is started.
			assertTrue(navi.calculateDriveRoute(start, end, null, null, 1));
			EngineWait.heard(heard);
			assertTrue(navi.startNavi(1));
			// a third of the way, about 110 m east of the route
			CldLocator.setLocation(new LatLng(81120000, 410404000), false);
			// The remaining distance is read only after a guide refresh is requested for the new
			// fix, so getGdInfo reports guidance for this fix and not for the previous one.
			CldGuide.getNavigator().requestNewGuideInfomation();
			assertEquals(11119.5 * 2 / 3, CldGuide.getGdInfo(false).lRemDistance, 2);
			CldLocator.setLocation(new LatLng(81360000, 410400000), false);
			CldGuide.getNavigator().requestNewGuideInfomation();
			// Arrival is polled for rather than asserted at once, because the callback need not
			// have run when requestNewGuideInfomation returns.
			EngineWait.until(new Callable<Boolean>() {
				public Boolean call() {
					return heard.contains("arrived");
				}
			});
			// Comparing the whole list also proves that arrival was heard exactly once, although
			// the destination fix may be handled more than once.
			assertEquals(Arrays.asList("route 0", "start 1", "arrived"), heard);

			navi.stopNavi();
			// Clearing the planned route makes startNavi(3) the no-route case. Its start callback
			// is in the list as soon as the call returns, since the last entry is checked at once.
			CldRoutePlaner.getInstance().clearRoute();
			assertTrue(navi.startNavi(3));
			assertEquals("start 3", heard.get(heard.size() - 1));
		} finally {
			// This runs even when an assertion fails, so a navigation left running cannot leak
			// into later tests; setReplaceFunc(null) drops any network replacement.
			CldNavi.getInstance().stopNavi();
			CldPhoneNet.setReplaceFunc(null);
		}
	}

	/** The e-dog started, stopped and started again runs again: its start is heard twice. */
	@Test
	public void eDogStartsAgainAfterStop() throws Exception {
		EngineStart.start();
		final List<String> heard = new CopyOnWriteArrayList<String>();
		CldNavi navi = CldNavi.getInstance();
		navi.setNaviListener(new ICldNaviListener() {
			public void onCalculateRouteSuccess(CalcRouteResult result) {
			}

			public void onStartNavi(int naviType) {
				heard.add("start " + naviType);
			}

			public void onEndEmulatorNavi() {
			}

			public void onArrivedPassPoint(int passedOrder) {
			}

			public void onArriveDestination() {
			}

			public void onGetNavigationText(String text) {
			}
		});
		try {
			// The route is cleared first so that a route left by another test in the same process
			// cannot change which mode startNavi(3) enters.
			CldRoutePlaner.getInstance().clearRoute();
			assertTrue(navi.startNavi(3));
			navi.stopNavi();
			assertTrue(navi.startNavi(3));
			// Two entries show that stopNavi leaves nothing that blocks or silences the second
			// start; the mode check after it shows the second start really ran.
			assertEquals(Arrays.asList("start 3", "start 3"), heard);
			assertTrue(CldGuide.isInEDogMode());
		} finally {
			navi.stopNavi();
		}
	}
}
