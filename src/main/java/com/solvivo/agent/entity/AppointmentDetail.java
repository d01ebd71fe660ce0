/*
 * Serializable appointment record: follow-up content and result, house layout, area, price and
 * district, contact and owner phones, and visit time; every field is a nullable string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AppointmentDetail implements Serializable {
	public String followcontent;
	public String result;
	public String hall;
	public String forward;
	public String projname;
	public String buildarea;
	public String room;
	public String price;
	public String toilet;
	public String ownerphone;
	public String houseid;
	public String message;
	public String customerfollowid;// 客户Id
	public String orderstatus;// 客户状态
	public String followtime;
	public String linkman;
	public String linkphone;
	public String district;
	public String id;

	public String visittime;
}
