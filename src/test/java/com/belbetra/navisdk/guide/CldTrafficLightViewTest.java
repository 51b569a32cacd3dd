package com.belbetra.navisdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.lang.reflect.Method;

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

	/** A closed road (TMC status 3) is painted in the severest colour, not in the base colour. */
	@Test
	public void closedRoadGetsSeverestColour() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ReflectResource res = new ReflectResource(app);
		CldTrafficLightView view = new CldTrafficLightView(res.getResLayoutView(app, "navisdk_navigator", ResourcesType.LAYOUT), res);
		Method color = CldTrafficLightView.class.getDeclaredMethod("getPaintColor", int.class);
		color.setAccessible(true);
		assertEquals(color.invoke(view, 5), color.invoke(view, 3));
	}
}
