// Stand-in for the native navigation engine (libhmi_package_android): the HPRestrictAPI natives
// truck restrictions reach, as a Robolectric shadow. Not the engine: it has no restriction data.
package com.project.vpr.stub.engine;

import hmi.packages.HPRestrictAPI;

import org.robolectric.annotation.Implements;

/**
 * A route of straight legs crosses no restriction: every native answers its default, so counts
 * (restrictions, narrow roads, polygon segments, check points) are 0, checks and setters succeed
 * (0) and out-objects stay as given.
 */
@Implements(value = HPRestrictAPI.class, callNativeMethodsByDefault = false)
public class ShadowHPRestrictAPI {
}
