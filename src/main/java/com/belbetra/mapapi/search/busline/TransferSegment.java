/*
 * One ride leg of a transfer plan: line type, direction, distance, time, line id and names,
 * alternative lines, stations passed and shape points. It is Parcelable so it can travel inside
 * TransferPlan. Its three lists hold Parcelable OptionPath, BusStation and LatLng objects in turn.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘车段
 */
public class TransferSegment implements Parcelable {

	/** 类型 */
	public int type;

	/** 方向 */
	public String direction;

	/** 距离（米） */
	public int distance;

	/** 时间 */
	public int time;

	/** 线路id */
	public int pathLineId;

	/** 线路名称 */
	public String pathLineName;

	/** 线路全称 */
	public String pathName;

	/** 可选线路 */
	public List<OptionPath> optionPaths = new ArrayList<OptionPath>();

	/** 经过站点 */
	public List<BusStation> passStations = new ArrayList<BusStation>();

	/** 形状点 */
	public List<LatLng> shapeCoords = new ArrayList<LatLng>();

	public TransferSegment() {
	}

	/**
	 * Reads seven scalar fields and then the three lists, mirroring writeToParcel. Each list is
	 * read with the class loader of its element type, so the nested objects can be rebuilt.
	 */
	public TransferSegment(Parcel source) {
		type = source.readInt();
		direction = source.readString();
		distance = source.readInt();
		time = source.readInt();
		pathLineId = source.readInt();
		pathLineName = source.readString();
		pathName = source.readString();
		optionPaths = source.readArrayList(OptionPath.class.getClassLoader());
		passStations = source.readArrayList(BusStation.class.getClassLoader());
		shapeCoords = source.readArrayList(LatLng.class.getClassLoader());
	}

	public static final Parcelable.Creator<TransferSegment> CREATOR = new Parcelable.Creator<TransferSegment>() {
		public TransferSegment createFromParcel(Parcel in) {
			return new TransferSegment(in);
		}

		public TransferSegment[] newArray(int size) {
			return new TransferSegment[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The lists must stay in the order optionPaths, passStations, shapeCoords to match the
	 * constructor. writeList writes each element as a Parcelable value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(direction);
		dest.writeInt(distance);
		dest.writeInt(time);
		dest.writeInt(pathLineId);
		dest.writeString(pathLineName);
		dest.writeString(pathName);
		dest.writeList(optionPaths);
		dest.writeList(passStations);
		dest.writeList(shapeCoords);
	}
}
