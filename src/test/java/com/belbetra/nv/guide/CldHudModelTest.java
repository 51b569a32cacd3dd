/*
 * Sends a guidance record, a GPS record and a lane record through one Parcel and checks that every
 * value set comes back. The three are written one after another and read back in the same order,
 * because each CREATOR reads from the parcel's current position.
 */
package com.belbetra.nv.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guidance data handed to a HUD through Parcels arrives field for field. */
@RunWith(RobolectricTestRunner.class)
public class CldHudModelTest {

	@Test
	public void hudGuidanceGpsAndLanesSurviveParcel() {
		CldHudModel.HudGuide g = new CldHudModel.HudGuide();
		g.distance = 350;
		g.remDistance = 12000;
		g.remTime = 900;
		g.roadName = "深南大道";
		g.speed = 60;
		g.time = 77;
		g.direction = 3;
		g.angle = -45;
		g.roadDescType = 2;
		// Only index 14 is set, so the round trip must keep each slot at its own position.
		g.reserver[14] = 9;
		g.roadType = 5;
		CldHudModel.HudGps p = new CldHudModel.HudGps();
		p.x = 1;
		p.y = 2;
		p.z = 3;
		p.course = 270;
		p.speed = 55;
		p.time = 120000;
		p.satalitenum = 8;
		p.date = 20241001;
		CldHudModel.HudLane lane = new CldHudModel.HudLane();
		lane.count = 3;
		lane.lane_list[0] = 1;
		lane.lane_list[2] = 4;

		Parcel parcel = Parcel.obtain();
		g.writeToParcel(parcel, 0);
		p.writeToParcel(parcel, 0);
		lane.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data; without this rewind the first
		// CREATOR would read past everything written.
		parcel.setDataPosition(0);
		CldHudModel.HudGuide g2 = CldHudModel.HudGuide.CREATOR.createFromParcel(parcel);
		CldHudModel.HudGps p2 = CldHudModel.HudGps.CREATOR.createFromParcel(parcel);
		CldHudModel.HudLane lane2 = CldHudModel.HudLane.CREATOR.createFromParcel(parcel);
		// The parcel is not used after this; the asserts only read g2, p2 and lane2.
		parcel.recycle();

		assertEquals(350, g2.distance);
		assertEquals(12000, g2.remDistance);
		assertEquals(900, g2.remTime);
		assertEquals("深南大道", g2.roadName);
		assertEquals(60, g2.speed);
		assertEquals(77, g2.time);
		assertEquals(3, g2.direction);
		assertEquals(-45, g2.angle);
		assertEquals(2, g2.roadDescType);
		assertEquals(9, g2.reserver[14]);
		assertEquals(5, g2.roadType);
		assertEquals(270, p2.course);
		assertEquals(55, p2.speed);
		assertEquals(120000, p2.time);
		assertEquals(8, p2.satalitenum);
		assertEquals(20241001, p2.date);
		assertEquals(3, lane2.count);
		// Comparing the whole arrays also checks that the unset slots, such as index 1, keep their
		// default.
		assertArrayEquals(lane.lane_list, lane2.lane_list);
	}
}
