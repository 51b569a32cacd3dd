/*
 * Checks when getLogoUrl offers the stored logo. setUp points the app path setting at a temporary
 * folder and sets the version code to the running app's. It then creates an empty logo file in the
 * logo save directory and saves a database row for it. Each test case sets the window's start and
 * end seconds through window and asks again. offered expects exactly one callback during the call
 * and returns its logo, which is null when none is offered.
 */
package com.belbetra.ols.module.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.ols.module.LocalStore;
import com.belbetra.ols.module.logo.CldBllKLogo.CldLogoVerDB;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldPackage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start-up logo: a stored logo is offered only while its file is there and the time window
 * the server gave it is running; otherwise no logo is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class CldBllKLogoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File logoFile;

	@Before
	public void setUp() throws Exception {
		LocalStore.fresh();
		File app = tmp.newFolder("app");
		CldSetting.put("ols_appPath", app.getAbsolutePath());
		CldSetting.put("ols_vercode", CldPackage.getAppVersionCode());
		File dir = new File(CldBllKLogo.getInstance().getSaveDir());
		dir.mkdirs();
		logoFile = new File(dir, "logo.png");
		// An empty file is enough here: only its presence is tested, as the deletion case shows.
		logoFile.createNewFile();

		CldLogoVerDB row = new CldLogoVerDB();
		row.setId(1);
		row.setName("logo");
		row.setPath(logoFile.getAbsolutePath());
		row.setUrl("http://127.0.0.1/logo.png");
		row.setStay_time(3);
		CldDbUtils.save(row);
	}

	/**
	 * got is checked right after getLogoUrl returns, with no looper run, so the callback must fire
	 * during the call itself.
	 */
	private CldLogoVerDB offered() {
		final List<CldLogoVerDB> got = new ArrayList<CldLogoVerDB>();
		CldBllKLogo.getInstance().getLogoUrl(0, 0, new CldKLogoAPI.ICldLogoPathListener() {
			@Override
			public void onGetResult(CldLogoVerDB ver, List<String> path) {
				got.add(ver);
			}

			@Override
			public void onDownLoadTipesSuccess() {
			}
		});
		assertEquals(1, got.size());
		return got.get(0);
	}

	/**
	 * Both bounds are seconds relative to now; for example, window(-3600, 3600) opened an hour ago
	 * and closes in an hour.
	 */
	private static void window(long fromNow, long toNow) {
		long now = System.currentTimeMillis() / 1000;
		CldSetting.put("ols_logo_start_utc", now + fromNow);
		CldSetting.put("ols_logo_utc", now + toNow);
	}

	@Test
	public void storedLogoOnlyInsideItsWindowAndWithItsFile() {
		window(-3600, 3600);
		CldLogoVerDB logo = offered();
		assertEquals(logoFile.getAbsolutePath(), logo.getPath());
		assertEquals("http://127.0.0.1/logo.png", logo.getUrl());
		assertEquals(3, logo.getStay_time());

		window(-7200, -3600);  // over
		assertNull(offered());
		window(3600, 7200);    // not yet
		assertNull(offered());

		window(-3600, 3600);
		// The window is open again, so the missing file alone is what stops the logo being
		// offered.
		logoFile.delete();     // file gone
		assertNull(offered());
	}
}
