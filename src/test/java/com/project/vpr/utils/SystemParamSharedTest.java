package com.project.vpr.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's preference wrappers: what one setter stores, its getter reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemParamSharedTest {

    @Test
    public void storedStringSetIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> cars = new HashSet<>(Arrays.asList("京AD10001", "京AD10002"));
        SystemParamShared.setStringSet("CARS", cars, context);
        assertEquals(cars, SystemParamShared.getStringSet("CARS", context));
    }
}
