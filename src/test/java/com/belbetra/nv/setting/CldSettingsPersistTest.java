/*
 * Checks that switches and numbers of CldKclanSetting, CldFavorSetting and CldNvSetting start from
 * their defaults and keep what was set. setUp hands the application to CldBase first, because the
 * values land in the app's cld_setting SharedPreferences. The tests read those preferences
 * directly to see the stored form.
 */
package com.belbetra.nv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Navigation switches kept in the SDK's preferences (those that only persist; the view switches
 * also drive the engine): defaults on first read, then the saved choice.
 */
@RunWith(RobolectricTestRunner.class)
public class CldSettingsPersistTest {

	@Before
	public void setUp() {
		CldBaseParam p = new CldBaseParam();
		p.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(p);
	}

	@Test
	public void kclanRouteSwitchesDefaultAndPersist() {
		// The first reads give the defaults: the three route switches on, park and view K-fellow
		// off.
		assertTrue(CldKclanSetting.isRouteTmcOpen());
		assertTrue(CldKclanSetting.isRouteKFellowOpen());
		assertTrue(CldKclanSetting.isRouteRcEventOpen());
		assertFalse(CldKclanSetting.isParkOpen());
		assertFalse(CldKclanSetting.isViewKFellowOpen());

		CldKclanSetting.setRouteTmcOpen(false);
		CldKclanSetting.setRouteKFellowOpen(false);
		CldKclanSetting.setParkOpen(true);
		CldKclanSetting.setViewKFellowOpen(true);

		assertFalse(CldKclanSetting.isRouteTmcOpen());
		assertFalse(CldKclanSetting.isRouteKFellowOpen());
		// setRouteRcEventOpen was never called, so that switch keeps its default while the others
		// change.
		assertTrue(CldKclanSetting.isRouteRcEventOpen());
		assertTrue(CldKclanSetting.isParkOpen());
		assertTrue(CldKclanSetting.isViewKFellowOpen());
		// getBoolean is passed a default of true, so false shows the value was written under this
		// key.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("cld_setting", Context.MODE_PRIVATE)
				.getBoolean("cld_kclan_isRouteTmcOpen", true));
	}

	@Test
	public void favoritesSyncSettingsPersist() {
		CldFavorSetting.setAutoSyncKCloud(false);
		CldFavorSetting.setAutoSyncForWifi(true);
		CldFavorSetting.setCloudDestDuration(3600L);
		assertFalse(CldFavorSetting.isAutoSyncKCloud());
		assertTrue(CldFavorSetting.isAutoSyncForWifi());
		assertEquals(3600L, CldFavorSetting.getCloudDestDuration());
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("cld_setting", Context.MODE_PRIVATE);
		// These switches are stored as ints, 1 for on and 2 for off; the getInt default of 0 would
		// show a missing value.
		assertEquals(2, sp.getInt("mIsAutoSyncKCloud", 0));
		assertEquals(1, sp.getInt("mIsAutoSyncForWifi", 0));
		assertEquals(3600L, sp.getLong("mCloudDestDuration", 0));
	}

	@Test
	public void savedSpeedLimitsSurviveInitParams() {
		CldNvSetting.setHighWayLimitSpeed(100);
		CldNvSetting.setFastLimitSpeed(80);
		CldNvSetting.setNormalLimitSpeed(50);
		// After initParams the limits set above must still be returned, not put back to defaults.
		CldNvSetting.initParams();
		assertEquals(100, CldNvSetting.getHighWayLimitSpeed());
		assertEquals(80, CldNvSetting.getFastLimitSpeed());
		assertEquals(50, CldNvSetting.getNormalLimitSpeed());
	}
}
