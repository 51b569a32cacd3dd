/*
 * Holds the single current navigator. launchNavigation ends any live navigator, asks the builder
 * for one of the requested type, creates it, stores it, starts it and reports the result to the
 * listener. The synchronized launch serialises starts, while the volatile field lets getNavigator
 * read without the lock.
 */
package com.belbetra.nv.guide.guider;

import com.belbetra.log.CldLog;
import com.belbetra.nv.guide.CldGuide;

/**
 * 导航器管理：按导航类型创建导航器并启动，同一时间只有一个导航器
 */
public class CldGuiderManager {
	private static CldGuiderManager mInstance = null;

	/** 导航器构建员，可替换为货车等扩展的构建员 */
	private CldGuiderBuilder guiderBuilder = new CldGuiderBuilder();

	/** 当前导航器 */
	private volatile CldGuider navigator = null;

	private CldGuiderManager() {
	}

	public static synchronized CldGuiderManager getInstance() {
		if (mInstance == null) {
			mInstance = new CldGuiderManager();
		}
		return mInstance;
	}

	public void setGuiderBuilder(CldGuiderBuilder builder) {
		if (builder != null) {
			guiderBuilder = builder;
		}
	}

	/**
	 * 启动导航。已有导航器在运行时先结束它
	 * @return 导航器创建并启动成功时返回true
	 */
	public synchronized boolean launchNavigation(CldGuiderType guiderType, CldGuiderLaunchListener listener) {
		CldGuider old = navigator;
		if (old != null && old.isAlive) {
			old.destroyInner();
		}
		navigator = null;
		CldGuider guider = guiderBuilder.createNavigator(guiderType);
		if (guider == null) {
			CldLog.e(CldGuide.TAG, "createNavigator fail! type:" + guiderType);
			if (listener != null) {
				// A null navigator from the builder is reported as code -1.
				listener.onFail(-1);
			}
			return false;
		}
		guider.setNavigatorLaunchListener(listener);
		int ret = guider.onCreat();
		if (ret != 0) {
			CldLog.e(CldGuide.TAG, "navigator create fail! ret:" + ret);
			// The listener is detached from the discarded navigator before the nonzero code is
			// reported.
			guider.setNavigatorLaunchListener(null);
			if (listener != null) {
				listener.onFail(ret);
			}
			return false;
		}
		// The navigator is stored before onStart, so code reached from onStart sees it through
		// getNavigator.
		navigator = guider;
		guider.onStart();
		if (listener != null) {
			listener.onSuccess(guider);
		}
		return true;
	}

	/**
	 * 当前导航器，没有导航时返回null
	 */
	public CldGuider getNavigator() {
		return navigator;
	}

	/**
	 * 导航器结束时调用，清除当前导航器
	 */
	public void destoryNavigator() {
		navigator = null;
	}
}
