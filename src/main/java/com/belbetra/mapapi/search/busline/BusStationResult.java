/*
 * Parcelable result of a bus station search, holding the converted stations and the number of
 * matches reported by the service.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点查询结果
 * 
 * @see BusStation
 * 
 */
public class BusStationResult implements Parcelable {
	private List<BusStation> busStations = new ArrayList<BusStation>();

	/** 表示有多少结果符合查询条件 */
	public int totalCount;

	public BusStationResult() {
	}

	/**
	 * Reads in the same order writeToParcel writes: the station list first, then totalCount.
	 */
	public BusStationResult(Parcel source) {
		busStations = source.readArrayList(BusStation.class.getClassLoader());
		totalCount = source.readInt();
	}

	/**
	 * Appends to the existing stations rather than replacing them, so two calls leave both lists
	 * in the result.
	 */
	public void setBusStations(List<BusStation> busStations) {
		if (this.busStations == null) {
			this.busStations = new ArrayList<BusStation>();
		}
		this.busStations.addAll(busStations);
	}

	public List<BusStation> getBusStations() {
		return busStations;
	}

	public static final Parcelable.Creator<BusStationResult> CREATOR = new Parcelable.Creator<BusStationResult>() {
		public BusStationResult createFromParcel(Parcel in) {
			return new BusStationResult(in);
		}

		public BusStationResult[] newArray(int size) {
			return new BusStationResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(busStations);
		dest.writeInt(totalCount);
	}
}
