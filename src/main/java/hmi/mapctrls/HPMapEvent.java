/*
 * Holds the engine's touch callbacks for a map as nullable listener slots. Every getter returns
 * null until its slot is filled, so callers test before invoking. In this class only the
 * panning-stop slot has a setter; the other slots keep their null default.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPWidgetEvent;

/**
 * 地图触屏事件的回调集合
 */
public class HPMapEvent {

	private HPOnPanningStartInterface mOnPanningStartListener = null;
	private HPOnPanningStopInterface mOnPanningStopListener = null;
	private HPOnJumpInterface mOnJumpListener = null;
	private HPOnTouchInterface mOnTouchListener = null;
	private HPOnGestureInterface mOnGestureListener = null;
	private HPOnCursorChangedInterface mOnCursorChangedListener = null;
	private HPOnViewModeChangedInterface mOnViewModeChangedListener = null;
	private HPOnScaleChangedInterface mOnScaleChangedListener = null;

	public HPOnPanningStartInterface getOnPanningStartListener() {
		return mOnPanningStartListener;
	}

	public HPOnPanningStopInterface getOnPanningStopListener() {
		return mOnPanningStopListener;
	}

	/**
	 * Replaces any earlier listener; passing null empties the slot again.
	 */
	public void setOnPanningStopListener(HPOnPanningStopInterface listener) {
		mOnPanningStopListener = listener;
	}

	public HPOnJumpInterface getOnJumpListener() {
		return mOnJumpListener;
	}

	public HPOnTouchInterface getOnTouchListener() {
		return mOnTouchListener;
	}

	public HPOnGestureInterface getOnGestureListener() {
		return mOnGestureListener;
	}

	public HPOnCursorChangedInterface getOnCursorChangedListener() {
		return mOnCursorChangedListener;
	}

	public HPOnViewModeChangedInterface getOnViewModeChangedListener() {
		return mOnViewModeChangedListener;
	}

	public HPOnScaleChangedInterface getOnScaleChangedListener() {
		return mOnScaleChangedListener;
	}

	/** 开始拖动地图 */
	public interface HPOnPanningStartInterface {
		public boolean OnPanningStart();
	}

	/** 停止拖动地图 */
	public interface HPOnPanningStopInterface {
		/**
		 * Returns an int status instead of a true or false flag, unlike the other panning
		 * callback.
		 */
		public int OnPanningStop();
	}

	/** 点击跳转，返回true表示已处理 */
	public interface HPOnJumpInterface {
		public boolean OnJump(HPDefine.HPPoint point);
	}

	/** 触屏，返回true表示已处理 */
	public interface HPOnTouchInterface {
		public boolean OnTouch(HPWidgetEvent.HPWidgetEventArgument pMSA);
	}

	/** 手势 */
	public interface HPOnGestureInterface {
		/**
		 * Returns nothing, so unlike OnJump and OnTouch a gesture listener cannot report whether
		 * it handled the event.
		 */
		public void OnGestureEvent(Object sender, int gesture, int isMulti);
	}

	public interface HPOnCursorChangedInterface {
		public boolean OnCursorChanged();
	}

	public interface HPOnViewModeChangedInterface {
		public boolean OnViewModeChanged();
	}

	public interface HPOnScaleChangedInterface {
		public boolean OnScaleChanged();
	}
}
