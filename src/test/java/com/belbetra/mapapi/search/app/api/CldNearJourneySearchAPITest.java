/*
 * Runs the nearby and along-route POI searches against the LocalOls rule and checks the result
 * that their shared listener receives. Each test builds an option and starts the search. It then
 * blocks on the AtomicReference the listener fills, and compares place names, counts and echoed
 * fields.
 */
package com.belbetra.mapapi.search.app.api;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.model.CldSearchSpec.CldPoiInfo;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.search.parse.ProtSearch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * CldPoiNearSearchAPI and CldJourneySearchAPI (their public CldPoiNearSearch and CldJourneySearch
 * need the engine) against the online services stand-in: the places found reach the listener as a
 * CldSearchResult.
 */
@RunWith(RobolectricTestRunner.class)
public class CldNearJourneySearchAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * The listener writes this on the search's thread and the test thread reads it, so it is an
	 * AtomicReference.
	 */
	private final AtomicReference<CldSearchResult> got = new AtomicReference<>();

	private final CldOnPoiSearchResultListener listener = new CldOnPoiSearchResultListener() {
		@Override
		public void onGetPoiSearchResult(int errorCode, CldSearchResult result) {
			// The error code is ignored; only the result is kept for the await.
			got.set(result);
		}
	};

	/**
	 * Reduces a result to its place names in order, so list equality also checks the ranking.
	 */
	private static List<String> names(CldSearchResult r) {
		List<String> names = new ArrayList<>();
		for (CldPoiInfo p : r.pois) {
			names.add(p.name);
		}
		return names;
	}

	/** Fuel stations within 5 km of the Nanshan science park, nearest first. */
	@Test
	public void nearbySearchResultReachesListener() throws Exception {
		CldPoiNearSearchAPI api = CldPoiNearSearchAPI.newInstance();
		api.setPoiSearchListner(listener);
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		option.keyword = "加油站";
		option.location = new LatLng(22.5405, 113.9470);
		// The radius is in metres: 5000 is the 5 km in the test's description.
		option.radius = 5000;
		api.searchNearby(option);

		CldSearchResult r = LocalAnswer.await(got);
		assertEquals(Arrays.asList("中国石化科技园加油站", "中国石油南山加油站"), names(r));
		assertEquals(2, r.totalCount);
		// The result echoes the searched keyword and marks itself as a plain search result.
		assertEquals("加油站", r.keyword);
		assertEquals(ProtSearch.SearchResultType.RESULT_SEARCH, r.resultType);
	}

	/** Charging stations within 1 km of the drive from the science park to the convention centre. */
	@Test
	public void journeySearchResultReachesListener() throws Exception {
		CldJourneySearchAPI api = CldJourneySearchAPI.newInstance();
		api.setOnPoiSearchListner(listener);
		CldJourneySearchOption option = new CldJourneySearchOption();
		option.keyword = "充电站";
		option.radius = 1000;
		// Two points, start and end, define the route, and radius 1000 is the 1 km band around it.
		option.setLatLngs(Arrays.asList(new LatLng(22.5405, 113.9470), new LatLng(22.5330, 114.0600)));
		api.searchJourney(option);

		CldSearchResult r = LocalAnswer.await(got); // the search runs on its own thread
		assertEquals(Arrays.asList("特来电科技园充电站", "会展中心充电站"), names(r));
		assertEquals(2, r.totalCount);
	}
}
