/*
 * Holds the map engine's shared objects for one system environment and builds them on demand. The
 * view comes first: control and projection are built around getMapView(), so asking for either
 * also creates the view, and the gesture recognizer receives this holder itself. The slots for map
 * events, view updates and the moving peek-up query are plain fields that stay null until set.
 */
package hmi.mapctrls;

import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

/**
 * 地图相关的全局对象：地图视图、控制、投影、手势识别、事件与控制状态。
 * 各对象在第一次取用时创建，此后返回同一实例。
 */
public class HPGlobalVars {

	private HPSysEnv mSysEnv = null;
	private HPMapView mMapView = null;
	private HPMapControl mMapControl = null;
	private HPMapProjection mMapProjection = null;
	private HPGestureRecognizer mGestureRecognizer = null;
	private HPMapCtrlStatus mMapCtrlStatus = null;
	private HPMapEvent mMapEvent = null;
	private HPMapViewUpdateInterface mMapViewUpdateListener = null;
	private HPMovingPeekUpInterface mMovingPeekUpListener = null;

	public HPGlobalVars(HPSysEnv sysEnv) {
		mSysEnv = sysEnv;
	}

	public HPMapView getMapView() {
		// Built with the environment given to the constructor; there is no setter for it, so every
		// object built later shares that environment.
		if (null == mMapView) {
			mMapView = new HPMapView(mSysEnv);
		}
		return mMapView;
	}

	public HPMapControl getMapControl() {
		if (null == mMapControl) {
			mMapControl = new HPMapControl(getMapView());
		}
		return mMapControl;
	}

	public HPMapProjection getMapProjection() {
		if (null == mMapProjection) {
			mMapProjection = new HPMapProjection(getMapView());
		}
		return mMapProjection;
	}

	public HPGestureRecognizer getGestureRecognizer() {
		if (null == mGestureRecognizer) {
			// Passing this lets the recognizer reach the other shared objects through the same
			// holder.
			mGestureRecognizer = new HPGestureRecognizer(this);
		}
		return mGestureRecognizer;
	}

	public HPMapCtrlStatus getMapCtrlStatus() {
		if (null == mMapCtrlStatus) {
			mMapCtrlStatus = new HPMapCtrlStatus();
		}
		return mMapCtrlStatus;
	}

	public HPMapEvent getMapEvent() {
		// Unlike the lazy getters, this returns null until setMapEvent is called.
		return mMapEvent;
	}

	public void setMapEvent(HPMapEvent mapEvent) {
		mMapEvent = mapEvent;
	}

	/**
	 * Goes through getGestureRecognizer, so setting a listener creates the recognizer if needed.
	 */
	public void setGestureRecognizerListener(HPGestureRecognizer.HPOnGestureRecognizeListener listener) {
		getGestureRecognizer().setOnGestureRecognizeListener(listener);
	}

	public HPMapViewUpdateInterface getMapViewUpdateListener() {
		return mMapViewUpdateListener;
	}

	public void setMapViewUpdateListener(HPMapViewUpdateInterface listener) {
		mMapViewUpdateListener = listener;
	}

	public HPMovingPeekUpInterface getMovingPeekUpListener() {
		return mMovingPeekUpListener;
	}

	public void setMovingPeekUpListener(HPMovingPeekUpInterface listener) {
		mMovingPeekUpListener = listener;
	}

	/**
	 * 地图回调交给地图视图，由它注册到引擎。
	 */
	public void setMapListener(HPMapListener mapListener) {
		// Also creates the map view on first use; the listener is handed on and not kept in this
		// holder.
		getMapView().setOnMapListener(mapListener);
	}

	/** 地图视图刷新通知 */
	public interface HPMapViewUpdateInterface {
		public void OnUpdate(boolean updated);
	}

	/** 移动地图时查询是否已抬起，非0表示结束移动 */
	public interface HPMovingPeekUpInterface {
		public int OnMapMovingPeekUp(HPWidgetEvent.HPWidgetEventArgument pMEA);
	}
}
