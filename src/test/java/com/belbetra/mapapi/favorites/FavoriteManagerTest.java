/*
 * Checks that FavoriteManager.add refuses incomplete input with 0: a null item, an item without a
 * location, and an item with an empty display name.
 */
package com.belbetra.mapapi.favorites;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a favourite without a location or a display name is refused before the engine's address book. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {

	@Test
	public void incompleteFavouritesAreRefused() {
		FavoriteManager manager = FavoriteManager.getInstance();

		FavoritePoiInfo noLocation = new FavoritePoiInfo();
		noLocation.displayName = "公司";
		noLocation.location = null;
		FavoritePoiInfo noName = new FavoritePoiInfo();
		noName.location = new LatLng(22.54, 113.93);
		noName.displayName = "";

		assertEquals(0, manager.add(null));
		assertEquals(0, manager.add(noLocation));
		assertEquals(0, manager.add(noName));
		// The latitude is still 22.54 degrees, not the engine value 81144000 that a stored
		// favourite reads back as.
		assertEquals(22.54, noName.location.latitude, 0.0); // a refused item is left as it was
	}
}
