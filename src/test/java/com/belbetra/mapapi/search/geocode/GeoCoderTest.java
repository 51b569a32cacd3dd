package com.belbetra.mapapi.search.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldPluginsManager;
import com.belbetra.mapapi.search.exception.IllegalSearchArgumentException;
import com.belbetra.ols.module.LocalAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * GeoCoder: options it cannot send are refused before any request; with no network each request
 * is answered with the no-network code, and a reverse geocode still names the point; a reverse
 * geocode answered by a server (a local one on 127.0.0.1) keeps its own point.
 */
@RunWith(RobolectricTestRunner.class)
public class GeoCoderTest {

	private interface Call {
		void run() throws IllegalSearchArgumentException;
	}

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
		noAddress.address = "";
		final DistrictOption noCity = new DistrictOption();
		final ReverseGeoCodeOption zeroLng = new ReverseGeoCodeOption();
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
	public void requestsWithoutNetworkAreAnswered() throws Exception {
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
		assertEquals("", geo.get(0).errorMsg);

		assertEquals(1, rgeo.size());
		ReverseGeoCodeResult point = rgeo.get(0);
		assertEquals(10001, point.errorCode);
		assertEquals("地图上的点", point.address);
		assertEquals(22.54, point.location.latitude, 0.0);
		assertEquals(113.93, point.location.longitude, 0.0);
		assertNotNull(point.addressDetail);

		assertEquals(1, districtCodes.size());
		assertEquals(10001, (int) districtCodes.get(0));
		assertTrue(geo.get(0).getGeoInfos() == null || geo.get(0).getGeoInfos().isEmpty());
	}

	private static ReverseGeoCodeResult reverse(GeoCoder coder, AtomicReference<ReverseGeoCodeResult> got,
			double lat, double lng) throws Exception {
		got.set(null);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location = new LatLng(lat, lng);
		coder.reverseGeoCode(option);
		return LocalAnswer.await(got);
	}

	/** A reverse-geocode result keeps the point it was asked for after a later request. */
	@Test
	public void reverseGeoCodeResultKeepsItsPoint() throws Exception {
		CldPhoneNet.setReplaceFunc(null);
		CldPhoneNet.init();
		LocalAnswer server = new LocalAnswer("{\"status\":{\"code\":0,\"desc\":\"ok\"},\"results\":[{"
				+ "\"location\":[{\"level\":\"GEO_ROAD\",\"name\":\"深南大道\"}],\"xy\":{\"x\":410148000,\"y\":81144000}}]}");
		server.forSearch();
		try {
			GeoCoder coder = GeoCoder.newInstance();
			final AtomicReference<ReverseGeoCodeResult> got = new AtomicReference<>();
			coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
				}

				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					got.set(result);
				}
			});
			ReverseGeoCodeResult first = reverse(coder, got, 22.54, 113.93);
			reverse(coder, got, 22.60, 114.05);
			assertEquals("深南大道", first.address);
			assertEquals(22.54, first.location.latitude, 0.0);
			assertEquals(113.93, first.location.longitude, 0.0);
		} finally {
			server.stop();
			CldPluginsManager.setSearchInitParam(null);
		}
	}
}
