/*
 * Starts the engine, then fires an offline POI search with no map data and an asynchronous
 * district lookup. It then pumps the main looper until both listeners have answered.
 */
package com.belbetra.mapapi.search.app.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.navisdk.EngineStart;

import hmi.packages.HPDefine;
import hmi.packages.HPPOISearchAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Offline search after the SDK's start: without offline map data a city search answers the
 * caller's error with no places, and a lookup of a point's district answers its listener later.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSearchOfflinePluginsEngineTest {

	@Test
	public void offlineSearchFindsNothingAndAnswersLater() throws Exception {
		EngineStart.start();
		// The list is thread-safe because answers can be added off the test thread while the loop
		// reads its size.
		final List<String> answers = new CopyOnWriteArrayList<String>();
		CldPoiSearchOption option = new CldPoiSearchOption();
		option.city = "深圳";
		option.keyword = "加油站";
		new CldSearchOfflinePlugins().searchPoi(new OnPoiSearchResultListener() {
			public void onGetPoiSearchResult(int errorCode, PoiResult result) {
				answers.add("poi " + errorCode + " " + result.getPoiInfos().size() + " " + result.errorMsg);
			}
		}, option, 7, "no offline map");
		HPDefine.HPWPoint centre = new HPDefine.HPWPoint();
		centre.x = 410817200L;
		centre.y = 81362500L;
		CldSearchUtils.getCityIdByPointAsync(centre, new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
			public void OnGetNearestInfo(int result, int requestId, String name, int districtId) {
				answers.add("district " + result + " " + name + " " + districtId);
			}
		});
		// The loop runs at most 100 rounds, about two seconds, and stops once both answers are in.
		// Each round idles the Robolectric main looper, since queued main-thread work runs only
		// when idled, then sleeps 20 ms.
		for (int i = 0; i < 100 && answers.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, answers.size());
		// The test uses contains because the two answers may arrive in either order.
		assertEquals(true, answers.contains("poi 7 0 no offline map"));
		// Without map data the lookup reports result 0, with no name and district 0.
		assertEquals(true, answers.contains("district 0  0"));
	}
}
