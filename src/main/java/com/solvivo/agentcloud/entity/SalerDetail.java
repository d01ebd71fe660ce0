/*
 * Serializable profile record whose capitalized public string fields are filled directly by
 * callers, each null until set; toString renders every field in declaration order.
 */
package com.solvivo.agentcloud.entity;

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
	    // Each value is wrapped in single quotes, and null prints as the text null, so with only
	    // City set to X the output begins SalerDetail{Flag='null', Message='null', City='X'.
	    return "SalerDetail{Flag='" + this.Flag + '\'' +
	            ", Message='" + this.Message + '\'' +
	            ", City='" + this.City + '\'' +
	            ", SalerName='" + this.SalerName + '\'' +
	            ", TeamName='" + this.TeamName + '\'' +
	            ", UserID='" + this.UserID + '\'' +
	            ", Passport='" + this.Passport + '\'' +
	            ", RoleName='" + this.RoleName + '\'' +
	            ", ResponsibleArea='" + this.ResponsibleArea + '\'' +
	            ", Mobile='" + this.Mobile + '\'' +
	            ", HeadshotImg='" + this.HeadshotImg + '\'' +
	            ", PassportID='" + this.PassportID + '\'' +
	            ", IsSaler='" + this.IsSaler + '\'' +
	            '}';
	  }
}
