/*
 * Callbacks for cloud destination sync: sync done, or session invalid with an error code.
 */
package com.belbetra.nv.favorites;

/**
 * 云端目的地同步监听
 */
public interface OnDestinationSyncListener {

	public void OnDestinationSync();

	public void OnSessionInvalid(int errCode);
}
