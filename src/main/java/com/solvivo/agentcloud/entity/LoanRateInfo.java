package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 贷款利率表的实体
 */
public class LoanRateInfo implements Serializable {
	/** 商业银行短期，低于1年（含） */
	public String commerce_1;
	/** 公积金短期，低于5年（含） */
	public String fundone;
	/** 商业银行短期，1年至3年（含） */
	public String commerce_1_3;
	/** 商业银行短期，1年以内（含） */
	public String commercefirst;
	/** 公积金6个月至1年（含） */
	public String reserve_1_5;
	/** 商业银行五年以上，5年至30年（含) */
	public String commercesecond;
	/** 商业银行 1年至3年（含） */
	public String commerceone;
	/** 商业银行中期，3年至5年（含） */
	public String commerce_3_5;
	/** 商业银行短期，3年至5年（含） */
	public String commerceten;
	/** 商业银行短期，高于5年 ，5年至30年(含) */
	public String commerce_5_30;
	/** 公积金长期，高于5年 , */
	public String reserve_5_30;
	/** 公积金高于10年 */
	public String fundten;
	/**版本号*/
	public String version;
	/**是否显示*/
	public String isshow;
	/**是否默认显示*/
	public String defaultshow;
	/**页面排序*/
	public String sort;
	/** id */
	public String id;
	/** 状态 */
	public String state;
	/** 利率表名称 */
	public String name;
	/** 计算器名称 */
	public String calculatename;
	/** 时间 */
	public String time;

}
