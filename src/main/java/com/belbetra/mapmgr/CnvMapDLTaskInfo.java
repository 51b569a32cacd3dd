package com.belbetra.mapmgr;

/**
 * 离线地图下载任务信息，由引擎填写
 */
public class CnvMapDLTaskInfo {
	/** 地图编号，空表示无效 */
	public String DistNo;
	/** 已下载大小 */
	public long DownSize;
	/** 总大小 */
	public long Size;
	/** 任务状态 */
	public int Status;
}
