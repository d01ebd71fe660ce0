package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID. result "1" means grabbing is allowed and "0" means it is
 * not.
 */
public class QiangfangNum implements Serializable{
	
	public String result;// 返回结果： 1 代表 可以抢，0 代表 不能抢
	
	public String message;// 不能抢的房源 通过这个message取 可以转圈的房源

	public String saledelegatemaxid;// 推荐买家中的最大id【字符串】

	public String leasedelegatemaxid;// 推荐租家中的最大id 【字符串】

}
