/*
 * Parcelable holder for a list of transfer plans, written with writeList and read back with
 * readArrayList using TransferPlan's class loader.
 */
package com.belbetra.mapapi.search.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交规划结果
 * 
 * 
 */
public class BusPlanResult implements Parcelable {
	/**
	 * 换乘方案
	 */
	private List<TransferPlan> transferPlans = new ArrayList<TransferPlan>();

	public BusPlanResult() {

	}

	public BusPlanResult(Parcel source) {
		transferPlans = source.readArrayList(TransferPlan.class
				.getClassLoader());
	}

	/**
	 * Replaces the contents by clearing the internal list and copying the given entries into it. A
	 * null argument leaves the list empty.
	 */
	public void setTransferPlans(List<TransferPlan> transferPlans) {
		if (this.transferPlans == null) {
			this.transferPlans = new ArrayList<TransferPlan>();
		}
		this.transferPlans.clear();
		if (transferPlans != null) {
			this.transferPlans.addAll(transferPlans);
		}
	}

	/**
	 * Null plans are ignored.
	 */
	public void addTransferPlans(TransferPlan transferPlan) {
		if (this.transferPlans == null) {
			this.transferPlans = new ArrayList<TransferPlan>();
		}
		if (transferPlan != null) {
			this.transferPlans.add(transferPlan);
		}
	}

	/**
	 * Returns the internal list itself, so changes made by the caller change this result.
	 */
	public List<TransferPlan> getTransferPlans() {
		return transferPlans;
	}

	public static final Parcelable.Creator<BusPlanResult> CREATOR = new Parcelable.Creator<BusPlanResult>() {
		public BusPlanResult createFromParcel(Parcel in) {
			return new BusPlanResult(in);
		}

		public BusPlanResult[] newArray(int size) {
			return new BusPlanResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list is the only field written, matching the single read in the Parcel constructor.
		dest.writeList(transferPlans);
	}
}
