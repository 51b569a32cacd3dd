/*
 * Covers GeoCoder's argument checks, which throw IllegalSearchArgumentException at once, and its
 * three requests, whose answers come back through listeners. Most tests share the geo and rgeo
 * references filled by coder(). A test that makes several requests must clear a reference before
 * each one, as reverse() does. The no-network test gathers answers in lists and reads them without
 * waiting, so those failures are delivered before the calls return. The last two tests check that
 * each reverse-geocode result keeps the point it asked for.
 */
package com.belbetra.mapapi.search.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbetra.mapapi.model.GeoInfo;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * GeoCoder against the online services stand-in: geocode, reverse geocode, district. Options it
 * cannot send are refused before any request; with no network each request is answered with the
 * no-network code, and a reverse geocode still names the point; a reverse-geocode result keeps its
 * own point.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderTest {

	/**
	 * Lets an anonymous block throw the checked IllegalSearchArgumentException, so that
	 * assertRefused can catch it.
	 */
	private interface Call {
		void run() throws IllegalSearchArgumentException;
	}

	/**
	 * Passes only when call throws IllegalSearchArgumentException carrying exactly message. A
	 * normal return fails the test, and any other exception propagates and fails it too.
	 */
	private static void assertRefused(String message, Call call) {
		try {
			call.run();
			fail("accepted: " + message);
		} catch (IllegalSearchArgumentException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	@Test
	public void optionsWithoutAddressCityOrPointAreRefused() {
		final GeoCoder coder = GeoCoder.newInstance();
		final GeoCodeOption noAddress = new GeoCodeOption();
		noAddress.city = "深圳";
		// An empty address is refused with the same message as a null option.
		noAddress.address = "";
		// A DistrictOption whose city is never set counts as missing, just like a null option.
		final DistrictOption noCity = new DistrictOption();
		final ReverseGeoCodeOption zeroLng = new ReverseGeoCodeOption();
		// A zero longitude alone gets the point refused, and so does a zero latitude alone
		// (below). Both give the same message as a missing point.
		zeroLng.location = new LatLng(22.5, 0);
		final ReverseGeoCodeOption zeroLat = new ReverseGeoCodeOption();
		zeroLat.location = new LatLng(0, 113.9);

		assertRefused("geo address is null", new Call() { public void run() throws IllegalSearchArgumentException { coder.geocode(null); } });
		assertRefused("geo address is null", new Call() { public void run() throws IllegalSearchArgumentException { coder.geocode(noAddress); } });
		assertRefused("district city is null", new Call() { public void run() throws IllegalSearchArgumentException { coder.district(null); } });
		assertRefused("district city is null", new Call() { public void run() throws IllegalSearchArgumentException { coder.district(noCity); } });
		assertRefused("Point is null,please input a point to seach.", new Call() { public void run() throws IllegalSearchArgumentException { coder.reverseGeoCode(zeroLng); } });
		assertRefused("Point is null,please input a point to seach.", new Call() { public void run() throws IllegalSearchArgumentException { coder.reverseGeoCode(zeroLat); } });
	}

	/**
	 * Declared after the argument test, but as a field rule it applies to every test in the class.
	 */
	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * Shared by coder() and reverse(). JUnit builds a new test object for each method, so every
	 * test starts with these empty.
	 */
	private final AtomicReference<GeoCodeResult> geo = new AtomicReference<>();
	private final AtomicReference<ReverseGeoCodeResult> rgeo = new AtomicReference<>();

	/**
	 * Builds a GeoCoder whose listener overwrites the shared geo and rgeo references with each
	 * answer.
	 */
	private GeoCoder coder() {
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				geo.set(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				rgeo.set(result);
			}
		});
		return coder;
	}

	/** An address in a city: the place it names, with its province, city and district. */
	@Test
	public void geocodeFindsTheAddress() throws Exception {
		GeoCodeOption option = new GeoCodeOption();
		option.address = "深南大道9988号";
		option.city = "深圳";

		coder().geocode(option);

		GeoCodeResult result = LocalAnswer.await(geo);
		assertEquals(0, result.errorCode);
		// Exactly one place must match the address.
		assertEquals(1, result.getGeoInfos().size());
		GeoInfo info = result.getGeoInfos().get(0);
		assertEquals("广东省深圳市南山区深南大道9988号", info.address);
		assertEquals(22.5405, info.location.latitude, 1e-6);
		assertEquals(113.947, info.location.longitude, 1e-6);
	}

	/** A point: its district, and the road and number of the place it stands at. */
	@Test
	public void reverseGeocodeNamesThePoint() throws Exception {
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location = new LatLng(22.5406, 113.9471);

		coder().reverseGeoCode(option);

		ReverseGeoCodeResult result = LocalAnswer.await(rgeo);
		assertEquals(0, result.errorCode);
		assertEquals("深南大道9988号", result.address);
		assertEquals("南山区", result.addressDetail.district);
		assertEquals("深南大道", result.addressDetail.street);
		assertEquals("9988号", result.addressDetail.streetNumber);
		assertEquals(440305, result.addressDetail.adCode);
		assertEquals("广东省深圳市南山区", result.getPoiInfos().get(0).address);
	}

	/** A district by name: its adcode, centre and outline. */
	@Test
	public void districtGivesCentreAndOutline() throws Exception {
		final AtomicReference<DistrictResult> got = new AtomicReference<>();
		// Starts at -1, so the assertion below passes only if the listener actually stored success
		// code 0.
		final int[] code = {-1};
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetDistrictResultListener(new OnGetDistrictResultListener() {
			@Override
			public void onGetDistrictResult(int errorCode, DistrictResult result) {
				code[0] = errorCode;
				got.set(result);
			}
		});
		DistrictOption option = new DistrictOption();
		option.city = "南山区";

		coder.district(option);

		DistrictResult result = LocalAnswer.await(got);
		assertEquals(0, code[0]);
		assertEquals(440305, result.addressComponent.adCode);
		assertEquals("深圳市", result.addressComponent.city);
		assertEquals(22.535, result.center.latitude, 1e-6);
		assertEquals(113.89, result.center.longitude, 1e-6);
		// The outline is the point list of the first shape. Index 2 is the third of its five
		// points.
		List<LatLng> outline = result.getShapes().shapes.get(0).latLngs;
		assertEquals(5, outline.size());
		assertEquals(22.62, outline.get(2).latitude, 1e-6);
		assertEquals(114.0, outline.get(2).longitude, 1e-6);
	}

	@Test
	public void requestsWithoutNetworkAreAnswered() throws Exception {
		// No await in this test: all three listeners must have been called by the time the request
		// calls return.
		LocalOls.network(false);
		GeoCoder coder = GeoCoder.newInstance();
		final List<GeoCodeResult> geo = new ArrayList<>();
		final List<ReverseGeoCodeResult> rgeo = new ArrayList<>();
		final List<Integer> districtCodes = new ArrayList<>();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				geo.add(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				rgeo.add(result);
			}
		});
		coder.setOnGetDistrictResultListener(new OnGetDistrictResultListener() {
			@Override
			public void onGetDistrictResult(int errorCode, DistrictResult result) {
				districtCodes.add(errorCode);
			}
		});

		GeoCodeOption geoOption = new GeoCodeOption();
		geoOption.address = "深南大道1号";
		geoOption.city = "深圳";
		coder.geocode(geoOption);
		ReverseGeoCodeOption rgeoOption = new ReverseGeoCodeOption();
		rgeoOption.location = new LatLng(22.54, 113.93);
		coder.reverseGeoCode(rgeoOption);
		DistrictOption district = new DistrictOption();
		district.city = "深圳市";
		coder.district(district);

		assertEquals(1, geo.size());
		assertEquals(10001, geo.get(0).errorCode);
		// The no-network geocode answer carries 10001 with an empty message, not a null one.
		assertEquals("", geo.get(0).errorMsg);

		assertEquals(1, rgeo.size());
		ReverseGeoCodeResult point = rgeo.get(0);
		assertEquals(10001, point.errorCode);
		// Even offline, the reverse-geocode result names the point with a fixed label. It keeps
		// the exact requested coordinates (delta 0.0) and still has a non-null addressDetail.
		assertEquals("地图上的点", point.address);
		assertEquals(22.54, point.location.latitude, 0.0);
		assertEquals(113.93, point.location.longitude, 0.0);
		assertNotNull(point.addressDetail);

		assertEquals(1, districtCodes.size());
		assertEquals(10001, (int) districtCodes.get(0));
		assertTrue(geo.get(0).getGeoInfos() == null || geo.get(0).getGeoInfos().isEmpty());
	}

	/**
	 * Clears rgeo first so that await waits for this answer. Otherwise a second call would return
	 * the previous result at once.
	 */
	private ReverseGeoCodeResult reverse(GeoCoder coder, double lat, double lng) throws Exception {
		rgeo.set(null);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location = new LatLng(lat, lng);
		coder.reverseGeoCode(option);
		return LocalAnswer.await(rgeo);
	}

	/** A reverse-geocode result keeps the point it was asked for after a later request. */
	@Test
	public void reverseGeoCodeResultKeepsItsPoint() throws Exception {
		GeoCoder coder = coder();
		ReverseGeoCodeResult first = reverse(coder, 22.5406, 113.9471);
		// The second result is discarded. What is checked is that the later request does not
		// overwrite the first object's location.
		reverse(coder, 22.60, 114.05);
		assertEquals(22.5406, first.location.latitude, 0.0);
		assertEquals(113.9471, first.location.longitude, 0.0);
	}

	/** Two reverse geocodes asked before either answers: each result keeps its own point. */
	@Test
	public void overlappingReverseGeoCodesKeepTheirPoints() throws Exception {
		// Uses its own listener rather than coder(), because the shared rgeo would keep only the
		// last of the two answers.
		GeoCoder coder = GeoCoder.newInstance();
		final List<Double> latitudes = new ArrayList<>();
		final AtomicReference<List<Double>> both = new AtomicReference<>();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				latitudes.add(result.location.latitude);
				// both is set only when the second answer arrives, so the await returns after
				// both. The list may hold them in either order.
				if (latitudes.size() == 2) {
					both.set(latitudes);
				}
			}
		});
		ReverseGeoCodeOption first = new ReverseGeoCodeOption();
		first.location = new LatLng(22.5406, 113.9471);
		coder.reverseGeoCode(first);
		ReverseGeoCodeOption second = new ReverseGeoCodeOption();
		second.location = new LatLng(22.60, 114.05);
		coder.reverseGeoCode(second);

		List<Double> got = LocalAnswer.await(both);
		// contains compares with Double.equals, so the latitudes must come back exactly as they
		// were sent.
		assertTrue(got.toString(), got.contains(22.5406) && got.contains(22.60));
	}
}
