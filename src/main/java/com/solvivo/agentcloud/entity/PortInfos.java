/*
 * Carries six text counts, three plain and three wireless, between Android components as a
 * Parcelable. writeToParcel writes them in a fixed order and the Parcel constructor reads them
 * back in that same order. CREATOR exposes that constructor to the platform for unparceling.
 */
package com.solvivo.agentcloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PortInfos implements Parcelable {
	public String syhousecurrent;
	public String housecount;
	public String yesterdayhits;
	public String wirelesssyhousecurrent;
	public String wirelesshousecount;
	public String wirelessyesterdayhits;

	public PortInfos(String syhousecurrent, String housecount, String yesterdayhits,
			String wirelesssyhousecurrent, String wirelesshousecount, String wirelessyesterdayhits) {
		this.syhousecurrent = syhousecurrent;
		this.housecount = housecount;
		this.yesterdayhits = yesterdayhits;
		this.wirelesssyhousecurrent = wirelesssyhousecurrent;
		this.wirelesshousecount = wirelesshousecount;
		this.wirelessyesterdayhits = wirelessyesterdayhits;

	}

	/**
	 * Returning 0 declares that no file descriptors are among the parcelled contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in PortInfos(Parcel); swapping two lines here would swap
		// those values on the receiving side.
		dest.writeString(syhousecurrent);
		dest.writeString(housecount);
		dest.writeString(yesterdayhits);
		dest.writeString(wirelesssyhousecurrent);
		dest.writeString(wirelesshousecount);
		dest.writeString(wirelessyesterdayhits);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. A null field round-trips as null, since
	 * writeString and readString both accept null.
	 */
	protected PortInfos(Parcel in) {
		syhousecurrent = in.readString();
		housecount = in.readString();
		yesterdayhits = in.readString();
		wirelesssyhousecurrent = in.readString();
		wirelesshousecount = in.readString();
		wirelessyesterdayhits = in.readString();
	}

	public static final Parcelable.Creator<PortInfos> CREATOR = new Parcelable.Creator<PortInfos>() {
		@Override
		public PortInfos createFromParcel(Parcel in) {
			return new PortInfos(in);
		}

		@Override
		public PortInfos[] newArray(int size) {
			// Returns an array of nulls for the platform to fill when unparceling arrays.
			return new PortInfos[size];
		}
	};
}
