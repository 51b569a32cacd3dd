/*
 * Checks the trip statistics kept by the CldDriveAchievement singleton. Plain JUnit runs it with
 * no Android runtime. Because the instance outlives each test, setUp calls resetParams so that no
 * earlier speeds, distances or counts carry over. The tests feed speeds, times, distances,
 * off-route state and overspeed events, then read the averages and counters.
 */
package com.belbetra.nv.guide;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The per-trip driving statistics the truck navigation reports at the end of a trip. */
public class CldDriveAchievementTest {

	private CldDriveAchievement a;

	@Before
	public void setUp() {
		a = CldDriveAchievement.getInstance();
		a.resetParams();
	}

	/** Speeds, distance and time of a trip give the averages and top speed reported. */
	@Test
	public void tripSpeedsAndAverages() {
		a.setSpeedAverage(40f);
		a.setSpeedAverage(60f);
		// The running GPS average of 40 and 60 is 50.
		assertEquals(50f, a.getGPSSpeed(), 1e-4f);
		a.setHighSpeed(90f);
		a.setHighSpeed(600f);  // ignored
		a.setHighSpeed(0f);    // ignored
		assertEquals(90f, a.getHighSpeed(), 0f);

		a.setDriveTime(600);                 // 10 min
		// 10000 m in 600 s gives 10 / (10 / 60) = 60 km/h.
		a.setDriveDistance(10000f, 0f);      // 10 km -> 60 km/h
		assertEquals(60f, a.getSpeedAverage(), 1e-3f);
		assertEquals(10050, a.getDriveDistance());

		// an average above the top speed is not used; the running GPS average is
		a.setDriveTime(300);                 // would be 120 km/h
		// 10000 m in 300 s would be 120 km/h, above the 90 km/h top speed, so the running GPS
		// average of 50 is returned instead.
		assertEquals(50f, a.getSpeedAverage(), 1e-3f);

		a.resetParams();
		assertEquals(0, a.getDriveTime());
		// The reset zeroes the drive time and the top speed as well.
		assertEquals(0f, a.getHighSpeed(), 0f);
	}

	/** After the reset between trips the running GPS average holds only the new trip's speeds. */
	@Test
	public void resetStartsTheGpsAverageAfresh() {
		a.setSpeedAverage(100f);
		a.resetParams();
		a.setSpeedAverage(40f);
		// Without the reset clearing the running average, this would be 70, the average of 100 and
		// 40.
		assertEquals(40f, a.getGPSSpeed(), 1e-4f);
	}

	/** Distance while off route is counted separately, only while off route; overspeed counted once per 5 s. */
	@Test
	public void yawDistanceAndOverspeedDebounce() {
		a.setIsYaw(true);
		a.setDriveDistance(100f, 30f);
		a.setDriveDistance(150f, 20f);
		a.setIsYaw(false);
		a.setDriveDistance(300f, 99f);
		// Only the 50 between the two readings taken while off route counts as yaw distance; the
		// reading after setIsYaw(false) adds none.
		assertEquals(50, a.getDriveDistanceYaw());
		assertEquals(350, a.getDriveDistance());

		a.setNumOfOverSpeed(1);
		a.setNumOfOverSpeed(2);   // within 5 s of the first: not counted
		assertEquals(1, a.getNumOfOverSpeed());
	}
}
