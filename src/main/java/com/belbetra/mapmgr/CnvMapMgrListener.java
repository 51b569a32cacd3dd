/*
 * Callback through which status changes of offline map download tasks are reported.
 */
package com.belbetra.mapmgr;

/**
 * 离线地图下载任务状态监听
 */
public interface CnvMapMgrListener {

	public void OnMapDLTaskStatusChanged(String dstMapNo, int nStatus, long nSize1, String szUrl, String szFile);
}
