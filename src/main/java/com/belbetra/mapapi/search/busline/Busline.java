/*
 * Parcelable record of one bus line: text attributes, an ordered station list, way points for the
 * route shape, a status and first and last departure times.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 线路信息
 * 
 * @see BusStation
 * 
 */
public class Busline implements Parcelable {
	/**
	 * 城市
	 */
	public String city = "";

	/**
	 * 线路名称
	 */
	public String name = "";

	/**
	 * 线路票价
	 */
	public String price = "";

	/**
	 * 公交类型
	 */
	public String type = "";

	/**
	 * 公交线路总长度
	 */
	public String length = "";

	/**
	 * 线路ID
	 */
	public String id = "";

	/**
	 * Both lists start empty and are changed only by appending, through addBusStation and
	 * setWayPoints.
	 */
	private List<BusStation> busStations = new ArrayList<BusStation>();
	private List<LatLng> wayPoints = new ArrayList<LatLng>();

	/**
	 * 线路状态
	 */
	public int status = 0;

	/**
	 * 首班发车时间
	 */
	public Date startTime;

	/**
	 * 末班发车时间
	 */
	public Date endTime;

	public Busline() {

	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them: both lists, both dates, then
	 * the six strings. Any change to one method must be matched in the other.
	 */
	public Busline(Parcel source) {
		busStations = source.readArrayList(BusStation.class.getClassLoader());
		wayPoints = source.readArrayList(LatLng.class.getClassLoader());
		// writeValue and readValue carry the Date objects, which lets a null start or end time
		// survive the round trip.
		startTime = (Date) source.readValue(Date.class.getClassLoader());
		endTime = (Date) source.readValue(Date.class.getClassLoader());
		city = source.readString();
		name = source.readString();
		price = source.readString();
		type = source.readString();
		length = source.readString();
		id = source.readString();
	}

	/**
	 * Null stations are skipped.
	 */
	public void addBusStation(BusStation station) {
		if (this.busStations == null) {
			this.busStations = new ArrayList<BusStation>();
		}
		if (station != null) {
			busStations.add(station);
		}
	}

	public List<BusStation> getBusStations() {
		return busStations;
	}

	/**
	 * Appends the given points to any already present rather than replacing them. A null argument
	 * changes nothing.
	 */
	public void setWayPoints(List<LatLng> wayPoints) {
		if (this.wayPoints == null) {
			this.wayPoints = new ArrayList<LatLng>();
		}
		if (wayPoints != null) {
			this.wayPoints.addAll(wayPoints);
		}
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}

	public static final Parcelable.Creator<Busline> CREATOR = new Parcelable.Creator<Busline>() {
		public Busline createFromParcel(Parcel in) {
			return new Busline(in);
		}

		public Busline[] newArray(int size) {
			return new Busline[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(busStations);
		dest.writeList(wayPoints);
		dest.writeValue(startTime);
		dest.writeValue(endTime);
		dest.writeString(city);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(type);
		dest.writeString(length);
		dest.writeString(id);
	}
}
