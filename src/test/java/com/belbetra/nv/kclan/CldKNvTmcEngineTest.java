/*
 * Starts the engine, asks CldKNvTmc for an update, and checks that neither the tile events nor the
 * route road states hold anything; with no planned route, the route event is null.
 */
package com.belbetra.nv.kclan;

import static org.junit.Assert.assertEquals;

import com.belbetra.navisdk.EngineStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Traffic in the engine after the SDK's start: the engine holds no traffic events or road states. */
@RunWith(RobolectricTestRunner.class)
public class CldKNvTmcEngineTest {

	@Test
	public void noTrafficInTheEngine() throws Exception {
		EngineStart.start();
		CldKNvTmc tmc = CldKNvTmc.getInstance();
		tmc.update(true);
		assertEquals(0, tmc.getEventsByTile().size());
		assertEquals(0, tmc.getRouteRc().size());
		assertEquals(null, tmc.getRouteRcEvent()); // no planned route
	}
}
