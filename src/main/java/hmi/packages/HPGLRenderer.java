/*
 * Drives each map frame on the GL thread: onDrawFrame drains HPMapTaskQueue into the map view,
 * asks the map control to update when a change is pending, and grabs a screenshot if the view
 * flags one. Static volatile switches let other threads turn map drawing off or reset the state.
 * Frames do nothing until a map view has been set.
 */
package hmi.packages;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import hmi.mapctrls.HPMapControl;
import hmi.mapctrls.HPMapProjection;
import hmi.mapctrls.HPMapView;
import hmi.maptasks.HPMapTask;
import hmi.maptasks.HPMapTaskQueue;

/**
 * Renders the map on the GL thread. Each frame runs the queued map tasks (centre, scale,
 * rotation), lets the engine update the map, and serves a pending screenshot, all under
 * SynMapViewUpdate so that no engine call from another thread interleaves with a frame.
 */
public class HPGLRenderer implements HPGLSurfaceView.Renderer {

	/** Lock shared by every engine call that changes or reads what the map view draws. */
	public static final Object SynMapViewUpdate = new Object();

	private static volatile boolean mMapUpdateEnable = true;
	private static volatile boolean mMapGLRenderer = true;
	private static volatile boolean mMapUISynchronized = false;
	/**
	 * Each surface callback copies this into a local before the null check, so a concurrent reset
	 * cannot null it between the check and the call.
	 */
	private static HPOnGLCompletedInterface mOnGLCompletedListener = null;

	private HPMapView mMapView = null;
	private HPMapProjection mMapProjection = null;
	private HPMapControl mMapControl = null;
	private boolean mIsUpdateMap = false;
	private boolean mUpdateInBackGround = false;

	/** GL surface life cycle, called on the GL thread. */
	public interface HPOnGLCompletedInterface {
		public void onGLCreated();

		public void onGLChanged(int width, int height);

		public void onGLDestroyed();
	}

	public static void setOnGLCompletedListener(HPOnGLCompletedInterface listener) {
		mOnGLCompletedListener = listener;
	}

	/** false: update requests are ignored and no map frame is requested */
	public static void setMapUpdateEnable(boolean enable) {
		mMapUpdateEnable = enable;
	}

	public static boolean isMapUpdateEnable() {
		return mMapUpdateEnable;
	}

	/** false: frames do not draw the map */
	public static void setMapGLRenderer(boolean enable) {
		mMapGLRenderer = enable;
	}

	/** true once a frame has been drawn after the last update request */
	public static void setMapUISynchronized(boolean synchronize) {
		mMapUISynchronized = synchronize;
	}

	/** Back to the initial state, for a new map surface. */
	public static void reset() {
		mMapUpdateEnable = true;
		mMapGLRenderer = true;
		mMapUISynchronized = false;
		mOnGLCompletedListener = null;
	}

	public void setMapView(HPMapView mapView) {
		mMapView = mapView;
	}

	public void setMapProjection(HPMapProjection mapProjection) {
		mMapProjection = mapProjection;
	}

	public void setMapControl(HPMapControl mapControl) {
		mMapControl = mapControl;
	}

	public void setIsUpdateMap(boolean isUpdateMap) {
		mIsUpdateMap = isUpdateMap;
	}

	public void setUpdateInBackGround(boolean updateInBackGround) {
		mUpdateInBackGround = updateInBackGround;
	}

	public boolean isUpdateInBackGround() {
		return mUpdateInBackGround;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		HPOnGLCompletedInterface listener = mOnGLCompletedListener;
		if (listener != null) {
			listener.onGLCreated();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		HPOnGLCompletedInterface listener = mOnGLCompletedListener;
		if (listener != null) {
			listener.onGLChanged(width, height);
		}
		// Forces a map update on the next frame, so the map is redrawn for the new surface size.
		mIsUpdateMap = true;
	}

	@Override
	public void onSurfaceDestroyed() {
		HPOnGLCompletedInterface listener = mOnGLCompletedListener;
		if (listener != null) {
			listener.onGLDestroyed();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (SynMapViewUpdate) {
			if (mMapView != null) {
				HPMapTask.HPMapTaskInterface task;
				// All queued tasks run before a single update, so three pan steps queued between
				// frames cost three execute calls but one redraw.
				while ((task = HPMapTaskQueue.getMapTask()) != null) {
					task.execute(mMapView, mMapControl, mMapProjection);
					mIsUpdateMap = true;
				}
				// The map is updated when it was asked for (update(true)) or when the engine
				// reports that the view changed.
				if (mMapGLRenderer && mMapControl != null && (mIsUpdateMap || mMapView.needToUpdate())) {
					mMapControl.update();
				}
				// Cleared whether or not update ran, so a request made while drawing is switched
				// off or the control is unset is not carried over to a later frame. Queued tasks
				// still execute in that case.
				mIsUpdateMap = false;
				// Checked after the update inside the same lock, so the shot is taken after this
				// frame's tasks and update.
				if (mMapView.getMapShotFlag() != 0) {
					mMapView.getMapBitmap(gl);
				}
			}
		}
		// Set outside the lock on every frame, including frames where no map view is attached.
		mMapUISynchronized = true;
	}
}
