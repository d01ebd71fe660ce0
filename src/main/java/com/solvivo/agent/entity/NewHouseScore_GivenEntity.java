/*
 * Holds one points ledger entry: time, event, title, amount, direction and the balance after it,
 * all as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class NewHouseScore_GivenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String createtime; // 发生日期
	public String description;// 发生事件
	public String title;// 标题
	/**
	 * The amount is unsigned text, and inouttype gives its direction.
	 */
	public String quantity;// 积分数量
	public String sequenceid; // 序列ID
	public String type;// 类型
	public String inouttype;// 收入方向
	public String afterbalancequantity;// 当前积分余额
	public String cityid;// 城市ID，值：0
	public String projectname;// E通号为空，根据E通号分配，显示内容不同，如商机为楼盘名称，投诉为投诉内容等。
	public String groupname;// 团队名称

	/**
	 * Formats all eleven fields in declaration order, and a null field prints as null.
	 */
	@Override
	public String toString() {
		return "NewHouseScore_GivenEntity [createtime=" + createtime
				+ ", description=" + description + ", title=" + title
				+ ", quantity=" + quantity + ", sequenceid=" + sequenceid
				+ ", type=" + type + ", inouttype=" + inouttype
				+ ", afterbalancequantity=" + afterbalancequantity + ", cityid="
				+ cityid + ", projectname=" + projectname + ", groupname="
				+ groupname + "]";
	}
}
