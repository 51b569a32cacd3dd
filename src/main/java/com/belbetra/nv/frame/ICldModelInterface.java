/*
 * Supplies the object a module receives as its init parameters.
 */
package com.belbetra.nv.frame;

/**
 * 模块初始化参数的提供者
 */
public interface ICldModelInterface {

	public Object getInitParams();
}
