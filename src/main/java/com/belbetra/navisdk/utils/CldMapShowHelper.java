/*
 * Sets the map view angle at once, then runs a scale animation between two levels. The start and
 * end of the animation are reported to an optional callback.
 */
package com.belbetra.navisdk.utils;

import com.belbetra.nv.anim.CldMapAnimation;
import com.belbetra.nv.anim.CldMapScaleAnimation;
import com.belbetra.nv.map.CldMapApi;

/**
 * 地图显示动画辅助
 */
public class CldMapShowHelper {

	public interface ISmoothCallback {
		void onAniStart();

		void onAniEnd();
	}

	/**
	 * 切换到指定视角，并把比例尺从 fromLevel 平滑缩放到 toLevel
	 * 
	 * @param fromLevel
	 *            起始比例尺级别
	 * @param toLevel
	 *            目标比例尺级别
	 * @param angleView
	 *            视角
	 * @param callback
	 */
	public static void animScaleMapByAngle(int fromLevel, int toLevel, int angleView,
			final ISmoothCallback callback) {
		// The angle changes immediately, before the animation starts, so only the scale is
		// animated.
		CldMapApi.setMapAngleView(angleView);
		CldMapScaleAnimation anim = new CldMapScaleAnimation(fromLevel, toLevel);
		anim.mListener = new CldMapAnimation.ICldMapAnimationListener() {

			@Override
			public void onAnimationStart(CldMapAnimation animation) {
				if (callback != null) {
					callback.onAniStart();
				}
			}

			@Override
			public void onAnimationRepeat(CldMapAnimation animation) {
			}

			@Override
			public void onAnimationEnd(CldMapAnimation animation) {
				if (callback != null) {
					callback.onAniEnd();
				}
			}
		};
		// Started with the argument 0. Repeat events are ignored, so only start and end reach the
		// callback.
		anim.start(0);
	}
}
