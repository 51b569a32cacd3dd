/*
 * Bus stop with an id, name, address, coordinate, type and the lines that pass it. It is
 * Parcelable, so it can cross a Parcel alone or inside a TransferSegment's station list.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交站点
 */
public class BusStation implements Parcelable {

	/** 站点id */
	public String id;

	/** 名称 */
	public String name;

	/** 地址 */
	public String address;

	/** 坐标 */
	public LatLng location = new LatLng();

	/** 类型 */
	public int type;

	/** 经过本站的线路 */
	public List<PassStationLine> passStationLines = new ArrayList<PassStationLine>();

	public BusStation() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
	 * the other corrupts every field after the change. A null location written by writeParcelable
	 * comes back as null.
	 */
	public BusStation(Parcel source) {
		id = source.readString();
		name = source.readString();
		address = source.readString();
		location = source.readParcelable(LatLng.class.getClassLoader());
		type = source.readInt();
		passStationLines = source.readArrayList(PassStationLine.class.getClassLoader());
	}

	public static final Parcelable.Creator<BusStation> CREATOR = new Parcelable.Creator<BusStation>() {
		public BusStation createFromParcel(Parcel in) {
			return new BusStation(in);
		}

		public BusStation[] newArray(int size) {
			return new BusStation[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The line list goes through writeList, so each PassStationLine writes itself. readArrayList
	 * rebuilds the list on the other side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeParcelable(location, flags);
		dest.writeInt(type);
		dest.writeList(passStationLines);
	}
}
