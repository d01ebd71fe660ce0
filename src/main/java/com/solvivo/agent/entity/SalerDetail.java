/*
 * Serializable holder of a Flag, a Message and eleven profile fields, all public strings, with a
 * toString that lists every one of them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SalerDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Flag;
	public String Message;
	public String City;
	public String SalerName;
	public String TeamName;
	public String UserID;
	public String Passport;
	public String RoleName;
	public String ResponsibleArea;
	public String Mobile;
	public String HeadshotImg;
	public String PassportID;
	public String IsSaler;
	@Override
	public String toString() {
		// Each field prints as name='value'. A null field appears as the text null inside quotes,
		// for example SalerName='null', so an empty field and a missing one print differently.
		return "SalerDetail{" +
				"Flag='" + Flag + '\'' +
				", Message='" + Message + '\'' +
				", City='" + City + '\'' +
				", SalerName='" + SalerName + '\'' +
				", TeamName='" + TeamName + '\'' +
				", UserID='" + UserID + '\'' +
				", Passport='" + Passport + '\'' +
				", RoleName='" + RoleName + '\'' +
				", ResponsibleArea='" + ResponsibleArea + '\'' +
				", Mobile='" + Mobile + '\'' +
				", HeadshotImg='" + HeadshotImg + '\'' +
				", PassportID='" + PassportID + '\'' +
				", IsSaler='" + IsSaler + '\'' +
				'}';
	}
}
