/*
 * Checks that CldNavi.calculateDriveRoute refuses requests without starting the engine, and checks
 * the text helpers of CldMapUtils. The refusal test forces the network off through a CldPhoneNet
 * replacement, and tearDown removes that replacement after every test. The helper test checks
 * scale texts at and beyond both ends of the table, and next-crossing names for several picture
 * types.
 */
package com.belbetra.nbapi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.nbapi.navi.model.NaviLatLng;
import com.belbetra.nbapi.navi.util.CldMapUtils;

import hmi.packages.HPGuidanceAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The nbapi face: drive-route requests are refused before the engine when they cannot be planned,
 * and the guidance helpers name the scale and the next crossing.
 */
@RunWith(RobolectricTestRunner.class)
public class CldNaviTest {

	/**
	 * Builds a point from a name and raw x/y values, leaving every other field at its default.
	 */
	private static NaviLatLng point(String name, long x, long y) {
		NaviLatLng p = new NaviLatLng();
		p.name = name;
		p.x = x;
		p.y = y;
		return p;
	}

	@After
	public void tearDown() {
		CldPhoneNet.setReplaceFunc(null);
	}

	/** Without start or end, or offline with no offline map, no route is planned; "我的位置" pass points are renamed. */
	@Test
	public void driveRouteRefusedWhenItCannotBePlanned() {
		CldPhoneNet.setReplaceFunc(new CldPhoneNet.IReplaceFunc() {
			public boolean isNetConnected() {
				return false;
			}
		});
		NaviLatLng start = point("出发地", 410477604, 81425416);
		NaviLatLng end = point("目的地", 410818263, 81559042);
		NaviLatLng pass = point("我的位置", 410600000, 81500000);
		CldNavi navi = CldNavi.getInstance();
		// A missing start or end fails before the network state matters.
		assertFalse(navi.calculateDriveRoute(null, end, null, null, 1));
		assertFalse(navi.calculateDriveRoute(start, null, null, null, 1));
		assertEquals("我的位置", pass.name);
		// The pass list holds a null entry as well, and the call must tolerate it. The rename is
		// asserted after a false result, so it happens even though the offline refusal follows.
		assertFalse(navi.calculateDriveRoute(start, end, Arrays.asList(pass, null), null, 1));
		assertEquals("地图上的点", pass.name);
	}

	/** Scale level texts are clamped to the table; an unnamed next crossing is named by its picture type. */
	@Test
	public void scaleAndCrossingTexts() {
		// -3 lies below the table and gives its first entry, 99 lies above it and gives its last,
		// and 6 lies inside it.
		assertEquals("10m", CldMapUtils.getScaleText(-3));
		assertEquals("1km", CldMapUtils.getScaleText(6));
		assertEquals("1000km", CldMapUtils.getScaleText(99));

		HPGuidanceAPI.HPGDJV jv = new HPGuidanceAPI.HPGDJV();
		assertEquals("未知路名", CldMapUtils.convertNextCrossName(null));
		// A freshly built HPGDJV with default fields gets the same unknown-road text as null.
		assertEquals("未知路名", CldMapUtils.convertNextCrossName(jv));
		jv.eType = 16;
		assertEquals("隧道", CldMapUtils.convertNextCrossName(jv));
		jv.eType = 15;
		assertEquals("服务区", CldMapUtils.convertNextCrossName(jv));
		jv.eType = 3;
		jv.eSPType = 13;
		// The toll-station text needs both eType 3 and eSPType 13.
		assertEquals("收费站", CldMapUtils.convertNextCrossName(jv));
		jv.eType = 5;
		// eSPType is still 13 here, yet eType 5 gives the unknown-road text, so the subtype is not
		// consulted for every eType.
		assertEquals("未知路名", CldMapUtils.convertNextCrossName(jv));
		jv.eType = 2;
		assertEquals("大桥", CldMapUtils.convertNextCrossName(jv));
	}
}
