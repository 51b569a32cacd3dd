/*
 * Sends engine messages to the registered listeners. Each listener's isNeedHandle decides whether
 * it receives a given msgId, and the three ints are passed through unchanged. Registration,
 * removal and dispatch all hold mSyncObj, so they never overlap.
 */
package com.belbetra.nv.frame;

import com.belbetra.log.CldLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 引擎消息通知基类
 *
 */
public class CldEngineNotifier {
	private CopyOnWriteArrayList<ICldEngineMsgListener> mMsgListeners = new CopyOnWriteArrayList<ICldEngineMsgListener>();
	
	private Object mSyncObj = new Object();
	
	/**注册 网络/导航/LBS etc 相关 消息
	 * @param msgListener
	 */
	void registListener(ICldEngineMsgListener msgListener) {
		synchronized (mSyncObj) {
		    if (msgListener != null) {
		        // Duplicates are not checked, so a listener added twice is called twice for each
		        // message.
		        this.mMsgListeners.add(msgListener);
		        CldLog.i(CldEngineNotifier.class.getSimpleName(), "registListener");
		    }
		}
	}
	
	/**移除已注册监听 网络/导航/LBS etc 相关 消息
	 * @param msgListener
	 */
	void removeListener(ICldEngineMsgListener msgListener) {
		synchronized (mSyncObj) {
		    if (msgListener != null) {
		        this.mMsgListeners.remove(msgListener);
		        CldLog.i(CldEngineNotifier.class.getSimpleName(), "removeListener");
		    }
		}
	}
	
	/**消息通知
	 * @param msgId
	 * @param param1
	 * @param param2
	 */
	public void messageNotify(int msgId,int param1,int param2) {
		synchronized (mSyncObj) {
		    if (null == mMsgListeners || mMsgListeners.size() == 0) 
		        return;	
		    try {
		        for (ICldEngineMsgListener msgListener : mMsgListeners) {
		            if(msgListener.isNeedHandle(msgId))
		            	msgListener.onMessageReceive(msgId,param1,param2);
		        }
		    } catch (Exception e) {
		    	// A listener that throws ends dispatch for this message, and the listeners after
		    	// it are not called.
		    	e.printStackTrace();
		    }
		}
	}
		
}
