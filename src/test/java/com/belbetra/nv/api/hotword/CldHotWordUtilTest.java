/*
 * Checks that keywords searched through the POI search end up first among the hot queries, with
 * the LocalOls rule in place for the online calls. A nearby search for "物流园" is run and awaited
 * first, so it has been searched before updateHotWord asks for four hot queries. The update
 * delivers asynchronously, so getNearHotQueries is polled while the main looper is idled until it
 * returns words. The expected list is the searched keyword followed by three usual ones.
 */
package com.belbetra.nv.api.hotword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.poi.OnPoiSearchResultListener;
import com.belbetra.mapapi.search.poi.PoiNearSearch;
import com.belbetra.mapapi.search.poi.PoiNearSearchOption;
import com.belbetra.mapapi.search.poi.PoiResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.search.CldKSearchAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Hot words from the online services stand-in: the keywords searched most come first, then its usual ones; they are kept for later. */
@RunWith(RobolectricTestRunner.class)
public class CldHotWordUtilTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void searchedKeywordsBecomeHotWords() throws Exception {
		// An AtomicReference carries the search result from the callback thread to
		// LocalAnswer.await.
		final AtomicReference<PoiResult> searched = new AtomicReference<>();
		PoiNearSearch search = PoiNearSearch.newInstance();
		search.setOnPoiSearchListner(new OnPoiSearchResultListener() {
			@Override
			public void onGetPoiSearchResult(int errorCode, PoiResult result) {
				searched.set(result);
			}
		});
		PoiNearSearchOption option = new PoiNearSearchOption();
		option.keyword = "物流园";
		option.location = new LatLng(22.5405, 113.9470);
		search.searchNearby(option);
		LocalAnswer.await(searched);

		CldKSearchAPI.CldOlsHotQueryParam param = new CldKSearchAPI.CldOlsHotQueryParam();
		param.count = 4;
		// Asks for the four hot queries; the result is read back only through getNearHotQueries
		// below.
		CldHotWordUtil.updateHotWord(param);

		List<String> hot = CldHotWordUtil.getNearHotQueries(4);
		// Polls up to 100 times with 50 ms pauses, idling the main looper each time, until the
		// stored list is no longer empty.
		for (int i = 0; i < 100 && hot.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			hot = CldHotWordUtil.getNearHotQueries(4);
		}
		assertEquals(Arrays.asList("物流园", "加油站", "充电站", "停车场"), hot);
	}
}
