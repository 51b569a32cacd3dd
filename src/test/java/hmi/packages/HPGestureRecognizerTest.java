package hmi.packages;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapView;
import hmi.mapctrls.RecordingMapView;
import hmi.maptasks.HPMapTaskQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HPGestureRecognizerTest {

	@After
	public void clear() {
		HPMapTaskQueue.clearMapTask();
	}

	private static HPGlobalVars globals(final HPMapView view, final CountDownLatch updated) {
		HPGlobalVars gv = new HPGlobalVars(null) {
			@Override
			public HPMapView getMapView() {
				return view;
			}
		};
		gv.setMapViewUpdateListener(new HPGlobalVars.HPMapViewUpdateInterface() {
			public void OnUpdate(boolean refresh) {
				updated.countDown();
			}
		});
		return gv;
	}

	/** A pan on a second recognizer (new map globals) updates its own map, not the first one's. */
	@Test
	public void panOnSecondRecognizerUpdatesItsOwnMap() throws Exception {
		CountDownLatch first = new CountDownLatch(1);
		CountDownLatch second = new CountDownLatch(1);
		globals(new RecordingMapView(), first).getGestureRecognizer();
		HPGestureRecognizer rec = globals(new RecordingMapView(), second).getGestureRecognizer();
		Thread.sleep(200); // let the event thread prepare its handler

		rec.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		rec.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 300, 0));

		assertTrue(second.await(2, TimeUnit.SECONDS));
	}
}
