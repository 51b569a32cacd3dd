// Stand-in for the native navigation engine (libhmi_package_android): the HPTMCAPI native of the
// traffic-event hit test on the map, as a Robolectric shadow. Not the engine: it holds no traffic.
package com.project.vpr.stub.engine;

import hmi.packages.HPDefine;
import hmi.packages.HPTMCAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Natives not written here (the traffic settings) answer 0 and leave their out-objects as given. */
@Implements(value = HPTMCAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPTMCAPI {

	/** With no traffic events held, a tap anywhere hits none: the count found is 0. */
	@Implementation
	protected int hpHittestEvent(Object point, Object[] eventIds, Object eventNum) {
		((HPDefine.HPLongResult) eventNum).setData(0);
		return 0;
	}
}
