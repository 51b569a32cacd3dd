/*
 * Parcelable team member record made of identity fields, role, join time, location-sharing flag
 * and activity, plus nested position and user-info objects. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because CREATOR rebuilds members through
 * that constructor. Any field added or reordered must change in both places together. Nested
 * objects go through writeParcelable and readParcelable, so a null pos or userInfo comes back as
 * null.
 */
package com.belbetra.ols.module.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CldKTeamMember implements Parcelable {
	public long duid;
	public String label;
	public long kuid;
	public String nickName;
	public String openid;
	/** 0- 成员；1- 队长. */
	public int type;
	public long jointime;// 队员加入时间
	public int locshared; // 位置共享状态 0：关闭；1：开启
	public int activity;	// 队员活跃度
	public CldKTeamMemberPos pos;
	public CldKTeamMemberUserInfo userInfo;

	public static final Parcelable.Creator<CldKTeamMember> CREATOR = new Parcelable.Creator<CldKTeamMember>() {
		@Override
		public CldKTeamMember createFromParcel(Parcel in) {
			return new CldKTeamMember(in);
		}

		@Override
		public CldKTeamMember[] newArray(int size) {
			return new CldKTeamMember[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is kuid, duid, type, label, locshared, jointime, nickName, openid, activity,
	 * pos, userInfo. It differs from the declaration order, and the reading constructor depends on
	 * it.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(kuid);
		dest.writeLong(duid);
		dest.writeInt(type);
		dest.writeString(label);
		dest.writeInt(locshared);
		dest.writeLong(jointime);
		dest.writeString(nickName);
		dest.writeString(openid);
		dest.writeInt(activity);
		dest.writeParcelable(pos, flags);
		dest.writeParcelable(userInfo, flags);
	}

	public CldKTeamMember() {
		super();
	}

	protected CldKTeamMember(Parcel in) {
		kuid = in.readLong();
		duid = in.readLong();
		type = in.readInt();
		label = in.readString();
		locshared = in.readInt();
		jointime = in.readLong();
		nickName = in.readString();
		openid = in.readString();
		activity = in.readInt();
		// Each nested object is read with its own class's loader so the parcel can resolve that
		// class's CREATOR.
		pos = in.readParcelable(CldKTeamMemberPos.class.getClassLoader());
		userInfo = in.readParcelable(CldKTeamMemberUserInfo.class.getClassLoader());
	}
}
