// Stand-in for the native navigation engine: hooks the engine stand-in's state into Robolectric's
// reset between tests (Robolectric calls the reset of every ShadowProvider it finds through
// META-INF/services). Not the engine; the shadows themselves are listed in robolectric.properties.
package com.project.vpr.stub.engine;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class EngineShadowProvider implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		EngineState.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
