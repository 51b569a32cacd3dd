package com.belbetra.mapapi.search.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CldPoiSearchAPI: the POI detail reply as its listener receives it. */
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
}
