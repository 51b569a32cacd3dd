// Stand-in for the native navigation engine (libhmi_package_android): the HPOSEXAPI natives of the
// screen size and the map data manifest, as a Robolectric shadow. Not the engine.
package com.project.vpr.stub.engine;

import hmi.packages.HPOSALDefine;
import hmi.packages.HPOSEXAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The screen size goes into EngineState, where the map view's screen<->world conversion reads
 * it. The stand-in holds no map data, so the manifest names a blank map version (16 zeros, the
 * length of a full version) and no ISBN or publisher. Natives not written here answer 0/null.
 */
@Implements(value = HPOSEXAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPOSEXAPI {

	static final String BLANK_MAP_VERSION = "0000000000000000";

	@Implementation
	protected int hpResetScreenSize(int width, int height) {
		EngineState.screenWidth = width;
		EngineState.screenHeight = height;
		return 0;
	}

	@Implementation
	protected int hpGetManifestGetInfo(Object info) {
		HPOSALDefine.HPManifestInfo m = (HPOSALDefine.HPManifestInfo) info;
		m.strMapVersion2 = BLANK_MAP_VERSION;
		m.strISBN = "";
		m.strCheckVersion = "";
		m.strProduction = "";
		m.strPublish = "";
		return 0;
	}
}
