/*
 * Callback that receives a bus path's details with its error code.
 */
package com.belbetra.mapapi.search.busline;

/**
 * 公交检索结果监听
 */
public interface OnPathInfoResultListener {

	void onPathInfoResult(int errorCode, PathInfo pathInfo);
}
