package com.belbetra.nv.frame;

/**
 * 在线服务初始化回调
 */
public interface ICldOlsInitCallBack {

	/** duid获取完成 */
	public void onInitDuid();
}
