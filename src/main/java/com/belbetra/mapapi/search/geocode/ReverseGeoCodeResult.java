/*
 * Parcelable reverse-geocode result holding a POI list and the address fields inherited from
 * AbsReverseGeoCodeResult. writeToParcel and the Parcel constructor use one fixed order: POIs,
 * address, address detail, business circle, location, then error code. Changing one without the
 * other breaks unparcelling.
 */
package com.belbetra.mapapi.search.geocode;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.AddressComponent;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** 
 * 反向地理编码返回结果类 
 *
 */
public class ReverseGeoCodeResult extends AbsReverseGeoCodeResult implements
		Parcelable {
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	
	public static final Parcelable.Creator<ReverseGeoCodeResult> CREATOR = new Creator<ReverseGeoCodeResult>() {

		public ReverseGeoCodeResult createFromParcel(Parcel source) {
			return new ReverseGeoCodeResult(source);
		}

		public ReverseGeoCodeResult[] newArray(int size) {
			return new ReverseGeoCodeResult[size];
		}
	};
	
	public List<PoiInfo> getPoiInfos() {
		return pois;
	}
	
	/**
	 * Copies the given POIs into this object's own list. A null argument empties it.
	 */
	public void setPoiInfos(List<PoiInfo> poiInfoList) {
		if (this.pois == null) {
			this.pois = new ArrayList<PoiInfo>();
		}
		this.pois.clear();
		if (null != poiInfoList) {
			this.pois.addAll(poiInfoList);
		}
	}
	
	/**
	 * Null POIs are skipped. getPoiInfos returns this same live list.
	 */
	public void addPoiInfo(PoiInfo poiInfo) {
		if (this.pois == null) {
			this.pois = new ArrayList<PoiInfo>();
		}
		if (null != poiInfo) {
			this.pois.add(poiInfo);
		}
	}
	
	public ReverseGeoCodeResult() {
	}

    public ReverseGeoCodeResult(Parcel in) {
		pois = in.readArrayList(PoiInfo.class.getClassLoader());
		address = in.readString();
		// addressDetail and location go through writeValue and readValue, so a null value survives
		// the round trip.
		addressDetail = (AddressComponent) in.readValue(AddressComponent.class.getClassLoader());
		businessCircle = in.readString();
		location = (LatLng) in.readValue(LatLng.class.getClassLoader());
		errorCode = in.readInt();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(pois);
		dest.writeString(address);
		dest.writeValue(addressDetail);
		dest.writeString(businessCircle);
		dest.writeValue(location);
		dest.writeInt(errorCode);
	}
}
