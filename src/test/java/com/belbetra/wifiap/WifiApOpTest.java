package com.belbetra.wifiap;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sending a destination to the car over the phone's hotspot is refused while no hotspot is up
 * and no car was found (the host has no hotspot, so the sending path itself is not reachable).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiApOpTest {

	@Test
	public void destinationIsRefusedWithoutHotspotAndCar() {
		ProtocalData.ApPoiInfo poi = new ProtocalData.ApPoiInfo();
		poi.kcode = "K1234567";
		poi.name = "仓库";
		assertFalse(WifiApOp.isEnable());
		assertFalse(WifiApOp.isConnected());
		assertFalse(WifiApOp.navigate(poi));
		WifiApOp.connect(); // returns at once without a hotspot
		assertFalse(WifiApOp.navigate(poi));
	}
}
