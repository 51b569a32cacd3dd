/*
 * Runs a geocode and then a reverse geocode on one CldGeoCoder. Its single listener sends each
 * kind of answer into its own AtomicReference, and the test waits on each reference before
 * asserting.
 */
package com.belbetra.mapapi.search.geocode;

import static org.junit.Assert.assertEquals;

import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.search.app.api.CldGeoCodeOption;
import com.belbetra.mapapi.search.app.api.CldOnGetGeoCoderResultListener;
import com.belbetra.mapapi.search.app.api.CldReverseGeoCodeOption;
import com.belbetra.mapapi.search.app.model.CldGeoCodeResult;
import com.belbetra.mapapi.search.app.model.CldReverseGeoCodeResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** CldGeoCoder, its online part against the online services stand-in: an address to a place, a point to its address and the places around it. */
@RunWith(RobolectricTestRunner.class)
public class CldGeoCoderTest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void geocodeAndReverseGeocodeOnline() throws Exception {
		final AtomicReference<CldGeoCodeResult> geo = new AtomicReference<>();
		final AtomicReference<CldReverseGeoCodeResult> rgeo = new AtomicReference<>();
		CldGeoCoder coder = CldGeoCoder.newInstance();
		// One listener object serves both calls. Each callback writes only its own reference, so a
		// reverse-geocode answer cannot satisfy the wait on geo.
		coder.setOnGetGeoCodeResultListener(new CldOnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(CldGeoCodeResult result) {
				geo.set(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(CldReverseGeoCodeResult result) {
				rgeo.set(result);
			}
		});
		CldGeoCodeOption address = new CldGeoCodeOption();
		address.address = "天河路385号";
		address.city = "广州";
		coder.geocode(address);

		CldGeoCodeResult found = LocalAnswer.await(geo);
		assertEquals(0, found.errorCode);
		assertEquals("广东省广州市天河区天河路385号", found.getGeoInfos().get(0).address);
		// The latitude is a double, so it is compared within 1e-6.
		assertEquals(23.13, found.getGeoInfos().get(0).location.latitude, 1e-6);

		CldReverseGeoCodeOption point = new CldReverseGeoCodeOption();
		// This point lies a hair off the geocoded latitude of 23.13, and the reverse answer is
		// expected to name the same address.
		point.location = new LatLng(23.1301, 113.3501);
		coder.reverseGeoCode(point);

		CldReverseGeoCodeResult named = LocalAnswer.await(rgeo);
		assertEquals("天河路385号", named.address);
		assertEquals("天河区", named.addressDetail.district);
		// The first place near the point is expected to be the address itself.
		assertEquals("天河路385号", named.getPoiInfos().get(0).name);
	}
}
