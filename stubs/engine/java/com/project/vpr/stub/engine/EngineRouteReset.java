// Stand-in for the native navigation engine: puts part 2's state (routes, guidance, locator,
// emulator) back to the engine's start between tests, as EngineShadowProvider does for
// EngineState. Not the engine.
package com.project.vpr.stub.engine;

import org.robolectric.internal.ClassTracker;

public class EngineRouteReset extends EngineShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		EngineRoute.reset();
	}
}
