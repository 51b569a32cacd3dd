/*
 * Holds a route's total distance, total time and list of RoadInfo segments, and carries them
 * across an Android Parcel. writeToParcel writes distance, time and the list in that order, and
 * the Parcel constructor reads them back in the same order, so the two must always change
 * together.
 */
package com.belbetra.navisdk.routeinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.PoiInfo;

import java.util.List;

/**
 * 线路信息
 *
 */
public class RouteLineInfo implements Parcelable {
	private long distance;
	private long time;
	private List<RoadInfo> roadInfos;

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public List<RoadInfo> getRoadInfos() {
		return roadInfos;
	}

	public void setRoadInfos(List<RoadInfo> roadInfos) {
		this.roadInfos = roadInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(distance);
		dest.writeLong(time);
		dest.writeList(roadInfos);
	}

	/**
	 * Used by the Android framework to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<RouteLineInfo> CREATOR = new Creator<RouteLineInfo>() {
		@Override
		public RouteLineInfo[] newArray(int size) {
			return new RouteLineInfo[size];
		}

		@Override
		public RouteLineInfo createFromParcel(Parcel parcel) {
			return new RouteLineInfo(parcel);
		}
	};

	public RouteLineInfo(Parcel dest) {
		distance = dest.readLong();
		time=dest.readLong();
		// Element classes in the list are resolved with the class loader passed here.
		roadInfos=dest.readArrayList(PoiInfo.class.getClassLoader());
	}

	public RouteLineInfo() {
		super();
	}
}
