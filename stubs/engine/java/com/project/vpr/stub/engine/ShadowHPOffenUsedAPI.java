// Stand-in for the native navigation engine (libhmi_package_android): the HPOffenUsedAPI natives of
// the often-used places, as a Robolectric shadow over EngineState's slots. Not the engine: the
// slots live in memory only.
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPOffenUsedAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A fixed row of slots (as many as the engine's start asked for); an empty slot reads as a place
 * with empty names at point 0,0. Natives not written here answer 0/null.
 */
@Implements(value = HPOffenUsedAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPOffenUsedAPI {

	@Implementation
	protected int hpGetCount() {
		return EngineState.offenUsed.length;
	}

	@Implementation
	protected int hpGetItem(int index, Object item) {
		if (index < 0 || index >= EngineState.offenUsed.length) {
			return -1;
		}
		HPOffenUsedAPI.HPOffenUsedItem slot = EngineState.offenUsed[index];
		copy(slot == null ? new HPOffenUsedAPI.HPOffenUsedItem() : slot, (HPOffenUsedAPI.HPOffenUsedItem) item);
		return 0;
	}

	@Implementation
	protected int hpSetItem(int index, Object item) {
		if (index < 0 || index >= EngineState.offenUsed.length) {
			return -1;
		}
		EngineState.offenUsed[index] = copy((HPOffenUsedAPI.HPOffenUsedItem) item, new HPOffenUsedAPI.HPOffenUsedItem());
		return 0;
	}

	private static HPOffenUsedAPI.HPOffenUsedItem copy(HPOffenUsedAPI.HPOffenUsedItem from, HPOffenUsedAPI.HPOffenUsedItem to) {
		to.uiName = from.uiName == null ? "" : from.uiName;
		to.uiTypeName = from.uiTypeName == null ? "" : from.uiTypeName;
		HPDefine.HPWPoint point = new HPDefine.HPWPoint();
		point.x = from.getPoint().x;
		point.y = from.getPoint().y;
		to.setPoint(point);
		return to;
	}
}
