/*
 * Holds one pre-order with its contact, listing and follow-up details plus a result and message,
 * all as public strings. The only behaviour is a readable dump.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PreOrder implements Serializable{
	public String id;
	public String orderstatus;
	public String linkman;
	public String linkphone;
	public String customerfollowid;
	public String followtime;
	public String houseid;
	public String ownerphone;
	public String district;
	public String projname;
	public String price;
	public String buildarea;//面积
	public String forward;//朝向
	public String room;//房
	public String hall;//厅
	public String toilet;//厨卫
	public String visittime;
	public String followcontent;
	public String result;
	public String message;
	@Override
	public String toString() {
		// Produces "Label:value" pairs joined by semicolons, with null values printed as null.
		// Forward is printed before BuildArea, unlike the order of the fields.
		return "ID:" + id + ";OrderStatus:" + orderstatus + ";LinkMan:" + linkman + ";LinkPhone:" + linkphone + ";CustomerFollowId:" + customerfollowid + ";FollowTime:"
				+ followtime + ";HouseID:" + houseid + ";OwnerPhone:" + ownerphone + ";District:" + district + ";ProjName:" + projname + ";Price:" + price + ";Forward:" + forward
				+ ";BuildArea:" + buildarea + ";Room:" + room + ";Hall:" + hall + ";Toilet:" + toilet + ";VisitTime:" + visittime + ";FollowContent:" + followcontent + ";Result:"
				+ result + ";Message:" + message;
	}
	
	
	

}
