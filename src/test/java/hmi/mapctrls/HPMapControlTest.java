/*
 * Checks HPMapControl.smoothScrollTo using a RecordingMapView, the static HPMapTaskQueue and
 * HPGLRenderer. The scroll runs apart from the test thread and posts HPMapSetCenterTask frames to
 * the queue. The test polls until a frame centres on the tap's world position, then lets the
 * renderer run that task against the view and checks the recorded call. The queue and the renderer
 * are static, so clear runs both before and after each test.
 */
package hmi.mapctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapTaskQueue;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Animated scroll of the map to a tapped screen point: frames are queued one at a time (only the
 * newest pending) and the last frame centres exactly on the tapped point.
 */
@RunWith(RobolectricTestRunner.class)
public class HPMapControlTest {

	@Before
	@After
	public void clear() {
		HPMapTaskQueue.clearMapTask();
		HPGLRenderer.reset();
	}

	private static HPDefine.HPPoint pt(int x, int y) {
		HPDefine.HPPoint p = new HPDefine.HPPoint();
		p.setXY(x, y);
		return p;
	}

	@Test(timeout = 10000)
	public void smoothScrollEndsOnTappedPoint() throws Exception {
		RecordingMapView view = new RecordingMapView();
		view.center.x = 4000000;
		view.center.y = 1000000;
		HPMapControl control = new HPMapControl(view);
		HPDefine.HPPoint tap = pt(100, 50);
		HPDefine.HPWPoint target = new HPDefine.HPWPoint();
		// Converts the tap to world coordinates through the same view the control uses, giving the
		// exact end point to compare against.
		view.winToWorld(null, tap, target);

		control.smoothScrollTo(tap, 90);
		HPMapSetCenterTask last = null;
		// Polls up to 200 times with 10 ms sleeps, about two seconds, while the scroll posts its
		// frames.
		for (int i = 0; i < 200 && last == null; i++) {
			HPMapSetCenterTask task = (HPMapSetCenterTask) HPMapTaskQueue.checkMapTask(0);
			if (task != null && task.worldPoint.x == target.x && task.worldPoint.y == target.y) {
				last = task;
			} else {
				Thread.sleep(10);
			}
		}
		// Only one task is pending even after many frames, since each new frame replaces the older
		// one.
		assertEquals(1, HPMapTaskQueue.getTaskCount());
		assertEquals(1, last.cursorMode);

		HPGLRenderer renderer = new HPGLRenderer();
		renderer.setMapView(view);
		// Drawing one frame runs the pending task, producing a single center call in cursor mode
		// 1.
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("center 1 " + target.x + "," + target.y), view.calls);
	}

	/** Outside cursor mode 1 (the car follows the map) the scroll does nothing; a null point is ignored. */
	@Test
	public void noScrollOutsideBrowseMode() throws Exception {
		RecordingMapView view = new RecordingMapView();
		view.cursorMode = 0;
		HPMapControl control = new HPMapControl(view);
		// Neither call may queue a task; the 100 ms sleep gives any scroll time to post one before
		// the queue is checked.
		control.smoothScrollTo(null, 90);
		control.smoothScrollTo(pt(10, 10), 0);
		Thread.sleep(100);
		assertNull(HPMapTaskQueue.getMapTask());
	}
}
