package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 贷款利率表bean
 */
public class LoanRateInfo implements Serializable {
	//贷款利率表id
	public String id;
	//贷款利率表名字
	public String name;
	//贷款利率表版本（用于判断是否更新）
	public String version;
	//商业贷款1年期以内（含1年）利率
	public String commerceone;
	//商业贷款1至3年以内（含3年）利率
	public String commercefirst;
	//商业贷款3至5年以内（含5年）利率
	public String commercesecond;
	//商业贷款5年以上（含5年）利率
	public String commerceten;
	//公积金贷款1年期以内（含1年）利率
	public String fundone;
	//公积金贷款5年以上（含5年）利率
	public String fundten;
	//贷款利率表名字
	public String calculatename;
	//商业贷款1年期以内（含1年）基准利率
	public String commerce_1;
	//商业贷款1至3年以内（含3年）基准利率
	public String commerce_1_3;
	//商业贷款3至5年以内（含5年）基准利率
	public String commerce_3_5;
	//商业贷款5年以上（含5年）基准利率
	public String commerce_5_30;
	/**
	 * Provident fund rates for 1 to 5 years and for 5 to 30 years, matching the commerce_* range
	 * naming.
	 */
	public String reserve_1_5;
	public String reserve_5_30;
	//是否有效
	public String state;
	//创建时间
	public String time;
	//贷款利率表排序号
	public String sort;
	//默认显示字段
	public String defaultshow;
	//显示字段
	public String isshow;
}
