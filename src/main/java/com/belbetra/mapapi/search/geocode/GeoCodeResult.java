/*
 * Parcelable geocode result holding a list of GeoInfo plus the inherited errorCode. The list is
 * written first and the code second, and the Parcel constructor must read them in that same order.
 */
package com.belbetra.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.GeoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 地理编码的返回结果类
 *
 */
public class GeoCodeResult extends AbsGeoCodeResult implements Parcelable{
	private List<GeoInfo> geoInfos = new ArrayList<GeoInfo>();

	public static final Parcelable.Creator<GeoCodeResult> CREATOR = new Creator<GeoCodeResult>() {

		public GeoCodeResult createFromParcel(Parcel source) {
			return new GeoCodeResult(source);
		}

		public GeoCodeResult[] newArray(int size) {
			return new GeoCodeResult[size];
		}
	};

	/**
	 * Copies the given items into this object's own list. A null argument just empties it.
	 */
	public void setGeoInfos(List<GeoInfo> geoInfos) {
		if (this.geoInfos == null) {
			this.geoInfos = new ArrayList<GeoInfo>();
		}
		this.geoInfos.clear();
		if (null != geoInfos) {
			this.geoInfos.addAll(geoInfos);
		}
	}

	/**
	 * Null entries are ignored, so the list never gains a null through this method.
	 */
	public void addGeoInfo(GeoInfo geoInfo) {
		if (this.geoInfos == null) {
			this.geoInfos = new ArrayList<GeoInfo>();
		}
		if (null != geoInfo) {
			this.geoInfos.add(geoInfo);
		}
	}
	
	/**
	 * Returns the live list, so changes made by the caller change this result.
	 */
	public List<GeoInfo> getGeoInfos() {
		return geoInfos;
	}

	public GeoCodeResult() {}

	public GeoCodeResult(Parcel in) {
		geoInfos = in.readArrayList(GeoInfo.class.getClassLoader());
		errorCode = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(geoInfos);
		dest.writeInt(errorCode);
	}
}
