/*
 * Drives map animations on the main looper. Each running animation has one pending frame message
 * that carries it as obj, and each frame reschedules itself after refreshRate ms while step()
 * returns true. The shared list records which animations are live, so a frame that arrives for a
 * removed animation is dropped. A separate, coalesced message type refreshes the map for marker
 * animations.
 */
package com.belbetra.nv.anim;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belbetra.nv.map.CldMapController;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图动画的驱动：在主线程按帧执行正在运行的动画，并处理图标动画的地图刷新消息
 */
public class CldMapAnimationPresenter {
	/** 执行动画帧 */
	private static final int MSG_ANIMATION_FRAME = 1;
	/** 图标旋转/移动动画时刷新地图 */
	private static final int MSG_MARK_ANIMATION = 9;
	/** 图标动画的刷新间隔 */
	private static final int MARK_REFRESH_DELAY = 50;

	private static final List<CldMapAnimation> mAnimations = new ArrayList<CldMapAnimation>();

	private static final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ANIMATION_FRAME:
				if (msg.obj instanceof CldMapAnimation) {
					doFrame((CldMapAnimation) msg.obj);
				}
				break;
			case MSG_MARK_ANIMATION:
				CldMapController.getInstatnce().updateMap(false);
				break;
			default:
				break;
			}
		}
	};

	private CldMapAnimationPresenter() {
	}

	static void startAnimation(CldMapAnimation animation, int delay) {
		synchronized (mAnimations) {
			if (!mAnimations.contains(animation)) {
				mAnimations.add(animation);
			}
		}
		// Dropping any queued frame for this animation before queuing a new one keeps a restart
		// from running two frame chains at once. A negative delay becomes 0.
		mHandler.removeMessages(MSG_ANIMATION_FRAME, animation);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION_FRAME, animation), delay < 0 ? 0 : delay);
	}

	static void removeAnimation(CldMapAnimation animation) {
		mHandler.removeMessages(MSG_ANIMATION_FRAME, animation);
		synchronized (mAnimations) {
			mAnimations.remove(animation);
		}
	}

	private static void doFrame(CldMapAnimation animation) {
		synchronized (mAnimations) {
			// Cancelled or cleared animations have already left the list, so a frame still in the
			// queue does nothing.
			if (!mAnimations.contains(animation)) {
				return;
			}
		}
		if (animation.step()) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATION_FRAME, animation),
					animation.refreshRate > 0 ? animation.refreshRate : 0);
		} else {
			removeAnimation(animation);
		}
	}

	/**
	 * 发送消息，已有同类消息待处理时不重复发送
	 */
	public static void sendMessage(int what) {
		// At most one message per what is pending, so repeated calls within 50 ms cause a single
		// refresh.
		if (!mHandler.hasMessages(what)) {
			mHandler.sendEmptyMessageDelayed(what, MARK_REFRESH_DELAY);
		}
	}

	public static void removeMessage(int what) {
		mHandler.removeMessages(what);
	}

	/**
	 * 取消所有动画及待处理的消息，不回调动画结束
	 */
	public static void clearAllAnimation() {
		List<CldMapAnimation> list;
		synchronized (mAnimations) {
			// The list is copied and cleared under the lock, then each animation is cancelled
			// outside it, because cancel re-enters removeAnimation.
			list = new ArrayList<CldMapAnimation>(mAnimations);
			mAnimations.clear();
		}
		for (CldMapAnimation animation : list) {
			animation.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
	}
}
