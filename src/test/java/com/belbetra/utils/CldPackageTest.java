/*
 * Checks what CldPackage reads from the host application under Robolectric: package name, version
 * name and code, and permission state. It also checks the crash log header that CldLog builds from
 * these. The version name is cached in a static field, so the test clears it by reflection before
 * and after, keeping other tests in the process from seeing this version.
 */
package com.belbetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.log.CldLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What the SDK reads about its host app: package name, version (name and code, cached), granted
 * permissions, and the log header built from them.
 */
@RunWith(RobolectricTestRunner.class)
public class CldPackageTest {

	@Test
	public void appVersionPermissionsAndLogHeader() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CldBaseParam p = new CldBaseParam();
		p.ctx = app;
		CldBase.init(p);
		// Clearing the static version cache makes the next getAppVersion read the package info set
		// just below.
		Field cached = CldPackage.class.getDeclaredField("mAppVerion");
		cached.setAccessible(true);
		cached.set(null, null); // nothing read yet in this process
		// The shadow package manager's mutable PackageInfo for this app; changing its fields
		// changes what the package manager reports.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "2.3.1";
		info.versionCode = 231;

		assertEquals("com.project.vpr", CldPackage.getPackageName());
		assertEquals("2.3.1", CldPackage.getAppVersion());
		assertEquals(231, CldPackage.getAppVersionCode());
		info.versionName = "9.9.9"; // read once, then kept
		// Still 2.3.1: the cached name is returned, showing the package info is not read a second
		// time.
		assertEquals("2.3.1", CldPackage.getAppVersion());

		// Granting and then denying the same permission shows that checkPermission follows the
		// current state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertTrue(CldPackage.checkPermission(Manifest.permission.READ_PHONE_STATE));
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		assertFalse(CldPackage.checkPermission(Manifest.permission.READ_PHONE_STATE));

		String header = CldLog.getLogHeader("crash");
		// The header opens with a CRLF, then the log kind, the package name, the version as
		// V<name>(<code>), and a row of '=' characters.
		assertTrue(header, header.startsWith("\r\ncrash info for com.project.vpr V2.3.1(231)\r\n=========="));
		// (?s) lets .* span the CRLF breaks; the time line is yyyy-MM-dd HH:mm:ss followed by a
		// space before its CRLF.
		assertTrue(header, header.matches("(?s).*\r\ntime: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \r\n.*"));
		cached.set(null, null); // the cache is process-wide
	}
}
