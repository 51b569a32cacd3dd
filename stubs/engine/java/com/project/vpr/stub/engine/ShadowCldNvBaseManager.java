// Stand-in for the loading of the native navigation engine's libraries (libnavione,
// libhmi_package_android, ...), which CldNvBaseManager's static block does with System.loadLibrary
// (a no-op in an instrumented class): the block runs as written and the libraries count as loaded
// from then on. Not the engine.
package com.project.vpr.stub.engine;

import com.belbetra.nv.frame.CldNvBaseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The mark is kept for the JVM (the sandbox), as the class's own static state is: Robolectric runs
 * a static block once per sandbox and does not run it again between tests.
 */
@Implements(CldNvBaseManager.class)
public class ShadowCldNvBaseManager {

	private static boolean loaded;

	@Implementation
	protected static void __staticInitializer__() {
		Shadow.directInitialize(CldNvBaseManager.class);
		loaded = true;
	}

	/** A native of the engine's libraries called before they are loaded fails as on a device. */
	static void checkLoaded(String nativeMethod) {
		if (!loaded) {
			throw new UnsatisfiedLinkError(nativeMethod);
		}
	}
}
