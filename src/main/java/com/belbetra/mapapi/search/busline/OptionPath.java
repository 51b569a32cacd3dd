/*
 * One alternative line a rider may take on a transfer segment. It has an id, a name, a type, and
 * first and last service times, and is written to and read from a Parcel field by field.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 可选乘坐线路
 */
public class OptionPath implements Parcelable {

	/** 线路id */
	public int pathId;

	/** 线路名称 */
	public String pathName;

	/** 类型 */
	public int type;

	/** 首班时间 */
	public Date startTime;

	/** 末班时间 */
	public Date endTime;

	public OptionPath() {
	}

	/**
	 * Must read in the same order writeToParcel writes. The two dates go through writeValue and
	 * readValue, which carry a Date as a Serializable value and allow null. The cast back to Date
	 * relies on that slot holding a Date.
	 */
	public OptionPath(Parcel source) {
		pathId = source.readInt();
		pathName = source.readString();
		type = source.readInt();
		startTime = (Date) source.readValue(Date.class.getClassLoader());
		endTime = (Date) source.readValue(Date.class.getClassLoader());
	}

	public static final Parcelable.Creator<OptionPath> CREATOR = new Parcelable.Creator<OptionPath>() {
		public OptionPath createFromParcel(Parcel in) {
			return new OptionPath(in);
		}

		public OptionPath[] newArray(int size) {
			return new OptionPath[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pathId);
		dest.writeString(pathName);
		dest.writeInt(type);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
	}
}
