// Stand-in for the native navigation engine: puts the route state (routes, guidance, locator) back
// to the engine's start between tests, as EngineShadowProvider does for EngineState; the emulator,
// which the SDK keeps working over tests, is kept. Not the engine.
package com.project.vpr.stub.engine;

import org.robolectric.internal.ClassTracker;

public class EngineRouteReset extends EngineShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		EngineRoute.reset();
	}
}
