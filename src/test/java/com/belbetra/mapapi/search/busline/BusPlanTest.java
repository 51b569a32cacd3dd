package com.belbetra.mapapi.search.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.olsbase.CldOlsErrManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Bus transfer planning: plans without both ends are not sent; with no network the listener hears the no-connection code. */
@RunWith(RobolectricTestRunner.class)
public class BusPlanTest {

	@Before
	public void noNetwork() {
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			@Override
			public boolean isNetConnected() {
				return false;
			}
		});
	}

	@After
	public void restoreNetwork() {
		CldPhoneNet.setReplaceFunc(null);
	}

	private static PoiInfo place(String name, LatLng at) {
		PoiInfo p = new PoiInfo();
		p.name = name;
		p.location = at;
		return p;
	}

	@Test
	public void planNeedsBothEndsAndReportsNoNetwork() {
		BusPlan plan = BusPlan.newInstance();
		final List<Integer> codes = new ArrayList<>();
		final List<BusPlanResult> results = new ArrayList<>();
		plan.setOnBusPlanlistener(new OnBusPlanResultListener() {
			@Override
			public void onBusPlanResult(int errorCode, BusPlanResult result) {
				codes.add(errorCode);
				results.add(result);
			}
		});

		BusPlanOption noDest = new BusPlanOption();
		noDest.start = place("家", new LatLng(22.54, 113.93));
		BusPlanOption noLocation = new BusPlanOption();
		noLocation.start = place("家", new LatLng(22.54, 113.93));
		noLocation.destination = place("公司", null);
		assertFalse(plan.plan(null));
		assertFalse(plan.plan(noDest));
		assertFalse(plan.plan(noLocation));
		assertTrue(codes.isEmpty());

		BusPlanOption ok = new BusPlanOption();
		ok.start = place("家", new LatLng(22.54, 113.93));
		ok.destination = place("公司", new LatLng(22.60, 114.05));
		ok.planMode = 2;
		assertTrue(plan.plan(ok));
		assertEquals(1, codes.size());
		assertEquals(CldOlsErrManager.ERR_NET_NOCONNECT, (int) codes.get(0));
		assertNull(results.get(0));
	}
}
