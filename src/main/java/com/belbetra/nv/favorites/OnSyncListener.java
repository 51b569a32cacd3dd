/*
 * Single callback that reports the result of a favourites sync.
 */
package com.belbetra.nv.favorites;

/**
 * 收藏同步监听
 */
public interface OnSyncListener {

	public void onSync(SyncError error);
}
