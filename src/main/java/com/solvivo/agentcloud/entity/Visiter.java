package com.solvivo.agentcloud.entity;

/**
 * Plain holder of visitor fields; every value is kept as a String, so numbers and flags are left
 * for the reader to parse. The trailing notes group fields by the feed that fills them.
 */
public class Visiter {
	public String imei;// zygolog
	public String id;// zygolog
	public String isonline;// zygolog
	public String isanswer;// zygolog
	public String tempname;// zygolog
	public String projname;// zygolog
	public String houseid;// zygolog
	public String housetitle;// zygolog
	public String span;// zygolog
	public String cancontacted;// zygolog
	public String phoneimg;// zygolog
	public String phone;// zygolog
	public String forward;// zygolog
	public String formatlisttime;// zygolog
	public String formatdetailtime;// zygolog
	public String contactperson;// zygowwlxr
	public String isexist;// zygowwlxr
	public String reviewstatus;// zygowwlxr
	public String floor;// zygowwlxr
	public String area;// zygowwlxr
	public String roomandhall;// zygowwlxr
	public String districtandcomarea;// zygowwlxr
	public String price;// zygowwlxr
	public String agenelevel;// zygowwlxr

	public String district;// zygocomment
	public String comarea;// zygocomment
	public String fitment;// zygocomment
	public String floorfrom;// zygocomment
	public String floorto;// zygocomment
	public String roomfrom;// zygocomment
	public String roomto;// zygocomment
	public String hallfrom;// zygocomment
	public String hallto;// zygocomment
	public String areafrom;// zygocomment
	public String areato;// zygocomment
	public String pricefrom;// zygocomment
	public String priceto;// zygocomment
	public String srcnet;// zygocomment
	public String description;// zygocomment
	public String title;// zygocomment
	public String purposeid;// zygocomment
	@Override
	public String toString() {
		// Only the fields up to cancontacted are printed; phone, price and the range fields after
		// it never appear in this output.
		return "Visiter{" +
				"imei='" + imei + '\'' +
				", id='" + id + '\'' +
				", isonline='" + isonline + '\'' +
				", isanswer='" + isanswer + '\'' +
				", tempname='" + tempname + '\'' +
				", projname='" + projname + '\'' +
				", houseid='" + houseid + '\'' +
				", housetitle='" + housetitle + '\'' +
				", span='" + span + '\'' +
				", cancontacted='" + cancontacted + '\'' +
				'}';
	}
}
