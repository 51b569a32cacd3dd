/*
 * Rotates the map from one angle to another the shorter way round, and sets a fixed zoom level
 * once at the start. onStart applies the level only if it differs from the current one. Each frame
 * calls rotate only when the rounded angle changes, then refreshes the map.
 */
package com.belbetra.nv.anim;

import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

/**
 * 地图旋转并缩放的动画：从fromAngle沿较小的方向转到toAngle，同时把比例尺级别设为zoomLevel
 */
public class CldMapRotateScalBothAnimation extends CldMapAnimation {

	/** 只关心开始和结束的监听 */
	public static abstract class AniListener implements ICldMapAnimationListener {
		public abstract void onAniStart();

		public abstract void onAniEnd();

		@Override
		public void onAnimationStart(CldMapAnimation animation) {
			onAniStart();
		}

		@Override
		public void onAnimationRepeat(CldMapAnimation animation) {
		}

		@Override
		public void onAnimationEnd(CldMapAnimation animation) {
			onAniEnd();
		}
	}

	private int mFromAngle;
	private int mDeltaAngle;
	private int mZoomLevel;
	/** 缩放方式 */
	private int mScaleType;
	private int mCurAngle;

	public CldMapRotateScalBothAnimation(int fromAngle, int toAngle, int zoomLevel, int scaleType) {
		mFromAngle = fromAngle;
		// 取较小的旋转方向，范围-180~180
		int delta = ((toAngle - fromAngle) % 360 + 360) % 360;
		// For example, from 350 to 10: -340 % 360 is -340, adding 360 and taking % 360 gives 20,
		// so the map turns +20. From 10 to 350 gives 340, which becomes -20.
		if (delta > 180) {
			delta -= 360;
		}
		mDeltaAngle = delta;
		mZoomLevel = zoomLevel;
		mScaleType = scaleType;
		mCurAngle = fromAngle;
	}

	@Override
	protected void onStart() {
		if (CldMapApi.getZoomLevel() != mZoomLevel) {
			CldMapApi.setZoomLevel(mZoomLevel);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime) {
		// The result is normalised to 0..359. With from 350 and delta 20, progress 0.5 gives 360,
		// which becomes 0.
		int angle = (Math.round(mFromAngle + mDeltaAngle * interpolatedTime) % 360 + 360) % 360;
		if (angle != mCurAngle) {
			mCurAngle = angle;
			CldMapApi.rotate(angle);
		}
		CldMapController.getInstatnce().updateMap(false);
	}
}
