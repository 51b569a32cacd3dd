package com.belbetra.mapapi.overlayutil;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.poi.PoiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PoiOverlayTest {

	/** Showing a result on the map leaves the caller's POI locations in degrees. */
	@Test
	public void setDataKeepsTheCallersLocations() {
		PoiInfo info = new PoiInfo();
		info.location = new LatLng(22.54, 114.05);
		PoiResult result = new PoiResult();
		result.setPoiInfos(Arrays.asList(info));
		new PoiOverlay(RuntimeEnvironment.getApplication()) {
		}.setData(result);
		assertEquals(22.54, info.location.latitude, 1e-9);
		assertEquals(114.05, info.location.longitude, 1e-9);
	}
}
