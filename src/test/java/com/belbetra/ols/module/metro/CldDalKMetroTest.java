/*
 * Tests CldDalKMetro saving and reading a city's metro images, checked against their stored CRC.
 * It also tests CldBllKMetro listing supported cities from CldMetroCityDataBase rows saved through
 * CldDbUtils, each test on a fresh store.
 */
package com.belbetra.ols.module.metro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.metro.bean.CldMetroCityDataBase;
import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.metro.bean.CldMetroSupportCity;
import com.belbetra.utils.CldAlg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The metro map cache: a city's map images saved in the local store come back only while every
 * image is whole (its CRC matches); the supported cities are listed from the stored city rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CldDalKMetroTest {

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
	}

	/**
	 * The row id is the city id and index joined as text, so city 12, index 0 gives "120".
	 * checkNum is the CRC that reading compares with CldAlg.getCrcValue of pngData.
	 */
	private static CldMetroMapPNGDataDB png(int cityId, int i, byte[] data, long crc) {
		CldMetroMapPNGDataDB row = new CldMetroMapPNGDataDB();
		row.id = cityId + "" + i;
		row.cityId = cityId;
		row.name = "line" + i + ".png";
		row.pngData = data;
		row.checkNum = crc;
		return row;
	}

	/** Saved images of a city come back; one damaged image withholds the whole city. */
	@Test
	public void cityImagesComeBackOnlyWhenAllAreWhole() {
		byte[] a = { 1, 2, 3, 4 };
		byte[] b = { 9, 8, 7 };
		CldDalKMetro dal = CldDalKMetro.getInstance();
		// Both city-12 rows carry the CRC of their own bytes; city 34's row holds b but a's CRC.
		dal.saveMetroPng(Arrays.asList(png(12, 0, a, CldAlg.getCrcValue(a)),
				png(12, 1, b, CldAlg.getCrcValue(b)),
				png(34, 0, b, CldAlg.getCrcValue(a)))); // city 34: stored CRC does not match

		// City 12's rows come back in index order with their bytes intact.
		List<CldMetroMapPNGDataDB> city12 = dal.getMetroPng(12);
		assertEquals(2, city12.size());
		assertArrayEquals(a, city12.get(0).pngData);
		assertEquals("line1.png", city12.get(1).name);

		// A damaged city gives null, while a city with no rows gives an empty list, so callers
		// must tell the two apart.
		assertNull(dal.getMetroPng(34));
		assertEquals(0, dal.getMetroPng(56).size());
	}

	/** Supported cities: stored rows in sort order, rows without name or id left out. */
	@Test
	public void supportedCitiesFromStoredRows() {
		// Shenzhen (weight 2) is saved before Beijing (weight 1), yet Beijing comes first. City 30
		// has an empty name and city 0 has id 0, so both are dropped.
		CldDbUtils.saveAll(Arrays.asList(city(20, "Shenzhen", 2), city(10, "Beijing", 1),
				city(30, "", 3), city(0, "Nowhere", 0)));

		List<CldMetroSupportCity> cities = CldBllKMetro.getInstance().getSupportCities();
		assertEquals(2, cities.size());
		assertEquals(10, cities.get(0).cityId);
		assertEquals("Beijing", cities.get(0).cityName);
		assertEquals(20, cities.get(1).cityId);
	}

	private static CldMetroCityDataBase city(int id, String name, int weight) {
		CldMetroCityDataBase c = new CldMetroCityDataBase();
		c.cityId = id;
		c.cityName = name;
		c.sortWeight = weight;
		return c;
	}
}
