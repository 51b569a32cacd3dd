/*
 * Checks, through RecordingMapView's call log, which engine call each map task makes and with
 * which numbers. A pan derives the new centre from two finger points and a stored world centre. A
 * plain centre task needs a world point. The stepless task sends either a scale or a rotation.
 */
package hmi.maptasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.RecordingMapView;
import hmi.packages.HPDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The map tasks the gesture recognizer and HPMapControl queue: a pan moves the centre by the
 * finger offset (10 m a pixel here), a plain centre task sets the given point, the stepless task
 * zooms or turns.
 */
@RunWith(RobolectricTestRunner.class)
public class HPMapSetCenterTaskTest {

	private static HPDefine.HPPoint pt(int x, int y) {
		HPDefine.HPPoint p = new HPDefine.HPPoint();
		p.setXY(x, y);
		return p;
	}

	/** Dragging 30 px right and 10 px up moves the centre 300 m west and 100 m south (y grows down). */
	@Test
	public void panMovesCentreByFingerOffset() {
		RecordingMapView view = new RecordingMapView();
		HPMapSetCenterTask task = new HPMapSetCenterTask();
		task.cursorMode = 1;
		task.winPoint2 = pt(100, 100);   // finger down
		task.winPoint = pt(130, 90);     // finger now
		// (-1, -1) counts as unset here: after execute, the assertions expect the view's MS centre
		// (240, 400) in its place.
		task.screenWinCenter = pt(-1, -1);
		task.screenWorldCenter = new HPDefine.HPWPoint();
		task.screenWorldCenter.x = 5000000;
		task.screenWorldCenter.y = 6000000;

		assertEquals(0, task.execute(view, new HPMapControl(view), new HPMapProjection(view)));

		// The finger moved +30 px in x and -10 px in y, which is 300 and 100 units at 10 a pixel,
		// and the centre moves the opposite way: 5000000 - 300 = 4999700 and 6000000 + 100 =
		// 6000100. The flag 1 is the task's cursorMode.
		assertEquals(Arrays.asList("center 1 4999700,6000100"), view.calls);
		// the unset screen centre was taken from the map view and is kept for the next pan step
		assertEquals(240, task.screenWinCenter.x);
		assertEquals(400, task.screenWinCenter.y);
	}

	/** Without pan data the world point is set; without it either nothing happens. */
	@Test
	public void centreTaskWithoutPanDataOrPoint() {
		RecordingMapView view = new RecordingMapView();
		HPMapSetCenterTask task = new HPMapSetCenterTask();
		task.cursorMode = 0;
		// With neither a world point nor pan data, execute gives -1 and calls nothing, even though
		// the control and projection passed are null.
		assertEquals(-1, task.execute(view, null, null));
		assertEquals(Collections.emptyList(), view.calls);

		task.worldPoint = new HPDefine.HPWPoint();
		task.worldPoint.x = 7;
		task.worldPoint.y = 8;
		// Only winPoint is set, so the pan data is incomplete, and the world point (7, 8) is sent
		// with cursorMode 0 as the flag.
		task.winPoint = pt(1, 1); // partial pan data: the plain point is used
		assertEquals(0, task.execute(view, null, new HPMapProjection(view)));
		assertEquals(Arrays.asList("center 0 7,8"), view.calls);
	}

	/** The stepless task turns the map, zooms to a positive scale, and ignores a scale of 0. */
	@Test
	public void steplessTaskZoomsOrTurns() {
		RecordingMapView view = new RecordingMapView();
		HPMapStepLessScaleTask task = new HPMapStepLessScaleTask();
		task.mBeginScale = 0;
		assertEquals(0, task.execute(view, null, null));
		assertTrue(view.calls.isEmpty());
		task.mBeginScale = 2000;
		task.execute(view, null, null);
		// mBeginScale is still 2000 here, yet only "rotate 45" is added, so with bChangeDiction
		// set the task turns instead of zooming.
		task.bChangeDiction = true;
		task.mBeginDirection = 45;
		task.execute(view, null, null);
		assertEquals(Arrays.asList("scale 2000", "rotate 45"), view.calls);
	}
}
