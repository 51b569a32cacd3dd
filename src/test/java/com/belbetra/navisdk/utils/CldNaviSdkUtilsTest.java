package com.belbetra.navisdk.utils;

import static org.junit.Assert.assertNotNull;

import hmi.packages.HPGuidanceAPI.HPGDJV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CldNaviSdkUtilsTest {

	/** A roundabout guidance without pins still gets its image. */
	@Test
	public void roundaboutImageWithoutPins() {
		HPGDJV jv = new HPGDJV();
		jv.b7NumOfRoundaboutExit = 3;
		jv.b7IndexOfRoundaboutExit = 1;
		jv.tExitAngles[0] = 0;
		jv.tExitAngles[1] = 90;
		jv.tExitAngles[2] = -90;
		assertNotNull(CldNaviSdkUtils.showRoundaboutImage(jv));
	}
}
