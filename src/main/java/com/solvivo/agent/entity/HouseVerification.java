/*
 * Serializable verification and viewing record. The two ids are ints and everything else is a
 * string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseVerification implements Serializable {
	/**
	 * selectedId and houseid are primitives, so an unset value reads as 0, not null, and cannot be
	 * told apart from a real 0.
	 */
	public int selectedId;// 订单Id
	public String selectedItem;// 业主姓名
	public int houseid;// 房源Id
	public String verifyresult;// 下拉菜单内容
	public String isverify; // 1（已完成核验）0已预约(未完成核验)
	public String verifytime;// 核验时间
	public String islookhouse;// 是否看房 1已看房 0 未看房
	public String looktype;// 看房类型
	public String starttime;// 看房开始时间
	public String endtime;// 看房结束时间
	public String houseTime;// 房源发布时间

	@Override
	public String toString() {
		// Prints every field, with the ints as numbers and unset strings as null.
		return "HouseVerification [selectedId=" + selectedId
				+ ", selectedItem=" + selectedItem + ", houseid=" + houseid
				+ ", verifyresult=" + verifyresult + ", isverify=" + isverify
				+ ", verifytime=" + verifytime + ", islookhouse=" + islookhouse
				+ ", looktype=" + looktype + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", houseTime=" + houseTime + "]";
	}
}
