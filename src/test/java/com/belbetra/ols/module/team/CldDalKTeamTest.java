/*
 * Checks the CldDalKTeam singleton's per-team member cache. replaceTeamMembers stores a team's
 * list, getTeamMembers hands out a copy, kickOutMember removes one member by kuid, and
 * hasTeamMebers tells whether a team has members. uninit() runs before the test so teams left by
 * earlier tests are gone. A refreshed member arriving without userInfo keeps the userInfo cached
 * from the previous list, while one arriving with its own userInfo replaces it.
 */
package com.belbetra.ols.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.bean.CldKTeamMemberUserInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The team's member cache: a refreshed member list replaces the old one, keeping the photo and
 * vehicle data already known for members the refresh brings without it; members can be kicked
 * out; bad team ids and empty lists change nothing.
 */
public class CldDalKTeamTest {

	/**
	 * The singleton is shared by every test in the process, which is why setUp clears it.
	 */
	private final CldDalKTeam dal = CldDalKTeam.getInstance();

	@Before
	public void setUp() {
		dal.uninit();
	}

	/**
	 * A null vehicle leaves userInfo null, standing for a member sent without user info.
	 */
	private static CldKTeamMember member(long kuid, String vehicle) {
		CldKTeamMember m = new CldKTeamMember();
		m.kuid = kuid;
		if (vehicle != null) {
			m.userInfo = new CldKTeamMemberUserInfo();
			m.userInfo.customVehicleNum = vehicle;
		}
		return m;
	}

	private static List<Long> kuids(List<CldKTeamMember> list) {
		List<Long> k = new ArrayList<Long>();
		for (CldKTeamMember m : list) {
			k.add(m.kuid);
		}
		return k;
	}

	@Test
	public void refreshKeepsKnownUserInfoAndKickOutRemoves() {
		dal.replaceTeamMembers(7, new ArrayList<CldKTeamMember>(Arrays.asList(
				member(1, "A-1"), member(2, "B-2"), member(3, "C-3"))));

		// refresh: member 1 comes with new data, 2 and 3 without any
		dal.replaceTeamMembers(7, new ArrayList<CldKTeamMember>(Arrays.asList(
				member(1, "A-9"), member(2, null), member(3, null), member(4, null))));
		List<CldKTeamMember> now = dal.getTeamMembers(7);
		// The order follows the refreshed list, and member 4, unknown before, is added at the end.
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L), kuids(now));
		assertEquals("A-9", now.get(0).userInfo.customVehicleNum);
		assertNotNull(now.get(1).userInfo);
		assertEquals("B-2", now.get(1).userInfo.customVehicleNum);
		assertEquals("C-3", now.get(2).userInfo.customVehicleNum);
		// Member 4 had no earlier data, so nothing is filled in for it.
		assertNull(now.get(3).userInfo);

		// the list handed out is a copy
		now.clear();
		assertEquals(4, dal.getTeamMembers(7).size());

		dal.kickOutMember(7, 3);
		assertEquals(Arrays.asList(1L, 2L, 4L), kuids(dal.getTeamMembers(7)));
		// kuid 0 matches nobody, so the list keeps its three members.
		dal.kickOutMember(7, 0);   // no such kuid
		assertEquals(3, dal.getTeamMembers(7).size());

		// an empty refresh and bad team ids change nothing
		dal.replaceTeamMembers(7, Collections.<CldKTeamMember>emptyList());
		assertEquals(3, dal.getTeamMembers(7).size());
		// Team id 0 is refused: nothing is stored, and reading it gives null rather than an empty
		// list.
		dal.replaceTeamMembers(0, Arrays.asList(member(5, null)));
		assertNull(dal.getTeamMembers(0));
		assertTrue(dal.hasTeamMebers(7));
		// Team 8 was never filled, so it reports no members.
		assertFalse(dal.hasTeamMebers(8));
	}
}
