/*
 * Writes poiRectConfig.txt files, loads them with the MapExpConfigLoader singleton and reads the
 * per-level parameters back. D, F and R lines fill arrays indexed by level, S lines add same-name
 * entries and H lines add hide entries. Lines starting with # or with an unknown letter are
 * dropped. Fields split on ASCII or full-width commas, and spaces and tabs around them are
 * ignored.
 */
package com.belbetra.nv.map.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

/** The map presentation config (poiRectConfig.txt) the engine start loads: densities, floors, same-name and hidden POIs per scale level. */
@RunWith(RobolectricTestRunner.class)
public class MapExpConfigLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configLinesBecomePerLevelParameters() throws Exception {
		File f = tmp.newFile("poiRectConfig.txt");
		FileWriter w = new FileWriter(f);
		w.write("# kind, level, ...\n");
		w.write("D, 3, 40\n");
		w.write("D,3,45\n");                 // same level again: the last line wins
		w.write("F,\t5, 12\n");
		w.write("R,7,9\n");
		w.write("S,4,1100,2,深圳\n");
		w.write("S,4,1200,-1,广州\n");       // negative density: skipped
		w.write("S,6,1300,1,东莞\n");
		w.write("H,501,2,8,1\n");
		w.write("H,502,5,9,0\n");
		w.write("H,503,1,3,1\n");
		w.write("X,1,2\n");                  // unknown kind: ignored
		w.close();

		MapExpConfigLoader l = MapExpConfigLoader.getInstatnce();
		// A file that does not exist leaves level 3 without a density entry.
		l.loadMapExpConfig(RuntimeEnvironment.getApplication(), tmp.getRoot() + "/missing.txt");
		assertNull(l.getPoiDensityControlParmas()[3]);
		l.loadMapExpConfig(RuntimeEnvironment.getApplication(), f.getAbsolutePath());

		assertEquals(45, l.getPoiDensityControlParmas()[3].density);
		assertEquals(3, l.getPoiDensityControlParmas()[3].scal);
		assertEquals(12, l.getFloorControlParmas()[5].floorHeight);
		assertEquals(9, l.getRouteMarkDesityControlParmas()[7].density);
		assertEquals(2, l.getSamePoiControlParmas().size());
		// Of the two S lines that are kept, only one is at level 4.
		List<MapExpControlParam.SamePoiControlBean> s4 = l.getSamePoiControlParmas(4);
		assertEquals(1, s4.size());
		assertEquals("深圳", s4.get(0).poiDistrictName);
		assertEquals(1100, s4.get(0).kindCode);
		assertEquals(2, s4.get(0).density);

		// Read as type, lowest level, highest level and navigation flag, level 3 with the flag set
		// matches 501 (levels 2 to 8) and 503 (levels 1 to 3), but not 502.
		int[] navi = l.getPoiHideType(3, true);
		// getPoiHideNum counts the result of the last query, so it is read straight after each
		// getPoiHideType call.
		assertEquals(2, l.getPoiHideNum());
		assertEquals(501, navi[0]);
		assertEquals(503, navi[1]);
		// At level 6 outside navigation, 501 is in range but flagged for navigation, which leaves
		// 502.
		int[] map = l.getPoiHideType(6, false);
		assertEquals(1, l.getPoiHideNum());
		assertEquals(502, map[0]);
		// No H range reaches level 10.
		l.getPoiHideType(10, true);
		assertEquals(0, l.getPoiHideNum());
	}

	@Test
	public void fullWidthCommasSeparateFieldsToo() throws Exception {
		File f = tmp.newFile("poiRectConfig.txt");
		FileWriter w = new FileWriter(f);
		// The full-width commas work as separators just like the ASCII ones on the next line.
		w.write("R，8，4\n");
		w.write("F,9,6\n");
		w.close();

		MapExpConfigLoader l = MapExpConfigLoader.getInstatnce();
		l.loadMapExpConfig(RuntimeEnvironment.getApplication(), f.getAbsolutePath());

		assertEquals(4, l.getRouteMarkDesityControlParmas()[8].density);
		assertEquals(6, l.getFloorControlParmas()[9].floorHeight);
	}
}
