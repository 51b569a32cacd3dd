/*
 * One team message: id, type and subtype, content text, sender, related user and send time.
 */
package com.belbetra.ols.module.team.bean;

/**
 * 车队消息
 */
public class CldKTeamMessage {
	public int msgid;
	public int subtype;
	public String content;
	/** 发送者 */
	public long kuid;
	/** 相关用户 */
	public long relkuid;
	public long sendtime;
	public int type;
}
