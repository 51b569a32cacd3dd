/*
 * Holds one page of POI search results and carries it through an Android Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order: list, totalCount, pageCapacity, pageNum.
 */
package com.belbetra.mapapi.search.poi;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends AbsPoiResult implements Parcelable {
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();

	public PoiResult() {

	}

	public PoiResult(Parcel in) {
		pois = in.readArrayList(PoiInfo.class.getClassLoader());
		totalCount = in.readInt();
		pageCapacity = in.readInt();
		pageNum = in.readInt();
	}

	public List<PoiInfo> getPoiInfos() {
		return pois;
	}

	/**
	 * Copies the given entries into this object's own list, replacing what was there; a null
	 * argument leaves the list empty.
	 */
	public void setPoiInfos(List<PoiInfo> pois) {
		if (this.pois == null) {
			this.pois = new ArrayList<PoiInfo>();
		}
		this.pois.clear();
		if (pois != null) {
			this.pois.addAll(pois);
		}
	}

	public void addPoiInfo(PoiInfo poiInfo) {
		if (pois == null) {
			pois = new ArrayList<PoiInfo>();
		}
		// Null entries are skipped, so the list holds no null items from this method.
		if (poiInfo != null) {
			pois.add(poiInfo);
		}
	}

	public static final Parcelable.Creator<PoiResult> CREATOR = new Creator<PoiResult>() {
		public PoiResult createFromParcel(Parcel source) {
			return new PoiResult(source);
		}

		public PoiResult[] newArray(int size) {
			return new PoiResult[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(pois);
		dest.writeInt(totalCount);
		dest.writeInt(pageCapacity);
		dest.writeInt(pageNum);
	}

}
