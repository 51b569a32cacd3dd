/*
 * Describes one message, and through the db annotations it is also a row of the local message
 * table. dbId is the primary key and, being marked NoAutoIncrement, must be assigned before the
 * row is saved. The two nested classes are plain holders for the data needed to share a POI or a
 * route.
 */
package com.belbetra.ols.module.message.bean;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;

/**
 * 消息；同时是本地消息历史表的一行，strJson存消息原文
 */
public class CldKMessage {
	/** 本地库id：kuid左移32位加消息id */
	@Id
	@NoAutoIncrement
	@Column(column = "dbId")
	public long dbId;
	/** 所属kuid，设备消息为0 */
	@Column(column = "dbKuid")
	public long dbKuid;
	/** 排序时间：下载时间加消息id */
	@Column(column = "dbTime")
	public long dbTime;
	/** 消息原文(JSON) */
	@Column(column = "strJson")
	public String strJson;
	/** 是否已上传已读状态 */
	@Column(column = "isup")
	public int isUp;
	/** 消息id */
	@Column(column = "messageid")
	public long messageid;
	/** 消息类型 */
	@Column(column = "messagetype")
	public int messagetype;
	/** 子类型(99、100类消息按过滤表取) */
	@Column(column = "subtype")
	public int subtype;
	/** 接收对象：1用户，2设备 */
	@Column(column = "receiveobject")
	public int receiveobject;
	/** 状态，3为已读 */
	@Column(column = "status")
	public int status;
	/** 下载时间 */
	@Column(column = "downloadtime")
	public long downloadtime;
	/** 内容 */
	@Column(column = "content")
	public String content;

	/**
	 * 分享POI参数
	 */
	public static class SharePoiParm {
		/** 接收者 */
		public String receiver;
		/** 名称 */
		public String name;
		/** 地址 */
		public String address;
		/** 坐标 */
		public long x;
		/**
		 * Paired with x above as the second coordinate of the POI.
		 */
		public long y;
	}

	/**
	 * 分享路线参数
	 */
	public static class ShareRouteParm {
		/** 接收者 */
		public String receiver;
		/** 起点名称与坐标 */
		public String startName;
		/**
		 * Start point coordinate pair, given in the same form as destX and destY below.
		 */
		public long startX;
		public long startY;
		/** 终点名称与坐标 */
		public String destName;
		public long destX;
		public long destY;
		/** 规划方式 */
		public int planMode;
	}
}
