/*
 * Looks up the map controls' layout, widgets, drawables and a string by resource name through
 * ReflectResource. It then checks that unknown names and a null parent view give null, or an empty
 * string in the case of strings. The application context is handed to CldSdkCxt before the
 * singleton is fetched and used.
 */
package com.belbetra.mapapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belbetra.mapapi.frame.CldSdkCxt;
import com.belbetra.mapapi.util.ReflectResource.ResourcesType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map view's zoom controls and compass, found in the app's resources by name as MapView asks for them. */
@RunWith(RobolectricTestRunner.class)
public class ReflectResourceTest {

	@Test
	public void mapControlsAreFoundByName() {
		Context app = RuntimeEnvironment.getApplication();
		CldSdkCxt.setAppContext(app);
		ReflectResource res = ReflectResource.getInstance();

		// Inflated from the app's resources; it is the parent view that the widget lookups below
		// search.
		View zoom = res.getResLayoutView(app, "navisdk_zoom_in_out", ResourcesType.LAYOUT);
		assertNotNull(zoom);
		// Widgets are found inside the inflated zoom layout and must have the expected view types.
		assertTrue(res.getResWidgetView(zoom, "btn_zoomin", ResourcesType.ID) instanceof Button);
		assertTrue(res.getResWidgetView(zoom, "btn_zoomout", ResourcesType.ID) instanceof Button);
		assertTrue(res.getResWidgetView(zoom, "img_zoomin", ResourcesType.ID) instanceof ImageView);
		assertTrue(res.getResWidgetView(zoom, "img_zoomout", ResourcesType.ID) instanceof ImageView);
		for (String name : new String[] {"img_zoomin_selector", "img_zoomout_selector",
				"btn_zoomin_background_selector", "btn_zoomout_background_selector", "maps_dav_compass_needle_large"}) {
			// The name is the assertion message, so a failure says which drawable is missing.
			assertNotNull(name, res.getResDrawable(name, ResourcesType.DRAWABLE));
		}

		// Only a non-empty text is required; its content is not checked.
		assertTrue(res.getResString("hmimodeutils_toast_scale_max", ResourcesType.STRING).length() > 0);

		// names the app does not ship
		assertNull(res.getResLayoutView(app, "no_such_layout", ResourcesType.LAYOUT));
		assertNull(res.getResWidgetView(zoom, "no_such_id", ResourcesType.ID));
		// A null parent yields null rather than an exception.
		assertNull(res.getResWidgetView(null, "btn_zoomin", ResourcesType.ID));
		assertNull(res.getResDrawable("no_such_drawable", ResourcesType.DRAWABLE));
		// Strings behave differently: a missing name gives an empty string, not null.
		assertEquals("", res.getResString("no_such_string", ResourcesType.STRING));
	}
}
