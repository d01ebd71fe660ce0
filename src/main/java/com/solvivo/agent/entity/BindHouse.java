/*
 * Plain serializable record of one bound project: id, code, name, city, area, district and agent
 * id strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 绑定房源实体类
 *用于接收从找钥匙(如果是主动绑定的房源下载)或CRM(被动下载的房源)的绑定房源列表
 */
public class BindHouse implements Serializable{
	public String id;
	public String newcode;
	public String projname;
	public String city;
	public String area;
	public String district;
	public String agentid;
}
