package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Summary of a listed building project as shown in the already-handled list.
 */
public class AlreadyItemInfo implements Serializable {
	public String houseid;
	public String projname;//楼盘名称
	public String district;//所属区县
	public String comarea;// 商圈
	public String priceblock;//均价 
	public String housestatus;// 楼盘状态（开盘日期）
	public String tip;
	public String phone;
	public String isphoto;//是否包含图片，1是0否
	public String commentcount;//点评数量
	public String viewcount;//浏览数量
	public String areablock;//建筑面积段
	public String floorblock;//楼盘户型段
	public String housecombinestatus;// 组合状态 等待提交、代理、拒单
	public String mycontribution;
	public String photourl;//楼盘图片
	public String registdate;//到访时间
	public String overduedate;//失效时间
}
