/*
 * Uses the LocalOls rule to ask CldKPositionAPI for drivers inside a box and on route roads,
 * waiting with LocalOls.until. Each driver is reduced to its name and speed level so a whole list
 * compares in one assertion.
 */
package com.belbetra.ols.module.position;

import static org.junit.Assert.assertEquals;

import com.belbetra.ols.module.LocalOls;
import com.belbetra.ols.module.position.bean.CldKFellow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Nearby drivers as the map's driver layer asks for them, from the online services stand-in:
 * those inside the shown box, and those on the planned route's roads.
 */
@RunWith(RobolectricTestRunner.class)
public class CldKPositionAPITest {

	@Rule
	public final LocalOls ols = new LocalOls();

	private static List<String> names(List<CldKFellow> fellows) {
		List<String> names = new ArrayList<String>();
		for (CldKFellow f : fellows) {
			names.add(f.getKuName() + "/" + f.getSpeedlevel());
		}
		return names;
	}

	@Test
	public void driversInTheBoxAndOnTheRoads() throws Exception {
		// A nonzero err stores null, so the until condition stays unmet rather than passing on a
		// failure.
		final AtomicReference<List<CldKFellow>> view = new AtomicReference<List<CldKFellow>>();
		// 114.05-114.075 E, 22.535-22.55 N in 1/3600000 degree
		CldKPositionAPI.getInstance().getViewKFellows(410580000, 81126000, 410670000, 81180000, 500, 10, 0,
				(err, fellows) -> view.set(err == 0 ? fellows : null));
		LocalOls.until(() -> view.get() != null);
		assertEquals(Arrays.asList("老王/0", "李师傅/1", "张队/2"), names(view.get()));
		// 410608440 / 3600000 is about 114.0579 E, inside the box's x range.
		assertEquals(410608440, view.get().get(0).getX());

		final AtomicReference<List<CldKFellow>> road = new AtomicReference<List<CldKFellow>>();
		// The type 2 and the road string are passed exactly as the test expects the driver layer
		// to pass them.
		CldKPositionAPI.getInstance().getRoadKFellows(2, "100201-100205",
				(err, fellows) -> road.set(err == 0 ? fellows : null));
		LocalOls.until(() -> road.get() != null);
		assertEquals(Arrays.asList("老王/0", "李师傅/1", "赵师傅/3"), names(road.get()));
	}
}
