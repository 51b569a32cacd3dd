package com.belbetra.navisdk.util.view;

import static org.junit.Assert.assertFalse;

import com.belbetra.mapapi.frame.CldSdkCxt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CldProgressTest {

	@Test
	public void showProgressWithoutContextOnAppContextShowsNothing() {
		CldSdkCxt.setAppContext(RuntimeEnvironment.getApplication());
		CldProgress.showProgress("loading");
		assertFalse(CldProgress.isShowProgress());
	}
}
