/*
 * Parcelable holder for a list of PoiInfo suggestions and an error message. writeToParcel writes
 * pois, then errorMsg, and the Parcel constructor reads them back in the same order, with pois
 * rebuilt through PoiInfo's class loader. getSuggestions returns the internal list itself, so
 * callers' changes alter this result.
 */
package com.belbetra.mapapi.search.suggest;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  <strong>功能简述</strong><br>
 * 查询建议结果。
 * </p>
 */
public class SuggestionResult implements Parcelable {
	
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	public String errorMsg = "";
	
	public SuggestionResult() {

	}
	
	public SuggestionResult(Parcel in) {
		pois = in.readArrayList(PoiInfo.class.getClassLoader());
		errorMsg = in.readString();
	}

	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 *  设置查询建议列表。
	 * </p>
	 * @param list 查询建议列表
	 */
	public void setSuggestions(List<PoiInfo> list) {
		// The pois list is recreated if null. The entries are then copied into the object's own
		// list, and a null argument leaves it empty.
		if (pois == null) {
			pois = new ArrayList<PoiInfo>();
		}
		
		this.pois.clear();
		
		if (list != null) {
			this.pois.addAll(list);
		}
	}
	
	/**
	 *  <strong>功能简述</strong>
	 * <p>
	 *  获取查询建议列表。
	 * </p>
	 * @return List<PoiInfo> 返回查询建议列表
	 */
	public List<PoiInfo> getSuggestions() {
		return this.pois;
	}
	
    /** 内容提供者，默认为零。 */
    @Override
    public int describeContents() {
        return 0;
    }

    /** 扁平化当前对象。 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(pois);
        dest.writeString(errorMsg);
    }
    
    /**
     * Parcelable needs this field. createFromParcel routes to the Parcel constructor, so its read
     * order must match writeToParcel.
     */
    public static final Parcelable.Creator<SuggestionResult> CREATOR = new Parcelable.Creator<SuggestionResult>() {
        @Override
        public SuggestionResult createFromParcel(Parcel source) {
            return new SuggestionResult(source);
        }

        @Override
        public SuggestionResult[] newArray(int size) {
            return new SuggestionResult[size];
        }
    };
}
