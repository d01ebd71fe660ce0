/*
 * Holds one shop dynamic or log post with its agent, manager, project, photo, content, city and
 * two creation-time forms. Unlike most entities here, it does not implement Serializable.
 */
package com.solvivo.agentcloud.entity;

public class MyShopDynamicInfo {
	/** 自增编号 */
	public String id;
	public String agentid;
	public String managerid;
	public String managername;
	/** 楼盘的主键id */
	public String newcode;
	/** 楼盘名称 */
	public String projname;
	public String photo;
	/** 标题 */
	public String title;
	/**日志/动态内容*/
	public String content;
	/**点击的分享信息*/
	public String extendiondata;
	/**创建当前绝对时间（格式：yyyy-MM-dd HH:mm:ss）*/
	public String createtime;
	/**创建时间（格式如：昨天20:00）*/
	public String createtimestr;
	/**动态所在城市*/
	public String city;
	
}
