/*
 * Uses the LocalOls rule to run CldKCommonAPI's map-version and traffic-version checks and
 * CldLimitManager's district restriction download, reading each result once it has arrived.
 */
package com.belbetra.ols.module.pub;

import static org.junit.Assert.assertEquals;

import com.belbetra.nv.hy.limit.CldLimitManager;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The common online checks against the online services stand-in: the map release of the truck
 * package and the traffic version (as the engine start's map check asks them), and a district's
 * truck restriction text (as the restriction manager downloads it).
 */
@RunWith(RobolectricTestRunner.class)
public class CldKCommonAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void mapAndTrafficVersionsComeFromTheServer() throws Exception {
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		// The listener comes first and the check argument 1 follows.
		CldKCommonAPI.getInstance().checkOnlineMapVersion(new CldKCommonAPI.ICldKCheckMapVerListener() {
			@Override
			public void onGetVersionResult(int errCode) {
				code.set(errCode);
			}
		}, 1);
		assertEquals(0, (int) LocalAnswer.await(code));
		assertEquals("OL2026.12.1", CldKCommonAPI.getInstance().getMapVerInfo().getOnlinever());

		// checkKrtiVersion takes no callback, so the test polls until getKrtiVersion is no longer
		// empty.
		CldKCommonAPI.getInstance().checkKrtiVersion();
		LocalOls.until(() -> !CldKCommonAPI.getInstance().getKrtiVersion().isEmpty());
		assertEquals("20261214.0800", CldKCommonAPI.getInstance().getKrtiVersion());
	}

	@Test
	public void districtRestrictionIsDownloaded() throws Exception {
		final CldLimitManager limits = CldLimitManager.getInstance();
		// The call returns 0 right away and the info arrives later, hence the until.
		assertEquals(0, limits.downLoadDistrictLimit(440300));
		LocalOls.until(() -> limits.getDistrictLimitInfo() != null);
		assertEquals(440300, limits.getDistrictLimitInfo().disTrictId);
		assertEquals("轻型货车 7:00-9:00、17:30-19:30 禁止驶入福田、罗湖", limits.getDistrictLimitInfo().disLimitInfo);
	}
}
