package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Tag state is held as text: tagsurplus "-1" means no limit and "0" means none can be picked, so
 * comparisons must be done on the text or after parsing.
 */
public class RelaxLable implements Serializable {
	/**
	 * houseid 房源的Houseid hasrecordIid 业务标签记录的Houseid recordid 业务标签id tagset 标签集合
	 * tagcount 标签总数 tagstatus 业务标签状态：暂无标签（-1）业务标签待审核（0）业务标签已通过(1)业务标签未通过（2）
	 * tagsurplus 标签可选剩余数：-1 表示无限制；=0表示不能选；大于0表示现可选数为此数字 hascommission 房源有没有佣金
	 * commission 房源佣金 hascommitment 房有没有承诺可卖价格
	 */
	public String houseid;
	public String hasrecordIid;
	public String recordid;
	public String tagset;
	public String tagcount;
	public String tagstatus;
	public String tagsurplus;
	public String tagvaliddate;
	public String hascommission;
	public String commission;
	public String hascommitment;
}
