/*
 * Bundles one guidance refresh's HUD data so it can travel in a Parcel. Each part is a Parcelable
 * from CldHudModel and may be null. writeToParcel and the Parcel constructor handle the seven
 * parts in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.belbetra.nv.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.nv.guide.CldHudModel.HudCamera;
import com.belbetra.nv.guide.CldHudModel.HudGps;
import com.belbetra.nv.guide.CldHudModel.HudGuide;
import com.belbetra.nv.guide.CldHudModel.HudJv;
import com.belbetra.nv.guide.CldHudModel.HudLane;
import com.belbetra.nv.guide.CldHudModel.HudSA;
import com.belbetra.nv.guide.CldHudModel.HudTTS;

/**
 * HUD信息：一次引导刷新时的诱导、GPS、电子眼、放大图、车道、服务区及语音信息，未有的项为null
 */
public class CldHudInfo implements Parcelable {
	private HudGuide hudGuide;
	private HudGps hudGps;
	private HudCamera hudCamera;
	private HudJv hudJv;
	private HudLane hudLane;
	private HudTTS hudTTS;
	/** 服务区 */
	public HudSA hudSa;

	/**
	 * Required by Parcelable; it delegates to the Parcel constructor, and newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<CldHudInfo> CREATOR = new Parcelable.Creator<CldHudInfo>() {
		public CldHudInfo createFromParcel(Parcel in) {
			return new CldHudInfo(in);
		}

		public CldHudInfo[] newArray(int size) {
			return new CldHudInfo[size];
		}
	};

	public CldHudInfo() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them.
	 */
	public CldHudInfo(Parcel in) {
		// readParcelable needs a loader that can resolve the nested CldHudModel classes, so it
		// uses the one that loaded CldHudModel.
		ClassLoader cl = CldHudModel.class.getClassLoader();
		hudGuide = in.readParcelable(cl);
		hudGps = in.readParcelable(cl);
		hudCamera = in.readParcelable(cl);
		hudJv = in.readParcelable(cl);
		hudLane = in.readParcelable(cl);
		hudTTS = in.readParcelable(cl);
		hudSa = in.readParcelable(cl);
	}

	public HudGuide getHudGuide() {
		return hudGuide;
	}

	public void setHudGuide(HudGuide hudGuide) {
		this.hudGuide = hudGuide;
	}

	public void setHudGps(HudGps hudGps) {
		this.hudGps = hudGps;
	}

	public void setHudCamera(HudCamera hudCamera) {
		this.hudCamera = hudCamera;
	}

	public void setHudJv(HudJv hudJv) {
		this.hudJv = hudJv;
	}

	public void setHudLane(HudLane hudLane) {
		this.hudLane = hudLane;
	}

	public void setHudTTS(HudTTS hudTTS) {
		this.hudTTS = hudTTS;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding or reordering a part means changing this method and the Parcel constructor
		// together; otherwise every later part is read into the wrong field.
		dest.writeParcelable(hudGuide, flags);
		dest.writeParcelable(hudGps, flags);
		dest.writeParcelable(hudCamera, flags);
		dest.writeParcelable(hudJv, flags);
		dest.writeParcelable(hudLane, flags);
		dest.writeParcelable(hudTTS, flags);
		dest.writeParcelable(hudSa, flags);
	}
}
