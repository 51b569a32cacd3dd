/*
 * Checks the truck-profile rules on plain objects: a VehicleBean written through VehFileAction and
 * read back, the numeric level rules, the type mappings of RuleCvtVehicle, and equality as
 * VehComparator judges it. truck() returns a fully filled profile and builds a new one on every
 * call, so each test can change its own copies. The profile is kept in preferences, which is why
 * setUp gives the environment the application context before any write.
 */
package com.belbetra.nv.hy.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.hy.base.VehicleBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The truck module's Java rules behind VehAssistor (whose module environment needs the engine):
 * the vehicle profile kept in preferences, the size/weight levels, the vehicle type mappings and
 * the vehicle comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleRulesTest {

	@Before
	public void setUp() {
		CldNvBaseEnv.setAppContext(RuntimeEnvironment.getApplication());
	}

	private static VehicleBean truck() {
		VehicleBean v = new VehicleBean();
		v.vehno = "粤B12345";
		v.vehlctype = 2;
		v.vehtype = 3;
		v.height = 4.2f;
		v.width = 2.5f;
		v.length = 12f;
		v.weight = 18f;
		v.axles = 3;
		v.xweight = 20;
		v.avoidwt = true;
		v.styear = 2024;
		v.stmonth = 10;
		v.stday = 1;
		v.sthour = 8;
		v.stminute = 30;
		return v;
	}

	/** A vehicle written to preferences is read back field for field; later writes store only changed fields. */
	@Test
	public void vehicleProfileIsPersistedAndReadBack() {
		VehFileAction file = new VehFileAction();
		VehComparator cmp = new VehComparator();
		VehicleBean v = truck();
		// No old profile is given; the read below gets every field back, and the comparator finds
		// the result equal to v.
		file.write(null, v, null);

		VehicleBean back = (VehicleBean) file.read(null);
		assertEquals("粤B12345", back.vehno);
		assertEquals(4.2f, back.height, 0f);
		assertEquals(18f, back.weight, 0f);
		assertEquals(3, back.axles);
		assertEquals(10, back.stmonth);
		assertEquals(30, back.stminute);
		assertTrue(back.avoidwt);
		assertTrue(cmp.compare(v, back));

		VehicleBean changed = truck();
		changed.weight = 25f;
		changed.vehno = "粤B99999";
		VehicleBean old = truck();
		old.vehno = "粤B99999"; // the old value claims the plate is unchanged, so it is not rewritten
		// Only the fields where changed differs from old are stored. The weight differs (25
		// against 18) and is written. The plate matches old, so the plate from the first write
		// stays.
		file.write(null, changed, old);
		back = (VehicleBean) file.read(null);
		assertEquals(25f, back.weight, 0f);
		assertEquals("粤B12345", back.vehno);
		// The stored plate and changed's plate differ, so the two profiles are unequal.
		assertFalse(cmp.compare(changed, back));
	}

	/** Size and weight levels, vehicle type bits and data types, comparison edge cases. */
	@Test
	public void levelsTypesAndComparison() {
		RuleP2DLevel lv = new RuleP2DLevel();
		// rule0 turns 4.2 into tenths (42); the small inputs pin 0.05 to 1, 0.15 to 2, and both
		// 0.25 and -1 to 3.
		assertEquals(42, lv.rule0(4.2f));
		assertEquals(1, lv.rule0(0.05f));
		assertEquals(2, lv.rule0(0.15f));
		assertEquals(3, lv.rule0(0.25f));
		assertEquals(3, lv.rule0(-1f));
		assertEquals(25, lv.rule1(2.5f));
		assertEquals(103, lv.rule1(12.3f));
		assertEquals(0, lv.rule1(0f));

		RuleCvtVehicle cvt = new RuleCvtVehicle();
		// Type 1 maps to bit 24 and type 4 to bit 27; 5 is outside the mapped types and gives 0.
		assertEquals(0x01000000, cvt.getHPType(1));
		assertEquals(0x08000000, cvt.getHPType(4));
		assertEquals(0, cvt.getHPType(5));
		// getDTType maps 1 to 8 and 4 to 5, and 0 gives 14.
		assertEquals(8, cvt.getDTType(1));
		assertEquals(5, cvt.getDTType(4));
		assertEquals(14, cvt.getDTType(0));

		VehComparator cmp = new VehComparator();
		VehicleBean a = truck();
		// The same reference and two nulls compare equal, but one null does not. b is a separate
		// object with equal fields, so equality comes from the fields.
		assertTrue(cmp.compare(a, a));
		assertTrue(cmp.compare(null, null));
		assertFalse(cmp.compare(a, null));
		VehicleBean b = truck();
		assertTrue(cmp.compare(a, b));
		// truck() never sets carmode, so a.carmode + 1 is enough on its own to make the profiles
		// differ.
		b.carmode = a.carmode + 1;
		assertFalse(cmp.compare(a, b));
	}

	/** The restriction of bit code 8 (internal type 3) is named by its own text. */
	@Test
	public void banTypeHasItsOwnName() {
		TranLimitType t = new TranLimitType();
		// getHyType turns bit code 8 into the internal type, and getTypeText gives that type's own
		// text.
		assertEquals("禁行", t.getTypeText(t.getHyType(8, 0), 0));
	}
}
