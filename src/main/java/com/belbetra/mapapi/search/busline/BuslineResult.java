/*
 * Parcelable result of a bus line or line detail search, holding the converted lines and the
 * inherited totalCount.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路查询结果
 * 
 * @see Busline
 * 
 */

public class BuslineResult extends AbsBuslineResult implements Parcelable {
	/**
	 * 根据查询条件获得到的公交线路结果
	 */
	private List<Busline> buslines = new ArrayList<Busline>();

	public BuslineResult() {
	}

	/**
	 * Read order mirrors writeToParcel: the line list first, then totalCount.
	 */
	public BuslineResult(Parcel source) {
		buslines = source.readArrayList(Busline.class.getClassLoader());
		totalCount = source.readInt();
	}

	public List<Busline> getBuslines() {
		return buslines;
	}

	/**
	 * Stores the given list reference directly, so a null argument makes getBuslines return null.
	 */
	public void setBuslines(List<Busline> buslines) {
		this.buslines = buslines;
	}

	public static final Parcelable.Creator<BuslineResult> CREATOR = new Parcelable.Creator<BuslineResult>() {
		public BuslineResult createFromParcel(Parcel in) {
			return new BuslineResult(in);
		}

		public BuslineResult[] newArray(int size) {
			return new BuslineResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(buslines);
		dest.writeInt(totalCount);
	}
}
