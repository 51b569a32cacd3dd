/*
 * Single callback fired when a sync succeeds; the interface has no failure callback.
 */
package com.belbetra.nv.sub;

/**
 * 订阅同步监听
 */
public interface ICldSubSyncListener {

	public void syncSucess();
}
