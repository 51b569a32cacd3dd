/*
 * Declares the single operation a queued map change must provide. HPGLRenderer drains the queue
 * and calls execute on each task in turn, ignoring its return value.
 */
package hmi.maptasks;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;

/**
 * A map task: a change of the map view (centre, scale, rotation) queued in HPMapTaskQueue and
 * run by the renderer on the GL thread before it draws the next frame.
 */
public class HPMapTask {

	public interface HPMapTaskInterface {
		/**
		 * Applies the change to the map view; called on the GL thread with the map view lock held.
		 */
		public int execute(HPMapView mapView, HPMapControl mapControl, HPMapProjection mapProjection);
	}
}
