/*
 * Exercises the CldRtiApi singleton in the order a client would use it: the supported cities, one
 * city's areas, pictures for an area and for the whole city, then an area's road states. Each step
 * also has a missing-area case. Every call is asynchronous. The callback stores its answer in an
 * AtomicReference, and await blocks through LocalOls.until until that reference is non-null, so a
 * reference reused for a second call must be cleared first.
 */
package com.belbetra.mapapi.tmc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.rti.CldKRtiAPI;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.tools.model.CldErrCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Real-time traffic through the public CldRtiApi against the online services stand-in: the cities
 * with traffic pictures, a city's areas, an area's picture (the UMSA binary) and its road states.
 */
@RunWith(RobolectricTestRunner.class)
public class CldRtiApiTest {

	/**
	 * The first four bytes of the PNG file signature; picture data must begin with them.
	 */
	private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G'};

	@Rule
	public final LocalOls ols = new LocalOls();

	/**
	 * Returns the first non-null value; it cannot tell a new answer from one left by an earlier
	 * call.
	 */
	private static <T> T await(final AtomicReference<T> ref) throws InterruptedException {
		LocalOls.until(() -> ref.get() != null);
		return ref.get();
	}

	/**
	 * A negative area asks for the city's picture instead of an area's. The error goes out through
	 * code, and the picture, which may be null, is returned.
	 */
	private static CldSpicAreaPicBean picture(int city, int area, final AtomicReference<CldErrCode> code)
			throws InterruptedException {
		// A fresh holder per call, so each wait sees only this call's answer.
		final AtomicReference<Object[]> got = new AtomicReference<Object[]>();
		// Error and picture are stored as one pair, so a single non-null check covers both.
		CldKRtiAPI.ICldGetSpicAreaImgListener listener = (err, pic) -> got.set(new Object[] {err, pic});
		if (area < 0) {
			CldRtiApi.getInstance().getCitySpic(city, listener);
		} else {
			CldRtiApi.getInstance().getSpicAreaImg(city, area, listener);
		}
		code.set((CldErrCode) await(got)[0]);
		return (CldSpicAreaPicBean) got.get()[1];
	}

	@Test
	public void citiesAreasPicturesAndRoadStates() throws Exception {
		final AtomicReference<List<Integer>> cities = new AtomicReference<List<Integer>>();
		CldRtiApi.getInstance().getSupCityList((err, list) -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (CldSpicDistBean d : list) {
				ids.add(d.distId);
			}
			cities.set(ids);
		});
		// Ids are compared in the order the service lists them.
		assertEquals(Arrays.asList(440300, 110000), await(cities));

		final AtomicReference<List<CldSpicAreaBean>> areas = new AtomicReference<List<CldSpicAreaBean>>();
		CldRtiApi.getInstance().getSpicAreaList(440300, (err, list) -> areas.set(list));
		assertEquals(2, await(areas).size());
		assertEquals(2, areas.get().get(1).areaId);
		assertEquals(1, areas.get().get(1).areaType);

		AtomicReference<CldErrCode> code = new AtomicReference<CldErrCode>();
		byte[] area = picture(440300, 2, code).picData;
		assertEquals(0, code.get().errCode);
		// Only the four-byte header is compared, not the whole image.
		assertArrayEquals(PNG_MAGIC, Arrays.copyOf(area, 4));
		// the city's picture is its whole-city area (type 0), another picture
		byte[] city = picture(440300, -1, code).picData;
		assertEquals(0, code.get().errCode);
		assertArrayEquals(PNG_MAGIC, Arrays.copyOf(city, 4));
		// The city picture is a different image from area 2's.
		assertFalse(Arrays.equals(area, city));
		// an area the city does not have: the UMSA status is the error
		assertNull(picture(440300, 9, code));
		// For a missing area the listener receives a null picture and code 107.
		assertEquals(107, code.get().errCode);

		final AtomicReference<Object[]> info = new AtomicReference<Object[]>();
		CldRtiApi.getInstance().getSpicAreaInfo(440300, 1, (err, list) -> info.set(new Object[] {err.errCode, list}));
		assertEquals(0, await(info)[0]);
		assertEquals(Arrays.asList("深南大道 缓行 36km/h", "北环大道 拥堵 18km/h", "滨海大道 畅通 65km/h"), info.get()[1]);
		// Cleared so the next await waits for the second reply instead of returning the first.
		info.set(null);
		CldRtiApi.getInstance().getSpicAreaInfo(440300, 9, (err, list) -> info.set(new Object[] {err.errCode, list}));
		// Road states for an unknown area fail with 25002; no list is checked.
		assertEquals(25002, await(info)[0]);
	}
}
