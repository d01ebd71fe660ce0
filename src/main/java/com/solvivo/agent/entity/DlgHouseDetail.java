/*
 * Holds one delegated house detail reply: result and message, then capitalised fields for
 * location, price, layout, floors, times, status and comments, all strings that are null until
 * set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 委托房源详情实体类
 */
public class DlgHouseDetail implements Serializable {

	public String message;
	public String result;
	public String HouseId;
	public String ProjCode;
	public String ProjName;
	public String Address;

	public String District;
	public String ComArea;
	public String Price;
	public String BuildingArea;
	public String Room;
	public String Hall;

	public String Floor;
	public String TotalFloor;
	public String Forward;
	public String BuildingTime;
	public String Fitment;
	public String DelegateTime;

	public String TitleImg;
	public String Status;
	public String StatusStr;
	public String ClaimStatus;
	public String CommentStatus;
	public String CommentTime;

	/**
	 * CommentCount, PaiCount and RestCount are counts kept as strings, so they must be parsed
	 * before comparison.
	 */
	public String CommentCount;
	public String PaiCount;
	public String RestCount;
	public String phone400;

}
