package com.belbetra.navisdk;

import android.view.View;

import com.belbetra.mapapi.util.ReflectResource;

import hmi.packages.HPGuidanceAPI;

/**
 * 货运插件
 */
public abstract class AbsHyPlugin {

	/**
	 * 初始化货运数据
	 */
	public abstract void init();

	/**
	 * 请求路线限行数据
	 */
	public abstract void requestLimitData();

	/**
	 * 处理货运限行数据
	 */
	public abstract void dealHyLimitData();

	/**
	 * 更新引导界面的限行提示
	 */
	public abstract void updateLimitData(HPGuidanceAPI.HPGDInfo info, ReflectResource resource, View... params);
}
