package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Strings default to empty rather than null, so equality checks on them need no null guard.
 */
public class SelRefreshHouseItem implements Serializable {
	// 楼盘编号
	public String projectcode = "";
	/**
	 * Both projectcode and projcode are kept and may differ; read the one the source filled in.
	 */
	public String projcode = "";
	public String projectname = "";
	public String projname = "";
	public String houseid = "";
	// 房源类型 1普通住宅 2别墅 3商铺
	public String housetype = "";
	// 房源用途 1正常（电梯洋房、普通住宅、公寓） 4独栋别墅 5联排别墅 6商铺
	public String purpose = "";
	// 是否有图
	public String haspic = "";
	// 户型：室
	public String room = "";
	// 户型：厅
	public String hall = "";
	// 建筑面积
	public String buildarea = "";
	// 建筑面积
	public String buildingarea = "";
	// 价格
	public String price = "";
	// 价格类型
	public String pricetype = "";
	// 房源在当前系统使用的ID，填不同的ID代表不同的房源(仅供内部区分用)
	public String innerid = "";
	// 本地勾选
	public String ischeck = "";
	// 接口返回的勾选状态
	public String isrescheck = "";
	// 本地勾选与接口返回状态不同
	public String ischeckChanged = "";
	// 是否是在查看勾选的基础上新加上的项目
	public boolean isNewCheckProject;

}
