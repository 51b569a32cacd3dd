/*
 * Row of the local message table, keyed by the string messageId. Because of NoAutoIncrement, the
 * db library does not generate the key, so each row must carry its id before insertion.
 */
package com.belbetra.ols.module.mimessage.bean;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;

/**
 * 消息(数据库表)，字段与CldKMessageEnity对应
 */
public class CldKMessageEnityDB {
	@Id
	@NoAutoIncrement
	@Column(column = "messageId")
	public String messageId;// 消息ID
	@Column(column = "title")
	public String title;// 标题
	@Column(column = "description")
	public String description;// 内容
	@Column(column = "kuid")
	public long kuid;// 所属kuid，0为设备消息
	@Column(column = "readmark")
	public int readmark; // 是否已经阅读过
	@Column(column = "downloadtime")
	public long downloadtime;// 下载时间
	@Column(column = "followAct")
	public int followAct;// 后续动作
	@Column(column = "followActVal")
	public String followActVal;// 后续动作内容
	/**
	 * Message type column, kept as a raw integer.
	 */
	@Column(column = "msgtype")
	public int msgtype;
}
