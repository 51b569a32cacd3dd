package com.project.vpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.vpr.activity_currency.NaviActivity;
import com.project.vpr.activity_home.RescueActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guidance screen a navigate button opens, with the SDK not started (no key in the app's
 * meta-data): planning is refused and the screen says so. The screens over the started engine are
 * in MapScreensEngineTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

	@Rule
	public final DeviceFix fix = new DeviceFix();

	@BeforeClass
	public static void startServer() throws Exception {
		TestBackend.start();
	}

	/** Signs in as driver1 and taps the navigate button of the first repair station of the rescue list. */
	static Intent navigateToRepairStation() throws Exception {
		MainActivity main = TestBackend.signInToMain("driver1", "123456");
		main.findViewById(R.id.main_content).findViewById(R.id.jiu_yuan).performClick();
		Activity rescue = Robolectric.buildActivity(RescueActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final RecyclerView list = rescue.findViewById(R.id.recyclerview);
		TestBackend.pump(() -> list.getAdapter().getItemCount() > 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 2000);
		list.getChildAt(0).findViewById(R.id.add_img).performClick();
		Intent navi = shadowOf(rescue).getNextStartedActivity();
		assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
		return navi;
	}

	@Test
	public void guidanceWithoutTheKeyShowsThePlannersRefusalAndCloses() throws Exception {
		Intent intent = navigateToRepairStation();
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
		TestBackend.pump(navi::isFinishing);
		assertTrue(navi.isFinishing());
		assertEquals("无网络、不能离线规划，路径规划失败", TestBackend.toastText());
	}
}
