package com.belbetra.ols.module.team.bean;

/**
 * 车队短信参数
 */
public class CldKMobileMsg {
	/** 车队id */
	public int tid;
	/** 手机号 */
	public String mobile;
	/** 昵称 */
	public String nickname;
	/** 短信类型 */
	public int type;
	/** 链接 */
	public String link;
}
