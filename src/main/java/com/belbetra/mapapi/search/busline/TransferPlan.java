/*
 * One bus transfer plan: start and end coordinates and addresses, a label, a price, total
 * distance, total time, walking distance, and lists of ride and walk segments. writeToParcel
 * writes the flat fields first and the two lists last. Each nested TransferSegment and WalkSegment
 * writes itself, so a whole plan, with its stations and shape points, crosses a Parcel in one
 * call.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交换乘方案
 */
public class TransferPlan implements Parcelable {

	/** 起点坐标 */
	public LatLng startLocation = new LatLng();

	/** 终点坐标 */
	public LatLng destLocation = new LatLng();

	/** 起点地址 */
	public String startAddress;

	/** 终点地址 */
	public String destAddress;

	/** 方案标签 */
	public String label;

	/** 票价 */
	public int price;

	/** 总距离（米） */
	public int totalDis;

	/** 总时间（秒） */
	public int totalTime;

	/** 步行总距离（米） */
	public int totalWalkDis;

	/** 乘车段 */
	public List<TransferSegment> ridePlan = new ArrayList<TransferSegment>();

	/** 步行段 */
	public List<WalkSegment> walkPlan = new ArrayList<WalkSegment>();

	public TransferPlan() {
	}

	/**
	 * Reads in writeToParcel's order, because any mismatch shifts every later field. readArrayList
	 * turns the lists into ArrayLists. A null coordinate written by writeParcelable comes back as
	 * null and replaces the default empty LatLng.
	 */
	public TransferPlan(Parcel source) {
		startLocation = source.readParcelable(LatLng.class.getClassLoader());
		destLocation = source.readParcelable(LatLng.class.getClassLoader());
		startAddress = source.readString();
		destAddress = source.readString();
		label = source.readString();
		price = source.readInt();
		totalDis = source.readInt();
		totalTime = source.readInt();
		totalWalkDis = source.readInt();
		ridePlan = source.readArrayList(TransferSegment.class.getClassLoader());
		walkPlan = source.readArrayList(WalkSegment.class.getClassLoader());
	}

	public static final Parcelable.Creator<TransferPlan> CREATOR = new Parcelable.Creator<TransferPlan>() {
		public TransferPlan createFromParcel(Parcel in) {
			return new TransferPlan(in);
		}

		public TransferPlan[] newArray(int size) {
			return new TransferPlan[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The ride list is written before the walk list, and the constructor reads them in that same
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(startLocation, flags);
		dest.writeParcelable(destLocation, flags);
		dest.writeString(startAddress);
		dest.writeString(destAddress);
		dest.writeString(label);
		dest.writeInt(price);
		dest.writeInt(totalDis);
		dest.writeInt(totalTime);
		dest.writeInt(totalWalkDis);
		dest.writeList(ridePlan);
		dest.writeList(walkPlan);
	}
}
