package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 提交公盘实体
 * 
 */
public class CommitAgentEntity implements Serializable  {
	/**
	 * 姓名
	 */
	public String username;
	/**
	 * 电话
	 */
	public String mobile;
	/**
	 * 意向区名
	 */
	public String district;
	/**
	 * 意向楼盘
	 */
	public String projname;

}
