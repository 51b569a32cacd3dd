/*
 * Builds the shared-map requests of CldDalKShareMap and parses their JSON bodies or urls to check
 * what they carry. The requests cover creating a map with its spots, updating a map, adding a
 * batch of spots to one map, and listing maps by id. LocalStore.fresh() runs first so the builders
 * start from an empty local store, and no request is sent.
 */
package com.belbetra.ols.module.sharemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.ols.module.sharemap.bean.CldSMapPoiDetail;
import com.belbetra.olsbase.CldKReturn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Shared maps: the requests that create and update a user's map with its spots, and that list
 * maps by id, carry the map's fields and its spots (built without network).
 */
@RunWith(RobolectricTestRunner.class)
public class CldDalKShareMapTest {

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
	}

	/**
	 * Builds a spot whose address derives from its sid, e.g. sid 3 gives "addr 3". Display and
	 * navigation coordinates differ, so a swapped field would show.
	 */
	private static CldSMapPoiDetail spot(int sid, String title, int x, int y, int nx, int ny) {
		CldSMapPoiDetail p = new CldSMapPoiDetail();
		p.sid = sid;
		p.title = title;
		p.addr = "addr " + sid;
		p.x = x;
		p.y = y;
		p.navi_x = nx;
		p.navi_y = ny;
		return p;
	}

	@Test
	public void mapRequestsCarryTheMapAndItsSpots() {
		CldSMapDetail map = new CldSMapDetail();
		map.mid = 11;
		map.name = "depots";
		map.title = "Depots";
		map.category = "work";
		map.district = 4403;
		// The null in the middle checks that map_add skips missing spots: three entries yield two
		// spots in the body.
		map.spot = Arrays.asList(spot(3, "North", 100, 200, 101, 201), null, spot(7, "South", 300, 400, 301, 401));

		CldKReturn add = CldDalKShareMap.addSMapUrl(map);
		JsonObject body = JsonParser.parseString(add.jsonPost).getAsJsonObject();
		assertEquals("map_add", body.get("ac").getAsString());
		assertEquals("depots", body.get("name").getAsString());
		assertEquals(4403, body.get("district").getAsInt());
		JsonArray spots = body.getAsJsonArray("spot");
		assertEquals(2, spots.size());
		assertEquals("North", spots.get(0).getAsJsonObject().get("title").getAsString());
		// The second spot in the body is South, so its navigation point 301,401 shows the null was
		// dropped and not sent.
		assertEquals(301, spots.get(1).getAsJsonObject().get("navi_x").getAsInt());
		assertEquals(401, spots.get(1).getAsJsonObject().get("navi_y").getAsInt());

		map.spot = Arrays.asList(spot(3, "North", 1, 2, 1, 2), spot(7, "South", 3, 4, 3, 4));
		JsonObject update = JsonParser.parseString(CldDalKShareMap.getUpdateSMapUrl(map).jsonPost).getAsJsonObject();
		assertEquals("map_update", update.get("ac").getAsString());
		assertEquals(11, update.get("mid").getAsInt());
		// The update lists the map's spot ids joined by commas: sids 3 and 7 give "3,7".
		assertEquals("3,7", update.get("sid").getAsString());

		// a batch of spots for one map
		JsonObject batch = JsonParser.parseString(CldDalKShareMap.getAddPoiInfoListUrl(11,
				map.spot).jsonPost).getAsJsonObject();
		assertEquals("spot_add_list", batch.get("ac").getAsString());
		assertEquals(2, batch.getAsJsonArray("spot").size());

		CldKReturn list = CldDalKShareMap.getShareMapList(new int[] { 3, 7 });
		// The ids are joined with a comma and URL-encoded, so {3,7} appears as mid=3%2C7.
		assertTrue(list.url, list.url.contains("mid=3%2C7"));
		assertTrue(list.url, list.url.contains("ac=map_brief_list"));
		// An empty id array leaves the mid parameter out of the url entirely.
		assertFalse(CldDalKShareMap.getShareMapList(new int[0]).url.contains("mid="));
	}
}
