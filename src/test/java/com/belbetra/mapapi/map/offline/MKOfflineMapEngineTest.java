/*
 * Checks that MKOfflineMap, initialised with null after the engine starts, lists no cities, finds
 * none by name and reports no updates. It also refuses to start a download for adcode 440300.
 */
package com.belbetra.mapapi.map.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbetra.navisdk.EngineStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline maps after the SDK's start: the engine's map list is empty, so there is nothing to list, find or download. */
@RunWith(RobolectricTestRunner.class)
public class MKOfflineMapEngineTest {

	@Test
	public void emptyMapListOffersNothing() throws Exception {
		EngineStart.start();
		MKOfflineMap offline = new MKOfflineMap();
		offline.init(null);
		assertEquals(0, offline.getOfflineCityList().size());
		assertEquals(0, offline.searchCity("深圳").size());
		assertEquals(0, offline.getAllUpdateInfo().size());
		assertFalse(offline.start("440300"));
	}
}
