/*
 * Drives BuslineSearch through its two listeners, one for lines and one for stations, and reads
 * what they captured. The first test waits on AtomicReferences filled by the callbacks. It checks
 * a line's stops, fare and first bus, then the lines passing a station. The second test switches
 * the network off and gathers every callback into lists. It asserts with no waiting, so each
 * answer has already been delivered by the time searchBusLine or searchBusStation returns.
 */
package com.belbetra.mapapi.search.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/**
 * Bus line and station searches against the online services stand-in; a missing option answers -1,
 * no network answers its code, both with an empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class BuslineSearchTest {

	/**
	 * Answers every search in this class; the no-network test changes its behaviour through the
	 * static LocalOls.network(false) rather than through this field.
	 */
	@Rule
	public final LocalOls ols = new LocalOls();

	/** A line by its name: its stops in order, first bus and fare; a station by its name: the lines that stop there. */
	@Test
	public void lineAndStationAreFound() throws Exception {
		BuslineSearch search = BuslineSearch.newInstance();
		// The anonymous listeners can only capture effectively final locals, so the
		// AtomicReferences carry their results out and give LocalAnswer.await something to wait
		// on.
		final AtomicReference<BuslineResult> lines = new AtomicReference<>();
		final AtomicReference<BusStationResult> stations = new AtomicReference<>();
		search.setOnBuslineSearchResultListener(new OnBuslineSearchResultListener() {
			@Override
			public void onGetBuslineSearchResult(int errorCode, BuslineResult result) {
				assertEquals(0, errorCode);
				lines.set(result);
			}
		});
		search.setOnBusStationSearchResultListener(new OnBusStationSearchResultListener() {
			@Override
			public void onGetBusStationResult(int errorCode, BusStationResult result) {
				assertEquals(0, errorCode);
				stations.set(result);
			}
		});
		BusLineSearchOption line = new BusLineSearchOption();
		line.keyword = "10路";
		line.city = "深圳";
		search.searchBusLine(line);

		// Waits until the line listener has filled lines. getTotalBusLinesCount is read only after
		// that wait, once the search has answered.
		Busline found = LocalAnswer.await(lines).getBuslines().get(0);
		assertEquals(1, search.getTotalBusLinesCount());
		assertEquals("10路", found.name);
		assertEquals("深圳市", found.city);
		assertEquals("2", found.price);
		// Only the hour of startTime is checked, through getHours: the first bus leaves at 6.
		assertEquals(6, found.startTime.getHours());
		List<String> stops = new ArrayList<>();
		for (BusStation s : found.getBusStations()) {
			stops.add(s.name);
		}
		// The stops are compared as a list, so they must come back in travel order and not merely
		// as the same set.
		assertEquals(Arrays.asList("南头", "海岸城", "深圳湾公园", "高新园", "西丽"), stops);

		BusStationSearchOption station = new BusStationSearchOption();
		station.keyword = "高新园";
		station.city = "深圳";
		// The same BuslineSearch instance serves the station search, and the station listener
		// registered earlier receives its answer.
		search.searchBusStation(station);

		BusStation stop = LocalAnswer.await(stations).getBusStations().get(0);
		assertEquals("高新园", stop.name);
		assertEquals(2, stop.type); // the metro stops there
		// Both the count and the order of passStationLines are checked: the metro line comes
		// first, the bus line second.
		assertEquals(2, stop.passStationLines.size());
		assertEquals("地铁1号线", stop.passStationLines.get(0).name);
		assertEquals("10路", stop.passStationLines.get(1).name);
	}

	@Test
	public void searchesAnswerWithEmptyResults() {
		LocalOls.network(false);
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

		// A null option is answered through the listener with -1 rather than by throwing. The line
		// listener therefore hears two calls: -1 for null, then 10001 for the real option with no
		// network.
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

		// Read straight after the calls with no await, so every answer must have arrived before
		// the search methods returned.
		assertEquals(-1, (int) lineCodes.get(0));
		assertEquals(10001, (int) lineCodes.get(1));
		assertEquals(2, lines.size());
		for (BuslineResult r : lines) {
			assertNotNull(r);
			// An empty result may hold either a null or an empty list and both pass, but the
			// result object itself must not be null.
			assertTrue(r.getBuslines() == null || r.getBuslines().isEmpty());
		}
		// Neither failed search leaves a line count behind.
		assertEquals(0, search.getTotalBusLinesCount());
		assertEquals(-1, (int) stationCodes.get(0));
		assertEquals(10001, (int) stationCodes.get(1));
		assertEquals(2, stations.size());
		assertEquals(0, search.getTotalBusStationsCount());
	}
}
