/*
 * Base for frame-by-frame map animations. start() registers the animation with the presenter,
 * which calls step() on the main thread every refreshRate ms until step returns false. The first
 * step records the start time and fires onStart and then the listener. Each step maps elapsed time
 * to 0..1, passes it through the interpolator and hands it to applyTransformation.
 */
package com.belbetra.nv.anim;

import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * 地图动画基类：由CldMapAnimationPresenter按refreshRate逐帧驱动，
 * 子类在applyTransformation中按进度(0~1)修改地图
 */
public abstract class CldMapAnimation {

	/** 动画监听 */
	public interface ICldMapAnimationListener {
		public void onAnimationStart(CldMapAnimation animation);

		public void onAnimationRepeat(CldMapAnimation animation);

		public void onAnimationEnd(CldMapAnimation animation);
	}

	/** 动画时长，单位毫秒 */
	public long mDuration = 300;
	/** 帧间隔，单位毫秒 */
	public int refreshRate = 30;
	/** 插值器，null时为线性 */
	public Interpolator mInterpolator = null;
	/** 动画监听 */
	public ICldMapAnimationListener mListener = null;

	private long mStartTime = -1;
	private boolean mStarted = false;
	private boolean mEnded = false;

	/**
	 * 开始动画
	 * @param delay 延时，单位毫秒
	 */
	public void start(int delay) {
		// Clearing the state lets the same instance be restarted after it has ended.
		mStartTime = -1;
		mStarted = false;
		mEnded = false;
		CldMapAnimationPresenter.startAnimation(this, delay);
	}

	/**
	 * 取消动画，不回调结束
	 */
	public void cancel() {
		// Setting the flag first makes any frame that is already dispatched return false without
		// calling the end listener.
		mEnded = true;
		CldMapAnimationPresenter.removeAnimation(this);
	}

	/**
	 * 执行一帧
	 * @return 动画还未结束时返回true
	 */
	boolean step() {
		if (mEnded) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (!mStarted) {
			mStarted = true;
			mStartTime = now;
			onStart();
			if (mListener != null) {
				mListener.onAnimationStart(this);
			}
		}
		// Progress is elapsed time over duration, clamped to 1. For example, 150 ms into a 300 ms
		// run gives 0.5. A zero or negative duration jumps straight to 1, so the animation
		// finishes on its first frame.
		float normalized = mDuration > 0 ? (float) (now - mStartTime) / mDuration : 1.0f;
		if (normalized > 1.0f) {
			normalized = 1.0f;
		}
		float interpolated = (mInterpolator != null) ? mInterpolator.getInterpolation(normalized) : normalized;
		applyTransformation(interpolated);
		if (normalized >= 1.0f) {
			mEnded = true;
			if (mListener != null) {
				mListener.onAnimationEnd(this);
			}
			return false;
		}
		return true;
	}

	/** 第一帧之前调用 */
	protected void onStart() {
	}

	/**
	 * 按进度修改地图
	 * @param interpolatedTime 0~1
	 */
	protected abstract void applyTransformation(float interpolatedTime);
}
