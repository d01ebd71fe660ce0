package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 个人及无线端口使用情况
 */
public class PortUsing implements Serializable {
    /**个人已用端口数量*/
	public String syhousecurrent;
	/**总共开通端口数*/
	public String housecount;
	/**个人今日点击量*/
	public String yesterdayhits;
	/**违规房源*/
	public String illegalhouse;
	/**到期房源*/
	public String overduehouse;
	/**30天内待到期房源*/
	public String houseadd;
	/**获取数据状态，0成功，-1失败*/
	public int result;
	/**错误信息*/
	public String message;
	/**无线已用端口数量*/
	public String wirelesssyhousecurrent;
	/**无线总共开通端口数*/
	public String wirelesshousecount;
	/**无线今日点击量*/
	public String wirelessyesterdayhits;
	
}
