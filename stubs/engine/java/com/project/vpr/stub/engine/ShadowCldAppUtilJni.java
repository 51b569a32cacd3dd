// Stand-in for the native app-utility library (CldAppUtilJni): the start's licence and version
// natives, as a Robolectric shadow. Not the library.
package com.project.vpr.stub.engine;

import com.belbetra.apputils.jni.CldAppUtilJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The auth code check always refuses: no key is valid here. Version type 0 (release); the
 * project info is a blank 12-character project number (callers take its first 12 characters).
 * The other natives answer 0.
 */
@Implements(value = CldAppUtilJni.class, callNativeMethodsByDefault = false)
public class ShadowCldAppUtilJni {

	/** What init answers for any auth code: refused (neither 0 nor the accepted 250). */
	static final int AUTH_REFUSED = 1;

	@Implementation
	protected static int init(String appPath, String authCode, String safeCode) {
		return AUTH_REFUSED;
	}

	@Implementation
	protected static String getProjectInfo() {
		return "000000000000";
	}
}
