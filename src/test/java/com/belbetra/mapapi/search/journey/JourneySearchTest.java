/*
 * Drives JourneySearch with a keyword, a radius and a route given as a list of points. A shared
 * listener from search() stores the error code in a one-element array and the page in an
 * AtomicReference, which the tests wait on. The no-network case waits as well, because that search
 * answers from its own thread. The failed page keeps the requested page capacity, reports page 0
 * and has nothing more to fetch.
 */
package com.belbetra.mapapi.search.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Search along a route against the online services stand-in: places within the radius of the
 * route, in the order the route passes them; with no network a failed first page answers -1.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneySearchTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	private final AtomicReference<PoiResult> result = new AtomicReference<>();
	/**
	 * A one-element array lets the anonymous listener write the code. The listener sets it before
	 * result, so once await returns, code[0] belongs to that same answer.
	 */
	private final int[] code = {0};

	private JourneySearch search() {
		JourneySearch search = JourneySearch.newInstance();
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult r) {
				code[0] = errorCode;
				result.set(r);
			}
		});
		return search;
	}

	/** Charging stations within 1 km of the drive from the science park to the convention centre. */
	@Test
	public void journeySearchFindsPlacesInRouteOrder() throws Exception {
		JourneySearchOption option = new JourneySearchOption();
		option.keyword = "充电站";
		option.radius = 1000;
		// The route runs from its first point to its second. Matches must come back in the order
		// the route passes them.
		option.setLatLngs(Arrays.asList(new LatLng(22.5405, 113.9470), new LatLng(22.5330, 114.0600)));

		search().searchJourney(option);

		PoiResult r = LocalAnswer.await(result);
		assertEquals(0, code[0]);
		List<String> names = new ArrayList<>();
		for (PoiInfo p : r.getPoiInfos()) {
			names.add(p.name);
		}
		// Compared as a list, so the science-park station must come before the convention-centre
		// one.
		assertEquals(Arrays.asList("特来电科技园充电站", "会展中心充电站"), names);
		assertEquals(2, r.totalCount);
	}

	@Test
	public void journeySearchWithoutNetworkReportsNoResult() throws Exception {
		LocalOls.network(false);
		JourneySearch search = search();
		JourneySearchOption option = new JourneySearchOption();
		option.keyword = "服务区";
		// A capacity of 20 is chosen so the failed result can be seen to echo the option's value.
		option.pageCapacity = 20;
		option.radius = 2000;
		option.setLatLngs(Arrays.asList(new LatLng(22.54, 113.93), new LatLng(23.13, 113.26)));

		search.searchJourney(option);

		PoiResult r = LocalAnswer.await(result); // the search runs on its own thread
		assertEquals(-1, code[0]);
		assertEquals(20, r.pageCapacity);
		assertEquals(0, r.pageNum);
		assertTrue(r.getPoiInfos() == null || r.getPoiInfos().isEmpty());
		// With no page received, there is no further page to fetch.
		assertFalse(search.isHaveMore());
	}

	/** Two places on the first page of ten: no further page. */
	@Test
	public void firstPageHoldingAllPlacesHasNoMore() throws Exception {
		JourneySearch search = search();
		JourneySearchOption option = new JourneySearchOption();
		option.keyword = "充电站";
		option.radius = 1000;
		option.setLatLngs(Arrays.asList(new LatLng(22.5405, 113.9470), new LatLng(22.5330, 114.0600)));

		search.searchJourney(option);

		// pageCapacity is left unset here. The total of 2 fits on that first page, so isHaveMore
		// must be false.
		assertEquals(2, LocalAnswer.await(result).totalCount);
		assertFalse(search.isHaveMore());
	}
}
