/*
 * Base for pluggable modules with an init/unInit lifecycle, data loading and parameter access. The
 * registrant supplies init parameters through mInterface, and each subclass tracks its own init
 * state in bInit.
 */
package com.belbetra.nv.frame;

/**
 * 可注册到CldBaseModelManager的模块：按注册顺序初始化，逆序反初始化
 */
public abstract class CldBaseModel {

	/** 提供初始化参数，由注册者设置 */
	public ICldModelInterface mInterface = null;

	/** 是否已初始化，由子类维护 */
	protected boolean bInit = false;

	/**
	 * 初始化
	 * @param params mInterface.getInitParams()的返回值，未设置mInterface时为null
	 * @return 0成功
	 */
	public abstract int init(Object params);

	public abstract int unInit();

	public abstract int loadData();

	public abstract int loadDefaultData();

	public abstract Object getParams();

	public abstract int setParams(Object params);

	/**
	 * 模块名，用于日志
	 */
	public String getModelName() {
		return getClass().getSimpleName();
	}
}
