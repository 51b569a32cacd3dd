// Stand-in for the native navigation engine (libhmi_package_android): the HPMapAPI natives the
// coordinate conversion reaches, as a Robolectric shadow. Not the engine; no other native is
// implemented.
package com.project.vpr.stub.engine;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPDefine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Map (GCJ) and navi (CLD) world coordinates: both are 1/3600000 degree here, this stand-in
 * having no offset between the two systems, so a point converts to the same numbers. Natives
 * not listed here stay unimplemented (they still reach the missing native library).
 */
@Implements(value = HPMapAPI.class, callNativeMethodsByDefault = true)
public class ShadowHPMapAPI {

	@Implementation
	protected int hpMapToNavi(int mapX, int mapY, Object naviX, Object naviY) {
		((HPDefine.HPLongResult) naviX).setData(mapX);
		((HPDefine.HPLongResult) naviY).setData(mapY);
		return 0;
	}

	@Implementation
	protected int hpNaviToMap(int naviX, int naviY, Object mapX, Object mapY) {
		((HPDefine.HPLongResult) mapX).setData(naviX);
		((HPDefine.HPLongResult) mapY).setData(naviY);
		return 0;
	}
}
