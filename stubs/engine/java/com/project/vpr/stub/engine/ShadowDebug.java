// Stand-in for the device: android.os.Debug's native heap figures, which Robolectric leaves at 0
// (the map view ends the process when the heap looks under 10 MB). Not the engine.
package com.project.vpr.stub.engine;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device with a 256 MB native heap, a quarter of it in use. */
@Implements(Debug.class)
public class ShadowDebug {

	/**
	 * Fixed at 256 MB; on a device, Debug reports the real native heap.
	 */
	static final long HEAP_SIZE = 256L * 1024 * 1024;

	@Implementation
	protected static long getNativeHeapSize() {
		return HEAP_SIZE;
	}

	@Implementation
	protected static long getNativeHeapAllocatedSize() {
		return HEAP_SIZE / 4;
	}

	@Implementation
	protected static long getNativeHeapFreeSize() {
		return HEAP_SIZE - HEAP_SIZE / 4;
	}
}
