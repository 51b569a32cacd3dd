/*
 * Holds one downloaded message: its id, title, body, download time, follow-up action, matched
 * kuid, read mark, notification id and type. It moves between Android components through a Parcel,
 * or is stored as a JSON string through Gson. writeToParcel and the Parcel constructor must use
 * the same field order. The JSON helpers print and swallow errors instead of throwing them.
 */
package com.belbetra.ols.module.mimessage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class CldKMessageEnity implements Parcelable {
	private String messageId;// 消息ID
	private String title;// 标题
	private String description;// 内容
	/**
	 * Stays 0 unless ProtMiMessgaeResult finds the current user's kuid inside the server's kuid
	 * text, in which case it holds that kuid.
	 */
	private long kuid;// 是否带有kuid值,需判断kuid列表中是否包含当前的KUID
	/**
	 * Defaults to 1 in the no-argument constructor, but the list parser sets 0 on every newly
	 * downloaded message.
	 */
	private int readmark; // 是否已经阅读过
	private int notifiId;
	private long downloadtime;// 下载时间
	private int followAct;// 后续动作
	private String followActVal;// 后续动作内容
	private int msgType;

	/**
	 * Gson builds objects through this constructor, so fields missing from the JSON keep these
	 * defaults instead of Java's zero values.
	 */
	public CldKMessageEnity() {
		this.kuid = 0;
		this.readmark = 1;
		this.notifiId = 0;
		this.msgType = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(messageId);
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeLong(downloadtime);
		parcel.writeInt(followAct);
		parcel.writeString(followActVal);
		parcel.writeLong(kuid);
		parcel.writeInt(readmark);
		parcel.writeInt(msgType);
		parcel.writeInt(notifiId);
	}

	/**
	 * Android uses this static creator to rebuild instances from a Parcel, and it delegates to the
	 * Parcel constructor below.
	 */
	public static final Parcelable.Creator<CldKMessageEnity> CREATOR = new Creator<CldKMessageEnity>() {
		@Override
		public CldKMessageEnity[] newArray(int size) {
			return new CldKMessageEnity[size];
		}

		@Override
		public CldKMessageEnity createFromParcel(Parcel parcel) {
			return new CldKMessageEnity(parcel);
		}
	};
	
	/**
	 * Reads in the same order as writeToParcel: the three strings, downloadtime, followAct,
	 * followActVal, kuid, readmark, msgType, notifiId.
	 */
	public CldKMessageEnity(Parcel parcel) {
		messageId = parcel.readString();
		title = parcel.readString();
		description = parcel.readString();
		downloadtime = parcel.readLong();
		followAct = parcel.readInt();
		followActVal = parcel.readString();
		kuid = parcel.readLong();
		readmark = parcel.readInt();
		msgType = parcel.readInt();
		notifiId = parcel.readInt();
		
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadmark() {
		return readmark;
	}

	public void setReadmark(int readmark) {
		this.readmark = readmark;
	}

	public long getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(long downloadTime) {
		this.downloadtime = downloadTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getFollowAct() {
		return followAct;
	}

	public void setFollowAct(int followAct) {
		this.followAct = followAct;
	}

	public String getFollowActVal() {
		return followActVal;
	}

	public void setFollowActVal(String followActVal) {
		this.followActVal = followActVal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getKuid() {
		return kuid;
	}

	public void setKuid(long kuid) {
		this.kuid = kuid;
	}

	/**
	 * 把当前对象转换成json串
	 * 
	 * @return
	 */
	public String toJsonString() {
		// If Gson throws, the caller gets this empty string rather than an exception.
		String jsonStr = "";
		try {
			jsonStr = new Gson().toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * 把String转换成对象
	 * 
	 * @param json
	 * @return
	 */
	public static CldKMessageEnity parseJson(String json) {
		// Returns null if the JSON is malformed or Gson throws, so callers must check for null
		// before use.
		CldKMessageEnity instance = null;
		try {
			instance = new Gson().fromJson(json, CldKMessageEnity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
	public int getNotifiId() {
		return notifiId;
	}

	public void setNotifiId(int notifiId) {
		this.notifiId = notifiId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

}
