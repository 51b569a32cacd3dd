/*
 * Steps the map zoom from one level to another, setting the level and refreshing the map only when
 * the rounded level changes.
 */
package com.belbetra.nv.anim;

import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapController;

/**
 * 地图比例尺级别动画：从fromLevel逐级变到toLevel
 */
public class CldMapScaleAnimation extends CldMapAnimation {
	private int mFromLevel;
	private int mToLevel;
	private int mCurLevel;

	public CldMapScaleAnimation(int fromLevel, int toLevel) {
		mFromLevel = fromLevel;
		mToLevel = toLevel;
		mCurLevel = fromLevel;
	}

	@Override
	protected void applyTransformation(float interpolatedTime) {
		int level = Math.round(mFromLevel + (mToLevel - mFromLevel) * interpolatedTime);
		// The final frame forces the exact target, because an interpolator need not return 1 at
		// the end.
		if (interpolatedTime >= 1.0f) {
			level = mToLevel;
		}
		if (level != mCurLevel) {
			mCurLevel = level;
			CldMapApi.setZoomLevel(level);
			CldMapController.getInstatnce().updateMap(false);
		}
	}
}
