package com.belbetra.nv.hy.main;

import static org.junit.Assert.assertEquals;

import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The limits of a route as the guidance screens list them. */
@RunWith(RobolectricTestRunner.class)
public class AttAssistorTest {

	@Test
	public void timeRuleOutOfForceIsListedOnceItComesIntoForce() {
		RouteAttInfo att = new RouteAttInfo();
		RouLimitObject limit = new RouLimitObject();
		RLimit timed = new RLimit();
		timed.tutime = true;
		limit.lstRules.add(timed);
		limit.lstRules.add(new RLimit());
		att.lstLimit.add(limit);

		assertEquals(1, att.getRouLimitList(true).get(0).lstRules.size());
		timed.valid = 1;
		assertEquals(2, att.getRouLimitList(true).get(0).lstRules.size());
	}
}
