package com.belbetra.mapapi.search.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A suggestion request with no network is answered once, with the no-network code and no suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SuggestSearchTest {

	@Before
	public void noNetwork() {
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			@Override
			public boolean isNetConnected() {
				return false;
			}
		});
	}

	@After
	public void restoreNetwork() {
		CldPhoneNet.setReplaceFunc(null);
	}

	@Test
	public void suggestionWithoutNetworkReportsOnce() {
		SuggestSearch search = SuggestSearch.newInstance();
		final List<Integer> codes = new ArrayList<>();
		final List<SuggestionResult> results = new ArrayList<>();
		search.setOnSuggestSearchResultListener(new OnSuggestSearchResultListener() {
			@Override
			public void onSuggestResult(int errorCode, SuggestionResult result) {
				codes.add(errorCode);
				results.add(result);
			}
		});
		SuggestSearchOption option = new SuggestSearchOption();
		option.keyword = "世界之窗";
		option.city = "深圳";
		option.location = new LatLng(22.5, 113.9);

		search.requestSuggestion(option);
		search.requestSuggestion(null); // ignored
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, codes.size());
		assertEquals(10001, (int) codes.get(0));
		assertNotNull(results.get(0));
		assertTrue(results.get(0).getSuggestions() == null || results.get(0).getSuggestions().isEmpty());

		search.destroy();
		search.requestSuggestion(option); // after destroy: nothing reaches the old listener
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, codes.size());
	}
}
