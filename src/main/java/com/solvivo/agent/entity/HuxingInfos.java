/*
 * Serializable holder of public String fields for one floor-plan entry. Underscore names such as
 * price_num sit beside lowercase ones, and every value, numbers included, stays as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HuxingInfos implements Serializable {
	/**
	 * 户型列表 实体
	 */
	public String hid;
	public String url;
	public String title;
	public String room;
	public String hall;
	public String toilet;
	public String kitchen;
	public String buildingarea;
	public String intro;
	public String youhui_desc;
	public String price_num;
	public String is_jingzhuang;
	public String updatetime;
	public String newcode;
	public String projname;

}
