// Stand-in for the native navigation engine (libhmi_package_android): the HPPOISearchAPI natives
// of the offline search, as a Robolectric shadow. Not the engine: it holds no POI or district
// data, so every search finds nothing.
package com.project.vpr.stub.engine;

import android.os.Handler;
import android.os.Looper;

import hmi.packages.HPPOISearchAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Searches answer 0 results (the natives not written here answer 0). An asynchronous lookup
 * answers its listener later on the main thread, as the engine does from its own thread: result
 * 0, the caller's request id, no name, district 0.
 */
@Implements(value = HPPOISearchAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPPOISearchAPI {

	@Implementation
	protected int hpAsyncGetDistrictIDByCoord(Object point, int radius, Object listener, int requestId) {
		return answerLater(listener, requestId);
	}

	@Implementation
	protected int hpAsyncGetNearestName(Object point, int radius, Object listener, int requestId) {
		return answerLater(listener, requestId);
	}

	@Implementation
	protected int hpAsyncGetNearestRoadName(Object point, int radius, Object listener, int requestId) {
		return answerLater(listener, requestId);
	}

	private static int answerLater(Object listener, final int requestId) {
		final HPPOISearchAPI.HPPSGetNearestInfoInterface l = (HPPOISearchAPI.HPPSGetNearestInfoInterface) listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.OnGetNearestInfo(0, requestId, "", 0);
				}
			});
		}
		return 0;
	}
}
