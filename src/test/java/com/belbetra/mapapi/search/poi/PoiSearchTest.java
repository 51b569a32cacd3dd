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
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PoiSearch: the POI detail reply as its listener receives it, the bound-search option check,
 * and the request options built from the caller's city/bound options.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

	private static final double EPS = 1e-9;

	private static SearchResult reply(String json) {
		return new Gson().fromJson(json.replace('\'', '"'), SearchResult.class);
	}

	/** The detail reply's first POI reaches the listener; an address-less POI gets its pcd names. */
	@Test
	public void poiDetailReplyReachesListener() {
		PoiSearch search = PoiSearch.newInstance();
		final List<PoiDetailResult> got = new ArrayList<>();
		final List<Integer> codes = new ArrayList<>();
		search.setOnPoiDetailSearchListner(new OnPoiDetailSearchResultListener() {
			@Override
			public void onGetPoiDetailResult(int errorCode, PoiDetailResult result) {
				codes.add(errorCode);
				got.add(result);
			}
		});

		search.parsePoiDetailData(0, reply("{'status':{'code':0,'desc':'ok'},'pois':["
				+ "{'id':'p7','name':'松山湖','type_name':'风景区','tel_num':['0769-1'],"
				+ "'xy':{'x':113890000,'y':22910000},'pcd':{'province':'广东省','city':'东莞市','adcode':441900}},"
				+ "{'id':'p8','name':'other'}]}"));
		search.parsePoiDetailData(3, reply("{'status':{'code':3,'desc':'no data'}}"));
		search.parsePoiDetailData(0, reply("{'status':{'code':0,'desc':'ok'},'pois':[]}"));

		assertEquals(Arrays.asList(0, 3, 0), codes);
		PoiDetailResult detail = got.get(0);
		assertEquals("p7", detail.uid);
		assertEquals("松山湖", detail.name);
		assertEquals("广东省东莞市", detail.address);
		assertEquals("0769-1", detail.telephone);
		assertEquals("风景区", detail.type);
		assertEquals(113.89, detail.location.longitude, EPS);
		assertEquals(22.91, detail.location.latitude, EPS);
		assertEquals("no data", got.get(1).errorMsg);
		assertEquals("", got.get(2).errorMsg);
	}

	/** A bound search needs both corners: without them it is refused before any request. */
	@Test
	public void boundSearchWithoutCornersIsRefused() {
		PoiSearch search = PoiSearch.newInstance();
		PoiBoundSearchOption noBounds = new PoiBoundSearchOption();
		PoiBoundSearchOption oneCorner = new PoiBoundSearchOption();
		oneCorner.latLngBounds = new LatLngBounds();
		oneCorner.latLngBounds.northeast = new LatLng(23, 114);
		for (PoiBoundSearchOption option : Arrays.asList(null, noBounds, oneCorner)) {
			try {
				search.searchInBound(option);
				fail("accepted " + option);
			} catch (IllegalSearchArgumentException expected) {
				assertTrue(expected.getMessage().contains("lstOfLatLng"));
			}
			try {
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
		double u = 3600000.0;
		double[][] corners = {{23, 114}, {23, 113}, {22, 113}, {22, 114}};
		for (int i = 0; i < 4; i++) {
			assertEquals(corners[i][0] * u, option.lstOfLatLng.get(i).latitude, EPS);
			assertEquals(corners[i][1] * u, option.lstOfLatLng.get(i).longitude, EPS);
		}
		assertEquals(23 * u, option.latLngBounds.northeast.latitude, EPS);
		assertEquals(113 * u, option.latLngBounds.southwest.longitude, EPS);

		CldPoiSmartSearchOption smart = new CldPoiSmartSearchOption();
		smart.latLngBounds = bound.latLngBounds;
		smart.location = new LatLng(22.5, 113.5);
		smart.noJump = false;
		smart.isBusline = true;
		CldPoiSearchOption fromSmart = CldModelUtil.convertBoundOptin2PoiOption(smart);
		assertTrue(fromSmart.lstOfLatLng.isEmpty());
		assertFalse(fromSmart.noJump);
		assertTrue(fromSmart.isBusline);
		assertEquals(22.5 * u, fromSmart.location.latitude, EPS);

		PoiBoundSearchOption incomplete = new PoiBoundSearchOption();
		incomplete.latLngBounds = new LatLngBounds();
		incomplete.latLngBounds.southwest = new LatLng(22, 113);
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
		assertEquals(10, option.pageCapacity);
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
		assertTrue(new CldPoiCitySearchOption().autoRefresh);
		assertNotNull(CldModelUtil.convertCityOptin2PoiOption(null));
	}
}
