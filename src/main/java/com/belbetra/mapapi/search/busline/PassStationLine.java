/*
 * A line that serves a bus station, with its distance in metres, station count, and first and last
 * service times. It crosses a Parcel as an element of BusStation's line list.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 经过站点的线路
 */
public class PassStationLine implements Parcelable {

	/** 线路名称 */
	public String name;

	/** 距离（米） */
	public int distance;

	/** 站数 */
	public int stationCount;

	/** 首班时间 */
	public Date startTime;

	/** 末班时间 */
	public Date endTime;

	public PassStationLine() {
	}

	/**
	 * Reads name, distance, station count, then the two dates, which is the order writeToParcel
	 * uses. The dates use readValue, so a null date written by writeValue comes back as null.
	 */
	public PassStationLine(Parcel source) {
		name = source.readString();
		distance = source.readInt();
		stationCount = source.readInt();
		startTime = (Date) source.readValue(Date.class.getClassLoader());
		endTime = (Date) source.readValue(Date.class.getClassLoader());
	}

	public static final Parcelable.Creator<PassStationLine> CREATOR = new Parcelable.Creator<PassStationLine>() {
		public PassStationLine createFromParcel(Parcel in) {
			return new PassStationLine(in);
		}

		public PassStationLine[] newArray(int size) {
			return new PassStationLine[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(distance);
		dest.writeInt(stationCount);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
	}
}
