/*
 * Exercises PoiNearSearch around one fixed point built by near(). A shared listener puts the code
 * and the page into AtomicReferences. next() waits for a page and then clears the reference, so
 * consecutive requests on one instance each wait for their own answer. The no-network test instead
 * gathers callbacks in lists and drains the Robolectric main looper before asserting. It checks
 * that the failure arrives exactly once and leaves no count or further page.
 */
package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldPoiNearSearchOption;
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
 * Nearby search against the online services stand-in: keyword and radius around a point, nearest
 * first, page by page; a category filter; the refusal of an empty keyword; no network.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiNearSearchTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	private final AtomicReference<PoiResult> result = new AtomicReference<>();
	/**
	 * The listener sets this before result, so after next() returns it holds that page's code.
	 */
	private final AtomicReference<Integer> code = new AtomicReference<>();

	private PoiNearSearch search() {
		PoiNearSearch search = PoiNearSearch.newInstance();
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult r) {
				code.set(errorCode);
				result.set(r);
			}
		});
		return search;
	}

	/** Around the Nanshan science park. */
	private static PoiNearSearchOption near(String keyword, int radius, int pageCapacity) {
		PoiNearSearchOption option = new PoiNearSearchOption();
		option.keyword = keyword;
		option.location = new LatLng(22.5405, 113.9470);
		option.radius = radius;
		option.pageCapacity = pageCapacity;
		return option;
	}

	/**
	 * Clearing after the wait matters: without it, the next call would return this same page
	 * immediately.
	 */
	private PoiResult next() throws InterruptedException {
		PoiResult r = LocalAnswer.await(result);
		result.set(null);
		return r;
	}

	private static List<String> names(PoiResult r) {
		List<String> names = new ArrayList<>();
		for (com.belbetra.mapapi.model.PoiInfo p : r.getPoiInfos()) {
			names.add(p.name);
		}
		return names;
	}

	/** Fuel stations within 5 km of the Nanshan science park, nearest first, one per page. */
	@Test
	public void nearbySearchGivesNearestFirstPageByPage() throws Exception {
		PoiNearSearch search = search();
		// One place per page, so the two stations within 5000 arrive one at a time.
		PoiNearSearchOption option = near("加油站", 5000, 1);

		search.searchNearby(option);
		PoiResult first = next();
		assertEquals(0, (int) code.get());
		assertEquals(Arrays.asList("中国石化科技园加油站"), names(first));
		// getTotalCount reports all 2 matches even though the page holds only one.
		assertEquals(2, search.getTotalCount());
		assertEquals(22.5405, first.getPoiInfos().get(0).location.latitude, 1e-6);

		// pageNum counts from zero, so 1 asks for the second page while reusing the same option
		// object.
		option.pageNum = 1;
		search.searchNearby(option);
		PoiResult second = next();
		assertEquals(Arrays.asList("中国石油南山加油站"), names(second));
		assertEquals(2, second.totalCount);
	}

	/** A category filter keeps only that kind of place around the point. */
	@Test
	public void categoryFilterKeepsOneKind() throws Exception {
		PoiNearSearch search = search();
		CldPoiNearSearchOption option = new CldPoiNearSearchOption();
		option.keyword = "科技园";
		// lstOfCatgory narrows the keyword match to one category, leaving a single place.
		option.lstOfCatgory = Arrays.asList("充电站");
		option.location = new LatLng(22.5405, 113.9470);
		option.radius = 3000;

		search.searchNearby(option);
		PoiResult r = next();
		assertEquals(Arrays.asList("特来电科技园充电站"), names(r));
		assertEquals(10020000, r.getPoiInfos().get(0).typeCode);
	}

	/** With no keyword the service refuses; the listener hears its code and message. */
	@Test
	public void emptyKeywordIsRefused() throws Exception {
		search().searchNearby(near("", 3000, 10));
		PoiResult r = next();
		// The refusal arrives through the listener as code 1, not as an exception. next() still
		// gets a result object carrying the service's message.
		assertEquals(1, (int) code.get());
		assertEquals("keyword is empty", r.errorMsg);
		assertTrue(r.getPoiInfos() == null || r.getPoiInfos().isEmpty());
	}

	@Test
	public void nearbySearchWithoutNetworkReportsOnce() {
		LocalOls.network(false);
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
		search.searchNearby(near("充电站", 3000, 15));
		// Runs everything queued on the main looper, so any posted callback has been delivered
		// before the lists are counted.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one callback, carrying 10001; a second entry would mean the failure was reported
		// twice.
		assertEquals(1, codes.size());
		assertEquals(10001, (int) codes.get(0));
		PoiResult result = results.get(0);
		// The failed result echoes pageCapacity 15 and reports page 0.
		assertEquals(15, result.pageCapacity);
		assertEquals(0, result.pageNum);
		assertTrue(result.getPoiInfos() == null || result.getPoiInfos().isEmpty());
		assertFalse(search.isHaveMore());
		assertEquals(0, search.getTotalCount());
	}

	/** Both fuel stations on a first page of two: no further page. */
	@Test
	public void fullFirstPageHasNoMore() throws Exception {
		PoiNearSearch search = search();
		// A full page does not by itself mean more pages. With a total of 2 and both places
		// received, isHaveMore must be false.
		search.searchNearby(near("加油站", 5000, 2));
		assertEquals(2, next().getPoiInfos().size());
		assertEquals(2, search.getTotalCount());
		assertFalse(search.isHaveMore());
	}
}
