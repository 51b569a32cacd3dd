package com.belbetra.mapapi.search.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** CldPoiSearchAPI: the POI detail reply and a city search's result as its listeners receive them. */
@RunWith(RobolectricTestRunner.class)
public class CldPoiSearchAPITest {

	@Test
	public void poiDetailReplyReachesListener() {
		CldPoiSearchAPI api = CldPoiSearchAPI.newInstance();
		final List<Integer> codes = new ArrayList<>();
		final List<CldPoiDetailResult> got = new ArrayList<>();
		api.setOnPoiDetailSearchListner(new CldOnPoiDetailSearchResultListener() {
			@Override
			public void onGetPoiDetailResult(int errorCode, CldPoiDetailResult result) {
				codes.add(errorCode);
				got.add(result);
			}
		});
		Gson gson = new Gson();

		api.parsePoiDetailData(0, gson.fromJson(("{'pois':[{'id':'p1','name':'站','xy':{'x':114000000,'y':22600000},"
				+ "'pcd':{'province':'广东省','city':'东莞市','adcode':441900}}]}").replace('\'', '"'), SearchResult.class));
		api.parsePoiDetailData(5, new SearchResult());

		assertEquals(Arrays.asList(0, -1), codes);
		assertEquals("p1", got.get(0).uid);
		assertEquals("广东省东莞市", got.get(0).address);
		assertEquals(114.0, got.get(0).location.longitude, 1e-9);
		assertNull(got.get(1));
	}

	/**
	 * A city search by category (a keyword would need the engine for its K-code check) reaches the
	 * listener as a CldSearchResult with the reply's places and suggestions.
	 */
	@Test
	public void citySearchResultReachesListener() throws Exception {
		CldPhoneNet.init();
		LocalAnswer server = new LocalAnswer(("{'status':{'code':0,'desc':'ok'},'type':'RESULT_SEARCH','count':1,"
				+ "'pois':[{'id':'p1','name':'充电站','xy':{'x':114000000,'y':22600000}}],'city_suggestion':['东莞']}").replace('\'', '"'));
		server.forSearch();
		try {
			CldPoiSearchAPI api = CldPoiSearchAPI.newInstance();
			final AtomicReference<CldSearchResult> got = new AtomicReference<>();
			api.setOnPoiSearchListner(new CldOnPoiSearchResultListener() {
				@Override
				public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
					got.set(result);
				}
			});
			CldPoiCitySearchOption option = new CldPoiCitySearchOption();
			option.city = "深圳";
			option.lstOfCatgory = Arrays.asList("充电站");
			api.searchInCity(option);

			CldSearchResult result = LocalAnswer.await(got);
			assertTrue(server.body.get(), server.body.get().contains("\"category\":\"充电站\""));
			assertEquals(1, result.totalCount);
			assertEquals("p1", result.pois.get(0).uid);
			assertEquals(Arrays.asList("东莞"), result.city_suggestion);
		} finally {
			server.stop();
			CldPluginsManager.setSearchInitParam(null);
		}
	}
}
