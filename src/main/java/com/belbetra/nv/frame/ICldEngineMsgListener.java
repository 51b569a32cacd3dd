/*
 * Filters engine messages by id, then receives the matching ones with two parameters.
 */
package com.belbetra.nv.frame;

/**
 * 引擎消息监听
 */
public interface ICldEngineMsgListener {

	/** 是否处理该消息 */
	public boolean isNeedHandle(int msgId);

	public void onMessageReceive(int msgId, int param1, int param2);
}
