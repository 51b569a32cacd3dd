package com.belbetra.mapapi.search.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.device.CldPhoneNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Bus line and station searches: a missing option answers -1, no network answers its code; always with an empty result. */
@RunWith(RobolectricTestRunner.class)
public class BuslineSearchTest {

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
	public void searchesAnswerWithEmptyResults() {
		BuslineSearch search = BuslineSearch.newInstance();
		final List<Integer> lineCodes = new ArrayList<>();
		final List<BuslineResult> lines = new ArrayList<>();
		final List<Integer> stationCodes = new ArrayList<>();
		final List<BusStationResult> stations = new ArrayList<>();
		search.setOnBuslineSearchResultListener(new OnBuslineSearchResultListener() {
			@Override
			public void onGetBuslineSearchResult(int errorCode, BuslineResult result) {
				lineCodes.add(errorCode);
				lines.add(result);
			}
		});
		search.setOnBusStationSearchResultListener(new OnBusStationSearchResultListener() {
			@Override
			public void onGetBusStationResult(int errorCode, BusStationResult result) {
				stationCodes.add(errorCode);
				stations.add(result);
			}
		});

		search.searchBusLine(null);
		BusLineSearchOption line = new BusLineSearchOption();
		line.keyword = "1路";
		line.city = "深圳";
		search.searchBusLine(line);
		search.searchBusStation(null);
		BusStationSearchOption station = new BusStationSearchOption();
		station.keyword = "科技园";
		station.city = "深圳";
		search.searchBusStation(station);

		assertEquals(-1, (int) lineCodes.get(0));
		assertEquals(10001, (int) lineCodes.get(1));
		assertEquals(2, lines.size());
		for (BuslineResult r : lines) {
			assertNotNull(r);
			assertTrue(r.getBuslines() == null || r.getBuslines().isEmpty());
		}
		assertEquals(0, search.getTotalBusLinesCount());
		assertEquals(-1, (int) stationCodes.get(0));
		assertEquals(10001, (int) stationCodes.get(1));
		assertEquals(2, stations.size());
		assertEquals(0, search.getTotalBusStationsCount());
	}
}
