// Stand-in for the native kclan environment library (CldKclanEnvJni), as a Robolectric shadow. Not
// the library.
package com.project.vpr.stub.engine;

import com.belbetra.kclan.env.CldKclanEnvJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The server time is this machine's clock (UTC seconds). The other natives answer 0. */
@Implements(value = CldKclanEnvJni.class, callNativeMethodsByDefault = false)
public class ShadowCldKclanEnvJni {

	@Implementation
	protected long getSvrUTC() {
		return System.currentTimeMillis() / 1000;
	}
}
