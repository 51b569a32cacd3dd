/*
 * Covers PoiSearch in two ways. Some tests make requests answered through listeners and awaited
 * with LocalAnswer. Others check pure CldModelUtil conversions that turn caller options into
 * CldPoiSearchOption request options without sending anything. A shared codes list gathers every
 * listener's error code, so each test can check the whole sequence at the end. reply() builds a
 * service reply from inline JSON, which lets a failure be fed straight into parsePoiDetailData.
 */
package com.belbetra.mapapi.search.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.LatLngBounds;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPoiCitySearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSearchOption;
import com.belbetra.mapapi.search.app.api.CldPoiSmartSearchOption;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PoiSearch: the POI detail from the online services stand-in, the bound-search option check,
 * and the request options built from the caller's city/bound options.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

	/**
	 * A tight tolerance: the compared values must equal the inputs or their exact scaled products.
	 */
	private static final double EPS = 1e-9;

	/**
	 * Single quotes are turned into double quotes so the JSON can be written inline without
	 * escapes. Any single quote inside a value would be turned as well.
	 */
	private static SearchResult reply(String json) {
		return new Gson().fromJson(json.replace('\'', '"'), SearchResult.class);
	}

	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * Shared by both listeners in this class. JUnit builds a new instance per test, so each test
	 * starts with an empty list.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final AtomicReference<PoiDetailResult> detail = new AtomicReference<>();

	private PoiSearch detailSearch() {
		PoiSearch search = PoiSearch.newInstance();
		search.setOnPoiDetailSearchListner(new OnPoiDetailSearchResultListener() {
			@Override
			public void onGetPoiDetailResult(int errorCode, PoiDetailResult result) {
				codes.add(errorCode);
				detail.set(result);
			}
		});
		return search;
	}

	/** Fuel stations in Shenzhen, two a page: the service's count and its pages in turn. */
	@Test
	public void citySearchPagesThroughTheMatches() throws Exception {
		PoiSearch search = PoiSearch.newInstance();
		final AtomicReference<PoiResult> page = new AtomicReference<>();
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult result) {
				codes.add(errorCode);
				page.set(result);
			}
		});
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city = "深圳";
		option.keyword = "加油站";
		option.pageCapacity = 2;
		List<String> names = new ArrayList<>();
		// Three pages of two: pages 0 and 1 are full, and page 2 holds the fifth and last match.
		for (int n = 0; n < 3; n++) {
			option.pageNum = n;
			search.searchInCity(option);
			for (com.belbetra.mapapi.model.PoiInfo p : LocalAnswer.await(page).getPoiInfos()) {
				names.add(p.name);
			}
			// Cleared so the next await waits for the next page instead of returning this one.
			page.set(null);
		}
		assertEquals(Arrays.asList("中国石化科技园加油站", "中国石油南山加油站", "中国石化福田加油站",
				"中国石油罗湖加油站", "中国石化宝安加油站"), names);
		assertEquals(5, search.getTotalCount());
		// Exactly one success code per page request, three in all.
		assertEquals(Arrays.asList(0, 0, 0), codes);
	}

	/** The detail of a place by its id; a place without an address gets its province, city and district. */
	@Test
	public void poiDetailOfAPlace() throws Exception {
		PoiSearch search = detailSearch();
		PoiDetailOption option = new PoiDetailOption();
		option.poiId = "P041";
		search.searchPOIDetail(option);

		PoiDetailResult place = LocalAnswer.await(detail);
		assertEquals("P041", place.uid);
		assertEquals("大沙河生态长廊", place.name);
		assertEquals("广东省深圳市南山区", place.address);
		assertEquals("风景区", place.type);
		assertEquals(113.965, place.location.longitude, EPS);
		assertEquals(22.53, place.location.latitude, EPS);

		// Cleared before each further request so that await returns the new answer.
		detail.set(null);
		option.poiId = "P005";
		search.searchPOIDetail(option);
		assertEquals("0755-26608000", LocalAnswer.await(detail).telephone);

		detail.set(null);
		option.poiId = "none";
		search.searchPOIDetail(option);
		// An unknown id still answers with success code 0 and an empty message, as the third entry
		// in codes shows.
		assertEquals("", LocalAnswer.await(detail).errorMsg);
		assertEquals(Arrays.asList(0, 0, 0), codes);
	}

	/** A failed detail reply reaches the listener with the service's message (the stand-in never fails a detail). */
	@Test
	public void poiDetailFailureCarriesTheMessage() {
		// Calls the parse step directly with code 3. The reply's status desc becomes errorMsg, and
		// the listener runs before this call returns, so no await is needed.
		detailSearch().parsePoiDetailData(3, reply("{'status':{'code':3,'desc':'no data'}}"));
		assertEquals(Arrays.asList(3), codes);
		assertEquals("no data", detail.get().errorMsg);
	}

	/** A bound search needs both corners: without them it is refused before any request. */
	@Test
	public void boundSearchWithoutCornersIsRefused() {
		PoiSearch search = PoiSearch.newInstance();
		PoiBoundSearchOption noBounds = new PoiBoundSearchOption();
		PoiBoundSearchOption oneCorner = new PoiBoundSearchOption();
		oneCorner.latLngBounds = new LatLngBounds();
		oneCorner.latLngBounds.northeast = new LatLng(23, 114);
		// A null option, an option with no bounds and one with a single corner must all be
		// refused. The one-argument form must also name lstOfLatLng in its message.
		for (PoiBoundSearchOption option : Arrays.asList(null, noBounds, oneCorner)) {
			try {
				search.searchInBound(option);
				fail("accepted " + option);
			} catch (IllegalSearchArgumentException expected) {
				assertTrue(expected.getMessage().contains("lstOfLatLng"));
			}
			try {
				// The form with page arguments is checked only for the exception type, not its
				// message.
				search.searchInBound(option, 0, 10);
				fail("accepted " + option);
			} catch (IllegalSearchArgumentException expected) {
				// refused too
			}
		}
	}

	/** The request option of a bound search: four corners NE, NW, SW, SE in engine units; a smart option keeps its own fields. */
	@Test
	public void boundOptionBecomesRequestOption() {
		PoiBoundSearchOption bound = new PoiBoundSearchOption();
		bound.keyword = "加油站";
		bound.pageNum = 1;
		bound.pageCapacity = 20;
		bound.latLngBounds = new LatLngBounds();
		bound.latLngBounds.northeast = new LatLng(23, 114);
		bound.latLngBounds.southwest = new LatLng(22, 113);

		CldPoiSearchOption option = CldModelUtil.convertBoundOptin2PoiOption(bound);

		assertEquals("加油站", option.keyword);
		assertEquals(1, option.pageNum);
		assertEquals(20, option.pageCapacity);
		assertEquals("", option.city);
		assertTrue(option.noJump);
		assertEquals(4, option.lstOfLatLng.size());
		// Request coordinates are degrees times 3600000; for example, latitude 23 becomes
		// 82800000.
		double u = 3600000.0;
		// Built from northeast (23,114) and southwest (22,113). NW pairs the northeast latitude
		// with the southwest longitude, and SE pairs them the other way round.
		double[][] corners = {{23, 114}, {23, 113}, {22, 113}, {22, 114}};
		for (int i = 0; i < 4; i++) {
			assertEquals(corners[i][0] * u, option.lstOfLatLng.get(i).latitude, EPS);
			assertEquals(corners[i][1] * u, option.lstOfLatLng.get(i).longitude, EPS);
		}
		// The bounds themselves are scaled too, not only the corner list.
		assertEquals(23 * u, option.latLngBounds.northeast.latitude, EPS);
		assertEquals(113 * u, option.latLngBounds.southwest.longitude, EPS);

		CldPoiSmartSearchOption smart = new CldPoiSmartSearchOption();
		smart.latLngBounds = bound.latLngBounds;
		smart.location = new LatLng(22.5, 113.5);
		smart.noJump = false;
		smart.isBusline = true;
		CldPoiSearchOption fromSmart = CldModelUtil.convertBoundOptin2PoiOption(smart);
		// For a smart option no corner list is built, and noJump and isBusline come from the
		// option itself. Its location is scaled by the same factor.
		assertTrue(fromSmart.lstOfLatLng.isEmpty());
		assertFalse(fromSmart.noJump);
		assertTrue(fromSmart.isBusline);
		assertEquals(22.5 * u, fromSmart.location.latitude, EPS);

		PoiBoundSearchOption incomplete = new PoiBoundSearchOption();
		incomplete.latLngBounds = new LatLngBounds();
		incomplete.latLngBounds.southwest = new LatLng(22, 113);
		// With only the southwest corner, the conversion builds no corners and leaves noJump false
		// rather than throwing.
		CldPoiSearchOption none = CldModelUtil.convertBoundOptin2PoiOption(incomplete);
		assertTrue(none.lstOfLatLng.isEmpty());
		assertFalse(none.noJump);
	}

	/** The request option of a city search; a first page starts a fresh search unless the caller says otherwise. */
	@Test
	public void cityOptionBecomesRequestOption() {
		PoiCitySearchOption city = new PoiCitySearchOption();
		city.city = "深圳";
		city.keyword = "充电站";
		city.pageNum = 2;
		city.location = new LatLng(22.5, 113.9);

		CldPoiSearchOption option = CldModelUtil.convertCityOptin2PoiOption(city);

		assertEquals("深圳", option.city);
		assertEquals("充电站", option.keyword);
		assertEquals(2, option.pageNum);
		// pageCapacity was never set on the city option and comes out as 10.
		assertEquals(10, option.pageCapacity);
		// assertEquals compares with equals, so the location only needs to be equal, not the same
		// object.
		assertEquals(city.location, option.location);
		// AbsPoiSearch clears the previous keyword's cached results only when autoRefresh is set
		assertTrue(option.autoRefresh);

		CldPoiCitySearchOption cld = new CldPoiCitySearchOption();
		cld.keyword = "k";
		cld.cityTX = "深圳市";
		cld.searchTXData = true;
		cld.autoRefresh = false;
		CldPoiSearchOption fromCld = CldModelUtil.convertCityOptin2PoiOption(cld);
		assertEquals("深圳市", fromCld.cityTX);
		assertTrue(fromCld.searchTXData);
		assertFalse(fromCld.autoRefresh);
		// A new CldPoiCitySearchOption starts with autoRefresh true, so false has to be set
		// explicitly, as above.
		assertTrue(new CldPoiCitySearchOption().autoRefresh);
		// A null option yields a non-null request option rather than an exception.
		assertNotNull(CldModelUtil.convertCityOptin2PoiOption(null));
	}
}
