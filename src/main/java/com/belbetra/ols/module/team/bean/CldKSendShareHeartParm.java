/*
 * Location-sharing heartbeat for one member of a team: status, reported position and report time,
 * plus a share code.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 位置共享心跳参数
 */
public class CldKSendShareHeartParm {
	/** 车队id */
	public int tid;
	public int kuid;
	/** 状态 */
	public int status;
	/** 上报位置 */
	public int reportx;
	public int reporty;
	/** 上报时间 */
	public long reporttime;
	/** 分享码 */
	public String scode;
}
