/*
 * A walking leg of a transfer plan, with distance in metres, time in seconds and shape points. It
 * crosses a Parcel as part of TransferPlan's walk list.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行段
 */
public class WalkSegment implements Parcelable {

	/** 距离（米） */
	public int distance;

	/** 时间（秒） */
	public int time;

	/** 形状点 */
	public List<LatLng> shapeCoords = new ArrayList<LatLng>();

	public WalkSegment() {
	}

	/**
	 * Reads distance, time, then the shape points, the same order writeToParcel uses. The points
	 * come back as an ArrayList of LatLng.
	 */
	public WalkSegment(Parcel source) {
		distance = source.readInt();
		time = source.readInt();
		shapeCoords = source.readArrayList(LatLng.class.getClassLoader());
	}

	public static final Parcelable.Creator<WalkSegment> CREATOR = new Parcelable.Creator<WalkSegment>() {
		public WalkSegment createFromParcel(Parcel in) {
			return new WalkSegment(in);
		}

		public WalkSegment[] newArray(int size) {
			return new WalkSegment[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(distance);
		dest.writeInt(time);
		dest.writeList(shapeCoords);
	}
}
