/*
 * Parcelable carrier for six port figures, personal and wireless, so that they can be passed
 * through an Android Parcel. writeToParcel writes the six strings in a fixed order, and the
 * protected Parcel constructor reads them back in that same order. CREATOR ties the two together
 * when the object is unparcelled.
 */
package com.solvivo.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PortInfos implements Parcelable {
	/**
	 * 个人端口已用数量
	 */
	public String syhousecurrent;
	/**
	 * 个人端口总开通数量
	 */
	public String housecount;
	/**
	 * 个人今日端口点击量
	 */
	public String yesterdayhits;
	/**
	 * 无线已用端口数据
	 */
	public String wirelesssyhousecurrent;
	/**
	 * 端口总开通数量
	 */
	public String wirelesshousecount;
	/**
	 * 端口今日点击量
	 */
	public String wirelessyesterdayhits;
	/**
	 * Fills all six fields directly; any argument may be null.
	 */
	public PortInfos(String syhousecurrent, String housecount,
			String yesterdayhits, String wirelesssyhousecurrent,
			String wirelesshousecount, String wirelessyesterdayhits) {
		super();
		this.syhousecurrent = syhousecurrent;
		this.housecount = housecount;
		this.yesterdayhits = yesterdayhits;
		this.wirelesssyhousecurrent = wirelesssyhousecurrent;
		this.wirelesshousecount = wirelesshousecount;
		this.wirelessyesterdayhits = wirelessyesterdayhits;
	}



	/**
	 * Reads fields in exactly the order writeToParcel writes them. If either order changes without
	 * the other, values land in the wrong fields.
	 */
	protected PortInfos(Parcel in) {
		syhousecurrent = in.readString();
		housecount = in.readString();
		yesterdayhits = in.readString();
		wirelesssyhousecurrent = in.readString();
		wirelesshousecount = in.readString();
		wirelessyesterdayhits = in.readString();
	}

	/**
	 * Android looks up this public static field by name to rebuild the object. createFromParcel
	 * delegates to the protected constructor, and newArray returns an array of nulls.
	 */
	public static final Creator<PortInfos> CREATOR = new Creator<PortInfos>() {
		@Override
		public PortInfos createFromParcel(Parcel in) {
			return new PortInfos(in);
		}

		@Override
		public PortInfos[] newArray(int size) {
			return new PortInfos[size];
		}
	};

	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each field is written as a string; a null field is written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(syhousecurrent);
		dest.writeString(housecount);
		dest.writeString(yesterdayhits);
		dest.writeString(wirelesssyhousecurrent);
		dest.writeString(wirelesshousecount);
		dest.writeString(wirelessyesterdayhits);
	}
}
