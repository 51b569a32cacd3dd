package com.belbetra.mapapi.search.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A search along a route with no network: a failed first page is answered with -1 and an empty page. */
@RunWith(RobolectricTestRunner.class)
public class JourneySearchTest {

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
	public void journeySearchWithoutNetworkReportsNoResult() throws Exception {
		JourneySearch search = JourneySearch.newInstance();
		final CountDownLatch done = new CountDownLatch(1);
		final int[] code = {0};
		final PoiResult[] result = {null};
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult r) {
				code[0] = errorCode;
				result[0] = r;
				done.countDown();
			}
		});
		JourneySearchOption option = new JourneySearchOption();
		option.keyword = "服务区";
		option.pageCapacity = 20;
		option.radius = 2000;
		option.setLatLngs(Arrays.asList(new LatLng(22.54, 113.93), new LatLng(23.13, 113.26)));

		search.searchJourney(option);

		assertTrue(done.await(10, TimeUnit.SECONDS)); // the search runs on its own thread
		assertEquals(-1, code[0]);
		assertEquals(20, result[0].pageCapacity);
		assertEquals(0, result[0].pageNum);
		assertTrue(result[0].getPoiInfos() == null || result[0].getPoiInfos().isEmpty());
		assertFalse(search.isHaveMore());
	}
}
