/*
 * Serializable list-row model in which viewtype selects an item layout from the codes noted beside
 * it. The remaining fields are strings and start null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerTwoInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means no type has been chosen. Only the int constructor replaces it; for example, new
	 * CustomerTwoInfo(2) sets viewtype to 2.
	 */
	public int viewtype = -1; //item view 类型 0=发起组团 1=正在组团 2=组团已拒绝 3=组团过期 4=已失效 5=正在等待确认
	public String currentproject;
	public String picture;
	public String state;
	public String sameprice;
	public String samedist;
	public String projname;
	public String roominfo;
	public String dist;
	public String huxing;
	public String createtime; //input_datetime
	public String updatetime; //modify_datetime
	public String _id;
	public String mid;
	public String aftertaxmoney;
	public String discountbtime;
	public String discountetime;
	public String _newcode;
	public String qianyue_begintime;
	public String qianyue_endtime;
	/** 首选成员id */
	public String sellername;
	/** 订单id */
	public String dingdan_id;

	/**
	 * Leaves viewtype at -1 and every string null.
	 */
	public CustomerTwoInfo(){}

	/**
	 * Stores position as viewtype directly, with no range check, so values outside 0 to 5 are kept
	 * as given.
	 */
	public CustomerTwoInfo(int position) {
		this.viewtype = position;
	}
}
