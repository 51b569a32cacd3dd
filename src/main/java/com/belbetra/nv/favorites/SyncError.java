package com.belbetra.nv.favorites;

/**
 * 收藏同步结果
 */
public enum SyncError {
	/** 同步成功 */
	SYNC_SUCCESS,
	/** 未登录 */
	SYNC_NO_LOGIN,
	/** 正在登录 */
	SYNC_LOGINING,
	/** 被挤下线 */
	SYNC_LOGIN_SQUEEZED,
	/** 网络异常 */
	SYNC_NET_EXCEPTION,
	/** 超出上限 */
	SYNC_OVERFLOW,
	/** 其它结果 */
	SYNC_OTHER_RESULT;
}
