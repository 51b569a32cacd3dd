/*
 * Tests FavoriteManager and OffenUsedManager against the navigation engine, which EngineStart
 * starts before each test. Places go in through place() with degrees, and the favourites list
 * returns them in the engine's 1/3600000-degree units, as the latitude check shows. The last test
 * writes an item straight into the engine's often-used table. It then resets the OffenUsedManager
 * singleton by reflection, so the next getInstance builds a new manager over what the engine
 * already holds.
 */
package com.belbetra.mapapi.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.navisdk.EngineStart;
import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPOffenUsedAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Favorites and often-used places kept in the engine after the SDK's start: an added place comes back. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerEngineTest {

	@Before
	public void setUp() throws Exception {
		EngineStart.start();
	}

	/**
	 * All the test places share one address; only the name and the location differ.
	 */
	private static FavoritePoiInfo place(String name, double lat, double lng) {
		FavoritePoiInfo info = new FavoritePoiInfo();
		info.displayName = name;
		info.location = new LatLng(lat, lng);
		info.address = "深圳";
		return info;
	}

	@Test
	public void favoriteAddExistsListDelete() {
		FavoriteManager manager = FavoriteManager.getInstance();
		assertEquals(1, manager.add(place("公司", 22.54, 113.93)));
		// add returns 1 for a new favourite and -1 when the same one is already stored.
		assertEquals(-1, manager.add(place("公司", 22.54, 113.93))); // the same place again
		assertTrue(manager.isExist("公司"));
		List<FavoritePoiInfo> all = manager.getAllFavPois();
		assertEquals(1, all.size());
		assertEquals("公司", all.get(0).displayName);
		// In engine units, 22.54 * 3600000 = 81144000; the tolerance of 1 covers rounding.
		assertEquals(Math.round(22.54 * 3600000), all.get(0).location.latitude, 1);
		assertTrue(manager.deleteFavPois("公司"));
		// isExist also takes a whole place, and after the delete that place is reported absent.
		assertFalse(manager.isExist(place("公司", 22.54, 113.93)));
		assertEquals(0, manager.getAllFavPois().size());
	}

	@Test
	public void unknownFavouriteIsNeitherRenamedNorGrouped() {
		FavoriteManager manager = FavoriteManager.getInstance();
		// Renaming returns 0 when no favourite has that name, and no group holds such a name.
		assertEquals(0, manager.renameFavPoi("仓库", "新仓库"));
		assertTrue(manager.getGroupIdsContainFavPoi("仓库").isEmpty());
	}

	@Test
	public void oftenUsedPlaceComesBack() {
		OffenUsedManager manager = OffenUsedManager.getInstance();
		assertEquals(1, manager.add(place("仓库", 22.60, 114.10)));
		// The list is searched by name because the new place's position in it is not asserted.
		List<FavoritePoiInfo> list = manager.getAllOffenUsedInfos(10);
		boolean found = false;
		for (FavoritePoiInfo info : list) {
			found |= "仓库".equals(info.displayName);
		}
		assertTrue(list.toString(), found);
		assertEquals(3, manager.getCount()); // the two fixed slots and the added place
	}

	@Test
	public void oftenUsedAddKeepsAPlaceStoredBeforeTheStart() throws Exception {
		HPOffenUsedAPI.HPOffenUsedItem stored = new HPOffenUsedAPI.HPOffenUsedItem();
		stored.uiName = "仓库";
		stored.uiTypeName = "仓库";
		// Slot 2 of the engine's often-used table is given a named item before any manager exists
		// over the table.
		CldNvBaseEnv.getHpSysEnv().getOffenUsedAPI().setItem(2, stored);
		Field instance = OffenUsedManager.class.getDeclaredField("offenUsedManager");
		instance.setAccessible(true);
		// Nulling the static field makes the next getInstance construct the manager again.
		instance.set(null, null); // as at a new start
		OffenUsedManager manager = OffenUsedManager.getInstance();
		assertEquals(1, manager.add(place("码头", 22.50, 113.88)));
		assertEquals(4, manager.getCount()); // the two fixed slots, the stored and the added place
	}
}
