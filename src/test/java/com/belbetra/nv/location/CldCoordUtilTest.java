/*
 * Converts a WGS84 position to engine units, encodes it as a K-code and decodes it again. Engine
 * units are 1/3600000 degree, so 114.05678 becomes 410604408 and 22.54321 becomes 81155556, each
 * within 1.
 */
package com.belbetra.nv.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbetra.mapapi.search.CldSearchUtils;

import hmi.packages.HPDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A WGS84 fix becomes an engine point, the point a K-code, and the K-code the same point again. */
@RunWith(RobolectricTestRunner.class)
public class CldCoordUtilTest {

	@Test
	public void wgs84ToWorldToKCodeAndBack() {
		HPDefine.HPWPoint world = CldCoordUtil.wgs84ToCLD(22.54321, 114.05678, 12);
		assertEquals(Math.round(114.05678 * 3600000), world.x, 1);
		assertEquals(Math.round(22.54321 * 3600000), world.y, 1);

		String kcode = CldCoordUtil.cldToKCode(world);
		assertTrue(kcode, CldSearchUtils.isKcode(kcode));
		HPDefine.HPWPoint back = CldCoordUtil.kcodeToCLD(kcode);
		// The decoded point only has to come back within 10 units, about 0.000003 degree.
		assertEquals(world.x, back.x, 10);
		assertEquals(world.y, back.y, 10);
		// a point 1 km away has another code
		HPDefine.HPWPoint other = CldCoordUtil.wgs84ToCLD(22.55221, 114.05678, 12);
		assertTrue(!kcode.equals(CldCoordUtil.cldToKCode(other)));
		// a string that is no K-code gives no point
		assertEquals(0, CldCoordUtil.kcodeToCLD("5lllllll1").x);
	}
}
