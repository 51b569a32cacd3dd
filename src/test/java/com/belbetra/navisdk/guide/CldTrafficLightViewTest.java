package com.belbetra.navisdk.guide;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CldTrafficLightViewTest {

	/** Destroying a traffic bar leaves the car marker of the next one drawable. */
	@Test
	public void destroyKeepsSharedCarMarker() {
		Context app = RuntimeEnvironment.getApplication();
		ReflectResource res = new ReflectResource(app);
		View main = res.getResLayoutView(app, "navisdk_navigator", ResourcesType.LAYOUT);
		new CldTrafficLightView(main, res).destroy();

		BitmapDrawable car = (BitmapDrawable) res.getResDrawable("img_trafficlight_carmark", ResourcesType.DRAWABLE);
		assertFalse(car.getBitmap().isRecycled());
	}
}
