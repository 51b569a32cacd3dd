/*
 * Runs HPGLRenderer.onDrawFrame against a RecordingMapView and reads back its call log and update
 * count to see what one frame does. Queued map tasks run in queue order. A redraw happens when
 * requested or when the engine asks, but not while GL map rendering is off. A pending map shot is
 * served. With no map view, the tasks stay queued.
 */
package hmi.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.RecordingMapView;
import hmi.maptasks.HPMapStepLessScaleTask;
import hmi.maptasks.HPMapTaskQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The GL renderer's frame: the map changes queued by the map API and gestures run in order on the
 * next frame, then the map is redrawn and a pending screenshot is served. The engine behind the
 * map view is RecordingMapView.
 */
@RunWith(RobolectricTestRunner.class)
public class HPGLRendererTest {

	private RecordingMapView view;
	private HPGLRenderer renderer;

	@Before
	public void setUp() {
		HPMapTaskQueue.clearMapTask();
		// The queue and the renderer's reset are static, so each test starts and ends with both
		// cleared.
		HPGLRenderer.reset();
		view = new RecordingMapView();
		renderer = new HPGLRenderer();
		renderer.setMapView(view);
		renderer.setMapProjection(new HPMapProjection(view));
		renderer.setMapControl(new HPMapControl(view));
	}

	@After
	public void tearDown() {
		HPMapTaskQueue.clearMapTask();
		HPGLRenderer.reset();
	}

	/** setCenter and a pinch queue their changes; the next frame applies them in order and redraws once. */
	@Test
	public void nextFrameRunsQueuedMapChangesInOrder() {
		HPDefine.HPWPoint p = new HPDefine.HPWPoint();
		p.x = 410477604;
		p.y = 81425416;
		// setCenter returns 0 but reaches no engine call before the frame, as the empty log
		// checked below shows; it only queues the change.
		assertEquals(0, view.setCenter(1, p));
		// The frame still sends 410477604, so changing p after the call does not alter the queued
		// centre.
		p.x = 1; // the queued task holds its own copy
		HPMapStepLessScaleTask zoom = new HPMapStepLessScaleTask();
		zoom.mBeginScale = 500;
		HPMapTaskQueue.addMapTask(zoom);
		HPMapStepLessScaleTask turn = new HPMapStepLessScaleTask();
		turn.bChangeDiction = true;
		turn.mBeginDirection = 90;
		HPMapTaskQueue.addMapTask(turn);
		assertTrue(view.calls.isEmpty());

		renderer.onDrawFrame(null);

		assertEquals(Arrays.asList("center 1 410477604,81425416", "scale 500", "rotate 90"), view.calls);
		assertEquals(0, HPMapTaskQueue.getTaskCount());
		// Three tasks ran, yet there was one update: the whole frame redraws once.
		assertEquals(1, view.updates);
	}

	/** Redraw only when asked or when the engine says so; not while GL rendering is off; screenshots are served. */
	@Test
	public void frameRedrawsOnlyWhenNeeded() {
		renderer.onDrawFrame(null);
		assertEquals(0, view.updates);

		renderer.setIsUpdateMap(true);
		renderer.onDrawFrame(null);
		assertEquals(1, view.updates);
		renderer.onDrawFrame(null); // the request is used up
		assertEquals(1, view.updates);

		view.engineWantsUpdate = true;
		renderer.onDrawFrame(null);
		assertEquals(2, view.updates);

		// engineWantsUpdate is still true, yet with GL map rendering off the frame does not
		// update.
		HPGLRenderer.setMapGLRenderer(false);
		renderer.onDrawFrame(null);
		assertEquals(2, view.updates);

		view.setMapShotFlag(1);
		renderer.onDrawFrame(null);
		// The shot is served even with GL map rendering still off, and the flag reads 0 because
		// getMapBitmap resets it.
		assertEquals(Arrays.asList("shot"), view.calls);
		assertEquals(0, view.getMapShotFlag());
	}

	/** Without a map view (surface not bound yet) a frame leaves the queued tasks for later. */
	@Test
	public void frameWithoutMapViewKeepsTasks() {
		HPDefine.HPWPoint p = new HPDefine.HPWPoint();
		view.setCenter(1, p);
		// This is a new renderer with no map view set, so the frame runs nothing and the one
		// setCenter task stays queued.
		new HPGLRenderer().onDrawFrame(null);
		assertEquals(1, HPMapTaskQueue.getTaskCount());
	}
}
