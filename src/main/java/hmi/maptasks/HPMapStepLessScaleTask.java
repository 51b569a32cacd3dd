/*
 * Applies one stepless zoom or rotation step to the map view. Rotation wins when both are set, and
 * a non-positive scale makes the task a no-op that still returns 0.
 */
package hmi.maptasks;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;

/**
 * Stepless zoom or rotation of the map. With bChangeDiction the map turns by mBeginDirection
 * degrees; otherwise the scale becomes mBeginScale (metres) when it is positive. mScale is the
 * pinch factor that gave mBeginScale.
 */
public class HPMapStepLessScaleTask implements HPMapTask.HPMapTaskInterface {
	public boolean bChangeDiction;
	public int mBeginScale;
	public float mScale;
	public int mBeginDirection;

	@Override
	public int execute(HPMapView mapView, HPMapControl mapControl, HPMapProjection mapProjection) {
		if (bChangeDiction) {
			return mapView.innerRotate(mBeginDirection);
		}
		if (mBeginScale > 0) {
			// The scale call's own result is not passed on.
			mapView.steplessScale(mBeginScale);
		}
		return 0;
	}
}
