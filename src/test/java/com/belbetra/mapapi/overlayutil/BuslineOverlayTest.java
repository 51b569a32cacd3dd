package com.belbetra.mapapi.overlayutil;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.mapapi.search.busline.Busline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuslineOverlayTest {

	/** Showing a line on the map leaves the caller's station locations in degrees. */
	@Test
	public void setDataKeepsTheCallersStationLocations() {
		BusStation stop = new BusStation();
		stop.location = new LatLng(22.54, 114.05);
		Busline line = new Busline();
		line.addBusStation(stop);
		new BuslineOverlay(RuntimeEnvironment.getApplication()).setData(line);
		assertEquals(22.54, stop.location.latitude, 1e-9);
		assertEquals(114.05, stop.location.longitude, 1e-9);
	}
}
