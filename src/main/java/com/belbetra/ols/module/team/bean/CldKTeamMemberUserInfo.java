/*
 * Parcelable holder for a member's custom avatar path, plate number and vehicle type, carried
 * inside CldKTeamMember.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CldKTeamMemberUserInfo implements Parcelable {
	/**	用户自定义头像地址(局部路径) */
    public String photoUrl;
    /** 自定义车牌号 */
    public String customVehicleNum;
    /** 自定义车辆类型 */
    public String customVehicleType;

    public static final Parcelable.Creator<CldKTeamMemberUserInfo> CREATOR = new Parcelable.Creator<CldKTeamMemberUserInfo>() {
		@Override
		public CldKTeamMemberUserInfo createFromParcel(Parcel in) {
			return new CldKTeamMemberUserInfo(in);
		}

		@Override
		public CldKTeamMemberUserInfo[] newArray(int size) {
			return new CldKTeamMemberUserInfo[size];
		}
	};

	/**
	 * The strings default to empty so that a freshly built object needs no null checks. The Parcel
	 * constructor does not do this, so a null that was written comes back null.
	 */
	public CldKTeamMemberUserInfo() {
		super();
		photoUrl = "";
		customVehicleNum = "";
		customVehicleType = "";
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Written in declaration order, and the Parcel constructor reads them back in that same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photoUrl);
		dest.writeString(customVehicleNum);
		dest.writeString(customVehicleType);
	}

	protected CldKTeamMemberUserInfo(Parcel in) {
		photoUrl = in.readString();
		customVehicleNum = in.readString();
		customVehicleType = in.readString();
	}
}
