/*
 * Drives SuggestSearch through its listener and checks what comes back. The search() helper wires
 * a listener that appends every callback's error code and result to shared lists and keeps the
 * latest result. Each test can then assert both how many callbacks arrived and what they held. The
 * LocalOls rule answers the requests. The first test waits on the latest result; the second idles
 * the main looper so posted callbacks run before anything is counted.
 */
package com.belbetra.mapapi.search.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Suggestions from the online services stand-in; with no network a request is answered once with the no-network code. */
@RunWith(RobolectricTestRunner.class)
public class SuggestSearchTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * One entry per callback, duplicates included, so the size counts deliveries.
	 */
	private final List<Integer> codes = new ArrayList<>();
	private final List<SuggestionResult> results = new ArrayList<>();
	/**
	 * Written by the listener; the first test's await waits on this until a reply has arrived.
	 */
	private final AtomicReference<SuggestionResult> last = new AtomicReference<>();

	private SuggestSearch search() {
		SuggestSearch search = SuggestSearch.newInstance();
		search.setOnSuggestSearchResultListener(new OnSuggestSearchResultListener() {
			@Override
			public void onSuggestResult(int errorCode, SuggestionResult result) {
				codes.add(errorCode);
				results.add(result);
				last.set(result);
			}
		});
		return search;
	}

	private static SuggestSearchOption option(String keyword, LatLng location) {
		SuggestSearchOption option = new SuggestSearchOption();
		option.keyword = keyword;
		// Every option gets the same fixed city; only the keyword and the location vary.
		option.city = "深圳";
		option.location = location;
		return option;
	}

	/** Places whose names begin with the typed text, in the asked city only. */
	@Test
	public void suggestionsBeginWithTheTypedText() throws Exception {
		search().requestSuggestion(option("中国石化", new LatLng(22.5405, 113.9470)));

		List<String> names = new ArrayList<>();
		for (PoiInfo p : LocalAnswer.await(last).getSuggestions()) {
			names.add(p.name);
		}
		// Exactly one callback, and its code is 0.
		assertEquals(Arrays.asList(0), codes);
		// All three names start with the keyword and are compared as an ordered list, so the order
		// of the suggestions is part of what is checked.
		assertEquals(Arrays.asList("中国石化科技园加油站", "中国石化福田加油站", "中国石化宝安加油站"), names);
	}

	@Test
	public void suggestionWithoutNetworkReportsOnce() {
		LocalOls.network(false);
		SuggestSearch search = search();
		SuggestSearchOption option = option("世界之窗", new LatLng(22.5, 113.9));

		search.requestSuggestion(option);
		// A null option must not produce a second callback; the size check below counts on that.
		search.requestSuggestion(null); // ignored
		// Runs whatever the search posted to the main looper before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, codes.size());
		assertEquals(10001, (int) codes.get(0));
		assertNotNull(results.get(0));
		// The failure still delivers a result object, but it holds no suggestions.
		assertTrue(results.get(0).getSuggestions() == null || results.get(0).getSuggestions().isEmpty());

		search.destroy();
		search.requestSuggestion(option); // after destroy: nothing reaches the old listener
		shadowOf(Looper.getMainLooper()).idle();
		// Still the single entry from before destroy.
		assertEquals(1, codes.size());
	}
}
