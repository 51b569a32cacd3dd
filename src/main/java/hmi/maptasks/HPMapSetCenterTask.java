/*
 * Moves the map centre as one queued task, either straight to a world point or by turning a finger
 * drag in window pixels into a world shift of the centre recorded at touch-down.
 */
package hmi.maptasks;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.packages.HPDefine;

/**
 * Sets the map centre. Without window points the centre becomes worldPoint. For a pan
 * (winPoint set) the map moves by the finger offset winPoint - winPoint2 from the state at the
 * finger down, when the screen centre screenWinCenter showed screenWorldCenter; an unset
 * screenWinCenter (-1, -1) is filled from the map view.
 */
public class HPMapSetCenterTask implements HPMapTask.HPMapTaskInterface {
	public int cursorMode;
	public HPDefine.HPWPoint worldPoint;
	public HPDefine.HPPoint winPoint;
	public HPDefine.HPPoint winPoint2;
	public HPDefine.HPPoint screenWinCenter;
	public HPDefine.HPWPoint screenWorldCenter;

	@Override
	public int execute(HPMapView mapView, HPMapControl mapControl, HPMapProjection mapProjection) {
		// Any missing pan input, including the projection, falls back to the direct world centre.
		// With no worldPoint either, nothing changes and -1 is returned.
		if (winPoint == null || winPoint2 == null || screenWinCenter == null || screenWorldCenter == null
				|| mapProjection == null) {
			if (worldPoint == null) {
				return -1;
			}
			return mapView.innerSetCenter(cursorMode, worldPoint);
		}
		// An unset screen centre (-1, -1) is taken from the map view on the first pan step.
		if (screenWinCenter.x < 0 || screenWinCenter.y < 0) {
			mapView.getMSCenter(screenWinCenter);
		}
		// The window point that must come to the screen centre is the centre moved back by the
		// finger offset; its world offset from the centre is the same in the down state.
		HPDefine.HPPoint target = new HPDefine.HPPoint();
		// Example: centre (400, 240), with the finger moving from winPoint2 (300, 200) to winPoint
		// (350, 220), gives offset (50, 20) and target (350, 220). The short differences are
		// computed as int and cut back to short by setXY.
		target.setXY(screenWinCenter.x - (winPoint.x - winPoint2.x), screenWinCenter.y - (winPoint.y - winPoint2.y));
		HPDefine.HPWPoint targetWorld = new HPDefine.HPWPoint();
		HPDefine.HPWPoint centerWorld = new HPDefine.HPWPoint();
		if (mapProjection.winToWorld(target, targetWorld) != 0
				|| mapProjection.winToWorld(screenWinCenter, centerWorld) != 0) {
			return -1;
		}
		HPDefine.HPWPoint center = new HPDefine.HPWPoint();
		// The world offset between the two converted points is added to the touch-down world
		// centre, not to the current centre, so each step depends only on the total offset since
		// touch-down, not on earlier steps.
		center.x = screenWorldCenter.x + (targetWorld.x - centerWorld.x);
		center.y = screenWorldCenter.y + (targetWorld.y - centerWorld.y);
		return mapView.innerSetCenter(cursorMode, center);
	}
}
