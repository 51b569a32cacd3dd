package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A nearby search with no network: one answer with the no-network code and the requested page, no POIs. */
@RunWith(RobolectricTestRunner.class)
public class PoiNearSearchTest {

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

	@Test
	public void nearbySearchWithoutNetworkReportsOnce() {
		PoiNearSearch search = PoiNearSearch.newInstance();
		final List<Integer> codes = new ArrayList<>();
		final List<PoiResult> results = new ArrayList<>();
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult result) {
				codes.add(errorCode);
				results.add(result);
			}
		});
		PoiNearSearchOption option = new PoiNearSearchOption();
		option.keyword = "充电站";
		option.location = new LatLng(22.54, 113.93);
		option.radius = 3000;
		option.pageCapacity = 15;

		search.searchNearby(option);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, codes.size());
		assertEquals(10001, (int) codes.get(0));
		PoiResult result = results.get(0);
		assertEquals(15, result.pageCapacity);
		assertEquals(0, result.pageNum);
		assertTrue(result.getPoiInfos() == null || result.getPoiInfos().isEmpty());
		assertFalse(search.isHaveMore());
		assertEquals(0, search.getTotalCount());
	}
}
