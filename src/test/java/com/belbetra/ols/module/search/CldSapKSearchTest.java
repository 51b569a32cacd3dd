/*
 * Checks the online search requests that CldSapKSearch builds and the replies that CldModelUtil
 * converts, all without sending anything. setUp installs the app identity and a dynamic-parameter
 * listener that every request reads: the app field, the user id, and the search domain that
 * prefixes each url. Each test builds a request, strips the POST body down to its JSON with
 * body(), and checks the fields. Where a reply is involved, Gson parses a literal server reply
 * into a Prot class before the conversion under test.
 */
package com.belbetra.ols.module.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.CldModelUtil;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.app.api.SearchInitParam;
import com.belbetra.mapapi.search.app.model.CldSearchResult;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.SortType;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoParam;
import com.belbetra.ols.module.search.parse.ProtGeo.GeoResult;
import com.belbetra.ols.module.search.parse.ProtSearch.DetailLevel;
import com.belbetra.ols.module.search.parse.ProtSearch.FilterMenu;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchFrom;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchParam;
import com.belbetra.ols.module.search.parse.ProtSearch.SearchResult;
import com.belbetra.olsbase.CldKReturn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Online search: the requests CldSapKSearch builds from the caller's parameters and the search
 * config, and the replies parsed into the Prot classes that CldModelUtil turns into results.
 * No network: the request is checked as built, the reply is given as the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSapKSearchTest {

	/**
	 * Both the search domain and the bus-plan domain point here, so every expected url is DOMAIN
	 * plus the api name.
	 */
	private static final String DOMAIN = "http://127.0.0.1:9/ols/";

	private final Gson gson = new Gson();

	@Before
	public void setUp() {
		// Every request reads these values: the app field is appname|apptype|prover|cid, giving
		// "vpr|2|1.0|7", and userid comes from getDuid(), giving "55".
		SearchInitParam p = new SearchInitParam();
		p.key = "test-ak";
		p.appname = "vpr";
		p.apptype = 2;
		p.prover = "1.0";
		p.cid = 7;
		p.dynamicParamListener = new SearchInitParam.IDynamicParamListener() {
			public long getKuid() { return 0; }
			public long getDuid() { return 55; }
			public long getSvrTime() { return 0; }
			public String getBusPlanDomain() { return DOMAIN; }
			public String getSearchDomain() { return DOMAIN; }
		};
		CldPluginsManager.setSearchInitParam(p);
	}

	/** The JSON after "param=" in the POST body. */
	private JsonObject body(CldKReturn ckr) {
		// The POST body is form-shaped as param=<json>&ak=<key>, where the ak is the key from
		// setUp. The whole body is the failure message, so a mismatch shows what was sent.
		assertTrue(ckr.jsonPost, ckr.jsonPost.startsWith("param="));
		assertTrue(ckr.jsonPost, ckr.jsonPost.endsWith("&ak=test-ak"));
		// Cuts off both fixed ends so only the JSON remains, e.g. "param={..}&ak=test-ak" gives
		// "{..}".
		String json = ckr.jsonPost.substring("param=".length(),
				ckr.jsonPost.length() - "&ak=test-ak".length());
		return JsonParser.parseString(json).getAsJsonObject();
	}

	private static GeoPoint pt(int x, int y) {
		GeoPoint p = new GeoPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	/** City search: request to the search domain with the caller's fields, reply to POI results. */
	@Test
	public void citySearchBuildsRequestAndParsesReplyIntoPois() throws Exception {
		// The keyword, the category list, the city code and a count of 10 reappear in the request
		// checked below. The filter menu and the pairs are passed as null.
		CldKReturn ckr = CldSapKSearch.searchInCity("加油站", Arrays.asList("a", "b"), "440300",
				pt(410400000, 81000000), 0, 10, DetailLevel.DETAIL_REGULAR,
				SortType.SORT_BY_DEFAULT, SearchFrom.FROM_UNKNOWN, false, false, false,
				null, null, false, false);

		assertEquals(DOMAIN + "search", ckr.url);
		JsonObject param = body(ckr);
		assertEquals("poi", param.get("db").getAsString());
		assertEquals("BASIC_QUERY", param.get("query_type").getAsString());
		// The keyword travels URL-encoded in UTF-8 inside the JSON, so it is compared with
		// URLEncoder's output and not with the raw text.
		assertEquals(URLEncoder.encode("加油站", "utf-8"), param.get("keyword").getAsString());
		// The category list is joined with "|": ["a","b"] gives "a|b".
		assertEquals("a|b", param.get("category").getAsString());
		assertEquals("440300", param.get("city").getAsString());
		assertEquals(10, param.get("count").getAsInt());
		assertEquals("vpr|2|1.0|7", param.get("app").getAsString());
		assertEquals("55", param.get("userid").getAsString());
		// without a filter menu these fields stay out of the request
		assertFalse(param.has("range"));
		assertFalse(param.has("fields"));
		assertFalse(param.has("shape"));

		// A reply with one POI whose coordinates are integers; the conversion turns them into
		// degrees.
		String reply = "{\"status\":{\"code\":0},\"search_id\":\"s1\",\"count\":1,"
				+ "\"pois\":[{\"id\":\"p1\",\"name\":\"Shell\",\"address\":\"Road 1\","
				+ "\"xy\":{\"x\":114000000,\"y\":22500000},\"tel_num\":[\"0755-1\"],\"type_code\":5}]}";
		CldSearchResult result = CldModelUtil.convertSearchResult2CldResult(
				gson.fromJson(reply, SearchResult.class));
		assertEquals(1, result.count);
		assertEquals("s1", result.search_id);
		assertEquals(1, result.pois.size());
		assertEquals("Shell", result.pois.get(0).name);
		assertEquals("p1", result.pois.get(0).uid);
		assertEquals("Road 1", result.pois.get(0).address);
		// The single tel_num entry becomes phoneNum.
		assertEquals("0755-1", result.pois.get(0).phoneNum);
		// Coordinates come back divided by 1,000,000: x 114000000 gives longitude 114.0 and y
		// 22500000 gives latitude 22.5.
		assertEquals(114.0, result.pois.get(0).location.longitude, 1e-6);
		assertEquals(22.5, result.pois.get(0).location.latitude, 1e-6);
	}

	/** Geocoding: the address request goes to the geo api; the reply becomes an address and point. */
	@Test
	public void geoCodeBuildsRequestAndParsesReply() {
		// The third argument reappears as the restricted flag in the request.
		CldKReturn ckr = CldSapKSearch.geoCode("Shennan Road 1", "Shenzhen", true);
		assertEquals(DOMAIN + "geo", ckr.url);
		// Reading the body back into GeoParam checks the fields under the names Gson maps for that
		// class.
		GeoParam sent = gson.fromJson(body(ckr), GeoParam.class);
		assertEquals("Shennan Road 1", sent.address);
		assertEquals("Shenzhen", sent.city);
		assertTrue(sent.restricted);
		assertEquals("vpr|2|1.0|7", sent.app);

		String reply = "{\"status\":{\"code\":0},\"results\":[{\"pcd\":{\"province\":\"GD\",\"city\":\"SZ\","
				+ "\"district\":\"FT\"},\"matched\":[{\"level\":\"GEO_ROAD\",\"name\":\"Shennan\"},"
				+ "{\"level\":\"GEO_NUMBER\",\"name\":\"1\"}],\"p\":{\"x\":114000000,\"y\":22500000}}]}";
		GeoResult res = gson.fromJson(reply, GeoResult.class);
		GeoInfo info = CldModelUtil.convertGeoItem2Info(res.results.get(0));
		// The address joins province, city, district and each matched name with no separator:
		// GD+SZ+FT+Shennan+1.
		assertEquals("GDSZFTShennan1", info.address);
		assertEquals(114.0, info.location.longitude, 1e-6);
		assertEquals(22.5, info.location.latitude, 1e-6);
	}

	/**
	 * A polygon or a route line is sent as a base point plus deltas; decoded again it gives back
	 * exactly the points the caller gave (polygon search and along-the-route search alike).
	 */
	@Test
	public void shapesAreSentAsBasePlusDeltasOfThePoints() {
		List<GeoPoint> pts = Arrays.asList(pt(100, 200), pt(110, 205), pt(115, 190));

		CldKReturn bounds = CldSapKSearch.searchInBounds("x", pts, 0, 10, null,
				DetailLevel.DETAIL_REGULAR, SortType.SORT_BY_DEFAULT, SearchFrom.FROM_UNKNOWN, false, false);
		// The 500 and the two -1 values reappear below as the range, start and count of the
		// journey request.
		CldKReturn journey = CldSapKSearch.searchJourney("x", null, pts, 500, -1, -1,
				DetailLevel.DETAIL_REGULAR, SortType.SORT_BY_DEFAULT, SearchFrom.FROM_UNKNOWN, null,
				false, false, null);

		for (CldKReturn ckr : new CldKReturn[] { bounds, journey }) {
			SearchParam sent = gson.fromJson(body(ckr), SearchParam.class);
			// The base is the first point, (100,200), and each diff is taken from the previous
			// point. For x that gives 110-100=10 and 115-110=5; for y it gives 205-200=5 and
			// 190-205=-15.
			assertEquals(100, sent.shape.base.x);
			assertEquals(200, sent.shape.base.y);
			// The url is the failure message, so a mismatch names which of the two requests broke.
			assertArrayEquals(ckr.url, new int[] { 10, 5 }, sent.shape.x_diff);
			assertArrayEquals(ckr.url, new int[] { 5, -15 }, sent.shape.y_diff);
			// Only the number of decoded points is asserted here, one per original point.
			List<LatLng> back = CldModelUtil.convertGeoShape2LatLngs(sent.shape);
			assertEquals(pts.size(), back.size());
		}
		SearchParam sentJourney = gson.fromJson(body(journey), SearchParam.class);
		assertEquals("LINE_BUFFER_QUERY", sentJourney.query_type.name());
		assertEquals(500, sentJourney.range);
		// -1 leaves start and count at their defaults
		assertEquals(0, sentJourney.start);
		assertEquals(0, sentJourney.count);
	}

	/**
	 * Filter menu: the checked leaves' pairs and the caller's pairs go into the request; a filter
	 * with the same key is replaced, a range that is no number is ignored, and the menu turns on
	 * sending the filter fields.
	 */
	@Test
	public void filterMenuAndPairsShapeTheNearbyRequest() {
		// Builds a menu tree of root, group and two leaves. Only the checked leaf's params may
		// reach the request, so the unchecked leaf's category "never" must not appear.
		FilterMenu leafChecked = new FilterMenu();
		leafChecked.checked = true;
		leafChecked.params = Arrays.asList(kv("filter", "k:brand,v:shell"), kv("range", "3000"));
		FilterMenu leafUnchecked = new FilterMenu();
		leafUnchecked.checked = false;
		leafUnchecked.params = Collections.singletonList(kv("category", "never"));
		FilterMenu group = new FilterMenu();
		group.sub_menus = Arrays.asList(leafChecked, leafUnchecked);
		FilterMenu root = new FilterMenu();
		root.sub_menus = Collections.singletonList(group);

		List<KVPair> pairs = new ArrayList<KVPair>();
		pairs.add(kv("filter", "k:brand,v:bp"));       // replaces shell
		pairs.add(kv("filter", "k:open,v:24h"));       // added
		pairs.add(kv("range", "far"));                 // ignored, 3000 stays
		pairs.add(kv("sort", "type:SORT_BY_DEFAULT,field:distance,ascending:true"));

		// The call passes a range of 1000 with the menu and the extra pairs; the checked leaf's
		// range 3000 replaces it.
		CldKReturn ckr = CldSapKSearch.searchNearBy("", null, null, pt(1, 2), 1000, 0, 20,
				DetailLevel.DETAIL_REGULAR, SortType.SORT_BY_DEFAULT, root, pairs,
				SearchFrom.FROM_UNKNOWN, false, false);
		SearchParam sent = gson.fromJson(body(ckr), SearchParam.class);
		assertEquals("AROUND_QUERY", sent.query_type.name());
		// The unchecked leaf's category is dropped, so the request carries no category.
		assertNull(sent.category);
		// 3000 comes from the checked leaf. The caller's "far" is not a number and is skipped, so
		// it neither replaces 3000 nor brings back 1000.
		assertEquals(3000, sent.range);
		assertNotNull(sent.field_filters);
		assertEquals(2, sent.field_filters.size());
		// Filter pairs are "k:<key>,v:<value>" strings. The caller's brand filter replaces shell
		// at index 0, and the open filter is appended after it.
		assertEquals("brand", sent.field_filters.get(0).key);
		assertEquals("bp", sent.field_filters.get(0).value);
		assertEquals("open", sent.field_filters.get(1).key);
		// The sort pair is split into its "name:value" parts to fill sort_rule.
		assertEquals("distance", sent.sort_rule.field);
		assertTrue(sent.sort_rule.ascending);

		// without a menu, the pairs are not applied and filter fields are not sent
		CldKReturn plain = CldSapKSearch.searchNearBy("", null, null, pt(1, 2), 1000, 0, 20,
				DetailLevel.DETAIL_REGULAR, SortType.SORT_BY_DEFAULT, null, pairs,
				SearchFrom.FROM_UNKNOWN, false, false);
		JsonObject plainParam = body(plain);
		// With a null menu the pairs are ignored, so no filter fields are sent and the caller's
		// range of 1000 stays.
		assertFalse(plainParam.has("field_filters"));
		assertEquals(1000, plainParam.get("range").getAsInt());
	}

	private static KVPair kv(String k, String v) {
		KVPair p = new KVPair();
		p.key = k;
		p.value = v;
		return p;
	}
}
