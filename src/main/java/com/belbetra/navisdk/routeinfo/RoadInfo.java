/*
 * A parcelable record of one road segment: icon type, name, length, description and an optional
 * coordinate. Only the first three fields have getters. Describe and coord can only be set, but
 * they still travel through the parcel.
 */
package com.belbetra.navisdk.routeinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

/**
 * 路段信息
 *
 */
public class RoadInfo implements Parcelable {
	private int iconType;
	private String name;
	private long length;
	private String describe;
	private LatLng coord;

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setCoord(LatLng coord) {
		this.coord = coord;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iconType);
		dest.writeString(name);
		dest.writeLong(length);
		dest.writeString(describe);
		// A 0/1 flag comes before the coordinate so that a null coord can be written. The Parcel
		// constructor must read the same fields in exactly this order, or every later value
		// shifts.
		dest.writeInt(coord != null ? 1 : 0);
		if (coord != null) {
			dest.writeDouble(coord.latitude);
			dest.writeDouble(coord.longitude);
		}
	}

	public static final Creator<RoadInfo> CREATOR = new Creator<RoadInfo>() {
		@Override
		public RoadInfo[] newArray(int size) {
			return new RoadInfo[size];
		}

		@Override
		public RoadInfo createFromParcel(Parcel parcel) {
			return new RoadInfo(parcel);
		}
	};

	/**
	 * Reads in write order: int, string, long, string, flag, then the two doubles only when the
	 * flag is non-zero. With a flag of 0, coord stays null.
	 */
	public RoadInfo(Parcel dest) {
		iconType = dest.readInt();
		name = dest.readString();
		length = dest.readLong();
		describe = dest.readString();
		if (dest.readInt() != 0) {
			double latitude = dest.readDouble();
			double longitude = dest.readDouble();
			coord = new LatLng(latitude, longitude);
		}
	}

	/**
	 * Empty record for callers that fill it through the setters.
	 */
	public RoadInfo() {
		super();
	}
}
