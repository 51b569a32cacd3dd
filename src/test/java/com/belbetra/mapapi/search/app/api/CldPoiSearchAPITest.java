package com.belbetra.mapapi.search.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.mapapi.search.app.model.CldPoiDetailResult;
import com.belbetra.ols.module.LocalAnswer;
import com.belbetra.ols.module.LocalOls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** CldPoiSearchAPI: the POI detail from the online services stand-in; an unknown id answers -1 with no detail. */
@RunWith(RobolectricTestRunner.class)
public class CldPoiSearchAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	@Test
	public void poiDetailReachesListener() throws Exception {
		CldPoiSearchAPI api = CldPoiSearchAPI.newInstance();
		final AtomicReference<Integer> code = new AtomicReference<>();
		final CldPoiDetailResult[] got = {null};
		api.setOnPoiDetailSearchListner(new CldOnPoiDetailSearchResultListener() {
			@Override
			public void onGetPoiDetailResult(int errorCode, CldPoiDetailResult result) {
				got[0] = result;
				code.set(errorCode);
			}
		});
		CldPoiDetailOption option = new CldPoiDetailOption();
		option.poiId = "P041";
		api.searchPOIDetail(option);

		assertEquals(0, (int) LocalAnswer.await(code));
		assertEquals("P041", got[0].uid);
		assertEquals("广东省深圳市南山区", got[0].address);
		assertEquals(113.965, got[0].location.longitude, 1e-9);

		code.set(null);
		option.poiId = "none";
		api.searchPOIDetail(option);
		assertEquals(-1, (int) LocalAnswer.await(code));
		assertNull(got[0]);
	}
}
