/*
 * Parcelable snapshot of a team member's last reported position: map code, x/y coordinates, speed,
 * fix time and device type. CldKTeamMember carries it nested. Fields are written and read in one
 * fixed order, which the two methods must keep matched.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CldKTeamMemberPos implements Parcelable {
	public String kcode;
	public int x;
	public int y;
	public int speed; // cm/s 速度单位厘
	public long locationtime; // 上一次定位时间，utc
	public int devicetype;	// 0：未知；1：android；2：ios

	public static final Parcelable.Creator<CldKTeamMemberPos> CREATOR = new Parcelable.Creator<CldKTeamMemberPos>() {
		@Override
		public CldKTeamMemberPos createFromParcel(Parcel in) {
			return new CldKTeamMemberPos(in);
		}

		@Override
		public CldKTeamMemberPos[] newArray(int size) {
			return new CldKTeamMemberPos[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * locationtime is the only long here. Moving it relative to the int fields without changing
	 * the reader would misalign every later read.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(kcode);
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(speed);
		dest.writeLong(locationtime);
		dest.writeInt(devicetype);
	}

	public CldKTeamMemberPos() {
		super();
	}

	protected CldKTeamMemberPos(Parcel in) {
		kcode = in.readString();
		x = in.readInt();
		y = in.readInt();
		speed = in.readInt();
		locationtime = in.readLong();
		devicetype = in.readInt();
	}
}
